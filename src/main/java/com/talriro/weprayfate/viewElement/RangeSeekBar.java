package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that pick a range of numbers between the range values. With a
 * single thumb only the upper one is shown and moved; the lower value stays where it was set.
 * Sizes follow the height given to the constructor, drawn in 88 height units.
 *
 * @param <T> the number type of the values; Integer, Long, Float or Double
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int LINE_COLOR = 0xFFD8D8D8;
    private static final int RANGE_COLOR = 0xFFFF5555;

    private final boolean singleThumb;
    private final float unit;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T absoluteMin, absoluteMax;
    /** Selected values as fractions 0..1 of the range. */
    private double normalizedMin = 0, normalizedMax = 1;
    /** The thumb being dragged: 0 none, 1 lower, 2 upper. */
    private int pressed = 0;
    private OnRangeSeekBarChangeListener<T> listener;

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public RangeSeekBar(Context context, boolean singleThumb, int height) {
        super(context);
        this.singleThumb = singleThumb;
        unit = height / 88f;
    }

    public void setRangeValues(T minValue, T maxValue) {
        absoluteMin = minValue;
        absoluteMax = maxValue;
        invalidate();
    }

    /** Moves the lower thumb; it does not pass the upper one. */
    public void setSelectedMinValue(T value) {
        normalizedMin = Math.max(0, Math.min(1, Math.min(normalize(value), normalizedMax)));
        invalidate();
    }

    /** Moves the upper thumb; it does not pass the lower one. */
    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(0, Math.min(1, Math.max(normalize(value), normalizedMin)));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> l) {
        listener = l;
    }

    private double normalize(T value) {
        double span = absoluteMax.doubleValue() - absoluteMin.doubleValue();
        return span == 0 ? 0 : (value.doubleValue() - absoluteMin.doubleValue()) / span;
    }

    /** The value at a fraction of the range, rounded for whole-number types. */
    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        double v = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
        Number n;
        if (absoluteMin instanceof Integer) {
            n = (int) Math.round(v);
        } else if (absoluteMin instanceof Long) {
            n = Math.round(v);
        } else if (absoluteMin instanceof Float) {
            n = (float) v;
        } else {
            n = v;
        }
        return (T) n;
    }

    //--------------------------- drawing and touch

    /** Thumb centres run from one padding to the other. */
    private float padding() {
        return 20 * unit;
    }

    private float toX(double normalized) {
        return (float) (padding() + normalized * (getWidth() - 2 * padding()));
    }

    private double toNormalized(float x) {
        float width = getWidth() - 2 * padding();
        return width <= 0 ? 0 : Math.max(0, Math.min(1, (x - padding()) / width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * unit);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINE_COLOR);
        canvas.drawLine(padding(), cy, getWidth() - padding(), cy, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawLine(toX(normalizedMin), cy, toX(normalizedMax), cy, paint);
        if (!singleThumb) {
            drawThumb(canvas, toX(normalizedMin), cy);
        }
        drawThumb(canvas, toX(normalizedMax), cy);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 12 * unit, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(RANGE_COLOR);
        canvas.drawCircle(x, y, 12 * unit, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || absoluteMin == null) {
            return false;
        }
        double at = toNormalized(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; when they overlap, the side of the touch decides.
                if (singleThumb) {
                    pressed = 2;
                } else {
                    double toMin = Math.abs(at - normalizedMin), toMax = Math.abs(at - normalizedMax);
                    pressed = toMax < toMin || (toMax == toMin && at > normalizedMax) ? 2 : 1;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                drag(at);
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(at);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed != 0) {
                    drag(at);
                    // Let the thumbs rest on the values they stand for.
                    normalizedMin = normalize(valueOf(normalizedMin));
                    normalizedMax = normalize(valueOf(normalizedMax));
                    invalidate();
                    pressed = 0;
                }
                return true;
        }
        return false;
    }

    private void drag(double at) {
        if (pressed == 1) {
            normalizedMin = Math.min(at, normalizedMax);
        } else if (pressed == 2) {
            normalizedMax = Math.max(at, normalizedMin);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
        }
    }
}
