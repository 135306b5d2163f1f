package com.talriro.wepray.wxapi.paypay;

import java.util.Map;

/**
 * The answer of the pay SDK's payV2: "resultStatus" is "9000" when paid, any other code means
 * not paid; "result" is the signed result text to verify on the server.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
