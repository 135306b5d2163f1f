package com.talriro.weprayfate.cardstack;

import android.widget.RelativeLayout;

/**
 * Helpers for the card stack's layout params.
 */
public class CardUtils {

    /**
     * Returns a copy of the params: size, the four margins and every rule with its anchor.
     */
    public static RelativeLayout.LayoutParams cloneParams(RelativeLayout.LayoutParams params) {
        RelativeLayout.LayoutParams copy = new RelativeLayout.LayoutParams(params.width, params.height);
        copy.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        int[] rules = params.getRules();
        for (int verb = 0; verb < rules.length; verb++) {
            copy.addRule(verb, rules[verb]);
        }
        return copy;
    }
}
