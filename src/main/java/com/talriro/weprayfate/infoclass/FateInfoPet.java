/*
 * Holds a pet code clamped into a nine-entry table of string resource IDs, with index 0 as not
 * set, plus the text fetched for that code at construction.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoPet {
	
	int[] typeString = {
			R.string.info_not_setting,
			R.string.info_pet_1,
			R.string.info_pet_2,
			R.string.info_pet_3,
			R.string.info_pet_4,
			R.string.info_pet_5,
			R.string.info_pet_6,
			R.string.info_pet_7,
			R.string.info_pet_8
			};
	
	
	private int type = 0;
	private String valueString = "";

	/**
	 * Does no lookup, so valueString keeps its initial value.
	 */
	public FateInfoPet(){
		type = 0;
	}
	
	/**
	 * Clamps the code into 0–8 before setString: 12 becomes 8 and -1 becomes 0.
	 */
	public FateInfoPet(int type){
		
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
	 * Returns 9, including the not-set entry.
	 */
	public int getSize(){
		return typeString.length;
	}
}
