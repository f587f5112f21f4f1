/*
 * Takes results that the WeChat Open SDK hands back to the app. Each intent goes to the shared
 * WxpayUtil.api, which calls onReq or onResp on this activity. Only an auth response is passed on
 * to Unity, as one comma-joined string, and the activity then closes.
 */
package cn.seldevex.newbutterfly.sh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

import wxpay.WxpayUtil;

public class WXEntryActivity extends Activity 
	implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        WxpayUtil.api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the newest delivery rather than
		// the one that started the activity.
		this.setIntent(intent);
		WxpayUtil.api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("WXEntryActivity", "onReq openid = " + req.openId + ",type=" + req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("WXEntryActivity", "onResp openid = " + resp.openId + ",type=" + resp.getType() + ",errCode=" + resp.errCode);
		
		// Only auth responses reach Unity, and this check is what makes the cast to SendAuth.Resp
		// below valid.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			String code = ((SendAuth.Resp)resp).code;
			// Unity's LoginBack gets "errCode,openId,code"; for example, errCode 0 gives
			// "0,<openId>,<code>", and a null field shows up as the text "null".
			UnityPlayer.UnitySendMessage("wxPay", "LoginBack",  String.valueOf(resp.errCode) + "," + resp.openId + "," + code);
		}

		// The activity closes for every response, whatever its type or error code.
		finish();
	}
}
