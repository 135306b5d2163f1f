/*
 * Flips and draws a two-state switch. A tap reaches performClick, which calls setChecked with the
 * opposite state. setChecked stores the state, reports it, and either runs a 300 ms animator or
 * sets position directly. The animator and onDraw share position, a fraction from 0 to 1 that sets
 * the thumb centre, the green fill's alpha and the border colour, so each frame is redrawn from
 * that one value.
 */
package com.talriro.weprayfate.viewElement;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb; a tap flips it. With the effect
 * enabled the thumb slides and the track colour fades, else both jump.
 */
public class SwitchButton extends View {

    private static final int CHECKED_COLOR = 0xFF51D367;
    private static final int BORDER_COLOR = 0xFFDDDDDD;

    private boolean checked;
    private boolean enableEffect = true;
    /** Where the thumb is: 0 = off (left), 1 = on (right). */
    private float position;
    /**
     * At most one runs at a time: every setChecked cancels it first, so a new slide starts from
     * wherever the thumb stopped.
     */
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        super(context);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so the change listener hears of it before any
        // click listener does.
        setChecked(!checked);
        return super.performClick();
    }

    /** Sets the state; the listener hears of it only when the state changes. */
    public void setChecked(boolean isChecked) {
        if (animator != null) {
            animator.cancel();
        }
        // Setting the current state again ends any slide at its end point and skips the listener.
        if (checked == isChecked) {
            position = checked ? 1 : 0;
            invalidate();
            return;
        }
        checked = isChecked;
        if (enableEffect) {
            // Starts from the current position, e.g. 0.4 when an earlier slide was cut short, not
            // from the far end.
            animator = ValueAnimator.ofFloat(position, checked ? 1 : 0);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    position = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            position = checked ? 1 : 0;
            invalidate();
        }
        // Called at once, before the slide finishes.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setEnableEffect(boolean enable) {
        enableEffect = enable;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        onCheckedChangeListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Border width is a thirtieth of the height but at least 1, e.g. 3 at height 90 and 1 at
        // height 20.
        float border = Math.max(1, getHeight() / 30f);
        rect.set(border, border, getWidth() - border, getHeight() - border);
        float radius = rect.height() / 2;

        // Track: white with a grey border, filled green as the thumb moves right.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(CHECKED_COLOR);
        // Fill alpha follows position: 0.5 gives (int) 127.5 = 127.
        paint.setAlpha((int) (255 * position));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        // The border turns green once the thumb is past halfway.
        paint.setColor(position > 0.5f ? CHECKED_COLOR : BORDER_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Thumb.
        float cx = rect.left + radius + (rect.width() - 2 * radius) * position;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The radius is shrunk by the border width so the thumb stays inside the track outline.
        canvas.drawCircle(cx, rect.centerY(), radius - border, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(BORDER_COLOR);
        canvas.drawCircle(cx, rect.centerY(), radius - border, paint);
    }
}
