/*
 * Builds the popup shown over the running game, in one of three states chosen by setTypeResult:
 * try again, an amount won, or nothing won. Three same-sized content boxes are stacked inside one
 * bordered box. Three buttons share one slot at the bottom. The image and close button sit at the
 * top. Each state shows exactly one box and one button, and sets the image. setResult only fills
 * in the amount text, so callers pair it with setTypeResult(1). Button taps are forwarded to an
 * optional OnChangeListener, and realDestory drops the image drawable.
 */
package com.talriro.wepraymoney.game;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymoney.R;

public class GameDialog extends WePrayFrameLayout {

    FrameLayout area;
    FrameLayout box;
    FrameLayout box1;
    FrameLayout box2;
    FrameLayout box3;
    TextView again;
    TextView notGetTitle;
    TextView notGetContent1;
    TextView notGetContent2;
    TextView notGetContent3;
    TextView getTitle;
    TextView getNum;
    TextView getContent;
    TextView shake;
    TextView goBuy;
    TextView goShare;
    ImageView fortuna;
    ImageView close;

    public GameDialog(Context c) {
        super(c);
        setBgColor(this, R.color.money_dialog_bg);
        area = new FrameLayout(context);
        // The area is 300 by 395, centred, and lifted by a bottom margin of 50. Every other child
        // is placed inside it or inside box.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(300, 395).reGravity(Gravity.CENTER).reWPMarge(0, 0, 0, 50);
        area.setLayoutParams(wpLayout.getWPLayout());
        addView(area);

        box = new FrameLayout(context);
        // Sits at the bottom of area, 25 above its edge, leaving room for the button slot beneath
        // it and the image above it.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 189).reGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).reWPMarge(0, 0, 0, 25);
        box.setLayoutParams(wpLayout.getWPLayout());
        box.setBackgroundResource(R.drawable.game_result_dialog);
        area.addView(box);

        // box1, box2 and box3 all fill box completely, so they overlap; setTypeResult makes only
        // one of them visible at a time.
        box1 = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 189);
        box1.setLayoutParams(wpLayout.getWPLayout());
        box.addView(box1);

