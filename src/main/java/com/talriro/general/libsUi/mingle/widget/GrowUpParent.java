/*
 * Lets a parent decide whether it handles a motion event.
 */
package com.talriro.general.libsUi.mingle.widget;

import android.view.MotionEvent;

public interface GrowUpParent {


    boolean onParentHandMotionEvent(MotionEvent event);
}
