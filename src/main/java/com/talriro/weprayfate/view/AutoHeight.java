/*
 * Lets a view report its current height as an int.
 */
package com.talriro.weprayfate.view;

public interface AutoHeight {
    int getViewHeight();
}
