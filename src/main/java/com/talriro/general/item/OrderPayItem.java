/*
 * Carries the details of one order to be paid: a type code matching the constants below, a serial
 * number, an order id, a product name and count, and a total price. The price is read back in two
 * forms, the plain double or, through getWechatTotalPrice, a whole number of hundredths computed
 * with Arith.mul.
 */
package com.talriro.general.item;

import com.talriro.general.Arith;

public class OrderPayItem {
	
	/**
	 * Meant to hold one of PRAY, FRIENDS, SHOP or MONEY, but setOrderType stores any int as given.
	 */
	private int orderType = 0;	
	public static final int PRAY = 1;
	public static final int FRIENDS = 2;	
	public static final int SHOP = 3;	
	public static final int MONEY = 4;	
	
	private int sn = 0;	
	
	private String orderId = "";	
	private String productName = "";	
	
	private int productNum = 0;	
	
	private double totalPrice = 0;	
	private int temple = 0;		
	
	public void setOrderType(int id) {
		
		orderType = id;
	}
	public int getOrderType() {
		
		return orderType;
	}
	public void setSn(int id) {
		
		sn = id;
	}
	/**
	 * Returns the int serial as decimal text, so the default serial of 0 reads "0".
	 */
	public String getSn() {
		
		return sn +"";
	}
	public void setOrderId(String id) {
		
		orderId = id;
	}
	public String getOrderId() {
		
		return orderId;
	}
	public void setProductName(String id) {
		
		productName = id;
	}
	public String getProductName() {
		
		return productName;
	}
	public void setProductNum(int id) {
		
		productNum = id;
	}
	public int getProductNum() {
		
		return productNum;
	}
	public void setTotalPrice(double id) {
		
		// Multiplying by 100 and then dividing by 100.0 gives back the input up to floating-point
		// error, so the stored total is not rounded to cents here.
		totalPrice = (id*100)/100.0;
	}
	public double getPayTotalPrice() {
		
		return totalPrice;
	}
	public int getWechatTotalPrice() {
		
		// Scales the total by 100 through Arith.mul, and the int cast then truncates toward zero,
		// so any fraction of a hundredth left in the product is dropped.
		return (int) Arith.mul(totalPrice, 100);
	}
}
