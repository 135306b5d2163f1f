package com.talriro.general.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayChatItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.request.FateStringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the "chat" table: local storage of messages, unread counting, and reporting received
 * messages to the server.
 */
public class WePrayChatData implements FateStringRequest{
	Context context;
	private SQLiteDatabase db;
	WePrayChatItem checkItem;
	int index = 0;
	public WePrayChatData(Context c){
		context = c;
		
		db = WePrayChatDBHelper.getDatabase(context);
	}
	
	public void close(){
		db.close();
	}
	
	public void insert(WePrayChatItem wePrayChat){
		// Rows are keyed by chatId, so a message already stored is never inserted twice. The new
		// row id is written back into the item.
		if(!getChatExist(wePrayChat)){
			ContentValues cv = new ContentValues();
			cv.put("chatId", wePrayChat.getChatId());
			cv.put("userInfoIdA", wePrayChat.getA_Id());
			cv.put("userInfoIdB", wePrayChat.getB_Id());
			cv.put("messageType", wePrayChat.getMessageType());
			cv.put("chatMessage", wePrayChat.getMessage());
			cv.put("chatStatus", wePrayChat.getChatStatus());
			cv.put("chatBeGetStatus", wePrayChat.getChatGetStatus());
			cv.put("createDate", wePrayChat.getCreateDate());
			long id = db.insert("chat", null, cv);
			wePrayChat.setId(id);
		}
	}
	
	/**
	 * A new chatId is inserted by Add. A known one only gets its received flag set by Update. Both
	 * then recount unread messages on the UI thread.
	 */
	public void insertNewMsg(WePrayChatItem wePrayChat){
		if(!getChatExist(wePrayChat)){
			Add add = new Add(wePrayChat);
			add.execute();
		} else {
			Update add = new Update(wePrayChat);
			add.execute();
		}
	}
	
	public class Add extends AsyncTask<String, Integer, String> {
		WePrayChatItem wePrayChat;
		public Add(WePrayChatItem wePrayChat) {
			this.wePrayChat = wePrayChat;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
        protected String doInBackground(String... f_url) {
			// Checked again here: the tasks run one after another, so a message fetched twice
			// before its first task ran is stored once.
			if(!getChatExist(wePrayChat)){
				ContentValues cv = new ContentValues();
				cv.put("chatId", wePrayChat.getChatId());
				cv.put("userInfoIdA", wePrayChat.getA_Id());
				cv.put("userInfoIdB", wePrayChat.getB_Id());
				cv.put("messageType", wePrayChat.getMessageType());
				cv.put("chatMessage", wePrayChat.getMessage());
				cv.put("chatStatus", wePrayChat.getChatStatus());
				cv.put("chatBeGetStatus", wePrayChat.getChatGetStatus());
				cv.put("createDate", wePrayChat.getCreateDate());
				long id = db.insert("chat", null, cv);
				wePrayChat.setId(id);
				// updateGet matches on _id, so it must run after setId has stored the row id from
				// the insert.
				updateGet(wePrayChat);
				setBeGet(wePrayChat);
			}
			
			return null;
        }
		
		protected void onProgressUpdate(Integer... progress) {
			
        }
		
		protected void onPostExecute(String file_url) {
			boolean bExist = false;
			int i,temp;
			// The broadcasts below are sent only when the sender (A) matches an account in
			// WePraySystem.getChatItem().
			for(i=0; i<WePraySystem.getChatItem().size(); i++){
				if(wePrayChat.getA_Id() == ((WePrayUserItem) WePraySystem.getChatItem().get(i)).getAccountId()){
					bExist = true;
				}
			}
			
			if(bExist){
				Intent mIntent = new Intent("NOTIFY_CHAT_MSG_CHANGE");
				WePraySystem.getMyLocalBroadcastManager().sendBroadcast(mIntent);
				temp = 0;
				// counterChat returns null, not an empty list, when nothing is unread.
				ArrayList<WePrayChatItem> tempArray = counterChat();
				if(tempArray != null && tempArray.size() > 0){
					for(i=0; i<tempArray.size(); i++){
						if(WePraySystem.getChatUser() != null){
							// Unread messages from the user whose chat is open are left out. For
							// example, 3 unread rows with 2 of them from that user give a count of
							// 1. With no open chat user, the count stays 0.
							if(tempArray.get(i).getA_Id() != WePraySystem.getChatUser().getAccountId()){
								temp = temp+1;
							}
						}
					}
				}
				WePraySystem.setMesg(temp);
				Intent mIntent2 = new Intent("NOTIFY_CHAT_MSG_GET");
				WePraySystem.getMyLocalBroadcastManager().sendBroadcast(mIntent2);
			}
        }

    }
	
