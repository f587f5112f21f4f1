/*
 * Drives the WeChat login and pay paths under Robolectric. Requests are read back from the intent
 * the SDK starts for the fake WeChat package, and responses are built as intents addressed to the
 * app's entry activities. Each check then looks for the message the app sends Unity. The @Before
 * here installs the fake package after the base class has launched the game, so it is in place
 * before any request.
 */
package cn.seldevex.newbutterfly.sh.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.seldevex.newbutterfly.Logs;
import com.seldevex.newbutterfly.LaunchedGame;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import wxpay.WxpayUtil;

@RunWith(RobolectricTestRunner.class)
public class WechatTest extends LaunchedGame {
	/** Installs the app that plays WeChat's part, with the signature that the SDK checks. */
	@Before
	public void installWeChat() throws Exception {
		// The SDK's own expected signature is read by reflection from its private field, so the
		// fake package carries exactly the value the SDK compares against.
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		weChat.applicationInfo.metaData = new Bundle();
		weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
		// Registers the package with Robolectric's package manager, where the SDK's lookups for an
		// installed WeChat will find it.
		shadowOf(activity.getPackageManager()).installPackage(weChat);
	}

	private Bundle sentToWeChat() throws InterruptedException {
		// Polls for about three seconds (150 tries, 20 ms apart), since the request may not be
		// started at once. Each getNextStartedActivity call removes the intent it returns, so
		// intents for other packages are dropped and a later call sees only newer ones.
		for (int i = 0; i < 150; i++) {
			Intent intent = started.getNextStartedActivity();
			if (intent != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) {
				return intent.getExtras();
			}
			Thread.sleep(20);
		}
		throw new AssertionError("nothing reached WeChat");
	}

	@Test
	public void loginAsksForTheUsersInfo() throws Exception {
		WxpayUtil.getIns().login("wx0123456789");
		// Rebuilds the request from the extras WeChat would receive.
		SendAuth.Req req = new SendAuth.Req(sentToWeChat());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("zero2_wx_login", req.state);
	}

	private static void assertPayReq(Bundle sent) {
		PayReq req = new PayReq();
		// Every value is distinct, so two arguments passed in each other's place fail one of these
		// checks.
		req.fromBundle(sent);
		assertEquals("wx0123456789", req.appId);
		assertEquals("partner", req.partnerId);
		assertEquals("prepay", req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);
		assertEquals("nonce", req.nonceStr);
		assertEquals("1700000000", req.timeStamp);
		assertEquals("sign", req.sign);
	}

	@Test
	public void payPassesEachArgumentInItsPlace() throws Exception {
		WxpayUtil.getIns().pay("wx0123456789", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign");
		assertPayReq(sentToWeChat());
		// The array overload takes the same seven values in the same order as the separate
		// arguments.
		WxpayUtil.getIns().pay(new String[] {"wx0123456789", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign"});
		assertPayReq(sentToWeChat());
	}

	/** The intent with which WeChat hands a response to one of the app's activities. */
	private Intent fromWeChat(Class<? extends Activity> target, BaseResp resp) {
		// The response goes into the extras first, then the message fields the SDK inspects on an
		// incoming intent: token key, content, SDK version and sender package.
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		String content = "weixin://sendresp";
		// This is the open SDK's version constant, not Android's, and the same value feeds the
		// checksum below, so the two must stay equal.
		int sdkVersion = Build.SDK_INT;
		Intent intent = new Intent(activity, target).putExtras(extras);
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		intent.putExtra("_mmessage_content", content);
		intent.putExtra("_mmessage_sdkVersion", sdkVersion);
		intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
		// The checksum is what a.a gives for exactly the content, version and package stored
		// above; changing any of them without this call would leave the two out of step.
		intent.putExtra("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"));
		return intent;
	}

	private static SendAuth.Resp authResp(String openId, String code) {
		// errCode keeps BaseResp's default of 0, which the expected LoginBack(0,...) messages
		// reflect.
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.openId = openId;
		resp.code = code;
		return resp;
	}

	@Test
	public void loginResponseReachesUnity() throws Exception {
		// create() hands the intent to onCreate; the entry activity must report errCode, openId
		// and code to Unity and then finish.
		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, authResp("openid1", "code1"))).create();
		assertTrue(Logs.has("Unity", "wxPay.LoginBack(0,openid1,code1)"));
		assertTrue(entry.get().isFinishing());

		// newIntent delivers a second response to the same instance, covering the onNewIntent
		// path.
		entry.newIntent(fromWeChat(WXEntryActivity.class, authResp("openid2", "code2")));
		assertTrue(Logs.has("Unity", "wxPay.LoginBack(0,openid2,code2)"));
	}

	private WXPayEntryActivity payEntry(BaseResp resp) {
		return Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp)).create().get();
	}

	@Test
	public void payResponseReachesUnity() throws Exception {
		PayResp paid = new PayResp();
		// A fresh PayResp has errCode 0, which must be reported as success.
		assertTrue(payEntry(paid).isFinishing());
		assertTrue(Logs.has("Unity", "wxPay.PayBack(success)"));

		PayResp failed = new PayResp();
		// A user cancel must be reported as fail.
		failed.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		payEntry(failed);
		assertTrue(Logs.has("Unity", "wxPay.PayBack(fail)"));

		// Clearing the log makes the next check see only what the auth response produces: the pay
		// entry must finish on a response of another type without telling Unity anything.
		ShadowLog.clear();
		assertTrue(payEntry(authResp("openid1", "code1")).isFinishing());
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}
}
