/*
 * Maps an integer interest code to one entry of a fixed table of Android string resource IDs and
 * keeps the text for it. The int constructor clamps the code into the table and then fetches the
 * text once; the getters only read the stored code, the text and the table length. Four more
 * getters give the size of each group of entries after index 0: music, movie, sports and other.
 */
package com.talriro.weprayfate.infoclass;

import com.talriro.general.ViewCreateHelper;
import com.talriro.weprayfate.R;

public class FateInfoInterest {
	
	/**
	 * Index 0 is the not-set entry and the groups follow in order: music is 1–15, movie 16–40,
	 * sports 41–60 and other 61–75, for 76 entries in all. Inserting or removing an entry shifts
	 * every later code and every group boundary.
	 */
	int[] typeString = {
			R.string.info_not_setting,
			//Music
			R.string.info_interest_music_1,
			R.string.info_interest_music_2,
			R.string.info_interest_music_3,
			R.string.info_interest_music_4,
			R.string.info_interest_music_5,
			R.string.info_interest_music_6,
			R.string.info_interest_music_7,
			R.string.info_interest_music_8,
			R.string.info_interest_music_9,
			R.string.info_interest_music_10,
			R.string.info_interest_music_11,
			R.string.info_interest_music_12,
			R.string.info_interest_music_13,
			R.string.info_interest_music_14,
			R.string.info_interest_music_15,
			//Movie
			R.string.info_interest_movie_1,
			R.string.info_interest_movie_2,
			R.string.info_interest_movie_3,
			R.string.info_interest_movie_4,
			R.string.info_interest_movie_5,
			R.string.info_interest_movie_6,
			R.string.info_interest_movie_7,
			R.string.info_interest_movie_8,
			R.string.info_interest_movie_9,
			R.string.info_interest_movie_10,
			R.string.info_interest_movie_11,
			R.string.info_interest_movie_12,
			R.string.info_interest_movie_13,
			R.string.info_interest_movie_14,
			R.string.info_interest_movie_15,
			R.string.info_interest_movie_16,
			R.string.info_interest_movie_17,
			R.string.info_interest_movie_18,
			R.string.info_interest_movie_19,
			R.string.info_interest_movie_20,
			R.string.info_interest_movie_21,
			R.string.info_interest_movie_22,
			R.string.info_interest_movie_23,
			R.string.info_interest_movie_24,
			R.string.info_interest_movie_25,
			//Sports
			R.string.info_interest_sports_1,
			R.string.info_interest_sports_2,
			R.string.info_interest_sports_3,
			R.string.info_interest_sports_4,
			R.string.info_interest_sports_5,
			R.string.info_interest_sports_6,
			R.string.info_interest_sports_7,
			R.string.info_interest_sports_8,
			R.string.info_interest_sports_9,
			R.string.info_interest_sports_10,
			R.string.info_interest_sports_11,
			R.string.info_interest_sports_12,
			R.string.info_interest_sports_13,
			R.string.info_interest_sports_14,
			R.string.info_interest_sports_15,
			R.string.info_interest_sports_16,
			R.string.info_interest_sports_17,
			R.string.info_interest_sports_18,
			R.string.info_interest_sports_19,
			R.string.info_interest_sports_20,
			//Other
			R.string.info_interest_other_1,
			R.string.info_interest_other_2,
			R.string.info_interest_other_3,
			R.string.info_interest_other_4,
			R.string.info_interest_other_5,
			R.string.info_interest_other_6,
			R.string.info_interest_other_7,
			R.string.info_interest_other_8,
			R.string.info_interest_other_9,
			R.string.info_interest_other_10,
			R.string.info_interest_other_11,
			R.string.info_interest_other_12,
			R.string.info_interest_other_13,
			R.string.info_interest_other_14,
			R.string.info_interest_other_15
	};
	
	/**
	 * Stays 0 after the no-argument constructor; after the int constructor it is always a valid
	 * index into typeString.
	 */
	private int type = 0;
	private String valueString = "";
	
	/**
	 * Does no text lookup, so getValueString returns the field's initial value, not the text for
	 * index 0.
	 */
	public FateInfoInterest(){
		type = 0;
	}
	
	/**
	 * Out-of-range codes are clamped, not rejected: 80 becomes 75 and -2 becomes 0. Both checks
	 * read the parameter, and at most one of them can match.
	 */
	public FateInfoInterest(int type){
		
		this.type = type;
		if (type >= typeString.length) this.type = typeString.length - 1;
		if (type < 0) this.type = 0;
		
		// Runs after clamping, so typeString[this.type] stays in bounds.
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
	 * Returns 76 for this table, that is 1 + 15 + 25 + 20 + 15.
	 */
	public int getSize(){
		return typeString.length;
	}
	
	/**
	 * The four group sizes are literals and are not counted from typeString, so they must be
	 * edited together with the table. Their sum plus one must equal getSize.
	 */
	public int getMusicSize(){
		return 15;
	}
	
	public int getMovieSize(){
		return 25;
	}
	
	public int getSportSize(){
		return 20;
	}
	
	public int getOtherSize(){
		return 15;
	}
}
