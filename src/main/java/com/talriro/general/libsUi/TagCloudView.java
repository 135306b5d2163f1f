package com.talriro.general.libsUi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Words in rounded boxes laid out left to right, wrapping onto further lines (or cut after the
 * first line in single-line mode). Each word has its own background, one of the
 * DEFAULT_TEXT_BACKGROUND_* colours; callers redraw the cloud with new backgrounds to show which
 * words are picked.
 */
public class TagCloudView extends ViewGroup {

    /**
     * Background of a picked word.
     */
    public static final int DEFAULT_TEXT_BACKGROUND_RED = Color.rgb(255, 85, 85);
    /**
     * Background of a word that is not picked.
     */
    public static final int DEFAULT_TEXT_BACKGROUND_GRAY = Color.rgb(160, 160, 160);
    /**
     * Light background of the greeting words of a prayer, for the pink text colour given there.
     */
    public static final int DEFAULT_TEXT_BACKGROUND_PRAY = Color.rgb(255, 232, 238);

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private final int textSize;
    private final int textColor;
    private final int padding;
    private final int spacing;
    private boolean singleLine;
    private boolean tagClickAble;
    private OnTagClickListener onTagClickListener;

    public TagCloudView(Context context) {
        this(context, 14);
    }

    /**
     * @param textSize in sp
     */
    public TagCloudView(Context context, int textSize) {
        this(context, textSize, Color.WHITE);
    }

    public TagCloudView(Context context, int textSize, int textColor) {
        super(context);
        this.textSize = textSize;
        this.textColor = textColor;
        float density = context.getResources().getDisplayMetrics().density;
        padding = (int) (8 * density);
        spacing = (int) (6 * density);
    }

    /**
     * Shows the words, the i-th one on backgrounds.get(i).
     */
    public void setTags(List<String> tags, List<Integer> backgrounds) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tags.size(); i++) {
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tag.setTextColor(textColor);
            tag.setSingleLine(true);
            tag.setPadding(padding, padding / 2, padding, padding / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgrounds.get(i));
            background.setCornerRadius(4 * density);
            tag.setBackground(background);
            if (tagClickAble) {
                final int position = i;
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(position);
                        }
                    }
                });
            }
            addView(tag);
        }
    }

    /**
     * True keeps all words on one line and hides those that do not fit; false wraps.
     */
    public void singleLine(boolean singleLine) {
        this.singleLine = singleLine;
        requestLayout();
    }

    /**
     * Makes words answer taps; set it before setTags. Without it taps reach the views below.
     */
    public void setOnTagClickAble(boolean tagClickAble) {
        this.tagClickAble = tagClickAble;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        boolean unlimited = widthMode == MeasureSpec.UNSPECIFIED;
        int maxWidth = unlimited ? Integer.MAX_VALUE : widthSize;
        int childWidthSpec = unlimited ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int usedWidth = 0;
        boolean lineFull = false;
        // Same walk as onLayout: x is where the next word would start on the current line.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                if (singleLine) {
                    lineFull = true;
                } else {
                    height += lineHeight + spacing;
                    x = 0;
                    lineHeight = 0;
                }
            }
            if (lineFull) {
                continue;
            }
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        boolean lineFull = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                if (singleLine) {
                    lineFull = true;
                } else {
                    x = 0;
                    y += lineHeight + spacing;
                    lineHeight = 0;
                }
            }
            if (lineFull) {
                // Words past the first line are laid out empty, so they are not seen.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
