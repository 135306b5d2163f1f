/*
 * Holds a minute code from 0 to 59 and the display text fetched for it from a 60-entry table of
 * string resource IDs at construction. Unlike the other info classes here, index 0 is minute 0 and
 * not a not-set entry, so the default code 0 stands for a real minute.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoMinute {
	
	/**
	 * Entry N is info_minute_N, so the code equals the minute number. The table must keep that
	 * order and exactly 60 entries for the clamping and getSize to stay correct.
	 */
	int[] typeString = {
			R.string.info_minute_0,
			R.string.info_minute_1,
			R.string.info_minute_2,
			R.string.info_minute_3,
			R.string.info_minute_4,
			R.string.info_minute_5,
			R.string.info_minute_6,
			R.string.info_minute_7,
			R.string.info_minute_8,
			R.string.info_minute_9,
			R.string.info_minute_10,
			R.string.info_minute_11,
			R.string.info_minute_12,
			R.string.info_minute_13,
			R.string.info_minute_14,
			R.string.info_minute_15,
			R.string.info_minute_16,
			R.string.info_minute_17,
			R.string.info_minute_18,
			R.string.info_minute_19,
			R.string.info_minute_20,
			R.string.info_minute_21,
			R.string.info_minute_22,
			R.string.info_minute_23,
			R.string.info_minute_24,
			R.string.info_minute_25,
			R.string.info_minute_26,
			R.string.info_minute_27,
			R.string.info_minute_28,
			R.string.info_minute_29,
			R.string.info_minute_30,
			R.string.info_minute_31,
			R.string.info_minute_32,
			R.string.info_minute_33,
			R.string.info_minute_34,
			R.string.info_minute_35,
			R.string.info_minute_36,
			R.string.info_minute_37,
			R.string.info_minute_38,
			R.string.info_minute_39,
			R.string.info_minute_40,
			R.string.info_minute_41,
			R.string.info_minute_42,
			R.string.info_minute_43,
			R.string.info_minute_44,
			R.string.info_minute_45,
			R.string.info_minute_46,
			R.string.info_minute_47,
			R.string.info_minute_48,
			R.string.info_minute_49,
			R.string.info_minute_50,
			R.string.info_minute_51,
			R.string.info_minute_52,
			R.string.info_minute_53,
			R.string.info_minute_54,
			R.string.info_minute_55,
			R.string.info_minute_56,
			R.string.info_minute_57,
			R.string.info_minute_58,
			R.string.info_minute_59
			};
	
	
	/**
	 * Defaults to 0 and is set only by the int constructor.
	 */
	private int type = 0;
	private String valueString = "";

	/**
	 * Leaves valueString at its initial value, because no resource lookup happens here.
	 */
	public FateInfoMinute(){
		type = 0;
	}
	
	/**
	 * Codes past 59 clamp to 59 (75 gives 59) and negative codes clamp to 0. A bad minute silently
	 * becomes a boundary minute instead of throwing.
	 */
	public FateInfoMinute(int type){
		
		this.type = type;
		if (type >= typeString.length) this.type = typeString.length - 1;
		if (type < 0) this.type = 0;
		
		setString(this.type);
	}
	
	/**
	 * Called with the already-clamped index, so the array access is in bounds.
	 */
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
	 * Returns 60.
	 */
	public int getSize(){
		return typeString.length;
	}
	
}
