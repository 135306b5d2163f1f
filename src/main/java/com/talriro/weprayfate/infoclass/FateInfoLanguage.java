/*
 * Holds a language code clamped into a 21-entry table of string resource IDs, with index 0 as the
 * not-set entry, plus the text fetched for that code once at construction.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoLanguage {
	
	int[] typeString = {
			R.string.info_not_setting,
			R.string.info_language_1,
			R.string.info_language_2,
			R.string.info_language_3,
			R.string.info_language_4,
			R.string.info_language_5,
			R.string.info_language_6,
			R.string.info_language_7,
			R.string.info_language_8,
			R.string.info_language_9,
			R.string.info_language_10,
			R.string.info_language_11,
			R.string.info_language_12,
			R.string.info_language_13,
			R.string.info_language_14,
			R.string.info_language_15,
			R.string.info_language_16,
			R.string.info_language_17,
			R.string.info_language_18,
			R.string.info_language_19,
			R.string.info_language_20
			};
	
	
	private int type = 0;
	private String valueString = "";

	public FateInfoLanguage(){
		type = 0;
	}
	
	/**
	 * Codes above 20 become 20 and negative codes become 0. Only this constructor fetches text;
	 * the no-argument one leaves getValueString at its initial value.
	 */
	public FateInfoLanguage(int type){
		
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
	
	/**
	 * Returns 21, the count of codes including the not-set index 0.
	 */
	public int getSize(){
		return typeString.length;
	}
}
