/*
 * Maps one prayer entry from JSON onto string fields, alongside category and owner details.
 * setAllInfoToArray reads every value with getString and stores it through the setters, most of
 * them private, without any numeric parsing. The getters expose the values afterwards.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayNewPrayItem {
	/**
	 * ID and GROUP both name the "sn" key, so after parsing, id and group hold the same string.
	 */
	private static final String ID = "sn";
	private static final String PID = "prayManId";
	private static final String GROUP = "sn";
	private static final String BPID = "targetId";
	private static final String CREATE_DATE = "create_datetime";
	private static final String EDIT_DATE = "edit_datetime";
	
	private static final String CATEGORYNAME = "className";
	private static final String CATEGORYICON = "classIcon";
	private static final String CATEGORYID = "categoryId";
	
	private static final String OWNERNAME = "OwnerName";
	private static final String OWNERURL = "OwnerUrl";
	private static final String BEPRAYNAME = "BePrayName";
	private static final String BEPRAYURL = "BePrayUrl";
	
	/**
	 * Unlike the other fields, id has no initial value, so getId returns null until setId or
	 * setAllInfoToArray assigns it.
	 */
	private String id;
	private String pid = "";
	private String bPid = "";
	private String group = "";
	private String create = "";
	private String update = "";
	
	private String className = "";
	private String classUrl = "";
	private String categoryId ="";
	private String ownerName ="";
	private String ownerUrl = "";
	private String bePrayName ="";
	private String bePrayUrl ="";
	

	/**
	 * Values are read in the order shown. A missing key throws JSONException, which is caught and
	 * printed; fields read before it keep the parsed values, and later ones stay "". No value is
	 * converted from its string form, so only JSONException can stop the method here.
	 */
	public void setAllInfoToArray(JSONObject jsonObject){
		try{
			setId(jsonObject.getString(ID));
			setPid(jsonObject.getString(PID));
			setGroup(jsonObject.getString(GROUP));
			setbPid(jsonObject.getString(BPID));
			setCreateDate(jsonObject.getString(CREATE_DATE));
			setUpdateDate(jsonObject.getString(EDIT_DATE));
			setClassName(jsonObject.getString(CATEGORYNAME));
			// The "classIcon" key is stored in classUrl and is read back through getClassUrl.
			setClassurl(jsonObject.getString(CATEGORYICON));
			setCategoryId(jsonObject.getString(CATEGORYID));
			setOwnerName(jsonObject.getString(OWNERNAME));
			setOwnerUrl(jsonObject.getString(OWNERURL));
			setBePrayName(jsonObject.getString(BEPRAYNAME));
			setBePrayUrl(jsonObject.getString(BEPRAYURL));
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return id;
	}
	
	private void setPid(String id){
		pid = id;
	}
	
	public String getPid(){
		return pid;
	}
	
	private void setbPid(String id){
		bPid = id;
	}
	
	public String getbPid(){
		return bPid;
	}
	
	public void setGroup(String id){
		group = id;
	}
	
	public String getGroup(){
		return group;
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
	
	private void setClassName(String id){
		className = id;
	}
	
	public String getClassName(){
		return className;
	}
	
	private void setClassurl(String id){
		classUrl = id;
	}
	
	public String getClassUrl(){
		return classUrl;
	}
	
	private void setCategoryId(String id){
		categoryId = id;
	}
	
	public String getCategoryId(){
		return categoryId;
	}
	
	private void setOwnerName(String id){
		ownerName = id;
	}
	
	public String getOwnername(){
		return ownerName;
	}
	
	private void setOwnerUrl(String id){
		ownerUrl = id;
	}
	
	public String getOwnerUrl(){
		return ownerUrl;
	}
	
	private void setBePrayName(String id){
		bePrayName = id;
	}
	
	public String getBePrayName(){
		return bePrayName;
	}
	
	private void setBePrayUrl(String id){
		bePrayUrl = id;
	}
	
	public String getBePrayUrl(){
		return bePrayUrl;
	}
}
