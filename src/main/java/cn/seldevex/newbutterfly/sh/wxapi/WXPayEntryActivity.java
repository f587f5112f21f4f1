/*
 * Takes WeChat Open SDK payment results through the shared WxpayUtil.api and reports them to
 * Unity's wxPay object as PayBack. The result is "success" or "fail", and the activity then
 * closes; requests are ignored.
 */
package cn.seldevex.newbutterfly.sh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

import wxpay.WxpayUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG="cn.seldevex.newbutterfly.appstore.wxapi.WXPayEntryActivity";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        WxpayUtil.api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the latest redelivery.
		this.setIntent(intent);
		WxpayUtil.api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// Responses that are not payments send nothing to Unity and only close the activity.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// Only ERR_OK counts as success, and every other code becomes "fail", so Unity never
			// sees the specific errCode.
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				UnityPlayer.UnitySendMessage("wxPay", "PayBack","success");
			}
			else{
				UnityPlayer.UnitySendMessage("wxPay", "PayBack","fail");
			}
		}
		// The activity closes on every response.
		finish();
	}
}
