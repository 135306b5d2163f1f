/*
 * Pairs a type id and title with a choice id and title, plus Id and myId, all stored through plain
 * setters and getters with no checks. The int fields default to 0, and the two title strings stay
 * null until set.
 */
package com.talriro.general.item;

public class WePrayIssueChoiceItem {
	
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
	
	private String typeTitle;	
	public void setTypeTitle(String id) {
		typeTitle = id;
	}
	public String getTypeTitle() {
		return typeTitle;
	}
	
	private int choiceId;
	public void setChoiceId(int id) {
		choiceId = id;
	}
	public int getChoiceId() {
		return choiceId;
	}
	
	private String choiceTitle;	
	public void setChoiceTitle(String id) {
		choiceTitle = id;
	}
	public String getChoiceTitle() {
		return choiceTitle;
	}
	
	private int myId;
	public void setMyId(int id) {
		myId = id;
	}
	public int getMyId() {
		return myId;
	}
}
