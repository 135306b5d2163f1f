/*
 * Maps one category entry from JSON: its id, name, info, icon, URLs, status, dates and sequence
 * number. It also holds a pressed flag that no JSON key feeds and that only setPress and
 * setUnPress change. setAllInfoToArray fills the category fields, and the getters return them.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayPrayTypeItem {
	private static final String ID = "categoryId";
	private static final String NAME = "className";
	private static final String INFO = "classInformation";
	private static final String ICON = "classIcon";
	private static final String URL = "classUrl";
	private static final String PressURL = "classUrlPress";
	private static final String STATUS = "classStatus";
	private static final String CREATE_DATE = "classCreateDate";
	private static final String UPDATE_DATE = "classUpdateTime";
	private static final String SEQUENCE = "classSequence";
	
	/**
	 * id and sequence start at -1 and keep that value until a parse reaches their keys.
	 */
	private int id = -1;
	private int sequence = -1;
	private String name = "";
	private String info = "";
	private String url = "";
	private String icon = "";
	private String urlpress = "";
	/**
	 * status is kept as the raw string, unlike id and sequence, which are parsed to int.
	 */
	private String status = "";
	private String create = "";
	private String update = "";
	
	/**
	 * bPress is set only by setPress and setUnPress; setAllInfoToArray never touches it.
	 */
	private boolean bPress = false;
	
	/**
	 * Reads "categoryId" first and "classSequence" last, both through Integer.parseInt. A missing
	 * key throws JSONException, which is caught and printed, so sequence stays -1 whenever any
	 * earlier key is missing. A NumberFormatException from parseInt is not caught here.
	 */
	public void setAllInfoToArray(JSONObject jsonObject){
		try{
			setId(Integer.parseInt(jsonObject.getString(ID)));
			setName(jsonObject.getString(NAME));
			setInfo(jsonObject.getString(INFO));
			setIcon(jsonObject.getString(ICON));
			setUrl(jsonObject.getString(URL));
			setUrlPress(jsonObject.getString(PressURL));
			setCreateDate(jsonObject.getString(CREATE_DATE));
			setUpdateDate(jsonObject.getString(UPDATE_DATE));
			setStatus(jsonObject.getString(STATUS));
			setSequence(Integer.parseInt(jsonObject.getString(SEQUENCE)));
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
	
	public void setSequence(int id){
		sequence = id;
	}
	
	public int getSequence(){
		return sequence;
	}
	
	public void setName(String id){
		name = id;
	}
	
	public String getName(){
		return name;
	}
	
	public void setInfo(String id){
		info = id;
	}
	
	public String getInfo(){
		return info;
	}
	
	public void setUrl(String id){
		url = id;
	}
	
	public String getUrl(){
		return url;
	}
	
	public void setIcon(String id){
		icon = id;
	}
	
	public String getIcon(){
		return icon;
	}
	
	private void setUrlPress(String id){
		urlpress = id;
	}
	
	public String getUrlPress(){
		return urlpress;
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
	
	public void setStatus(String id){
		status = id;
	}
	
	public String getStatus(){
		return status;
	}
	
	/**
	 * setPress and setUnPress are the only writers of bPress, which getPressStatus reads back.
	 */
	public void setPress(){
		bPress = true;
	}
	
	public void setUnPress(){
		bPress = false;
	}
	
	public boolean getPressStatus(){
		return bPress;
	}
}
