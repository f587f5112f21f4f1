/*
 * The constructor ignores its activity, which Alipay's PayTask uses to show payment screens.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask, whose SDK no registry here serves. It is a billing service, so
 * it pays nothing: payV2 answers unpaid (resultStatus "6001", user cancelled) with an empty
 * result and memo, unless a test's own call to setResultStatus has set another status.
 */
public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		result.put("result", "");
		result.put("memo", "");
		return result;
	}
}
