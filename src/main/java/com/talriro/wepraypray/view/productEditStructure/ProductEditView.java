/*
 * Builds a form for editing a WePrayUserItem. It shows an avatar and a read-only nickname,
 * editable real-name, address and short-text fields, a birthday row and a death-date row, and a
 * phrase picker offered both as a bottom sheet and as a tag cloud. setItem binds the item, fills
 * the fields, decides which optional rows show and stacks the visible ones, seeds both date
 * pickers and starts the phrase request in getWord. Tapping a date row slides editArea out and a
 * full-screen picker page in, and each picker change is written to tempBirthday or tempDead.
 * backWithUpdate then commits or rolls back that pending value and slides back, and getItemResult
 * writes the typed text into the same item.
 */
package com.talriro.wepraypray.view.productEditStructure;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.TagCloudView;
import com.talriro.general.libsUi.gegorianLunarCalendar.view.GregorianLunarCalendarView;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.SlowScrollView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraypray.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every child view is created in code and positioned through WPLayout. Sizes and margins use a
 * 375-unit scale, the same one as the padding math widthPixels*5/375. setItem must run before
 * getItemResult or backWithUpdate, because editItem starts null and both of those methods read or
 * write it.
 */
public class ProductEditView extends WePrayFrameLayout implements WeprayStringRequest {

    /**
     * Called when the birthday row or the death-date row is tapped, just before the view slides to
     * the matching picker page. In this view only those two click handlers call it.
     */
    public interface OnChangeListener {
        void OnBirthday();
        void OnDeath();
    }

    /**
     * Holds every form control and is the only child of slowScrollView. It is also the page that
     * is hidden while a date picker page is on screen.
     */
    FrameLayout editArea;

    SlowScrollView slowScrollView;

    /**
     * Picker pages added directly to this view rather than to editArea, so they can be shown while
     * editArea is GONE. Each holds one date picker, starts GONE and is switched only through
     * pageAChangeNextB and pageBChangeBackA.
     */
    FrameLayout choiceAgeArea;
    FrameLayout choiceDeadAgeArea;

    private CircleImageView IconImage;

    TextView nicknameTitle;
    TextView realNameTitle;
    TextView addressTitle;
    TextView birthdayTitle;
    TextView deadTitle;
    TextView productTextTitle;

    TextView nicknameValue;
    EditText realNameEdit;
    EditText addressEdit;
    TextView birthdayValue;
    TextView deadValue;
    TextView zSpinner;
    EditText productTextEdit;

    /**
     * Scratch calendars used only to seed mGLCView and mGLCView2. setItem and backWithUpdate
     * overwrite their year, month and day before each init call. Their time-of-day fields are
     * never changed after creation.
     */
    Calendar customizedCalendar = Calendar.getInstance();
    Calendar customizedCalendar2 = Calendar.getInstance();

    GregorianLunarCalendarView mGLCView;
    GregorianLunarCalendarView mGLCView2;

    /**
     * Parallel lists rebuilt in the same loop in getWord. tagsForMovie holds the phrase texts and
     * colorForMovie holds one background per phrase, so index i in either list matches row i of
     * hourlist.
     */
    ArrayList<String> tagsForMovie = new ArrayList<>();
    ArrayList<Integer> colorForMovie = new ArrayList<>();

    /**
     * Menu rows for mSweetSheet. A click on sheet row p reads tagsForMovie.get(p), so this list
     * and tagsForMovie must stay in the same order and have the same length, which getWord's
     * single loop guarantees.
     */
    final ArrayList<MenuEntity> hourlist = new ArrayList<>();
    TagCloudView tagView;
    private SweetSheet mSweetSheet;
    RecyclerViewDelegate hourDelegate;

    private OnChangeListener onChangeListener;

    /**
     * True while a picker page or the phrase sheet is open. The row clicks and the spinner click
     * set it, only backWithUpdate clears it, and bNext exposes it.
     */
    boolean bNextPage = false;

    /**
     * Records which picker page is open: 0 for none, 1 for the birthday page, 2 for the death-date
     * page. backWithUpdate branches on this value and then resets it to 0.
     */
    int iAge = 0;

    WePrayUserItem editItem;

    /**
     * Pending picker values as year-month-day strings without zero padding. A picker on the third
     * day of the fourth month gives year-4-3. They reach editItem only when backWithUpdate runs
     * with update true.
     */
    String tempBirthday = "";
    String tempDead = "";

    /**
     * Turns stored date strings back into Calendar fields. SimpleDateFormat parsing ignores the
     * letter count for numeric fields split by hyphens, so the unpadded strings the pickers
     * produce parse as well. Parse failures are caught and printed by the callers.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Builds the widget tree in order: first the scroll area and form fields, then the two hidden
     * picker pages, then the tag cloud and bottom sheet, and last the listeners through Touch. The
     * rows get provisional positions here, and setItem moves the rows that stay visible.
     */
    public ProductEditView(Context ctx) {
        super(ctx);
        setBgColor(this,R.color.pray_bg);

        hourlist.clear();

        editArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,-1,-1);

        // The scroll view is the first child of this frame. The picker pages added later are drawn
        // above it.
        slowScrollView = new SlowScrollView(context);
        wpLayout = new WPLayout(widthPixels,375,-1,-1);
        slowScrollView.setLayoutParams(wpLayout.getWPLayout());
        slowScrollView.addView(editArea);

        this.addView(slowScrollView);

