/*
 * Holds a want-child code clamped into a four-entry table of string resource IDs, with index 0 as
 * not set, plus the text fetched for that code at construction.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoWantChild {
	
	int[] typeString = {
			R.string.info_not_setting,
			R.string.info_wantchild_1,
			R.string.info_wantchild_2,
			R.string.info_wantchild_3
			};
	
	private int type = 0;
	private String valueString = "";
	
	public FateInfoWantChild(){
		type = 0;
	}
	
	/**
	 * Clamps the code into 0–3: 4 becomes 3 and -1 becomes 0. Only this constructor fills
	 * valueString.
	 */
	public FateInfoWantChild(int type){
		
		this.type = type;
		if (type >= typeString.length) this.type = typeString.length - 1;
		if (type < 0) this.type = 0;
		
		setString(this.type);
	}
	
	private void setString(int type){
		valueString = ViewCreateHelper.getTextString(typeString[type]);
	}
	
	public int getValue(){
		return type;
	}
	
	public String getValueString(){
		return valueString;
	}
	
	/**
	 * Returns 4, including index 0.
	 */
	public int getSize(){
		return typeString.length;
	}
}
