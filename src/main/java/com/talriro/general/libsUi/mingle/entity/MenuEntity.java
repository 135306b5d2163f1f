package com.talriro.general.libsUi.mingle.entity;

import android.graphics.drawable.Drawable;

/**
 * One entry of a SweetSheet menu. icon is shown only by ViewPagerDelegate.
 */
public class MenuEntity {

    public String title;
    public int titleColor;
    public Drawable icon;
}
