/*
 * A wrapper for the WeChat open SDK that sends login authorization and payment requests. A single
 * IWXAPI is kept in a static field, so initAct must run before login or pay, or those calls fail
 * on a null api. Each request registers the app id and then sends from a new background thread, so
 * the methods return before the request goes out. The singleton is reached through getIns.
 */
package wxpay;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxpayUtil {

	public static WxpayUtil ins;

	public WxpayUtil(){
		// Every construction replaces the shared instance, including direct calls to new.
		ins = this;
	}

	public static WxpayUtil getIns(){
		if (ins == null){
			ins = new WxpayUtil();
		}
		return ins;
	}

	public static IWXAPI api;

	public void initAct(Activity act){
		api = WXAPIFactory.createWXAPI(act,null);
		Log.i("s%","wxpay initAct");
	}

	public void login(String appid){
		api.registerApp(appid);
		Runnable loginRunnable = new Runnable() {

			@Override
			public void run() {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "zero2_wx_login";
				api.sendReq(req);
			}
		};

		// 异步调用
		Thread loginThread = new Thread(loginRunnable);
		loginThread.start();
	}

	public void pay(String appId, String partnerId,String prepayId, String packageValue,String nonceStr,  String timeStamp, String sign){
		// The arguments are copied into a final array so the anonymous Runnable can capture them;
		// indices 0 to 6 must keep this order.
		final String [] parm = {appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign};
		api.registerApp(parm[0]);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayReq req = new PayReq();
				req.appId = parm[0];
				req.partnerId = parm[1];
				req.prepayId = parm[2];
				req.packageValue = parm[3];
				req.nonceStr = parm[4];
				req.timeStamp = parm[5];
				req.sign = parm[6];
				Log.d("wxpay", "sendReq");
				api.sendReq(req);
			}
		};
		// 异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public void pay(String[] par){
		// par needs at least seven elements, or this throws ArrayIndexOutOfBoundsException; any
		// extra elements are ignored. Copying means later changes to the caller's array do not
		// reach the request.
		final String [] parm = {par[0], par[1], par[2], par[3], par[4], par[5], par[6]};
		api.registerApp(parm[0]);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayReq req = new PayReq();
				req.appId = parm[0];
				req.partnerId = parm[1];
				req.prepayId = parm[2];
				req.packageValue = parm[3];
				req.nonceStr = parm[4];
				req.timeStamp = parm[5];
				req.sign = parm[6];
				Log.d("wxpay", "sendReq");
				api.sendReq(req);
			}
		};
		// 异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

}
