/*
 * Holds one price package parsed from JSON: title, content, price, unit count, like count, type,
 * total bought, dates and status. setAllInfoToArray fills these and then calls cal, which derives
 * priceDown from the price and unit count. id is set only through setId, and the check flag only
 * through setChechk.
 */
package com.talriro.general.item;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayFateMoneyItem {
	
	private int id ;

	private int priceId = 0;	
	
	private int status = 0;	

	private String priceContent = "";	

	private String priceTitle = "";

	private String create = "";
	
	private String updateDate = "";
	
	private double dPrice = 0;

	/**
	 * Unit count from friendsSuperNum; cal multiplies it by 5 to get the undiscounted cost.
	 */
	private int iNum = 0;

	/**
	 * Like count from the friendsLikeNum key.
	 */
	private int iNum2 = 0;

	private int iTotal = 0;

	private int iType = 0;

	/**
	 * Written only by cal, so it stays 0 until setAllInfoToArray has parsed every key.
	 */
	private int priceDown = 0;	
	
	private boolean bCheck = false;	
	
	private static final String ID = "id";
	private static final String PRICE_ID = "friendsPriceId";	
	private static final String PRICE_TITLE = "friendsPriceTitle";		
	private static final String CREATE_DATE = "createDate";	
	private static final String UPDATE_DATE = "updateDate";	
	private static final String PRICE = "friendsPrice";	
	private static final String PRICE_TYPE = "friendsPriceType";	
	private static final String QUESTION_STATUS = "friendsPriceStatus";	
	private static final String PRICE_NUM = "friendsSuperNum";	
	private static final String PRICE_TOTAL_BUY = "friendsPriceTotalBuy";
	private static final String LIKE_NUM = "friendsLikeNum";
	private static final String PRICE_CONTENT = "friendsPriceContent";	
	
	/**
	 * Parses in a fixed order and calls cal last, so priceDown is derived only when every key was
	 * read. A missing key prints its JSONException and skips cal. Non-numeric text throws
	 * NumberFormatException to the caller.
	 */
	public void setAllInfoToArray(JSONObject allObject) {
		
		try {			
			setPriceId(Integer.parseInt(allObject.getString(PRICE_ID)));
			setPriceTitle(allObject.getString(PRICE_TITLE));
			setPriceContent(allObject.getString(PRICE_CONTENT));
			setPrice(Double.parseDouble(allObject.getString(PRICE)));
			setPriceLikeNum(Integer.parseInt(allObject.getString(LIKE_NUM)));
			setPriceNum(Integer.parseInt(allObject.getString(PRICE_NUM)));
			setPriceType(Integer.parseInt(allObject.getString(PRICE_TYPE)));
			setTotal(Integer.parseInt(allObject.getString(PRICE_TOTAL_BUY)));
			setCreateDate(allObject.getString(CREATE_DATE));
			setUpdateDate(allObject.getString(UPDATE_DATE));	
			setStatus(Integer.parseInt(allObject.getString(QUESTION_STATUS)));	
			
			cal();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	// Percentage saved compared with buying each unit at 5
	private void cal() {
		
		double temp = getPriceNum()*5;
		// The int cast truncates: 10 units at price 40 give temp 50, and in doubles 1 - 0.8 is
		// just under 0.2, so the result is 19. A price above temp gives a negative value. Zero
		// units make the ratio infinite, so priceDown becomes Integer.MIN_VALUE, or 0 when the
		// price is also 0.
		priceDown = (int)((1 - getPrice()/temp)*100) ;
	}
	
	public int getPriceDown() {
		
		return priceDown;
	}
	
	public void setId(int id) {
		
		this.id = id;
	}

	public int getId() {
		
		return id;
	}		
	
	private void setPriceId(int id) {
		
		priceId = id;
	}

	public int getPriceId() {
		
		return priceId;
	}
	
	private void setPriceTitle(String id) {
		
		priceTitle = id;
	}

	public String getPriceTitle() {
		
		return priceTitle;
	}
	
	private void setPriceContent(String id) {
		
		priceContent = id;
	}

	public String getPriceContent() {
		
		return priceContent;
	}	

	private void setPrice(double id) {
		
		dPrice = id;
	}

	public double getPrice() {
		
		return dPrice;
	}	
	
	private void setPriceType(int id) {
		
		iType = id;
	}

	public int getPriceType() {
		
		return iType;
	}	
	
	private void setPriceNum(int id) {
		
		iNum = id;
	}

	public int getPriceNum() {
		
		return iNum;
	}
	
	private void setPriceLikeNum(int id) {
		
		iNum2 = id;
	}

	public int getPriceLikeNum() {
		
		return iNum2;
	}		

	private void setTotal(int id) {
		
		iTotal = id;
	}

	public int getTotal() {
		
		return iTotal;
	}	
	
	public void setCreateDate(String id) {
		
		create = id;
	}

	public String getCreateDate() {
		
		return create;
	}		
	
	private void setUpdateDate(String id) {
		
		updateDate = id;
	}

	public String getUpdateDate() {
		
		return updateDate;
	}	

	public void setStatus(int id) {
		
		status = id;
	}

	public int getStatus() {
		
		return status;
	}		
	
	/**
	 * Stores the flag that getCheck returns; no JSON key sets it.
	 */
	public void setChechk(boolean id) {
		
		bCheck = id;
	}

	public boolean getCheck() {
		
		return bCheck;
	}
}
