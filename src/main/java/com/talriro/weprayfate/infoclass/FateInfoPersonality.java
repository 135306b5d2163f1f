/*
 * Holds a personality code clamped into a 41-entry table of string resource IDs, with index 0 as
 * not set, plus the text looked up for it when built with a code.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoPersonality {
	
	/**
	 * Forty personality entries follow the not-set entry, so codes 1–40 map to info_personality_1
	 * through info_personality_40. The trailing comma is legal in a Java array initializer and
	 * adds no element.
	 */
	int[] typeString = {
			R.string.info_not_setting,
			R.string.info_personality_1,
			R.string.info_personality_2,
			R.string.info_personality_3,
			R.string.info_personality_4,
			R.string.info_personality_5,
			R.string.info_personality_6,
			R.string.info_personality_7,
			R.string.info_personality_8,
			R.string.info_personality_9,
			R.string.info_personality_10,
			R.string.info_personality_11,
			R.string.info_personality_12,
			R.string.info_personality_13,
			R.string.info_personality_14,
			R.string.info_personality_15,
			R.string.info_personality_16,
			R.string.info_personality_17,
			R.string.info_personality_18,
			R.string.info_personality_19,
			R.string.info_personality_20,
			R.string.info_personality_21,
			R.string.info_personality_22,
			R.string.info_personality_23,
			R.string.info_personality_24,
			R.string.info_personality_25,
			R.string.info_personality_26,
			R.string.info_personality_27,
			R.string.info_personality_28,
			R.string.info_personality_29,
			R.string.info_personality_30,
			R.string.info_personality_31,
			R.string.info_personality_32,
			R.string.info_personality_33,
			R.string.info_personality_34,
			R.string.info_personality_35,
			R.string.info_personality_36,
			R.string.info_personality_37,
			R.string.info_personality_38,
			R.string.info_personality_39,
			R.string.info_personality_40,
			};
	
	
	/**
	 * Always within 0–40 after the int constructor, and 0 after the no-argument one.
	 */
	private int type = 0;
	private String valueString = "";

	/**
	 * Does no text lookup, so getValueString keeps its initial value.
	 */
	public FateInfoPersonality(){
		type = 0;
	}
	
	/**
	 * A code of 55 becomes 40 and -5 becomes 0 before the lookup. Callers therefore cannot tell
	 * from the result that a code was out of range.
	 */
	public FateInfoPersonality(int type){
		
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
	 * Returns 41: index 0 plus the forty personality entries.
	 */
	public int getSize(){
		return typeString.length;
	}
}
