/*
 * Builds FrameLayout.LayoutParams whose sizes and margins are given in design units and scaled to
 * pixels as widthPixels*value/rangeSize. The setters return this, so calls can be chained, and
 * getWPLayout returns the current params object.
 */
package com.talriro.general.weprayUi.ui;

import android.widget.FrameLayout;

public class WPLayout {


    private int widthPixels = 0;
    private int rangeSize = 0;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * The width and height arguments go in unscaled, so constants such as MATCH_PARENT keep their
     * meaning.
     */
    public WPLayout(int $widthPixels, int $rangeSize, int $widthPercent, int $heightPercent){

        widthPixels = $widthPixels;
        rangeSize	= $rangeSize;
        layoutParams = new FrameLayout.LayoutParams($widthPercent, $heightPercent);
    }

    /**
     * Replaces the params object, which drops any gravity or margins set earlier, so call this
     * first. A rangeSize of 0 makes the integer division throw ArithmeticException.
     */
    public WPLayout reSize(int $width, int $height){
        layoutParams = new FrameLayout.LayoutParams(widthPixels*$width/rangeSize, widthPixels*$height/rangeSize);
        return this;
    }

    public WPLayout reWPMarge(int $left, int $top, int $right, int $bottom){
        layoutParams.setMargins(widthPixels*$left/rangeSize, widthPixels*$top/rangeSize,
                widthPixels*$right/rangeSize, widthPixels*$bottom/rangeSize);
        return this;
    }

    /**
     * Margins here are raw pixels with no scaling.
     */
    public WPLayout reMarge(int $left, int $top, int $right, int $bottom){
        layoutParams.setMargins($left, $top, $right, $bottom);
        return this;
    }

    public WPLayout reGravity(int $gravity){
        layoutParams.gravity = $gravity;
        return this;
    }

    public FrameLayout.LayoutParams getWPLayout(){
        return layoutParams;
    }

}
