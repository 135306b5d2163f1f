package com.talriro.general.weprayUi;

import android.content.Context;

/**
 * Round image used for avatars. The served de.hdodenhof CircleImageView does the clipping and the
 * border (setBorderColor, setBorderWidth); this class only keeps the project's name for it.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }
}
