/*
 * Holds three integer ids, Id, typeId and myId, each with a plain setter and getter and no checks;
 * all default to 0.
 */
package com.talriro.general.item;

public class WePrayInitItem {
	
	private int Id;
	public void setId(int id) {
		Id = id;
	}
	public int getId() {
		return Id;
	}
	
	private int typeId;
	public void setTypeId(int id) {
		typeId = id;
	}
	public int getTypeId() {
		return typeId;
	}

	private int myId;
	public void setMyId(int id) {
		myId = id;
	}
	public int getMyId() {
		return myId;
	}	
}
