/*
 * Holds one notification parsed from a JSON object: setAllInfoToArray reads the id, user id, type,
 * subtype, title and real title, converting the first three with Integer.parseInt. The setters are
 * private, so setAllInfoToArray is the only way to fill an instance, and callers read it through
 * the getters.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayUserNotificationItem {
	
	private static final String USERID = "userInfoId";
	private static final String NOTIFY_ID = "notidyId";
	private static final String NOTIFY_TYPE = "notifyType";
	private static final String NOTIFY_TITLE = "notifyTitle";
	private static final String NOTIFY_REAL_TITLE = "notifyRealTitle";
	private static final String NOTIFY_SUBTYPE = "notifySubType";
	
	private int notify_id;
	private int userId;//使用者id
	private int messageType;//1文章 2商家
	private String messageSubType; //訂單類型 OR (文章類型 1擋修祭祈，2轉運法會，3佛教弘法，4其他)
	private String Message;//通知內容
	private String Realtitle;
	
	
	/**
	 * One try covers all six keys, so a missing key stops the reads after it and leaves those
	 * fields at 0 or null. A non-numeric id, user id or type throws NumberFormatException, which
	 * is not caught here.
	 */
	public void setAllInfoToArray(JSONObject data){
		try {
			setNotifyId(Integer.parseInt(data.getString(NOTIFY_ID)));
			setUserId(Integer.parseInt(data.getString(USERID)));
			setNotifyType(Integer.parseInt(data.getString(NOTIFY_TYPE)));
			setNotifyISubType(data.getString(NOTIFY_SUBTYPE));
			setNotifyTitle(data.getString(NOTIFY_TITLE));
			setNotifyRealTitle(data.getString(NOTIFY_REAL_TITLE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private void setNotifyId(int id) {notify_id = id;}
	public int getNotifyId(){return notify_id;}

	private void setUserId(int id) {userId = id;}
	public int getUserId(){return userId;}
	
	private void setNotifyType(int id) {messageType = id;}
	public int getNotifyType(){return messageType;}
	
	private void setNotifyISubType(String id) {messageSubType = id;}
	public String getNotifySubType(){return messageSubType;}

	private void setNotifyTitle(String id) {this.Message = id;}
	public String getNotifyTitle(){return Message;}
	
	private void setNotifyRealTitle(String id) {this.Realtitle = id;}
	public String getNotifyRealTitle(){return Realtitle;}
}
