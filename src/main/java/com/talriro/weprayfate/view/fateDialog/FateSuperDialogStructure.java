/*
 * Builds a full-screen dialog for writing a short message to a user: a card with a star and title,
 * the user's round picture overlapping the card's top edge, a text box prefilled with default
 * text, and a send button. The constructor builds the views and ends by calling setItem with the
 * current user, so fate holds a user before any caller sets one. A later setItem swaps both the
 * picture and the user. Tapping send hands the stored user and the box's current text to the
 * registered OnChangeListener. The text box's touch, editor-action and focus listeners show the
 * cursor while typing and close the keyboard when input ends.
 */
package com.talriro.weprayfate.view.fateDialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;

public class FateSuperDialogStructure extends WePrayFrameLayout {
    WePrayUserItem fate;
    StructureView fateMain;
    FrameLayout superDialog;
    CircleImageView header;
    ImageView star;
    TextView title;
    EditText editArea;
    TextView send;

    /**
     * Initialized after super(c) returns, using the context the superclass stored.
     */
    FrameLayout main = new FrameLayout(context);

    public FateSuperDialogStructure(Context c) {
        super(c);
        main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fateMain = new StructureView(context, StructureView.FULLWITHALL);
        fateMain.addCenter(main);
        addView(fateMain);
        setBgColor(this, R.color.fate_dialog_bg);
        superDialog = new FrameLayout(context);

        // The card starts 161 units down and is centered horizontally; children added to
        // superDialog are placed relative to it.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(320, 304).reWPMarge(0, 161, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        superDialog.setLayoutParams(wpLayout.getWPLayout());
        superDialog.setBackgroundResource(R.drawable.super_dialog);
        main.addView(superDialog);

        header = new CircleImageView(context);
        // header goes into main, not the card, and is added after it so it draws on top: it spans
        // 125 to 240 while the card starts at 161, so the picture straddles the card's top edge.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(115, 115).reWPMarge(0, 125, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        header.setLayoutParams(wpLayout.getWPLayout());
        header.setBorderColor(ContextCompat.getColor(context, R.color.fate_info_circle_bg));
        // Border width on the same 375 scale, e.g. 14 px on a 1080-px-wide screen after integer
        // division.
        header.setBorderWidth(widthPixels * 5 / 375);
        main.addView(header);

        star = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(19, 19).reWPMarge(80, 80, 0, 0);
        star.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(star, R.drawable.friends_icon_star);
        superDialog.addView(star);

        title = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).reWPMarge(0, 80, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(superDialog, title, wpLayout.getWPLayout(), R.color.fate_super_title, R.dimen.fate_super_title_size, Gravity.CENTER_VERTICAL, getTextString(R.string.super_dialog_title));

        editArea = new EditText(context);
        // Anchored to the card's bottom: 304 - 90 - 100 places the box from 114 to 214, below the
        // title row at 80.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(280, 100).reWPMarge(20, 0, 0, 90).reGravity(Gravity.BOTTOM);
        editArea.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(editArea, R.color.fate_super_edit_bg);
        setEditTextColorSize(editArea, R.color.fate_super_edit_txt, R.dimen.fate_super_edit_size);
        editArea.setPadding(widthPixels * 19 / 375, widthPixels * 13 / 375, widthPixels * 19 / 375, 0);
        editArea.setGravity(Gravity.TOP);
        editArea.setText(getTextString(R.string.super_dialog_edit_default));
        // Caps entered text at 30 characters.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(30)
        };
        editArea.setFilters(filters);
        // Text input without the multi-line flag, so the keyboard shows the action key rather
        // than a newline key; the box still wraps its text.
        editArea.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // The editor listener below checks for this same action id, so the two values must change
        // together.
        editArea.setImeOptions(66);
        superDialog.addView(editArea);

        send = new TextView(context);
        // Bottom margin 29 with height 45 places send from 230 to 275, 16 units below the text
        // box.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(280, 45).reWPMarge(0, 0, 0, 29).reGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addTextView(superDialog, send, wpLayout.getWPLayout(), R.color.fate_super_send, R.dimen.fate_super_text_size, Gravity.CENTER, getTextString(R.string.super_dialog_sendout));
        send.setBackgroundResource(R.drawable.super_dialog_send);

        // Consume all touches so they don't reach the views behind the dialog
        main.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                // Unlike the other dialogs, this listener sits on main; children still get touches
                // first.
                return true;
            }
        });

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    // Sends whatever is in the box, including untouched default text, together
                    // with the user last given to setItem.
                    onChangeListener.sendSuper(fate, editArea.getText().toString());
                }
            }
        });

        editArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Turns focus and the cursor on at the first touch, since the listeners below hide
                // the cursor; returning false lets EditText still run its own touch handling.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    editArea.setFocusable(true);
                    editArea.setFocusableInTouchMode(true);
                    editArea.setCursorVisible(true);
                }
                return false;
            }
        });

        editArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the action set through setImeOptions closes the keyboard and is consumed;
                // any other action returns false so default handling runs.
                if (actionId == 66) {
                    WePraySystem.closeKeyBoard(editArea);
                    editArea.setCursorVisible(false);
                    flag = true;
                }
                return flag;
            }
        });

        editArea.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus by any route also closes the keyboard and hides the cursor.
                if (!hasFocus) {
                    WePraySystem.closeKeyBoard(editArea);
                    editArea.setCursorVisible(false);
                }
            }
        });

        // Runs last so that header already exists when the image load targets it.
        setItem(WePraySystem.getMyWePrayUserItem());
    }

    /**
     * Replaces the previous user; fate is dereferenced, so null fails here.
     */
    public void setItem(WePrayUserItem fate) {
        this.fate = fate;
        setImageLoad(header, WePrayUrl.getFatePathImage(fate.getAccountId(), fate.getHeadUrl(), 2));
    }

    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void sendSuper(WePrayUserItem user, String content);
        void skipSuper(WePrayUserItem user);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

}
