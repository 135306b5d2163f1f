package com.talriro.general.libsUi.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.talriro.general.libsUi.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A narrow column of section letters. Touching or sliding over it reports the letter under the
 * finger; the touched letter is drawn larger and darker.
 */
public class QuickSideBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    // Index of the letter under the finger, -1 while not touched.
    private int choose = -1;
    private OnQuickSideBarTouchListener listener;

    public QuickSideBarView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        choose = -1;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Each letter gets an equal row, at most as tall as the bar is wide; the rows are centred
     * vertically. Example: 27 letters in a 40x1200 bar give 40 px rows starting at y=60.
     */
    private float itemHeight() {
        return Math.min((float) getHeight() / Math.max(letters.size(), 1), getWidth());
    }

    private float itemTop() {
        return (getHeight() - itemHeight() * letters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = itemHeight();
        float top = itemTop();
        for (int i = 0; i < letters.size(); i++) {
            boolean chosen = i == choose;
            paint.setColor(chosen ? Color.BLACK : Color.DKGRAY);
            paint.setFakeBoldText(chosen);
            paint.setTextSize(height * (chosen ? 0.8f : 0.6f));
            // Baseline placed so the text is centred in its row.
            float baseline = top + height * i + height / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onLetterTouching(true);
                }
                moveTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Picks the letter at height y (clamped to the first and last) and reports it once per
     * change, with the centre of its row.
     */
    private void moveTo(float y) {
        if (letters.isEmpty()) {
            return;
        }
        float height = itemHeight();
        int index = (int) ((y - itemTop()) / height);
        index = Math.max(0, Math.min(letters.size() - 1, index));
        if (index != choose) {
            choose = index;
            invalidate();
            if (listener != null) {
                listener.onLetterChanged(letters.get(index), index, itemTop() + height * index + height / 2);
            }
        }
    }
}
