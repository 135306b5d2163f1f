/*
 * Sets the inherited paint to fill once at construction, so drawSelf paints drawBounds solid
 * without resetting the style.
 */
package com.talriro.general.libsUi.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A filled rectangle covering the draw bounds.
 */
public abstract class RectSprite extends Sprite {

    public RectSprite() {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        canvas.drawRect(drawBounds, paint);
    }
}
