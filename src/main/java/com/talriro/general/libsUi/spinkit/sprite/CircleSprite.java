package com.talriro.general.libsUi.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A filled circle as large as fits in the draw bounds.
 */
public abstract class CircleSprite extends Sprite {

    public CircleSprite() {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        float radius = Math.min(drawBounds.width(), drawBounds.height()) / 2f;
        canvas.drawCircle(drawBounds.exactCenterX(), drawBounds.exactCenterY(), radius, paint);
    }
}
