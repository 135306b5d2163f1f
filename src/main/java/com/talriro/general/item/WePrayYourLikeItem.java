/*
 * Holds one product entry, with its temple and its price, read from a JSON object by
 * setAllInfoToArray; only the product id is parsed to an int, while the temple id and price stay
 * strings. Only setId and setUrl are public, so the other fields change only through that method.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayYourLikeItem {
	
	private static final String PRODUCT_NAME = "productName";
	private static final String TEMPLE_NAME = "templeName";
	private static final String ID = "pId";
	private static final String TEMPLE_ID = "templeId";
	private static final String PRICE = "productPrice";
	private static final String URL = "product_img1";
	
	private int id;
	private String pName = "";//商品名稱
	private String tId = "";//廟字id
	private String tName = "";//廟字名稱
	private String price = "";//總價格
	private String url = "";//商品圖片
	
	
	/**
	 * A missing key stops the reads after it and leaves those fields empty; a non-numeric pId
	 * throws NumberFormatException out of the method.
	 */
	public void setAllInfoToArray(JSONObject data){
		try {
			setId(Integer.parseInt(data.getString(ID)));
			setPName(data.getString(PRODUCT_NAME));
			setTId(data.getString(TEMPLE_ID));
			setTName(data.getString(TEMPLE_NAME));
			setPrice(data.getString(PRICE));
			setUrl(data.getString(URL));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void setId(int id){this.id = id;}
	public int getId(){return id;}

	private void setPName(String id) {pName = id;}
	public String getPName(){return pName;}
	
	private void setTName(String id) {tName = id;}
	public String getTName(){return tName;}
	
	private void setTId(String id) {tId = id;}
	public String getTId(){return tId;}
	
	private void setPrice(String id) {price = id;}
	public String getPrice(){return price;}
	
	public void setUrl(String id) {this.url = id;}
	public String getUrl(){return url;}
}
