package com.talriro.general.libsUi.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A ring whose outer edge touches the draw bounds; the line is a twelfth of the size wide.
 */
public abstract class RingSprite extends Sprite {

    public RingSprite() {
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        float size = Math.min(drawBounds.width(), drawBounds.height());
        float stroke = size / 12f;
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(drawBounds.exactCenterX(), drawBounds.exactCenterY(), (size - stroke) / 2f, paint);
    }
}
