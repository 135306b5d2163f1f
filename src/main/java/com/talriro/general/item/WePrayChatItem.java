/*
 * Holds one chat message parsed from JSON: a chat id, two user ids, a message type, the text, a
 * creation stamp and two status codes. setAllInfoToArray fills these from the keys below. A
 * separate long ID, set through setId, is not touched by that parse. Message and createDate stay
 * null until set, and the int fields start at 0.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayChatItem {

	/**
	 * Kept apart from chatid; setAllInfoToArray never writes it, so it holds whatever setId last
	 * stored, or 0.
	 */
	private long ID;

	public void setId(long id) {
		
		ID = id;
	}

	public long getId() {
		
		return ID;
	}
	
	private static final String CHAT_ID = "chatId";		
	
	private static final String CHAT_MSG = "chatMessage";			
	
	private static final String CREATE_DATE = "createDate";		
	
	private static final String CHAT_A = "userInfoIdA";		
	
	private static final String CHAT_B = "userInfoIdB";			
	
	private static final String CHAT_STATUS = "chatStatus";		
	
	private static final String CHAT_GET_STATUS = "chatBeGetStatus";		
	
	private int chatid = 0;	
	
	private String Message;	
	
	private String createDate;	
	
	private int B_Id = 0;	
	
	private int A_Id = 0;	
	
	private int status = 0;	
	
	/**
	 * Value of the chatBeGetStatus key, returned by getChatGetStatus.
	 */
	private int beGet = 0;	
	
	private int messageType = 0;
	
	private static final String MSG_TYPE = "messageType";	
	
	/**
	 * Parses in the order chat id, user A, user B, message type, message, date, status, received
	 * status. On a missing key, the JSONException is caught and printed, and the remaining fields
	 * keep their previous values. Integer fields must hold integer text, or parseInt throws
	 * NumberFormatException out of this method.
	 */
	public void setAllInfoToArray(JSONObject allObject) {
		
		try {
			setChatId(Integer.parseInt(allObject.getString(CHAT_ID)));
			setA_Id(Integer.parseInt(allObject.getString(CHAT_A)));
			setB_Id(Integer.parseInt(allObject.getString(CHAT_B)));
			setMessageType(Integer.parseInt(allObject.getString(MSG_TYPE)));
			setMessage(allObject.getString(CHAT_MSG));	
			setCreateDate(allObject.getString(CREATE_DATE));
			setChatStatus(Integer.parseInt(allObject.getString(CHAT_STATUS)));	
			setChatGetStatus(Integer.parseInt(allObject.getString(CHAT_GET_STATUS)));		
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	public void setChatId(int id) {
		
		chatid = id;
	}

	public int getChatId() {
		
		return chatid;
	}
	
	public void setB_Id(int id) {
		
		B_Id = id;
	}

	public int getB_Id() {
		
		return B_Id;
	}
	
	public void setA_Id(int id) {
		
		A_Id = id;
	}

	public int getA_Id() {
		
		return A_Id;
	}	

	public void setMessage(String id) {
		
		Message = id;
	}

	public String getMessage() {
		
		return Message;
	}	

	public void setCreateDate(String id) {
		
		createDate = id;
	}

	public String getCreateDate() {
		
		return createDate;
	}	
	
	public void setChatStatus(int id) {
		
		status = id;
	}

	public int getChatStatus() {
		
		return status;
	}	
	
	public void setChatGetStatus(int id) {
		
		beGet = id;
	}

	public int getChatGetStatus() {
		
		return beGet;
	}	

	public void setMessageType(int id) {

		messageType = id;
	}

	public int getMessageType() {

		return messageType;
	}	
}
