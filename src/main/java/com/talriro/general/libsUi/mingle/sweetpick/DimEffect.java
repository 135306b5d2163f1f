package com.talriro.general.libsUi.mingle.sweetpick;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Darkens the parent behind the sheet; value 0 leaves it clear, 1 makes it black.
 */
public class DimEffect extends Effect {

    private final float value;

    public DimEffect(float value) {
        this.value = value;
    }

    @Override
    void effect(ViewGroup parent, ImageView background) {
        background.setBackgroundColor(Color.argb(Math.round(255 * value), 0, 0, 0));
    }
}
