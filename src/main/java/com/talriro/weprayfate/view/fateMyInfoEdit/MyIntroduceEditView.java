/*
 * Edits the user's self-introduction in a multi-line text box limited to 500 characters, with a
 * title on the left and a live remaining-character count on the right. reloadViewValue copies the
 * stored introduction from the user item returned by WePrayFateSystem into the box and refreshes
 * the count. getMyFateItemWithNewValue wraps the edited text and the account id in a new user
 * item. The touch, editor-action and focus listeners show the cursor when the box is touched, and
 * hide the keyboard and cursor when editing ends.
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

public class MyIntroduceEditView extends WePrayFrameLayout {
    TextView introductionTitle;
    TextView introductionContent;
    EditText introductionEdit;
    WePrayUserItem my ;


    public MyIntroduceEditView(Context context) {
        super(context);
        setBgColor(this, R.color.fate_card_info_area_bg);
        my = WePrayFateSystem.getMyWePrayUserItem();

        introductionTitle =new TextView(context);
        // Sizes are given in units of a 375-wide design and scaled by widthPixels; the row height
        // 50 becomes 100 px on a 750 px-wide screen.
        wpLayout = new WPLayout(widthPixels,
                375,ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels * 50 /375)
                .reWPMarge(24, 0, 0, 0);
        addTextView(this, introductionTitle,
                wpLayout.getWPLayout(),
                R.color.fate_introduce_title_txt,
                R.dimen.fate_introduce_title_size,
                Gravity.CENTER, getTextString(R.string.fate_info_introduction));


        introductionContent =new TextView(context);
        // Same row as the title, but aligned to the end so the counter sits on the right, 24 units
        // in from the edge.
        wpLayout = new WPLayout(widthPixels,
                375,ViewGroup.LayoutParams.WRAP_CONTENT, widthPixels * 50 /375)
                .reWPMarge(0,0,24,0)
                .reGravity(Gravity.END);

        addTextView(this, introductionContent,
                wpLayout.getWPLayout(),
                R.color.fate_introduce_content_txt,
                R.dimen.fate_introduce_content_size,
                Gravity.CENTER,"");

            introductionEdit =new EditText(context);
            // Width is the screen minus 48 design units, leaving a 24-unit margin on each side.
            // The height is CBHeightPixels minus 100 units, and the top margin of 50 places the
            // box below the title row.
            wpLayout = new WPLayout(widthPixels,
                    375,widthPixels - widthPixels * 48/375,                    CBHeightPixels - widthPixels * 100 / 375)
                    .reWPMarge(24,50, 0, 0);
            introductionEdit.setLayoutParams(wpLayout.getWPLayout());
            introductionEdit.setTextColor(getColor(R.color.fate_info_edit_txt));
            // KEYCODE_ENTER is passed as the IME option, and the editor-action listener below
            // matches the same constant.
            introductionEdit.setImeOptions(KeyEvent.KEYCODE_ENTER);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(getColor(R.color.fate_info_edit_bg));
            gd.setCornerRadius(6);
            gd.setStroke(1, getColor(R.color.fate_info_edit_line));
            introductionEdit.setBackground(gd);
            // Only left padding is set, and gravity TOP keeps the text starting at the top of the
            // tall box rather than in the middle.
            introductionEdit.setPadding(10,0,0,0);
            introductionEdit.setGravity(Gravity.TOP);

        // Caps the text at 500 characters; the remaining count below assumes this same number.
        InputFilter[] fArray = {new InputFilter.LengthFilter(500)};
        introductionEdit.setFilters(fArray);
            addView(introductionEdit);

        introductionEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down the box is made focusable and its cursor shown, since the focus
                // and enter handlers hide the cursor. Returning false lets the EditText still
                // handle the touch itself.
                if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
                    introductionEdit.setFocusable(true);
                    introductionEdit.setFocusableInTouchMode(true);
                    introductionEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        introductionEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only an action id equal to KEYCODE_ENTER closes the keyboard and is consumed;
                // any other action returns false and gets the default handling.
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    WePraySystem.closeKeyBoard(introductionEdit);
                    introductionEdit.setCursorVisible(false);
                    handled = true;
                }
                return handled;
            }
        });

        introductionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus, e.g. when another field is tapped, also closes the keyboard and
                // hides the cursor.
                if (!hasFocus) {
                    WePraySystem.closeKeyBoard(introductionEdit);
                    introductionEdit.setCursorVisible(false);
                }
            }
        });


        introductionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is 500 minus the current length; 120 characters show 380.
                introductionContent.setText(getTextString(R.string.fate_info_edit_remaining)
                        + (500 - introductionEdit.getText().toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Loads the stored introduction into the box. The counter is then recomputed from the box's
     * actual text, so it matches whatever setText placed there.
     */
    public void reloadViewValue(){
        setText(introductionEdit, my.getAbout());

        introductionContent.setText(getTextString(R.string.fate_info_edit_remaining)
                + (500 - introductionEdit.getText().toString().length()));
    }

    /**
     * Only the account id and the introduction are set on the new item; all other fields keep the
     * defaults of a newly built WePrayUserItem.
     */
    public WePrayUserItem getMyFateItemWithNewValue(){
        WePrayUserItem item = new WePrayUserItem();
        item.setAccountId(my.getAccountId());
        item.setAbout(introductionEdit.getText().toString());
        return item;
    }

}
