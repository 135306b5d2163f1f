/*
 * Holds one user coupon parsed from JSON: ids, status, type, function code, minimum and maximum
 * amounts, dates, title, content and a deduction JSON string. setCouponDeduction decodes that
 * string into a discount factor, a drop amount or a price, chosen by couponFunction, plus optional
 * temple, word and categoryId values. Because it reads couponFunction, setAllInfoToArray sets the
 * function before the deduction. The canUse and select flags and the new total price are not part
 * of the JSON and are set by callers.
 */
package com.talriro.general.item;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WePrayCouponItem {
	
	private int id = 0;

	private int userInfoId = 0;
	
	private int couponId = 0;

	private int couponUseStatus = 0;	
	
	private int couponType = 0;	
	
	private int couponFunction = 0;		
	
	/**
	 * Both amounts are parsed with Double.parseDouble, so they must hold numeric text.
	 */
	private double couponMinAmount = 0;	
	
	private double couponMaxAmount = 0;	

	private int couponAllProduct = 0;	
	
	private int couponGroup = 0;
	
	private String couponCard = "";	
	
	private String couponTitle = "";	
	
	private String couponContent = "";
	
	private String createDate = "";

	private String effectiveDate = "";

	/**
	 * Package-visible flag changed through setCanUse; no JSON key feeds it.
	 */
	boolean isCanUse = false;
	
	boolean isSelect = false;

	private String couponDeduction = "";	
	
	private static final String ID = "id";
	private static final String USER_ID = "userInfoId";
	private static final String COUPON_ID = "couponId";
	private static final String COUPON_CARD = "couponCard";
	private static final String COUPON_USE_STATUS = "couponUseStatus";
	private static final String COUPON_TYPE = "couponType";
	private static final String COUPON_FUNCTION = "couponFunction";
	
	private static final String COUPON_MINAMOUNT = "couponMinAmount";	
	private static final String COUPON_MAXAMOUNT = "couponMaxAmount";

	private static final String COUPON_ALLPRODUCT = "couponAllProduct";	
	private static final String COUPON_GROUP = "couponGroup";	
	
	private static final String COUPON_GET_DATE = "createDate";
	private static final String COUPON_EFFECT = "effectiveDate";
	
	private static final String COUPON_TITLE = "couponTitle";
	private static final String COUPON_CONTENT = "couponContent";	

	private static final String COUPON_DEDUCTION = "couponDeduction";	
	
	/**
	 * Fills the fields in this order, and the order matters: couponFunction must be set before
	 * setCouponDeduction, which picks its branch from it. A missing key stops parsing there with
	 * the JSONException printed, leaving later fields, including effectiveDate, unchanged.
	 * Non-numeric text in an int or double field throws NumberFormatException to the caller.
	 */
	public void setAllInfoToArray(JSONObject allObject) {
		
		try {
			
			setId(Integer.parseInt(allObject.getString(ID)));
			setUserId(Integer.parseInt(allObject.getString(USER_ID)));
			setCouponId(Integer.parseInt(allObject.getString(COUPON_ID)));
			setCouponCard(allObject.getString(COUPON_CARD));
			setCouponUseStatus(Integer.parseInt(allObject.getString(COUPON_USE_STATUS)));
			setCouponType(Integer.parseInt(allObject.getString(COUPON_TYPE)));
			// Must come before setCouponDeduction below, or the deduction would be decoded with
			// the previous function code.
			setCouponFunction(Integer.parseInt(allObject.getString(COUPON_FUNCTION)));
			setCouponMinAmount(Double.parseDouble(allObject.getString(COUPON_MINAMOUNT)));
			setCouponMaxAmount(Double.parseDouble(allObject.getString(COUPON_MAXAMOUNT)));
			setCouponAllProduct(Integer.parseInt(allObject.getString(COUPON_ALLPRODUCT)));
			
			setCouponGroup(Integer.parseInt(allObject.getString(COUPON_GROUP)));
			setCreateDate(allObject.getString(COUPON_GET_DATE));
			setCouponTitle(allObject.getString(COUPON_TITLE));
			setCouponContent(allObject.getString(COUPON_CONTENT));
			setCouponDeduction(allObject.getString(COUPON_DEDUCTION));
			setEffectiveDate(allObject.getString(COUPON_EFFECT));
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	public void setCreateDate(String id) {
		
		createDate = id;
	}

	public String getCreateDate() {
		
		return createDate;
	}	
	
	public void setEffectiveDate(String id) {
		
		// Keeps only the text before the first space, so "A B" becomes "A"; a value with no space
		// is kept whole.
		effectiveDate = id.split(" ")[0];
	}

	public String getEffectiveDate() {
		
		return effectiveDate;
	}		
	
	public void setCouponTitle(String id) {
		
		couponTitle = id;
	}

	public String getCouponTitle() {
		
		return couponTitle;
	}		
	
	public void setCouponContent(String id) {
		
		couponContent = id;
	}

	public String getCouponContent() {
		
		return couponContent;
	}	
	
	public void setCouponCard(String id) {
		
		couponCard = id;
	}

	public String getCouponCard() {
		
		return couponCard;
	}	
	
	public void setCouponMinAmount(double id) {
		
		couponMinAmount = id;
	}

	public double getCouponMinAmount() {
		
		return couponMinAmount;
	}	
	
	public void setCouponMaxAmount(double id) {
		
		couponMaxAmount = id;
	}

	public double getCouponMaxAmount() {
		
		return couponMaxAmount;
	}		
	
	public void setCouponAllProduct(int id) {
		
		couponAllProduct = id;
	}

	public int getCouponAllProduct() {
		
		return couponAllProduct;
	}	
	
	public void setCouponGroup(int id) {
		
		couponGroup = id;
	}

	public int getCouponGroup() {
		
		return couponGroup;
	}	
	
	public void setCouponUseStatus(int id) {
		
		couponUseStatus = id;
	}

	public int getCouponUseStatus() {
		
		return couponUseStatus;
	}	
	
	public void setCouponType(int id) {
		
		couponType = id;
	}

	public int getCouponType() {
		
		return couponType;
	}	
	
	public void setCouponFunction(int id) {
		
		couponFunction = id;
	}

	public int getCouponFunction() {
		
		return couponFunction;
	}	
	
	public void setId(int id) {
		
		this.id = id;
	}

	public int getId() {
		
		return id;
	}		
	
	public void setUserId(int id) {
		
		userInfoId = id;
	}

	public int getUserId() {
		
		return userInfoId;
	}		
	
	public void setCouponId(int id) {
		
		couponId = id;
	}

	public int getCouponId() {
		
		return couponId;
	}		

	public void setCanUse(boolean b) {

		isCanUse = b;
	}

	public boolean getCanUse() {

		return isCanUse;
	}

	public void setSelect(boolean b) {

		isSelect = b;
	}

	public boolean getSelect() {

		return isSelect;
	}

	/**
	 * Filled by setCouponDeduction from the deduction JSON. Each call updates at most one of
	 * discound, drop and price, chosen by couponFunction.
	 */
	private String templeId = "";
	private String word = "";
	private String categoryId = "";
	private double discound = 0.0;
	private double drop = 0.0;
	private double price = 0.0;

	/**
	 * Stores the raw string, then parses it as a JSON object. Function 1 reads "discound", 2 reads
	 * "drop" and 3 reads "price", each rounded to two decimals; any other code leaves all three
	 * unchanged. For example, function 2 with {"drop":"5.678"} sets drop to 5.68. Invalid JSON or
	 * a missing key is printed and the old values stay.
	 */
	public void setCouponDeduction(String id) {

		this.couponDeduction = id;

		try {
			JSONObject deduction = new JSONObject(couponDeduction);

			// Values are rounded to two decimals; the format locale must use '.' so parseDouble can read it back
			if(couponFunction == 1) {
				discound = Double.parseDouble(String.format(Locale.US, "%.2f", Double
						.parseDouble(deduction.getString("discound")
								.toString())));
			}
			else if(couponFunction == 2) {
				drop = Double.parseDouble(String.format(Locale.US, "%.2f", Double
						.parseDouble(deduction.getString("drop")
								.toString())));
			}
			else if(couponFunction == 3) {
				price = Double.parseDouble(String.format(Locale.US, "%.2f", Double
						.parseDouble(deduction.getString("price")
								.toString())));
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// The test looks at the raw text, not the keys. Without the substring, templeId is reset
		// to empty. With it but no temple key, getString throws, the error is printed and templeId
		// keeps its prior value.
		if (couponDeduction.contains("temple")) {

			try {
				JSONObject deduction = new JSONObject(couponDeduction);

				this.templeId = deduction.getString("temple").toString();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		else {

			this.templeId = "";
		}

		// Same rule as temple: no "word" substring resets word to empty, and a failed lookup keeps
		// the old value.
		if (couponDeduction.contains("word")) {

			try {
				JSONObject deduction = new JSONObject(couponDeduction);

				this.word = deduction.getString("word").toString();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		else {

			this.word = "";
		}

		// Same rule again for categoryId.
		if (couponDeduction.contains("categoryId")) {

			try {
				JSONObject deduction = new JSONObject(couponDeduction);

				this.categoryId = deduction.getString("categoryId").toString();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		else {

			this.categoryId = "";
		}
	}

	public String getTempleId() {

		return this.templeId;
	}

	public String getWord() {

		return this.word;
	}

	public String getCategoryId() {

		return this.categoryId;
	}

	/**
	 * Turns the discount factor into a rounded percent off, so discound 0.75 gives 25 and 0.9
	 * gives 10 (truncating the inexact 9.99... gave 9). An unset discound of 0 gives 100.
	 */
	public int getRealDisCound() {

		return (int) Math.round((1-discound)*100);
	}

	public double getDropValue() {

		return this.drop;
	}

	/**
	 * Set only when couponFunction is 3; otherwise it keeps its last value, 0 by default.
	 */
	public double getDropDownPrice() {

		return this.price;
	}

	public double getDiscound() {

		return this.discound;
	}

	/**
	 * Stored through setNewTotalPrice; nothing in this class computes it.
	 */
	private double totalPrice = 0.0;

	public void setNewTotalPrice(double total) {

		this.totalPrice = total;
	}

	public double getNewTotalPrice() {

		return this.totalPrice;
	}
}
