/*
 * Edits the user's nickname (up to 10 characters) and mood text (up to 15 characters) in two
 * single-line fields stacked in a 375-unit design grid. Each field has a title on the left and a
 * remaining-character counter on the right, kept current by a text watcher. reloadViewValue fills
 * both fields from the user item returned by WePrayFateSystem and refreshes both counters.
 * getMyFateItemWithNewValue returns a new item carrying the account id and the two edited strings.
 * The two fields are wired with the same set of touch, enter-key and focus listeners, which show
 * the cursor on touch and hide the keyboard and cursor when editing ends.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;

public class MyNickMoodEditView extends WePrayFrameLayout {
    TextView nickTitle;
    TextView nickContent;
    EditText nickEdit;
    TextView moodlanguage;
    TextView moodContent;
    EditText moodEdit;

    /**
     * User item read once in the constructor. reloadViewValue copies its values into the fields,
     * and its account id is reused for the item that is returned.
     */
    WePrayUserItem my;


    public MyNickMoodEditView(Context context) {
        super(context);
        setBgColor(this, R.color.fate_card_info_area_bg);
        my = WePrayFateSystem.getMyWePrayUserItem();

        nickTitle =new TextView(context);
        // Vertical layout in design units: nickname title row at top 0, nickname field at 50, mood
        // title row at 100, mood field at 150, each 50 units tall.
        wpLayout = new WPLayout(widthPixels,
                375,ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels * 50 /375)
                .reWPMarge(24, 0, 0, 0);
        addTextView(this, nickTitle,
                wpLayout.getWPLayout(),
                R.color.fate_nickname_title_txt,
                R.dimen.fate_nickname_title_size,
                Gravity.CENTER, getTextString(R.string.fate_info_nickname));


        nickContent =new TextView(context);
        // Counter for the nickname, end-aligned on the same row as its title with a 24-unit right
        // margin.
        wpLayout = new WPLayout(widthPixels,
                375,ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels * 50 /375)
                .reWPMarge(0,0,24,0)
                .reGravity(Gravity.END);

        addTextView(this, nickContent,
                wpLayout.getWPLayout(),
                R.color.fate_nickname_content_txt,
                R.dimen.fate_nickname_content_size,
                Gravity.CENTER,"");

        nickEdit =new EditText(context);
        // Field width is the screen minus 48 units, i.e. a 24-unit margin on each side; on a 375
        // px-wide screen that is 327 px.
        wpLayout = new WPLayout(widthPixels,
                375,widthPixels - widthPixels * 48/375,                    widthPixels * 50 /375)
                .reWPMarge(24,50, 0, 0);
        nickEdit.setLayoutParams(wpLayout.getWPLayout());
        nickEdit.setTextColor(getColor(R.color.fate_info_edit_txt));

        // Rounded, outlined background with radius 6 and a 1 px stroke. The mood field below
        // reuses this same object.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getColor(R.color.fate_info_edit_bg));
        gd.setCornerRadius(6);
        gd.setStroke(1, getColor(R.color.fate_info_edit_line));
        nickEdit.setBackground(gd);
        nickEdit.setPadding(10,0,0,0);

        nickEdit.setMaxLines(10);
        // setSingleLine keeps the nickname to one line. The 10-character filter must match the 10
        // used by the nickname counter.
        nickEdit.setSingleLine();
        InputFilter[] fArray = {new InputFilter.LengthFilter(10)};
        nickEdit.setFilters(fArray);

        // KEYCODE_ENTER is passed as the IME option, and the editor-action listeners below match
        // that same constant.
        nickEdit.setImeOptions(KeyEvent.KEYCODE_ENTER);


        addView(nickEdit);

        moodlanguage =new TextView(context);
        wpLayout = new WPLayout(widthPixels,
                375,ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels * 50 /375)
                .reWPMarge(24, 100, 0, 0);
        addTextView(this, moodlanguage,
                wpLayout.getWPLayout(),
                R.color.fate_mood_title_txt,
                R.dimen.fate_mood_title_size,
                Gravity.CENTER, getTextString(R.string.fate_info_moodlanguage));


        moodContent =new TextView(context);
        // Mood counter, on the mood title row at 100 units and end-aligned like the nickname
        // counter.
        wpLayout = new WPLayout(widthPixels,
                375,ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels * 50 /375)
                .reWPMarge(0,100,24,0)
                .reGravity(Gravity.END);

        addTextView(this, moodContent,
                wpLayout.getWPLayout(),
                R.color.fate_mood_content_txt,
                R.dimen.fate_mood_content_size,
                Gravity.CENTER,"");

        moodEdit =new EditText(context);
        wpLayout = new WPLayout(widthPixels,
                375,widthPixels - widthPixels * 48/375,                    widthPixels * 50 /375)
                .reWPMarge(24,150, 0, 0);
        moodEdit.setLayoutParams(wpLayout.getWPLayout());
        moodEdit.setTextColor(getColor(R.color.fate_info_edit_txt));

        moodEdit.setBackground(gd);
        moodEdit.setPadding(10,0,0,0);
        moodEdit.setSingleLine();

        // The 15-character limit here must stay equal to the 15 used by the mood counter in the
        // watcher and in reloadViewValue.
        InputFilter[] fArray2 = {new InputFilter.LengthFilter(15)};
        moodEdit.setFilters(fArray2);

        moodEdit.setImeOptions(KeyEvent.KEYCODE_ENTER);

        addView(moodEdit);

        nickEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down the field becomes focusable and shows its cursor, undoing the
                // hiding done on enter or focus loss. Returning false lets the EditText still
                // handle the touch normally.
                if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
                    nickEdit.setFocusable(true);
                    nickEdit.setFocusableInTouchMode(true);
                    nickEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        nickEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only an action id equal to KEYCODE_ENTER closes the keyboard and is consumed;
                // any other action returns false so default handling continues.
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    WePraySystem.closeKeyBoard(nickEdit);
                    nickEdit.setCursorVisible(false);
                    handled = true;
                }
                return handled;
            }
        });

        nickEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus moves away, e.g. to the mood field, the nickname field hides its
                // cursor and closes the keyboard.
                if (!hasFocus) {
                    WePraySystem.closeKeyBoard(nickEdit);
                    nickEdit.setCursorVisible(false);
                }
            }
        });

        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining characters are 10 minus the current length; "abc" shows 7.
                nickContent.setText(getTextString(R.string.fate_info_edit_remaining)
                        + (10 - nickEdit.getText().toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        moodEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same touch handling as the nickname field: the cursor is shown again on
                // touch-down, and the touch is not consumed.
                if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
                    moodEdit.setFocusable(true);
                    moodEdit.setFocusableInTouchMode(true);
                    moodEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        moodEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Enter on the mood field closes the keyboard, hides the cursor and consumes the
                // action; other action ids are left to the default handling.
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    WePraySystem.closeKeyBoard(moodEdit);
                    moodEdit.setCursorVisible(false);
                    handled = true;
                }
                return handled;
            }
        });

        moodEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus also closes the keyboard and hides the cursor for the mood field.
                if (!hasFocus) {
                    WePraySystem.closeKeyBoard(moodEdit);
                    moodEdit.setCursorVisible(false);
                }
            }
        });


        moodEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining characters are 15 minus the current length; a 12-character mood shows
                // 3.
                moodContent.setText(getTextString(R.string.fate_info_edit_remaining)
                        + (15 - moodEdit.getText().toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * Both fields are filled first. The counters are then computed from the fields' actual text,
     * so they match what setText left there.
     */
    public void reloadViewValue(){
        setText(nickEdit, my.getNickName());
        setText(moodEdit, my.getMoodLanguage());
        nickContent.setText(getTextString(R.string.fate_info_edit_remaining)
                + (10 - nickEdit.getText().toString().length()));
        moodContent.setText(getTextString(R.string.fate_info_edit_remaining)
                + (15 - moodEdit.getText().toString().length()));
    }

    /**
     * Builds a fresh item with only the account id, nickname and mood set; other fields keep the
     * defaults of a new WePrayUserItem.
     */
    public WePrayUserItem getMyFateItemWithNewValue(){
        WePrayUserItem item = new WePrayUserItem();
        item.setAccountId(my.getAccountId());
        item.setNickName(nickEdit.getText().toString());
        item.setMoodLanguage(moodEdit.getText().toString());
        return item;
    }
}
