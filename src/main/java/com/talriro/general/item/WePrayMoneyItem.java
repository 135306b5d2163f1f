/*
 * Maps one JSON object of distribution data onto typed fields. setAllInfoToArray reads each key
 * named by the constants, parses the numeric ones from strings, and stores them through the
 * setters; the getters then expose the values. Most setters are private, so only that method can
 * fill those fields. Every field holds "" or 0 until it is filled.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayMoneyItem {
	/**
	 * These constants are the exact JSON keys that setAllInfoToArray reads; changing one changes
	 * which input value lands in the matching field.
	 */
	private static final String ID = "distributionId";
	private static final String MONEY_ID = "moneyId";
	private static final String MONEY_PID = "moneyPid";
	private static final String USER = "userInfoId";
	private static final String COUNT = "distributionCount";
	private static final String COUNT_RESULT = "distributionCountResult";
	private static final String RESULT = "distributionResult";
	private static final String LIMIT_COUNT = "distributionLimit";
	private static final String CREATE_DATE = "createDate";
	private static final String UPDATE_DATE = "updateDate";
	private static final String STATUS = "receiveStatus";
	
	private String moneyId = "";
	private int moneyPid = 0;
	private String userInfoId = "";
	private int distributionCount = 0;
	private int distributionCountResult =0;
	private int distributionResult = 0;
	private int distributionLimitCount = 0;
	private String create = "";
	private String update = "";
	private int receiveStatus = 0;
	
	/**
	 * id receives the value under the "distributionId" key.
	 */
	private String id = "";
	
	/**
	 * Reads the keys in a fixed order. A missing key makes getString throw JSONException, which is
	 * caught and printed, so fields set before that key keep their new values and the rest keep
	 * their defaults. Numeric fields arrive as strings and go through Integer.parseInt, for
	 * example "moneyPid":"7" gives 7. A non-numeric string raises NumberFormatException, which is
	 * not a JSONException, so it escapes this method.
	 */
	public void setAllInfoToArray(JSONObject jsonObject){
		try{
			setId(jsonObject.getString(ID));
			setMoneyId(jsonObject.getString(MONEY_ID));
			setMoneyPid(Integer.parseInt(jsonObject.getString(MONEY_PID)));
			setUser(jsonObject.getString(USER));
			setCount(Integer.parseInt(jsonObject.getString(COUNT)));
			setCountResult(Integer.parseInt(jsonObject.getString(COUNT_RESULT)));
			setResult(Integer.parseInt(jsonObject.getString(RESULT)));
			setLimit(Integer.parseInt(jsonObject.getString(LIMIT_COUNT)));
			setCreateDate(jsonObject.getString(CREATE_DATE));
			setUpdateDate(jsonObject.getString(UPDATE_DATE));
			setStatus(Integer.parseInt(jsonObject.getString(STATUS)));
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public void setStatus(int id){
		receiveStatus = id;
	}
	public int getStatus(){
		return receiveStatus;
	}
	
	public void setCount(int id){
		distributionCount = id;
	}
	public int getCount(){
		return distributionCount;
	}
	
	private void setCountResult(int id){
		distributionCountResult = id;
	}
	public int getCountResult(){
		return distributionCountResult;
	}
	
	private void setMoneyId(String id){
		moneyId = id;
	}
	
	public String getMoneyId(){
		return moneyId;
	}
	
	private void setMoneyPid(int id){
		moneyPid = id;
	}
	
	public int getMoneyPid(){
		return moneyPid;
	}
	
	private void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return id;
	}
	
	private void setUser(String id){
		userInfoId = id;
	}
	public String getUser(){
		return userInfoId;
	}
	
	public void setCreateDate(String id){
		create = id;
	}
	
	public String getCreateDate(){
		return create;
	}
	
	private void setUpdateDate(String id){
		update = id;
	}
	
	public String getUpdateDate(){
		return update;
	}
	
	private void setResult(int id){
		distributionResult = id;
	}
	public int getResult(){
		return distributionResult;
	}
	
	private void setLimit(int id){
		distributionLimitCount = id;
	}
	public int getLimit(){
		return distributionLimitCount;
	}
}