	public class Update extends AsyncTask<String, Integer, String> {
		WePrayChatItem wePrayChat;
		public Update(WePrayChatItem wePrayChat) {
			this.wePrayChat = wePrayChat;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
        protected String doInBackground(String... f_url) {
			updateGet(wePrayChat);
			setBeGet(wePrayChat);
			
			return null;
        }
		
		protected void onProgressUpdate(Integer... progress) {
			
        }
		
		protected void onPostExecute(String file_url) {
			int i,temp;
			Intent mIntent = new Intent("NOTIFY_CHAT_MSG_CHANGE");
			WePraySystem.getMyLocalBroadcastManager().sendBroadcast(mIntent);
			temp = 0;
			ArrayList<WePrayChatItem> tempArray = counterChat();
			if(tempArray != null && tempArray.size() > 0){
				for(i=0; i<tempArray.size(); i++){
					if(WePraySystem.getChatUser() != null){
						if(tempArray.get(i).getA_Id() != WePraySystem.getChatUser().getAccountId()){
							temp = temp+1;
						}
					}
					
				}
			}
			WePraySystem.setMesg(temp);
			Intent mIntent2 = new Intent("NOTIFY_CHAT_MSG_GET");
			WePraySystem.getMyLocalBroadcastManager().sendBroadcast(mIntent2);
        }

        
	}
	
	
	/**
	 * Sets chatStatus to 1. getChat and counterChat treat chatStatus 0 as unread. Returns true
	 * only if a row with this _id was changed.
	 */
	public boolean updateRead(WePrayChatItem wePrayChat){
		ContentValues cv = new ContentValues();
		cv.put("chatStatus", 1);
		String where = "_id" + "=" + wePrayChat.getId();
		return db.update("chat", cv, where, null) > 0;
	}

	public boolean updateGet(WePrayChatItem wePrayChat){
		ContentValues cv = new ContentValues();
		cv.put("chatBeGetStatus", 1);
		String where = "_id" + "=" + wePrayChat.getId();
		return db.update("chat", cv, where, null) > 0;
	}
	
	/**
	 * Removes the whole conversation between the two accounts, in both directions.
	 */
	public boolean delete(int id, int id2) {
		String where = "(" + "userInfoIdA" + "=" + id + " AND " + "userInfoIdB" + "=" + id2+") OR ("+"userInfoIdA" + "=" + id2 + " AND " + "userInfoIdB" + "=" + id + ")";
		return db.delete("chat", where, null) > 0;
	}
	