        box2 = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 189);
        box2.setLayoutParams(wpLayout.getWPLayout());
        box.addView(box2);

        box3 = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 189);
        box3.setLayoutParams(wpLayout.getWPLayout());
        box.addView(box3);

        again = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 80).reGravity(Gravity.CENTER);
        // Starts with the first try-again text; setTypeResult(0) replaces it with one of five
        // texts at random.
        addTextView(box1, again, wpLayout.getWPLayout(), R.color.money_game_title_1, R.dimen.money_game_again_title_size, Gravity.CENTER, getTextString(R.string.money_game_again1));

        notGetTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 50).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 10, 0, 0);
        // The not-won box holds a title at top margin 10 and three lines at 60, 90 and 130, with
        // the middle line in a second colour.
        addTextView(box2, notGetTitle, wpLayout.getWPLayout(), R.color.money_game_title_1, R.dimen.money_game_not_title_size, Gravity.CENTER, getTextString(R.string.money_game_not_title));

        notGetContent1 = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 30).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 60, 0, 0);
        addTextView(box2, notGetContent1, wpLayout.getWPLayout(), R.color.money_game_title_1, R.dimen.money_game_not_content1_size, Gravity.CENTER, getTextString(R.string.money_game_not_content1));

        notGetContent2 = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 40).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 90, 0, 0);
        addTextView(box2, notGetContent2, wpLayout.getWPLayout(), R.color.money_game_title_2, R.dimen.money_game_not_content2_size, Gravity.CENTER, getTextString(R.string.money_game_not_content2));

        notGetContent3 = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 30).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 130, 0, 0);
        addTextView(box2, notGetContent3, wpLayout.getWPLayout(), R.color.money_game_title_1, R.dimen.money_game_not_content3_size, Gravity.CENTER, getTextString(R.string.money_game_not_content3));

        getTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 80).reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(box3, getTitle, wpLayout.getWPLayout(), R.color.money_game_title_1, R.dimen.money_game_get_title_size, Gravity.CENTER, getTextString(R.string.money_game_get_title));

        getNum = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 50).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 70, 0, 0);
        // Starts as an empty string and keeps that until setResult receives a nonzero amount.
        addTextView(box3, getNum, wpLayout.getWPLayout(), R.color.money_game_title_2, R.dimen.money_game_get_num_size, Gravity.CENTER, "");

        getContent = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(263, 50).reGravity(Gravity.CENTER_HORIZONTAL).reWPMarge(0, 110, 0, 0);
        addTextView(box3, getContent, wpLayout.getWPLayout(), R.color.money_game_title_1, R.dimen.money_game_get_content_size, Gravity.CENTER, getTextString(R.string.money_game_get_content));

        shake = new TextView(context);
        // shake, goBuy and goShare share the same size and bottom-centre gravity, so they occupy
        // one spot; setTypeResult keeps exactly one of them visible for each state.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(130, 50).reGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shake.setBackgroundResource(R.drawable.game_description_bt);
        shake.setId(View.generateViewId());
        addTextView(area, shake, wpLayout.getWPLayout(), R.color.money_game_bt_title, R.dimen.money_game_bt_title_size, Gravity.CENTER, getTextString(R.string.money_game_shake));

        goBuy = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(130, 50).reGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        goBuy.setBackgroundResource(R.drawable.game_description_bt);
        goBuy.setId(View.generateViewId());
        addTextView(area, goBuy, wpLayout.getWPLayout(), R.color.money_game_bt_title, R.dimen.money_game_bt_title_size, Gravity.CENTER, getTextString(R.string.money_game_gobuy));

        goShare = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(130, 50).reGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        goShare.setBackgroundResource(R.drawable.game_description_bt);
        goShare.setId(View.generateViewId());
        addTextView(area, goShare, wpLayout.getWPLayout(), R.color.money_game_bt_title, R.dimen.money_game_bt_title_size, Gravity.CENTER, getTextString(R.string.money_game_goshare));

        fortuna = new ImageView(context);
        // Full area width and pinned to the top; the image is swapped by setTypeResult for each
        // state.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(300, 200).reGravity(Gravity.CENTER_HORIZONTAL);
        fortuna.setLayoutParams(wpLayout.getWPLayout());
        area.addView(fortuna);

        close = new ImageView(context);
        // Small back image at the top end corner. It is hidden in the try-again state, where the
        // shake button is the only way out.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(70, 30).reGravity(Gravity.END);
        close.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(close, R.drawable.money_game_btn_back);
        area.addView(close);


        // Puts every view into a consistent try-again state before first display, including a
        // random try-again text.
        setTypeResult(0);

        // The buttons, as child views, get their taps first. Every other touch reaches this
        // listener and is consumed by returning true, so nothing behind the popup reacts.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return true;
            }
        });

        // Each button forwards to its own callback only when a listener is set: close to close,
        // shake to again, goBuy to gotoShop, and goShare to gotoShare.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.close();
                }
            }
        });
        shake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.again();
                }
            }
        });
        goBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.gotoShop();
                }
            }
        });
        goShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.gotoShare();
                }
            }
        });
    }

    /**
     * Any type other than 0, 1 or 2 changes nothing, so the previous state stays on screen.
     */
    public void setTypeResult(int type) {
        // 0: try again, 1: an amount was won, 2: nothing was won

        if (type == 0) {
            close.setVisibility(View.GONE);
            shake.setVisibility(View.VISIBLE);
            goBuy.setVisibility(View.GONE);
            goShare.setVisibility(View.GONE);
            box1.setVisibility(View.VISIBLE);
            box2.setVisibility(View.GONE);
            box3.setVisibility(View.GONE);
            // The cast gives an integer from 0 to 98, and index % 5 selects one of five texts.
            // Each remainder is covered by a branch, so the text is always replaced. For example,
            // 37 % 5 = 2 selects the third text. Remainders 0 to 3 each come from 20 of the 99
            // values, and remainder 4 from 19.
            int index = (int) (Math.random() * 99);
            if (index % 5 == 0) {
                again.setText(getTextString(R.string.money_game_again1));
            } else if (index % 5 == 1) {
                again.setText(getTextString(R.string.money_game_again2));
            } else if (index % 5 == 2) {
                again.setText(getTextString(R.string.money_game_again3));
            } else if (index % 5 == 3) {
                again.setText(getTextString(R.string.money_game_again4));
            } else if (index % 5 == 4) {
                again.setText(getTextString(R.string.money_game_again5));
            }
            setImageSrc(fortuna, R.drawable.money_game_alert_not);
        } else if (type == 1) {
            // The won state shows close and share, and the box whose getNum was filled by
            // setResult.
            close.setVisibility(View.VISIBLE);
            shake.setVisibility(View.GONE);
            goBuy.setVisibility(View.GONE);
            goShare.setVisibility(View.VISIBLE);
            box1.setVisibility(View.GONE);
            box2.setVisibility(View.GONE);
            box3.setVisibility(View.VISIBLE);
            setImageSrc(fortuna, R.drawable.money_game_alert_get);

        } else if (type == 2) {
            // The nothing-won state offers the shop button instead of share.
            close.setVisibility(View.VISIBLE);
            shake.setVisibility(View.GONE);
            goBuy.setVisibility(View.VISIBLE);
            goShare.setVisibility(View.GONE);
            box1.setVisibility(View.GONE);
            box2.setVisibility(View.VISIBLE);
            box3.setVisibility(View.GONE);
            setImageSrc(fortuna, R.drawable.money_game_alert_over);
        }
    }

    /**
     * Only a nonzero amount is written, for example 88 gives "¥88". Zero leaves the previous text
     * in place, either empty or an earlier amount. It does not change which box is visible.
     */
    public void setResult(int num) {
        if (num != 0) {
            getNum.setText("¥" + num);
        }
    }

    /**
     * Callbacks for the close, shake, shop and share buttons. Hiding the popup is left to the
     * implementer.
     */
    public interface OnChangeListener {
        void close();

        void again();

        void gotoShop();

        void gotoShare();
    }

    OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Clears only the image drawable; a later setTypeResult call sets one again.
     */
    public void realDestory() {
        fortuna.setImageDrawable(null);
    }
}
