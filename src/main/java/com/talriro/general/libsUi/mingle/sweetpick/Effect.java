package com.talriro.general.libsUi.mingle.sweetpick;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * What a SweetSheet shows behind its panel, over the rest of the parent.
 */
public abstract class Effect {

    /**
     * Called on show, before the sheet's views are added; dresses background, which fills parent.
     */
    abstract void effect(ViewGroup parent, ImageView background);
}
