/*
 * Holds a living-conditions code clamped into a six-entry table of string resource IDs, with index
 * 0 as not set, plus the text fetched for that code at construction.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoLivingConditions {
	
	int[] typeString = {
			R.string.info_not_setting,
			R.string.info_LiveCond_1,
			R.string.info_LiveCond_2,
			R.string.info_LiveCond_3,
			R.string.info_LiveCond_4,
			R.string.info_LiveCond_5
			};
	
	
	private int type = 0;
	private String valueString = "";

	/**
	 * Does no lookup, so valueString keeps its initial value.
	 */
	public FateInfoLivingConditions(){
		type = 0;
	}
	
	/**
	 * Clamps the code into 0–5 before setString runs: 9 becomes 5 and -4 becomes 0. This keeps the
	 * array access in bounds.
	 */
	public FateInfoLivingConditions(int type){
		
		this.type = type;
		if (type >= typeString.length) this.type = typeString.length - 1;
		if (type < 0) this.type = 0;
		
		setString(this.type);
	}
	
	private void setString(int type){
		valueString =ViewCreateHelper.getTextString(typeString[type]);
	}
	
	public int getValue(){
		return type;
	}
	
	public String getValueString(){
		return valueString;
	}
	
	public int getSize(){
		return typeString.length;
	}
}
