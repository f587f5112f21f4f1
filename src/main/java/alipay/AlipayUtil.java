/*
 * Connects a Unity game to the Alipay SDK. Callers set the activity with initAct, then call pay
 * with an order string. pay runs the blocking PayTask.payV2 call on its own thread and hands the
 * result map to mHandler. mHandler reports success or fail to the Unity object aliPay through
 * PayBack.
 */
package alipay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;

public class AlipayUtil {
    private static final int SDK_PAY_FLAG = 1;
    UnityPlayerActivity act;
    public static AlipayUtil ins;

    public static AlipayUtil getIns() {
        if (ins == null) {
            ins = new AlipayUtil();
        }
        return ins;
    }

    /**
     * Every construction overwrites ins, so getIns returns the most recently built instance.
     */
    public AlipayUtil() {
        ins = this;
    }

    public void initAct(UnityPlayerActivity a) {
        act = a;
        Log.i("s%", "alipay initAct");
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * results are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Log.d("s%", "handleMessage: SDK_PAY_FLAG");
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UnityPlayer.UnitySendMessage("aliPay", "PayBack", "success");
                    } else {
                        // Every other status, including a missing one, is reported as fail.
                        UnityPlayer.UnitySendMessage("aliPay", "PayBack", "fail");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(act);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // Each pay call starts a new thread because payV2 blocks until the payment finishes.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