        IconImage = new CircleImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(80,80)
                .reWPMarge(0,36,0,0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        IconImage.setLayoutParams(wpLayout.getWPLayout());
        IconImage.setBorderColor(getColor(R.color.pray_circle_bg));
        // The border is one design unit wide. On a 1080-pixel-wide screen, 1080/375 gives 2 pixels
        // after integer division.
        IconImage.setBorderWidth(widthPixels/375);
        editArea.addView(IconImage);

        // The label column starts 35 units in, and the rows sit 50 units apart at 130, 180, 230,
        // 280 and 330. The birthday and death labels share 280 here until setItem spreads them
        // out.
        nicknameTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(65,50)
                .reWPMarge(35,130,0,0);
        addTextView(editArea, nicknameTitle, wpLayout.getWPLayout(), R.color.pray_product_editTitle_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL,getTextString(R.string.pray_text_product_nickname));

        realNameTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(65,50)
                .reWPMarge(35,180,0,0);
        addTextView(editArea, realNameTitle, wpLayout.getWPLayout(), R.color.pray_product_editTitle_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL,getTextString(R.string.pray_text_product_realname));

        addressTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(65,50)
                .reWPMarge(35,230,0,0);
        addTextView(editArea, addressTitle, wpLayout.getWPLayout(), R.color.pray_product_editTitle_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL,getTextString(R.string.pray_text_product_address));

        birthdayTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(65,50)
                .reWPMarge(35,280,0,0);
        addTextView(editArea, birthdayTitle, wpLayout.getWPLayout(), R.color.pray_product_editTitle_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL,getTextString(R.string.pray_text_product_birthday));

        deadTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(65,50)
                .reWPMarge(35,280,0,0);
        addTextView(editArea, deadTitle, wpLayout.getWPLayout(), R.color.pray_product_editTitle_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL,getTextString(R.string.pray_text_product_deadday));

        productTextTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(65,50)
                .reWPMarge(35,330,0,0);
        addTextView(editArea, productTextTitle, wpLayout.getWPLayout(), R.color.pray_product_editTitle_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL,getTextString(R.string.pray_text_product_word));

        // The nickname is display-only: setItem fills it and getItemResult never reads it back.
        nicknameValue = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(250,50)
                .reWPMarge(110,130,0,0);
        addTextView(editArea, nicknameValue, wpLayout.getWPLayout(), R.color.pray_product_editTitle_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL,"");

        realNameEdit = new EditText(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(250,50)
                .reWPMarge(110,180,0,0);
        realNameEdit.setLayoutParams(wpLayout.getWPLayout());
        // Horizontal padding of 5 design units. On a 1080-pixel screen that is 1080*5/375 =
        // 5400/375, which truncates to 14 pixels.
        realNameEdit.setPadding(widthPixels*5/375, 0, widthPixels*5/375, 0);
        realNameEdit.setBackgroundResource(R.drawable.pray_product_edittext_bg);

        // Caps the real name at 15 characters. Input filters also apply to text set through
        // setText, so a longer stored name loaded in setItem is cut to 15 characters and
        // getItemResult would save the shortened value.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(15);
        realNameEdit.setFilters(FilterArray);
        setEditTextColorSize(realNameEdit, R.color.pray_product_text_txt,R.dimen.pray_product_text_size );

        realNameEdit.setGravity(Gravity.CENTER_VERTICAL);
        realNameEdit.setHint(getTextString(R.string.pray_text_product_realname_hint));
        realNameEdit.setHintTextColor(getColor(R.color.pray_product_hint_text_txt));
        // A single-line field sends Enter as an editor action instead of a newline, which the
        // editor-action handler in Touch uses to close the keyboard.
        realNameEdit.setSingleLine();

        editArea.addView(realNameEdit);

        addressEdit = new EditText(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(250,50)
                .reWPMarge(110,230,0,0);
        addressEdit.setLayoutParams(wpLayout.getWPLayout());
        addressEdit.setPadding(widthPixels*5/375, 0, widthPixels*5/375, 0);
        addressEdit.setBackgroundResource(R.drawable.pray_product_edittext_bg);

        FilterArray = new InputFilter[1];
        // The address allows up to 100 characters, the largest cap of the three edit fields.
        FilterArray[0] = new InputFilter.LengthFilter(100);
        addressEdit.setFilters(FilterArray);
        setEditTextColorSize(addressEdit, R.color.pray_product_text_txt,R.dimen.pray_product_text_size );

        addressEdit.setGravity(Gravity.CENTER_VERTICAL);
        addressEdit.setHint(getTextString(R.string.pray_text_product_address_hint));
        addressEdit.setHintTextColor(getColor(R.color.pray_product_hint_text_txt));
        addressEdit.setSingleLine();

        editArea.addView(addressEdit);



        // The birthday and death values are plain TextViews styled like the edit fields. They are
        // never typed into. Clicking one opens its picker page, and only backWithUpdate changes
        // their text.
        birthdayValue = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(250,50)
                .reWPMarge(110,280,0,0);
        birthdayValue.setBackgroundResource(R.drawable.pray_product_edittext_bg);
        addTextView(editArea, birthdayValue, wpLayout.getWPLayout(), R.color.pray_product_editTitle_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL,"");

        deadValue = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(250,50)
                .reWPMarge(110,280,0,0);
        deadValue.setBackgroundResource(R.drawable.pray_product_edittext_bg);
        addTextView(editArea, deadValue, wpLayout.getWPLayout(), R.color.pray_product_editTitle_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL,"");

        // Right-aligned trigger text in the value column, used to open mSweetSheet with the
        // fetched phrases. It starts at 280 like the date rows, and setItem moves it under the
        // text box when the text row is shown.
        zSpinner = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(250,50)
                .reWPMarge(110,280,0,0);
        addTextView(editArea, zSpinner, wpLayout.getWPLayout(), R.color.pray_product_spinner_txt,R.dimen.pray_product_editTitle_txt_size,Gravity.CENTER_VERTICAL | Gravity.END,getTextString(R.string.pray_product_spinner));

        // The free-text box is 100 units tall, top-aligned and not single-line, with a
        // 20-character cap. A chosen phrase replaces its whole content, and the cap trims any
        // longer phrase.
        productTextEdit = new EditText(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(250,100)
                .reWPMarge(110,380,0,0);
        productTextEdit.setLayoutParams(wpLayout.getWPLayout());
        productTextEdit.setPadding(widthPixels*5/375, widthPixels*5/375, widthPixels*5/375, widthPixels*5/375);
        productTextEdit.setBackgroundResource(R.drawable.pray_product_edittext_bg);

        FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(20);
        productTextEdit.setFilters(FilterArray);
        setEditTextColorSize(productTextEdit, R.color.pray_product_text_txt,R.dimen.pray_product_text_size );

        productTextEdit.setGravity(Gravity.TOP);
        productTextEdit.setHint(getTextString(R.string.pray_text_product_word_hint));
        productTextEdit.setHintTextColor(getColor(R.color.pray_product_hint_text_txt));

        editArea.addView(productTextEdit);

        // Birthday picker page. It is hidden until the birthday row is tapped.
        choiceAgeArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,-1,-1);
        this.addView(choiceAgeArea);
        choiceAgeArea.setVisibility(View.GONE);
        // The selectable years run from 150 years before the current year up to the current year.
        mGLCView = new GregorianLunarCalendarView(context, Calendar.getInstance().get(Calendar.YEAR) - 150, Calendar.getInstance().get(Calendar.YEAR));
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(375,150);
        mGLCView.setLayoutParams(wpLayout.getWPLayout());
        mGLCView.setBackgroundColor(Color.WHITE);
        choiceAgeArea.addView(mGLCView);

        // Death-date picker page, built the same way with its own picker and the same year range.
        choiceDeadAgeArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,-1,-1);
        this.addView(choiceDeadAgeArea);
        choiceDeadAgeArea.setVisibility(View.GONE);
        mGLCView2 = new GregorianLunarCalendarView(context, Calendar.getInstance().get(Calendar.YEAR) - 150, Calendar.getInstance().get(Calendar.YEAR));
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(375,150);
        mGLCView2.setLayoutParams(wpLayout.getWPLayout());
        mGLCView2.setBackgroundColor(Color.WHITE);
        choiceDeadAgeArea.addView(mGLCView2);

        // Phrase cloud with multi-line wrapping and clickable tags. It has no top margin here and
        // gets one from setItem whenever the text row is shown.
        tagView = new TagCloudView(context, 16, Color.rgb(255,92,133));
        wpLayout = new WPLayout(widthPixels,375,-1,-2);
        tagView.setLayoutParams(wpLayout.getWPLayout());
        tagView.singleLine(false);
        tagView.setOnTagClickAble(true);
        editArea.addView(tagView);

        // The bottom sheet is attached to this view with a blur behind it. Its menu list is set
        // only when getWord's response arrives.
        mSweetSheet = new SweetSheet(this);
        hourDelegate = new RecyclerViewDelegate(false);
        mSweetSheet.setDelegate(hourDelegate);
        mSweetSheet.setBackgroundEffect(new BlurEffect(8));
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {

                // Replaces the text box content with the phrase at the clicked row. This works
                // because hourlist and tagsForMovie are filled in one loop.
                productTextEdit.setText(tagsForMovie.get(position).toString());

                return true;
            }
        });

        hourDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
            }
        });

        // Listeners are attached only after every view they reference has been created.
        Touch();
    }

    /**
     * Wires all input behaviour. The three edit fields show the cursor on touch and hide it,
     * closing the keyboard, on focus loss or an editor action. Date rows open the picker pages,
     * picker scrolls update the temp strings, and the spinner and tags feed the text box.
     */
    private void Touch()
    {
        realNameEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN re-enables focus and the cursor, which the Done and focus-loss
                // handlers hide. Returning false leaves the touch to EditText's own handling, so
                // focus and caret placement still happen.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    realNameEdit.setFocusable(true);
                    realNameEdit.setFocusableInTouchMode(true);
                    realNameEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        realNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action or an Enter key event is consumed: the keyboard closes, the
                // cursor is hidden and true is returned. Anything else returns false and gets the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    WePraySystem.closeKeyBoard(realNameEdit);

                    realNameEdit.setCursorVisible(false);
                    handled = true;
                }
                return handled;
            }
        });

        // Leaving the field any other way, such as tapping another field, also closes the keyboard
        // and hides the cursor.
        realNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    WePraySystem.closeKeyBoard(realNameEdit);
                    realNameEdit.setCursorVisible(false);
                }
            }
        });

        // Typed text is not tracked as it changes. It is read only when getItemResult runs.
        realNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The address field gets the same touch, editor-action and focus handling as the real-name
        // field.
        addressEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    addressEdit.setFocusable(true);
                    addressEdit.setFocusableInTouchMode(true);
                    addressEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    WePraySystem.closeKeyBoard(addressEdit);

                    addressEdit.setCursorVisible(false);
                    handled = true;
                }
                return handled;
            }
        });

        addressEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    WePraySystem.closeKeyBoard(addressEdit);
                    addressEdit.setCursorVisible(false);
                }
            }
        });

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The text box uses the same touch handling, so its cursor also returns on the next press.
        productTextEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    productTextEdit.setFocusable(true);
                    productTextEdit.setFocusableInTouchMode(true);
                    productTextEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        productTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == 66) {
                    WePraySystem.closeKeyBoard(productTextEdit);

                    productTextEdit.setCursorVisible(false);
                    handled = true;
                }
                return handled;
            }
        });

        productTextEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    WePraySystem.closeKeyBoard(realNameEdit);
                    productTextEdit.setCursorVisible(false);
                }
            }
        });

        productTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Notifies the host first. It then marks a sub-page as open and records the birthday page
        // in iAge, so backWithUpdate knows which value to commit or roll back. Finally it slides
        // editArea out.
        birthdayValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener != null)
                {
                    onChangeListener.OnBirthday();
                }

                bNextPage = true;
                iAge = 1;

                pageAChangeNextB(editArea, choiceAgeArea);
            }
        });

        // Same flow for the death date, using iAge 2 and the second picker page.
        deadValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChangeListener != null)
                {
                    onChangeListener.OnDeath();
                }

                bNextPage = true;
                iAge = 2;

                pageAChangeNextB(editArea, choiceDeadAgeArea);
            }
        });

        // Every scroll of the picker rewrites tempBirthday. Calendar.MONTH is zero-based, so
        // adding 1 gives the month as displayed: MONTH 0 becomes 1.
        mGLCView.setOnDateChangedListener(new GregorianLunarCalendarView.OnDateChangedListener()
        {
            @Override
            public void onDateChanged(GregorianLunarCalendarView.CalendarData calendarData)
            {
                Calendar calendar = (Calendar)calendarData.getCalendar();
                tempBirthday = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            }
        });

        // Same conversion, writing into tempDead for the death-date picker.
        mGLCView2.setOnDateChangedListener(new GregorianLunarCalendarView.OnDateChangedListener()
        {
            @Override
            public void onDateChanged(GregorianLunarCalendarView.CalendarData calendarData)
            {
                Calendar calendar = (Calendar)calendarData.getCalendar();
                tempDead = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            }
        });

        // Opens the sheet only if it is not already showing, so repeated taps do not call show
        // again. bNextPage is set so that bNext reports an open overlay, and backWithUpdate
        // dismisses the sheet.
        zSpinner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mSweetSheet.isShow()) {
                    mSweetSheet.show();
                    bNextPage = true;
                }
            }
        });

        // Tag clicks write into the text box the same way sheet clicks do, but without setting
        // bNextPage.
        tagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                productTextEdit.setText(tagsForMovie.get(position).toString());
            }
        });
    }

    /**
     * True for 200 ms after each page switch. pageAChangeNextB and pageBChangeBackA set it, and
     * animTask clears it.
     */
    boolean bAnim = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this view.
     */
    Handler handler = new Handler();
    private Runnable animTask = new Runnable() {
        @Override
        public void run()
        {
            bAnim = false;
        }
    };

    /**
     * Reports whether a picker page or the phrase sheet was opened and has not yet been closed
     * through backWithUpdate.
     */
    public boolean bNext()
    {
        return bNextPage;
    }

    /**
     * Closes whatever overlay is open. For page 1 or 2 it either commits the pending date into
     * editItem and its label (update true) or rolls the pending string back to the stored value,
     * then slides back. It then clears the open-state flags and reseeds both pickers from
     * editItem, so a reopened picker starts at the stored date. With iAge 0, when only the sheet
     * was open, only the dismissal, reset and reseed happen.
     */
    public void backWithUpdate(boolean update)
    {
        if(mSweetSheet.isShow()) {
            mSweetSheet.dismiss();
        }

        if(iAge == 1) {

            if(update)
            {
                editItem.setBirthdayDate(tempBirthday);
                birthdayValue.setText(tempBirthday);
            }
            else
            {
                tempBirthday = editItem.getBirthdayDate();
            }

            pageBChangeBackA(editArea, choiceAgeArea);
        }
        else if(iAge == 2) {

            if(update)
            {
                // The death date is stored in, and read from, the item through setMoodLanguage and
                // getMoodLanguage, here and in setItem.
                editItem.setMoodLanguage(tempDead);
                deadValue.setText(tempDead);
            }
            else
            {
                tempDead = editItem.getMoodLanguage();
            }

            pageBChangeBackA(editArea, choiceDeadAgeArea);
        }

        // The reset runs after every branch, including when only the sheet was open.
        bNextPage = false;
        iAge = 0;

        // If the stored birthday is empty, the picker and tempBirthday default to today's month
        // and day 18 years back. Otherwise the stored string is parsed. Any exception skips the
        // rest of the block and leaves customizedCalendar at its previous value.
        try {
            if(editItem.getBirthdayDate().isEmpty())
            {
                Calendar cal = Calendar.getInstance();
                int yearBirth = cal.get(Calendar.YEAR) - 18;
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

                // tempBirthday now holds the default while the label keeps its empty text. Opening
                // the picker and committing without scrolling writes this default into editItem.
                tempBirthday = yearBirth + "-" + (monthBirth + 1) + "-" + dayOfMonthBirth;
                customizedCalendar.set(yearBirth, monthBirth, dayOfMonthBirth);
            }
            else
            {
                // Only year, month and day are copied into customizedCalendar. Its time-of-day
                // fields keep the values it had when created.
                Date date = sdf.parse(editItem.getBirthdayDate());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
                customizedCalendar.set(yearBirth,monthBirth,dayOfMonthBirth);
            }
        }catch(Exception e){e.printStackTrace();}

        // The death date follows the same rule, including the default of 18 years back.
        try {
            if(editItem.getMoodLanguage().isEmpty())
            {
                Calendar cal = Calendar.getInstance();
                int yearBirth = cal.get(Calendar.YEAR) - 18;
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

                tempDead = yearBirth + "-" + (monthBirth + 1) + "-" + dayOfMonthBirth;
                customizedCalendar2.set(yearBirth, monthBirth, dayOfMonthBirth);
            }
            else
            {
                Date date = sdf.parse(editItem.getMoodLanguage());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
                customizedCalendar2.set(yearBirth,monthBirth,dayOfMonthBirth);
            }
        }catch(Exception e){e.printStackTrace();}

        // Both pickers are initialised only after both calendars have been updated, so each one
        // shows the date just reseeded.
        mGLCView.init(customizedCalendar, true);
        mGLCView2.init(customizedCalendar2, true);
    }



    /**
     * Copies the three typed fields into editItem and returns that same object, not a copy. The
     * two dates were already written by backWithUpdate. setItem must have been called first.
     */
    public WePrayUserItem getItemResult()
    {
        editItem.setUserName(realNameEdit.getText().toString());
        editItem.setAbout(productTextEdit.getText().toString());
        editItem.setAddress(addressEdit.getText().toString());

        return editItem;
    }

    /**
     * Binds an item to the form and keeps a reference to it, so later edits land in the caller's
     * object. It fills the avatar and fields, requests phrases for catId, shows or hides the
     * address, birthday, death and text rows per the four flags, stacks the visible rows and seeds
     * both pickers. The real-name row is shown in every case.
     */
    public void setItem(WePrayUserItem item, boolean bWordEdit,boolean bBirthdayEdit,boolean bAddressEdit,boolean bDeadEdit,int catId)
    {
        editItem = item;

        tempBirthday = item.getBirthdayDate();
        tempDead = item.getMoodLanguage();

        // A positive account id loads the avatar from the path built by
        // WePrayUrl.getFatePathImage. Otherwise a non-empty head URL string is turned into a
        // bitmap through StringToBitMap, and an empty one shows the default drawable.
        if(editItem.getAccountId() > 0)
        {
            setImageLoad(IconImage,WePrayUrl.getFatePathImage(item.getAccountId(),item.getWePrayHeadUrl(),1));
        }
        else
        {
            if(editItem.getHeadUrl().isEmpty())
            {
                setImageSrc(IconImage,R.drawable.login_img_people);
            }
            else
            {
                IconImage.setImageBitmap(WePraySystem.StringToBitMap(editItem.getHeadUrl()));
            }
        }

        nicknameValue.setText(item.getNickName());
        productTextEdit.setText(item.getAbout());
        realNameEdit.setText(item.getUserName());
        addressEdit.setText(item.getAddress());
        // The date labels show the stored strings as they are, even when empty. The 18-year
        // default computed below goes only to the pickers and the temp strings.
        birthdayValue.setText(tempBirthday);
        deadValue.setText(tempDead);

        // Phrases load asynchronously. The sheet and tag cloud update when the response arrives,
        // which can be after this method returns.
        getWord(catId);

        // When shown, the address row keeps its slot at 230, and each further visible row takes
        // the next 50-unit slot. The text box is 100 units tall, so the spinner sits 100 below the
        // text row and the tag cloud 50 below the spinner. With the address hidden and birthday,
        // death and text shown, the rows land at 230, 280 and 330, the spinner at 430 and the tags
        // at 480.
        if(!bAddressEdit) {
            addressTitle.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);

            if(!bBirthdayEdit)
            {
                birthdayTitle.setVisibility(View.GONE);
                birthdayValue.setVisibility(View.GONE);

                if(!bDeadEdit)
                {
                    deadTitle.setVisibility(View.GONE);
                    deadValue.setVisibility(View.GONE);

                    // With all four flags false, only the avatar, nickname and real-name rows
                    // remain.
                    if(!bWordEdit)
                    {
                        productTextTitle.setVisibility(View.GONE);
                        productTextEdit.setVisibility(View.GONE);

                        tagView.setVisibility(View.GONE);
                        zSpinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        productTextTitle.setVisibility(View.VISIBLE);
                        productTextEdit.setVisibility(View.VISIBLE);

                        tagView.setVisibility(View.VISIBLE);
                        zSpinner.setVisibility(View.VISIBLE);

                        // Only the text row is shown, so it takes the first free slot at 230, with
                        // the spinner at 330 and the tags at 380.
                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(65,50)
                                .reWPMarge(35,230,0,0);
                        productTextTitle.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,100)
                                .reWPMarge(110,230,0,0);
                        productTextEdit.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,50)
                                .reWPMarge(110,330,0,0);
                        zSpinner.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,-1,-2)
                                .reWPMarge(0,380,0,0);
                        tagView.setLayoutParams(wpLayout.getWPLayout());
                    }
                }
                else
                {
                    // The death-date row moves up to 230 because the address and birthday rows are
                    // both hidden.
                    deadTitle.setVisibility(View.VISIBLE);
                    deadValue.setVisibility(View.VISIBLE);

                    wpLayout = new WPLayout(widthPixels,375,0,0)
                            .reSize(65,50)
                            .reWPMarge(35,230,0,0);
                    deadTitle.setLayoutParams(wpLayout.getWPLayout());

                    wpLayout = new WPLayout(widthPixels,375,0,0)
                            .reSize(250,50)
                            .reWPMarge(110,230,0,0);
                    deadValue.setLayoutParams(wpLayout.getWPLayout());

                    if(!bWordEdit)
                    {
                        productTextTitle.setVisibility(View.GONE);
                        productTextEdit.setVisibility(View.GONE);

                        tagView.setVisibility(View.GONE);
                        zSpinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        productTextTitle.setVisibility(View.VISIBLE);
                        productTextEdit.setVisibility(View.VISIBLE);

                        tagView.setVisibility(View.VISIBLE);
                        zSpinner.setVisibility(View.VISIBLE);

                        // The text row follows the death date at 280, so the spinner goes to 380
                        // and the tags to 430.
                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(65,50)
                                .reWPMarge(35,280,0,0);
                        productTextTitle.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,100)
                                .reWPMarge(110,280,0,0);
                        productTextEdit.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,50)
                                .reWPMarge(110,380,0,0);
                        zSpinner.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,-1,-2)
                                .reWPMarge(0,430,0,0);
                        tagView.setLayoutParams(wpLayout.getWPLayout());
                    }
                }
            }
            else
            {
                // The birthday row takes 230 because the address row is hidden.
                birthdayTitle.setVisibility(View.VISIBLE);
                birthdayValue.setVisibility(View.VISIBLE);

                wpLayout = new WPLayout(widthPixels,375,0,0)
                        .reSize(65,50)
                        .reWPMarge(35,230,0,0);
                birthdayTitle.setLayoutParams(wpLayout.getWPLayout());

                wpLayout = new WPLayout(widthPixels,375,0,0)
                        .reSize(250,50)
                        .reWPMarge(110,230,0,0);
                birthdayValue.setLayoutParams(wpLayout.getWPLayout());

                if(!bDeadEdit)
                {
                    deadTitle.setVisibility(View.GONE);
                    deadValue.setVisibility(View.GONE);

                    if(!bWordEdit)
                    {
                        productTextTitle.setVisibility(View.GONE);
                        productTextEdit.setVisibility(View.GONE);

                        tagView.setVisibility(View.GONE);
                        zSpinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        productTextTitle.setVisibility(View.VISIBLE);
                        productTextEdit.setVisibility(View.VISIBLE);

                        tagView.setVisibility(View.VISIBLE);
                        zSpinner.setVisibility(View.VISIBLE);

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(65,50)
                                .reWPMarge(35,280,0,0);
                        productTextTitle.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,100)
                                .reWPMarge(110,280,0,0);
                        productTextEdit.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,50)
                                .reWPMarge(110,380,0,0);
                        zSpinner.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,-1,-2)
                                .reWPMarge(0,430,0,0);
                        tagView.setLayoutParams(wpLayout.getWPLayout());
                    }
                }
                else
                {
                    deadTitle.setVisibility(View.VISIBLE);
                    deadValue.setVisibility(View.VISIBLE);

                    wpLayout = new WPLayout(widthPixels,375,0,0)
                            .reSize(65,50)
                            .reWPMarge(35,280,0,0);
                    deadTitle.setLayoutParams(wpLayout.getWPLayout());

                    wpLayout = new WPLayout(widthPixels,375,0,0)
                            .reSize(250,50)
                            .reWPMarge(110,280,0,0);
                    deadValue.setLayoutParams(wpLayout.getWPLayout());

                    if(!bWordEdit)
                    {
                        productTextTitle.setVisibility(View.GONE);
                        productTextEdit.setVisibility(View.GONE);

                        tagView.setVisibility(View.GONE);
                        zSpinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        productTextTitle.setVisibility(View.VISIBLE);
                        productTextEdit.setVisibility(View.VISIBLE);

                        tagView.setVisibility(View.VISIBLE);
                        zSpinner.setVisibility(View.VISIBLE);

                        // Birthday and death occupy 230 and 280, so the text row sits at 330, the
                        // spinner at 430 and the tags at 480.
                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(65,50)
                                .reWPMarge(35,330,0,0);
                        productTextTitle.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,100)
                                .reWPMarge(110,330,0,0);
                        productTextEdit.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,50)
                                .reWPMarge(110,430,0,0);
                        zSpinner.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,-1,-2)
                                .reWPMarge(0,480,0,0);
                        tagView.setLayoutParams(wpLayout.getWPLayout());
                    }
                }
            }
        }
        else
        {
            // The address row stays in its constructor slot at 230, so the next visible row starts
            // at 280.
            addressTitle.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.VISIBLE);

            if(!bBirthdayEdit)
            {
                birthdayTitle.setVisibility(View.GONE);
                birthdayValue.setVisibility(View.GONE);

                if (!bDeadEdit) {
                    deadTitle.setVisibility(View.GONE);
                    deadValue.setVisibility(View.GONE);

                    if(!bWordEdit)
                    {
                        productTextTitle.setVisibility(View.GONE);
                        productTextEdit.setVisibility(View.GONE);

                        tagView.setVisibility(View.GONE);
                        zSpinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        productTextTitle.setVisibility(View.VISIBLE);
                        productTextEdit.setVisibility(View.VISIBLE);

                        tagView.setVisibility(View.VISIBLE);
                        zSpinner.setVisibility(View.VISIBLE);

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(65,50)
                                .reWPMarge(35,280,0,0);
                        productTextTitle.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,100)
                                .reWPMarge(110,280,0,0);
                        productTextEdit.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,50)
                                .reWPMarge(110,380,0,0);
                        zSpinner.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,-1,-2)
                                .reWPMarge(0,430,0,0);
                        tagView.setLayoutParams(wpLayout.getWPLayout());
                    }
                }
                else
                {
                    // With the birthday hidden, the death-date row takes the slot directly under
                    // the address.
                    deadTitle.setVisibility(View.VISIBLE);
                    deadValue.setVisibility(View.VISIBLE);

                    wpLayout = new WPLayout(widthPixels,375,0,0)
                            .reSize(65,50)
                            .reWPMarge(35,280,0,0);
                    deadTitle.setLayoutParams(wpLayout.getWPLayout());

                    wpLayout = new WPLayout(widthPixels,375,0,0)
                            .reSize(250,50)
                            .reWPMarge(110,280,0,0);
                    deadValue.setLayoutParams(wpLayout.getWPLayout());

                    if(!bWordEdit)
                    {
                        productTextTitle.setVisibility(View.GONE);
                        productTextEdit.setVisibility(View.GONE);

                        tagView.setVisibility(View.GONE);
                        zSpinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        productTextTitle.setVisibility(View.VISIBLE);
                        productTextEdit.setVisibility(View.VISIBLE);

                        tagView.setVisibility(View.VISIBLE);
                        zSpinner.setVisibility(View.VISIBLE);

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(65,50)
                                .reWPMarge(35,330,0,0);
                        productTextTitle.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,100)
                                .reWPMarge(110,330,0,0);
                        productTextEdit.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,50)
                                .reWPMarge(110,430,0,0);
                        zSpinner.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,-1,-2)
                                .reWPMarge(0,480,0,0);
                        tagView.setLayoutParams(wpLayout.getWPLayout());
                    }
                }
            }
            else
            {
                // The birthday row keeps 280 under the address row.
                birthdayTitle.setVisibility(View.VISIBLE);
                birthdayValue.setVisibility(View.VISIBLE);

                wpLayout = new WPLayout(widthPixels,375,0,0)
                        .reSize(65,50)
                        .reWPMarge(35,280,0,0);
                birthdayTitle.setLayoutParams(wpLayout.getWPLayout());

                wpLayout = new WPLayout(widthPixels,375,0,0)
                        .reSize(250,50)
                        .reWPMarge(110,280,0,0);
                birthdayValue.setLayoutParams(wpLayout.getWPLayout());

                if(!bDeadEdit)
                {
                    deadTitle.setVisibility(View.GONE);
                    deadValue.setVisibility(View.GONE);

                    if(!bWordEdit)
                    {
                        productTextTitle.setVisibility(View.GONE);
                        productTextEdit.setVisibility(View.GONE);

                        tagView.setVisibility(View.GONE);
                        zSpinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        productTextTitle.setVisibility(View.VISIBLE);
                        productTextEdit.setVisibility(View.VISIBLE);

                        tagView.setVisibility(View.VISIBLE);
                        zSpinner.setVisibility(View.VISIBLE);

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(65,50)
                                .reWPMarge(35,330,0,0);
                        productTextTitle.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,100)
                                .reWPMarge(110,330,0,0);
                        productTextEdit.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,50)
                                .reWPMarge(110,430,0,0);
                        zSpinner.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,-1,-2)
                                .reWPMarge(0,480,0,0);
                        tagView.setLayoutParams(wpLayout.getWPLayout());
                    }
                }
                else
                {
                    deadTitle.setVisibility(View.VISIBLE);
                    deadValue.setVisibility(View.VISIBLE);

                    wpLayout = new WPLayout(widthPixels,375,0,0)
                            .reSize(65,50)
                            .reWPMarge(35,330,0,0);
                    deadTitle.setLayoutParams(wpLayout.getWPLayout());

                    wpLayout = new WPLayout(widthPixels,375,0,0)
                            .reSize(250,50)
                            .reWPMarge(110,330,0,0);
                    deadValue.setLayoutParams(wpLayout.getWPLayout());

                    if(!bWordEdit)
                    {
                        productTextTitle.setVisibility(View.GONE);
                        productTextEdit.setVisibility(View.GONE);

                        tagView.setVisibility(View.GONE);
                        zSpinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        productTextTitle.setVisibility(View.VISIBLE);
                        productTextEdit.setVisibility(View.VISIBLE);

                        tagView.setVisibility(View.VISIBLE);
                        zSpinner.setVisibility(View.VISIBLE);

                        // All rows shown: text at 380, spinner at 480 and tags at 530, the deepest
                        // of the layouts.
                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(65,50)
                                .reWPMarge(35,380,0,0);
                        productTextTitle.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,100)
                                .reWPMarge(110,380,0,0);
                        productTextEdit.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,0,0)
                                .reSize(250,50)
                                .reWPMarge(110,480,0,0);
                        zSpinner.setLayoutParams(wpLayout.getWPLayout());

                        wpLayout = new WPLayout(widthPixels,375,-1,-2)
                                .reWPMarge(0,530,0,0);
                        tagView.setLayoutParams(wpLayout.getWPLayout());
                    }
                }
            }
        }

        // Same seeding as in backWithUpdate: an empty stored birthday defaults to 18 years before
        // today, otherwise the stored string is parsed. Exceptions are printed and leave
        // customizedCalendar unchanged.
        try {
            if(editItem.getBirthdayDate().isEmpty())
            {
                Calendar cal = Calendar.getInstance();
                int yearBirth = cal.get(Calendar.YEAR) - 18;
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

                tempBirthday = yearBirth + "-" + (monthBirth + 1) + "-" + dayOfMonthBirth;

                customizedCalendar.set(yearBirth, monthBirth, dayOfMonthBirth);
            }
            else
            {
                Date date = sdf.parse(editItem.getBirthdayDate());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
                customizedCalendar.set(yearBirth,monthBirth,dayOfMonthBirth);
            }
        }catch(Exception e){e.printStackTrace();}

        // The birthday picker is initialised before the death-date block runs. The two try blocks
        // are separate, so a failure in one does not stop the other.
        mGLCView.init(customizedCalendar, true);

        try {
            if(editItem.getMoodLanguage().isEmpty())
            {
                Calendar cal = Calendar.getInstance();
                int yearBirth = cal.get(Calendar.YEAR) - 18;
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

                tempDead = yearBirth + "-" + (monthBirth + 1) + "-" + dayOfMonthBirth;
                customizedCalendar2.set(yearBirth, monthBirth, dayOfMonthBirth);
            }
            else
            {

                Date date = sdf.parse(editItem.getMoodLanguage());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
                customizedCalendar2.set(yearBirth,monthBirth,dayOfMonthBirth);
            }
        }catch(Exception e){e.printStackTrace();}

        mGLCView2.init(customizedCalendar2, true);

    }

    /**
     * Slides forward. choiceArea is made visible and animated in while mainArea is hidden and
     * animated out, each using an animation held in WePraySystem. bAnim is raised, and animTask
     * lowers it after 200 ms.
     */
    private void pageAChangeNextB(FrameLayout mainArea,FrameLayout choiceArea)
    {
        bAnim = true;
        handler.postDelayed(animTask, 200);
        choiceArea.setVisibility(View.VISIBLE);
        choiceArea.startAnimation(WePraySystem.retreeRTL);
        mainArea.setVisibility(View.GONE);
        mainArea.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * Reverse of pageAChangeNextB, using the left-to-right animations. As in the forward switch,
     * each view's visibility is set before its animation starts.
     */
    private void pageBChangeBackA(FrameLayout mainArea,FrameLayout choiceArea)
    {
        bAnim = true;
        handler.postDelayed(animTask, 200);
        choiceArea.setVisibility(View.GONE);
        choiceArea.startAnimation(WePraySystem.retreeLTR);
        mainArea.setVisibility(View.VISIBLE);
        mainArea.startAnimation(WePraySystem.mainLTR);
    }

    /**
     * Set onChangeListener
     */
    public void setOnChangeListener(OnChangeListener listener)
    {
        // Replaces any earlier listener. Null is accepted, because both click handlers check for
        // it before calling.
        this.onChangeListener = listener;
    }

    /**
     * Fetches phrases for catId. hourlist is cleared before the request is sent. On status 200 all
     * three lists are cleared and refilled from the greetingWord of each entry in data.item, and
     * then the sheet and the tag cloud receive them.
     */
    public void getWord(int catId)
    {
        hourlist.clear();
        final RequestQueue queue = WePraySystem.getRequestQueue();
        GetGreetingRequest request = new GetGreetingRequest(catId, 1,
                WePrayUrl.GET_GREETING,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body skips parsing, and the queue is still stopped below.
                if(!response.isEmpty() && response.length() != 0) {

                    try {
                        JSONObject obj = new JSONObject(response);
                        try {
                            // status arrives as a string and is parsed to an int. data is read
                            // before the status check, so a body without data throws
                            // JSONException, which is printed, and the lists are not touched.
                            int status = Integer.parseInt(obj.getString("status"));
                            JSONObject dataObject = obj.getJSONObject("data");

                            if(status == 200 )
                            {
                                hourlist.clear();
                                tagsForMovie.clear();
                                colorForMovie.clear();
                                JSONArray jsonArray = dataObject.getJSONArray("item");
                                for(int i = 0 ; i < jsonArray.length() ;i++)
                                {
                                    MenuEntity menuEntity = new MenuEntity();
                                    menuEntity.titleColor = getColor(R.color.dialog_txt);
                                    menuEntity.title = jsonArray.getJSONObject(i).getString("greetingWord");
                                    hourlist.add(menuEntity);

                                    tagsForMovie.add(jsonArray.getJSONObject(i).getString("greetingWord"));

                                    // Every tag gets the same background,
                                    // TagCloudView.DEFAULT_TEXT_BACKGROUND_PRAY.
                                    colorForMovie.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_PRAY);
                                }
                            }

                            mSweetSheet.setMenuList(hourlist);
                            tagView.setTags(tagsForMovie,colorForMovie);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The queue is stopped after a successful response, a parse failure or an empty
                // body, and the error listener stops it as well.
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });

        // Adding the request queues it, and getWord returns without waiting for the response.
        queue.add(request);
    }
}
