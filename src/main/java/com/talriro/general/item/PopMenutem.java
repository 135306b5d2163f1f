/*
 * Pairs a title string with an int icon; title stays null until setTitle runs, while icon starts
 * at 0.
 */
package com.talriro.general.item;

public class PopMenutem {
	private String title;

	private int icon = 0;

	public void setTitle(String id) {
		title = id;
	};

	public String getTitle() {
		return title;
	}

	public void setIcon(int id) {
		icon = id;
	};

	public int getIcon() {
		return icon;
	}
}
