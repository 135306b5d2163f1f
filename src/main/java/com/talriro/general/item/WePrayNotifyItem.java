/*
 * Maps one notification from JSON: a numeric id and type, a title, a subtitle, and create, start
 * and end date strings. setAllInfoToArray fills these through the public setters, and the getters
 * return them.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayNotifyItem {
	/**
	 * The "id" key fills the notify field through setNotifyId, not the separate id field.
	 */
	private static final String NOTIFY_ID = "id";
	private static final String NOTIFY_TITLE = "notificationTitle";
	private static final String NOTIFY_SUBTITLE = "notificationSubTitle";
	private static final String NOTIFY_TYPE = "notificationType";
	private static final String CREATE_DATE = "createDate";
	private static final String START_DATE = "startDate";
	private static final String END_DATE = "endDate";
	
	/**
	 * setAllInfoToArray never writes id; it changes only through setId and stays 0 until then.
	 */
	private int id;
	private int notify = 0;
	private String nTitle = "";
	private String nSubtitle = "";
	private int nType = 0;
	private String create = "";
	private String startDate = "";
	private String endDate = "";
	
	/**
	 * Parses "id" and "notificationType" from strings with Integer.parseInt, for example "12"
	 * gives 12. A missing key throws JSONException, which is caught and printed, leaving later
	 * fields at their defaults. A NumberFormatException from parseInt is not caught here.
	 */
	public void setAllInfoToArray(JSONObject jsonObject){
		try{
			setNotifyId(Integer.parseInt(jsonObject.getString(NOTIFY_ID)));
			setNotifyTitle(jsonObject.getString(NOTIFY_TITLE));
			setNotifySubTitle(jsonObject.getString(NOTIFY_SUBTITLE));
			setNotifyType(Integer.parseInt(jsonObject.getString(NOTIFY_TYPE)));
			setCreateDate(jsonObject.getString(CREATE_DATE));
			setStartDate(jsonObject.getString(START_DATE));
			setEndDate(jsonObject.getString(END_DATE));

		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public int getId(){
		return id;
	}
	
	public void setNotifyId(int id){
		notify= id;
	}
	
	public int getNotifyId(){
		return notify;
	}
	
	public void setNotifyTitle(String id){
		nTitle = id;
	}
	
	public String getNotifyTitle(){
		return nTitle;
	}
	
	public void setNotifySubTitle(String id){
		nSubtitle = id;
	}
	
	public String getNotifySubTitle(){
		return nSubtitle;
	}
	
	public void setNotifyType(int id){
		nType = id;
	}
	
	public int getNotifyType(){
		return nType;
	}
	
	
	public void setCreateDate(String id){
		create = id;
	}
	
	public String getCreateDate(){
		return create;
	}

	public void setStartDate(String id){
		startDate = id;
	}
	
	public String getStartDate(){
		return startDate;
	}
	
	public void setEndDate(String id){
		endDate = id;
	}
	
	public String getEndDate(){
		return endDate;
	}
}
