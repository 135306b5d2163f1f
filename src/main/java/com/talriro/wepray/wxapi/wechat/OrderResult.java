package com.talriro.wepray.wxapi.wechat;

/**
 * Holds five string fields of an order response, filled only by classes in its own package through
 * package-private setters and read anywhere through public getters; any field never set reads as
 * null.
 */
public class OrderResult {
	private String returnCode;
	private String returnMsg;
	private String resultCode;
	private String errorDesc;
	private String prepayId;
	
	void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
	void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getReturnCode() {
		return returnCode;
	}
	public String getReturnMsg() {
		return returnMsg;
	}
	public String getResultCode() {
		return resultCode;
	}
	public String getErrorDesc() {
		return errorDesc;
	}
	public String getPrepayId() {
		return prepayId;
	}
}
