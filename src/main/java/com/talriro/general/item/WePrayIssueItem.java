/*
 * Holds one issue type: an int id, a title, a list of choice items and a checked flag. Each value
 * is set and read through plain accessors, and the choice list can be replaced whole or grown one
 * item at a time.
 */
package com.talriro.general.item;

import java.util.ArrayList;

public class WePrayIssueItem {

	private int typeId;
	private String typeTitle;
	
	private ArrayList<WePrayIssueChoiceItem> arrayList = new ArrayList<WePrayIssueChoiceItem>();
	private boolean bCheck = false;
	
	public void setTypeId(int id){
		typeId = id;
	}
	public int getTypeId(){
		return  typeId;
	}
	
	public void setTypeTitle(String id){
		typeTitle = id;
	}
	public String getTypeTitle(){
		return typeTitle;
	}
	
	
	/**
	 * Clears the held list first, then copies each element of the argument into it. Later changes
	 * to the caller's list do not reach this one. A null argument throws NullPointerException at
	 * size() after the list has already been emptied.
	 */
	public void setArrayList(ArrayList<WePrayIssueChoiceItem> array){
		arrayList.clear();
		
		for(int i=0; i < array.size(); i++)
			arrayList.add(array.get(i));
	}
	public void addChoiceItem(WePrayIssueChoiceItem item){
		arrayList.add(item);
	}
	/**
	 * Returns the held list itself, not a copy, so a caller that adds or removes elements changes
	 * this item's state.
	 */
	public ArrayList<WePrayIssueChoiceItem> getArrayList(){
		return arrayList;
	}
	
	public void setCheck(boolean b){
		bCheck = b;
	}
	public boolean isCheck(){
		return bCheck;
	}
}
