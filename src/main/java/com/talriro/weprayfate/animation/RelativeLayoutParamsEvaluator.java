/*
 * Interpolates RelativeLayout margins, so a property animation can move a view between two
 * layouts.
 */
package com.talriro.weprayfate.animation;

import android.animation.TypeEvaluator;
import android.widget.RelativeLayout;

import com.talriro.weprayfate.cardstack.CardUtils;

public class RelativeLayoutParamsEvaluator implements TypeEvaluator<RelativeLayout.LayoutParams> {

    @Override
    public RelativeLayout.LayoutParams evaluate(float t,
                                                RelativeLayout.LayoutParams startValue,
                                                RelativeLayout.LayoutParams endValue) {
        // All fields except the four margins are taken from the start value.
        RelativeLayout.LayoutParams ret = CardUtils.cloneParams(startValue);

        // Each margin moves linearly as start + (end - start) * t, and the cast truncates toward
        // zero. For example, a left margin going from 0 to 100 is 25 at t = 0.25.
        ret.leftMargin = (int) (ret.leftMargin + (endValue.leftMargin - startValue.leftMargin) * t);
        ret.rightMargin = (int) (ret.rightMargin + (endValue.rightMargin - startValue.rightMargin) * t);
        ret.topMargin = (int) (ret.topMargin + (endValue.topMargin - startValue.topMargin) * t);
        ret.bottomMargin = (int) (ret.bottomMargin + (endValue.bottomMargin - startValue.bottomMargin) * t);

        return ret;
    }

}