	/**
	 * Returns the conversation with the given user, oldest first. Only the first two rows are
	 * compared. If they carry the same text in opposite directions, only the one addressed to the
	 * current user is kept. All later rows are kept unchanged.
	 */
	public ArrayList<WePrayChatItem> getAll(WePrayUserItem item) {
		ArrayList<WePrayChatItem> result = new ArrayList<WePrayChatItem>();
		
		
		String selectQuery = "select DISTINCT * from chat where " +
				"(userInfoIdA="+item.getAccountId()+
				" AND userInfoIdB="+WePraySystem.getMyWePrayUserItem().getAccountId()+")"+
				" OR (userInfoIdA="+WePraySystem.getMyWePrayUserItem().getAccountId()+
				" AND userInfoIdB="+item.getAccountId()+")"+
				" order by "+
				"createDate" + " asc";
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		// index and checkItem are fields, so they are reset at the start of every call.
		index = 0;
		while (cursor.moveToNext()) {
			WePrayChatItem newItem = getRecord(cursor);
			if(index == 0){
				checkItem = newItem;
			} else if(index == 1){
				if(newItem.getA_Id() == WePraySystem.getMyWePrayUserItem().getAccountId() &&
						checkItem.getB_Id() == WePraySystem.getMyWePrayUserItem().getAccountId()){
					if(newItem.getMessage().equals(checkItem.getMessage())){
						result.add(checkItem);
					} else {
						result.add(checkItem);
						result.add(newItem);
					}
				}else if(newItem.getB_Id() == WePraySystem.getMyWePrayUserItem().getAccountId() &&
						checkItem.getA_Id() == WePraySystem.getMyWePrayUserItem().getAccountId()){
					if(newItem.getMessage().equals(checkItem.getMessage())){
						result.add(newItem);
					} else {
						result.add(checkItem);
						result.add(newItem);
					}
				} else {
					result.add(checkItem);
					result.add(newItem);
				}
			} else {
				result.add(newItem);
			}
			index++;
		}
		// With exactly one row, the index-1 branch never ran, so the held first row is added here.
		// With zero rows, the result stays empty.
		if(index == 1){
			result.add(checkItem);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Reads by column position, which assumes this order from "select *": _id, chatId,
	 * userInfoIdA, userInfoIdB, messageType, chatMessage, chatStatus, chatBeGetStatus, createDate.
	 */
	private WePrayChatItem getRecord(Cursor cursor) {

		WePrayChatItem result = new WePrayChatItem();
		result.setId(cursor.getLong(0));
		result.setChatId(cursor.getInt(1));
		result.setA_Id(cursor.getInt(2));
		result.setB_Id(cursor.getInt(3));
		result.setMessageType(cursor.getInt(4));
		result.setMessage(cursor.getString(5));
		result.setChatStatus(cursor.getInt(6));
		result.setChatGetStatus(cursor.getInt(7));
		result.setCreateDate(cursor.getString(8));
		return result;
	}
	
	/**
	 * Returns unread messages from the given user to the current user, or null when there are
	 * none.
	 */
	public ArrayList<WePrayChatItem> getChat(WePrayUserItem wePrayChat) {
		ArrayList<WePrayChatItem> result = new ArrayList<WePrayChatItem>();
		
		String selectQuery = "select * from chat where " +
				"userInfoIdA="+wePrayChat.getAccountId()+
				" AND userInfoIdB="+WePraySystem.getMyWePrayUserItem().getAccountId()+
				" AND chatStatus= 0";
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		while (cursor.moveToNext()) {
			result.add(getRecord(cursor));
		}
		
		cursor.close();
		if(result.size() == 0){
			result = null;
		}
		return result;
	}
	
	/**
	 * Returns all unread messages addressed to the current user, or null when there are none.
	 */
	public ArrayList<WePrayChatItem> counterChat() {
		ArrayList<WePrayChatItem> result = new ArrayList<WePrayChatItem>();
		
		String selectQuery = "select * from chat where " +
				"userInfoIdB="+WePraySystem.getMyWePrayUserItem().getAccountId()+
				" AND chatStatus= 0";
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		while (cursor.moveToNext()) {
			result.add(getRecord(cursor));
		}
		
		cursor.close();
		if(result.size() == 0){
			result = null;
		}
		return result;
	}
	
	/**
	 * Existence is decided by chatId alone; sender and receiver are not checked.
	 */
	public boolean getChatExist(WePrayChatItem wePrayChat) {
		ArrayList<WePrayChatItem> result = new ArrayList<WePrayChatItem>();
		
		String selectQuery = "select * from chat where " +
				"chatId="+wePrayChat.getChatId();
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		while (cursor.moveToNext()) {
			result.add(getRecord(cursor));
		}
		
		cursor.close();
		
		return	result.size() != 0;
	}
	
	// Reports to the server that this message has been received.
	public void setBeGet(WePrayChatItem item ) {
		SetChatGetRequest stringRequest;
		RequestQueue queue = WePraySystem.getRequestQueue();

		stringRequest = new SetChatGetRequest(item.getChatId(), 1,
			WePrayUrl.SET_CHAT_MSG_BEGET, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				int status;

				if (!response.isEmpty() && response.length() != 0) {
					JSONObject obj;
					try {
						obj = new JSONObject(response);
						status = Integer.parseInt(obj.getString("status"));
						JSONObject dataObject = obj.getJSONObject("data");
							if (status != 200) {
								dataObject.getString("msg");
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The queue is stopped on both the response and the error path.
				queue.stop();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
			}
		});
		WePraySystem.sendRequestQueue(queue, stringRequest);
	}
}
