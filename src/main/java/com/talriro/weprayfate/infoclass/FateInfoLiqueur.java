/*
 * Holds a liqueur code clamped into a five-entry table of string resource IDs, with index 0 as not
 * set, plus the text fetched for that code at construction.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoLiqueur {
	
	int[] typeString = {
			R.string.info_not_setting,
			R.string.info_liqueur_1,
			R.string.info_liqueur_2,
			R.string.info_liqueur_3,
			R.string.info_liqueur_4
			};
	
	
	/**
	 * Stays 0, with no text lookup, when the no-argument constructor is used.
	 */
	private int type = 0;
	private String valueString = "";

	public FateInfoLiqueur(){
		type = 0;
	}
	
	/**
	 * Clamps the code into 0–4 before the lookup: 7 becomes 4 and -1 becomes 0.
	 */
	public FateInfoLiqueur(int type){
		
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
