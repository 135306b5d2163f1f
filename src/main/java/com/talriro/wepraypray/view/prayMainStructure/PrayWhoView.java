/*
 * Lets the user choose who to pray for, and shows the choice as avatars and a label above a "next"
 * bar. The two buttons only forward taps to the listener, as callFriends and callEditView. The
 * host then passes the result to updatePeopleInfo, which draws up to three avatars, sets bChoice
 * and records whether the people came from friends or from manual input. changeNextBg turns that
 * state into button and next-bar images, and next only calls nextPage while bChoice is set.
 * reloadView returns everything to the empty placeholder state.
 */
package com.talriro.wepraypray.view.prayMainStructure;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.CirCleGroupView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraypray.R;

import java.util.ArrayList;

public class PrayWhoView extends WePrayFrameLayout {
    FrameLayout typeView;
    ImageView typeImg;
    FrameLayout ChoiceArea;
    CirCleGroupView groupView;
    private TextView name, next;
    private ImageView addFriends, addEdit;
    /**
     * True while at least one person is chosen. updatePeopleInfo sets it and reloadView clears it.
     */
    private boolean bChoice = false;
    private int iType = 0;//0:no choice , 1:add friends, 2:manual input;
    private OnChangeListener onChangeListener;

    public PrayWhoView(Context c) {
        super(c);

        typeView = new FrameLayout(context);
        typeView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, widthPixels * 176 / 375));
        addView(typeView);

        typeImg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(300, 176).reGravity(Gravity.CENTER);
        typeImg.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(typeImg, R.drawable.pray_step_2_painter);
        typeView.addView(typeImg);

        ChoiceArea = new FrameLayout(context);
        // The choice area starts 186 design units down, below the header. Its height leaves room
        // for a 69-unit top bar and 226 units below, all scaled from a 375-unit width.
        wpLayout = new WPLayout(widthPixels, 375,
                widthPixels, CBHeightPixels - widthPixels * 69 / 375/*top*/ - widthPixels * 226 / 375/*bottom*/)
                .reWPMarge(0, 186, 0, 0);
        ChoiceArea.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(ChoiceArea, R.color.pray_bg);
        addView(ChoiceArea);

        groupView = new CirCleGroupView(
                context
                , widthPixels, widthPixels * 110 / 375
                , widthPixels * 15 / 375, widthPixels * 2 / 375, Color.WHITE);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 150);
        groupView.setLayoutParams(wpLayout.getWPLayout());
        ChoiceArea.addView(groupView);

        name = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 30).reWPMarge(0, 140, 0, 0);
        addTextView(ChoiceArea, name, wpLayout.getWPLayout()
                , R.color.pray_people_img_name_txt, R.dimen.pray_people_img_name_size
                , Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, "");

        addFriends = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(180, 50).reWPMarge(0, 0, 10, 40)
                .reGravity(Gravity.END | Gravity.BOTTOM);
        addFriends.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(addFriends, R.drawable.pray_btn_selected);
        ChoiceArea.addView(addFriends);

        addEdit = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(180, 50).reWPMarge(10, 0, 0, 40)
                .reGravity(Gravity.BOTTOM);
        addEdit.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(addEdit, R.drawable.pray_btn_input);
        ChoiceArea.addView(addEdit);

        next = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 50).reGravity(Gravity.BOTTOM);
        setBgRes(next, R.drawable.pray_btn_next);
        next.setId(View.generateViewId());
        addTextView(this, next, wpLayout.getWPLayout()
                , R.color.pray_next_txt, R.dimen.pray_next_size
                , Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, getTextString(R.string.pray_control_nextpage));

        // Returning true consumes ACTION_DOWN, so the later UP or CANCEL reaches this listener.
        // Down shows the pressed image. Up restores the plain image and calls callFriends. Cancel
        // lets changeNextBg repaint both buttons from bChoice and iType.
        addFriends.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    setImageSrc(addFriends, R.drawable.pray_btn_selected_active);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    setImageSrc(addFriends, R.drawable.pray_btn_selected);
                    if (onChangeListener != null) {
                        onChangeListener.callFriends();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    changeNextBg(bChoice);
                }
                return true;
            }
        });
        // Same press handling as the friends button, ending in callEditView instead.
        addEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    setImageSrc(addEdit, R.drawable.pray_btn_input_active);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    setImageSrc(addEdit, R.drawable.pray_btn_input);
                    if (onChangeListener != null) {
                        onChangeListener.callEditView();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    changeNextBg(bChoice);
                }
                return true;
            }
        });

        // Tapping next before anyone is chosen does nothing.
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bChoice) {
                    if (onChangeListener != null) {
                        onChangeListener.nextPage();
                    }
                }
            }
        });

        // Giving the area a click listener makes it clickable, so taps on its empty space are
        // consumed here instead of reaching views behind it.
        ChoiceArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });
        groupView.setCircleViewNull(R.drawable.login_img_people);
    }

    /**
     * With bChoice true, the button matching iType shows its active image: 1 for friends, 2 for
     * manual input. With iType 0 both buttons keep their current images. With false, both buttons
     * and the next bar return to plain images.
     */
    private void changeNextBg(boolean b) {
        this.bChoice = b;
        if (bChoice) {
            setBgRes(next, R.drawable.pray_btn_next_active);
            if (iType == 1) {
                setImageSrc(addFriends, R.drawable.pray_btn_selected_active);
                setImageSrc(addEdit, R.drawable.pray_btn_input);
            } else if (iType == 2) {
                setImageSrc(addFriends, R.drawable.pray_btn_selected);
                setImageSrc(addEdit, R.drawable.pray_btn_input_active);
            }
        } else {
            setBgRes(next, R.drawable.pray_btn_next);
            setImageSrc(addFriends, R.drawable.pray_btn_selected);
            setImageSrc(addEdit, R.drawable.pray_btn_input);
        }
    }

    /**
     * Clears the choice and type before changeNextBg so all images return to plain. It then
     * removes the avatars and shows the placeholder picture.
     */
    public void reloadView() {
        bChoice = false;
        iType = 0;
        groupView.removeAllViews();
        name.setText("");
        changeNextBg(bChoice);
        groupView.setCircleViewNull(R.drawable.login_img_people);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    public interface OnChangeListener {
        void callFriends();

        void callEditView();

        void nextPage();
    }

    /**
     * 建立群組 - 照片展示格式與數量
     */
    public void updatePeopleInfo(ArrayList<WePrayUserItem> array, boolean bLeft) {
        // Old avatars are removed first, so each call draws from scratch.
        groupView.removeAllViews();
        // bLeft true means friends picked from a list. The label reads count text, size, then
        // people text, so five friends draw three avatars and pass 5 to the group view. A single
        // friend shows the nickname instead of a count.
        if (bLeft) {
            name.setText(getTextString(R.string.pray_people_count)
                    + array.size()
                    + getTextString(R.string.pray_people_people));
            if (array.size() >= 3) {
                groupView.setCircleView(array.size()
                        , WePrayUrl.getFatePathImage(
                                array.get(0).getAccountId(), array.get(0).getWePrayHeadUrl(), 2)
                        , WePrayUrl.getFatePathImage(
                                array.get(1).getAccountId(), array.get(1).getWePrayHeadUrl(), 2)
                        , WePrayUrl.getFatePathImage(
                                array.get(2).getAccountId(), array.get(2).getWePrayHeadUrl(), 2));
            } else if (array.size() == 2) {
                groupView.setCircleView(
                        array.size()
                        , WePrayUrl.getFatePathImage(
                                array.get(0).getAccountId(), array.get(0).getWePrayHeadUrl(), 2)
                        , WePrayUrl.getFatePathImage(
                                array.get(1).getAccountId(), array.get(1).getWePrayHeadUrl(), 2)
                        , "");
            } else if (array.size() == 1) {
                name.setText(array.get(0).getNickName());
                groupView.setCircleView(
                        array.size()
                        , WePrayUrl.getFatePathImage(
                                array.get(0).getAccountId(), array.get(0).getWePrayHeadUrl(), 2)
                        , "", "");
            } else if (array.size() == 0) {
                name.setText("");
                groupView.setCircleViewNull(R.drawable.login_img_people);
            }
        } else {

            // Manual input shows one person's nickname and head image, or the placeholder when the
            // head URL is empty. Any other size clears the label.
            if (array.size() == 1) {
                name.setText(array.get(0).getNickName());
                if (array.get(0).getHeadUrl().isEmpty()) {
                    groupView.setCircleViewNull(R.drawable.login_img_people);
                } else {
                    groupView.setCircleViewNullString(array.get(0).getHeadUrl());
                }
            } else {
                name.setText("");
                groupView.setCircleViewNull(R.drawable.login_img_people);
            }
        }

        // An empty list undoes the choice. Any other size marks a choice and sets iType to 1 for
        // friends or 2 for manual input, which changeNextBg uses to highlight the matching button.
        // A manual list of two or more still counts as chosen, with an empty label.
        if (array.size() == 0) {
            bChoice = false;
            iType = 0;
            changeNextBg(bChoice);
            name.setText("");
        } else {
            bChoice = true;
            if (bLeft) {
                iType = 1;
            } else {
                iType = 2;
            }
            changeNextBg(bChoice);
        }
    }

}
