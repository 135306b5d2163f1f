/*
 * Holds one advertisement record read from a JSON object: advertiser, link, picture, cpc and cpm
 * counts, type, title, content, status, creation and update stamps, and an intent type with its
 * content. setAllInfoToArray is the main way to fill it, because most setters are private. It
 * copies each field from the JSON keys named in the constants. Until it runs, the strings are
 * empty and the ints are 0.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayAdItem {
	
	private String advertisers = "";
	
	private String advertisingUrl = "";	
	
	private String advertisingPic = "";	

	private int cpc = 0;	
	
	private int cpm = 0;	

	private int advertisingType = 0;	
	
	private String title = "";
	
	private String content = "";

	private int advertisingStatus = 0;		

	private String create = "";
	
	private String update = "";

	private int intentType = 0;	
	
	private String intentContent = "";
	
	private String id = "";

	/**
	 * JSON keys read by setAllInfoToArray; the title and content come from advertisingTitle and
	 * advertisingContent, not from keys matching the field names.
	 */
	private static final String ID = "advertisingId";	
	private static final String ADVERTISERS = "advertisers";	
	private static final String ADV_URL = "advertisingUrl";	
	private static final String ADV_PIC = "advertisingPic";		
	private static final String CREATE_DATE = "createDate";
	private static final String UPDATE_DATE = "updateDate";	
	private static final String INTENT_TYPE = "intentType";	
	private static final String INTENT_CONTENT = "intentContent";	
	private static final String ADV_TYPE = "advertisingType";	
	private static final String ADV_TITLE = "advertisingTitle";	
	private static final String ADV_CONTENT = "advertisingContent";	
	private static final String ADV_STATUS = "advertisingStatus";		
	private static final String ADV_CPC = "cpc";	
	private static final String ADV_CPM = "cpm";		

	/**
	 * Reads the keys in a fixed order and stops at the first failure: fields already set keep
	 * their new values and later ones keep their old ones. A missing key throws JSONException,
	 * which is caught and printed. Text that is not an integer makes Integer.parseInt throw
	 * NumberFormatException, which is not caught and leaves this method.
	 */
	public void setAllInfoToArray(JSONObject allObject) {
		
		try {
			setId(allObject.getString(ID));
			setAdvertisers(allObject.getString(ADVERTISERS));
			setAdvertisingUrl(allObject.getString(ADV_URL));	
			setAdvertisingPic(allObject.getString(ADV_PIC));	
			// Numeric fields are fetched as strings and then parsed, so each must hold decimal
			// integer text such as "12"; "12.5" would throw NumberFormatException.
			setCpc(Integer.parseInt(allObject.getString(ADV_CPC)));	
			setCpm(Integer.parseInt(allObject.getString(ADV_CPM)));	
			setType(Integer.parseInt(allObject.getString(ADV_TYPE)));	
			setAdTitle(allObject.getString(ADV_TITLE));	
			setAdContent(allObject.getString(ADV_CONTENT));	
			setStatus(Integer.parseInt(allObject.getString(ADV_STATUS)));		
			setCreateDate(allObject.getString(CREATE_DATE));
			setUpdateDate(allObject.getString(UPDATE_DATE));	
			setIntentType(Integer.parseInt(allObject.getString(INTENT_TYPE)));	
			setIntentContent(allObject.getString(INTENT_CONTENT));
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}	

	/**
	 * setType, setStatus and setCreateDate are the only public setters here, so callers can change
	 * these three fields after parsing.
	 */
	public void setType(int id) {

		advertisingType = id;
	}

	public int getType() {

		return advertisingType;
	}

	public void setStatus(int id) {

		advertisingStatus = id;
	}

	public int getStatus() {

		return advertisingStatus;
	}

	/**
	 * Private, like the remaining setters; cpc, cpm and the other private-set fields change only
	 * through setAllInfoToArray.
	 */
	private void setCpc(int id) {

		cpc = id;
	}

	public int getCpc() {

		return cpc;
	}

	private void setCpm(int id) {

		cpm = id;
	}

	public int getCpm() {

		return cpm;
	}

	private void setAdvertisers(String id) {

		advertisers = id;
	}

	public String getAdvertisers() {

		return advertisers;
	}

	/**
	 * Assigns through this.id because the parameter shares the field's name.
	 */
	private void setId(String id) {
		
		this.id  = id;
	}

	public String getId() {
		
		return id;
	}
	
	private void setAdvertisingUrl(String id) {
		
		advertisingUrl = id;
	}

	public String getAdvertisingUrl() {
		
		return advertisingUrl;
	}
	
	private void setAdvertisingPic(String id) {
		
		advertisingPic = id;
	}

	public String getAdvertisingPic() {
		
		return advertisingPic;
	}
	
	public void setCreateDate(String id) {
		
		create = id;
	}

	public String getCreateDate() {
		
		return create;
	}	
	
	private void setUpdateDate(String id) {
		
		update = id;
	}

	public String getUpdateDate() {
		
		return update;
	}	
	
	private void setIntentType(int id) {
		
		intentType = id;
	}

	public int getIntentType() {
		
		return intentType;
	}
	
	private void setIntentContent(String id) {
		
		intentContent = id;
	}

	public String getIntentContent() {
		
		return intentContent;
	}	
	
	/**
	 * Stores into the title field, which getAdTitle returns; the value comes from the
	 * advertisingTitle key.
	 */
	private void setAdTitle(String id) {
		
		title = id;
	}

	public String getAdTitle() {
		
		return title;
	}

	private void setAdContent(String id) {
		
		content = id;
	}

	public String getAdContent() {
		
		return content;
	}	
}
