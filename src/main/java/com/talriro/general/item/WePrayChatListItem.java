/*
 * Groups one conversation: the other party as a WePrayUserItem, the full message list, the latest
 * message and an unread count. The message, date and time getters all read the latest message, so
 * setLastChatItem must run first, or they throw NullPointerException.
 */
package com.talriro.general.item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WePrayChatListItem {
	
	private WePrayUserItem chatItemArray;	
	
	private WePrayChatItem chatLastArray;	
	
	private int notRead = 0;
	
	private ArrayList<WePrayChatItem> chatArray;	

	public void setChatItem(ArrayList<WePrayChatItem> chat) {
		
		this.chatArray = chat;
	}
	
	public void setLastChatItem(WePrayChatItem chat) {
		
		this.chatLastArray = chat;
	}
	
	public void setChatOwner(WePrayUserItem owner) {
		
		this.chatItemArray = owner;
	}
	
	public String getMessage() {
		
		return chatLastArray.getMessage();
	}
	
	public String getCreateDate() {
		
		return chatLastArray.getCreateDate();
	}	
	
	/**
	 * Parses the latest message's stamp as yyyy-MM-dd HH:mm:ss, then joins the hour and minute
	 * with a colon without zero padding, so 09:05 gives "9:5". If parsing fails, the exception is
	 * printed and an empty string is returned.
	 */
	public String getCreateTime() {
		
		String message = "";
		Calendar calendar = Calendar.getInstance();
		// Uses the device's default locale and time zone for parsing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());  
		try {
			calendar.setTime(sdf.parse(chatLastArray.getCreateDate()));
			
			message = calendar.get(Calendar.HOUR_OF_DAY) + ":"
						+ calendar.get(Calendar.MINUTE);
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		return message;
	}
	
	public WePrayUserItem getChatOwner() {
		
		return chatItemArray;
	}	
	
	public ArrayList<WePrayChatItem> getChatArray() {
		
		return chatArray;
	}

	public void setNotRead(int i) {

		this.notRead = i;
	}

	public int getNotRead() {

		return notRead;
	}	
}
