/*
 * Passes width, col and gravity straight to SmartTabLayout and adds no behaviour of its own.
 */
package com.talriro.weprayfate.view.control;

import android.content.Context;

import com.talriro.general.libsUi.smarttablayout.SmartTabLayout;

public class ChatSmartTabLayout extends SmartTabLayout {

    public ChatSmartTabLayout(Context context, int width, int col, int gravity) {
        super(context, width, col, gravity);

    }
}
