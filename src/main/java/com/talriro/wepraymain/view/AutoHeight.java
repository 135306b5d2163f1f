/*
 * Lets a view report its own height in pixels through getViewHeight.
 */
package com.talriro.wepraymain.view;

public interface AutoHeight {
    int getViewHeight();
}
