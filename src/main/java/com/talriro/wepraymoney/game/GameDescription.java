/*
 * Builds the start screen for the game: a background image with a title, an explanation text and a
 * start button, stacked over a coloured backdrop. The only behaviour is the start button, which
 * calls OnStart on a registered listener. The listener decides what happens next, such as hiding
 * this view and starting play. Touches that miss the button are consumed by this layout, so views
 * behind it receive none.
 */
package com.talriro.wepraymoney.game;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymoney.R;

public class GameDescription extends WePrayFrameLayout {

    ImageView bg;
    TextView title;
    TextView txt;
    TextView start;

    public GameDescription(Context c) {
        super(c);
        setBgColor(this, R.color.money_dialog_bg);

        bg = new ImageView(context);
        // All four children use the same WPLayout base arguments and are centred horizontally;
        // they differ only in size and top margin. The background spans 133 to 463 on that axis,
        // and the button at 438 to 488 overlaps its lower edge.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 330).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 133, 0, 0);
        bg.setLayoutParams(wpLayout.getWPLayout());
        setBgRes(bg, R.drawable.money_game_alert_start);
        addView(bg);

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 74).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 179, 0, 0);
        title.setId(View.generateViewId());
        addTextView(this, title, wpLayout.getWPLayout(), R.color.money_game_description_title, R.dimen.money_game_description_title_size, Gravity.CENTER, getTextString(R.string.money_game_descript_title));

        txt = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 210).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 233, 0, 0);
        txt.setId(View.generateViewId());
        addTextView(this, txt, wpLayout.getWPLayout(), R.color.money_game_description_content, R.dimen.money_game_description_content_size, Gravity.CENTER, getTextString(R.string.money_game_descript_content));

        // Android's setLineSpacing(add, mult) adds 1 pixel to each line and scales its height by
        // 1.3, spreading out the multi-line description.
        txt.setLineSpacing(1, 1.3f);

        start = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(130, 50).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 438, 0, 0);
        start.setBackgroundResource(R.drawable.game_description_bt);
        start.setId(View.generateViewId());
        addTextView(this, start, wpLayout.getWPLayout(), R.color.money_game_description_start, R.dimen.money_game_description_start_size, Gravity.CENTER, getTextString(R.string.money_game_start));
        // Only forwards the tap. A tap made before setOnChangeListener has been called does
        // nothing.
        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.OnStart();
                }

            }
        });

        // Swallow touches so they don't reach the views underneath
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }


    /**
     * Single callback, raised when the start button is tapped.
     */
    public interface OnChangeListener {
        void OnStart();
    }

    /**
     * Stays null until setOnChangeListener is called; the click handler checks for that.
     */
    OnChangeListener onChangeListener;

    /**
     * Replaces any earlier listener; passing null turns the start button into a no-op.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
}
