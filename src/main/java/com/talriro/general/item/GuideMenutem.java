/*
 * Holds one int, which setBg stores into the icon field and getBg returns; it starts at 0.
 */
package com.talriro.general.item;

public class GuideMenutem {
	private int icon = 0;
	public void setBg(int id) {
		icon = id;
	};

	public int getBg() {
		return icon;
	}
}
