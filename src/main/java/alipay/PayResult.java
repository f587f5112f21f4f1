/*
 * Keeps only the status of a payV2 answer map; it stays null if the map lacks that key.
 */
package alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2, read from its "resultStatus" entry.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
