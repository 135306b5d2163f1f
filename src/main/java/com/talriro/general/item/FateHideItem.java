/*
 * Holds three integer identifiers, Id, BeauId and MyId, each stored and returned by a plain setter
 * and getter with no checks.
 */
package com.talriro.general.item;

public class FateHideItem {

	private int Id;
	public void setId(int id) {
		Id = id;
	}
	public int getId() {
		return Id;
	}

	private int BeauId;
	public void setBeauId(int id) {
		BeauId = id;
	}
	public int getBeauId() {
		return BeauId;
	}

	private int MyId;
	public void setMyId(int id) {
		MyId = id;
	}
	public int getMyId() {
		return MyId;
	}
}
