/*
 * Builds a prayer-text step screen: a header image, an input box for the prayer text, and an
 * optional product panel that lists people items above the main area. The host configures the
 * panel through setProductEdit, which stores the edit flags and rebuilds both list adapters from
 * the shared newUserItem list. Edits go out through the listener's callEdit and come back through
 * setProductEditResult. While product editing is on, the next button works in two stages: the
 * first tap slides the panel away and the second calls nextPage. BackEdit and clear undo that
 * stage, and backStep reports backPage after a short background wait.
 */
package com.talriro.wepraypray.view.prayMainStructure;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraypray.R;
import com.talriro.wepraypray.adapter.PrayProductPeopleRecyclerAdapter;
import com.talriro.wepraypray.adapter.PrayProductRecyclerAdapter;

import java.util.ArrayList;

public class PrayTextView extends WePrayFrameLayout {

    private TextView productTitle;

    PrayProductRecyclerAdapter adapter;

    TextView next;

    ImageView typeImg;

    boolean bShowDetail = false;

    /**
     * True once the first next tap has hidden the product panel, so the following tap advances the
     * page instead. Both clear and BackEdit reset it to false.
     */
    boolean bPrayEditNext = false;

    /**
     * These flags and categoryId keep the values from the last setProductEdit call. They are
     * passed to the item adapter and forwarded unchanged to callEdit.
     */
    public boolean bProductEdit = false;
    public boolean bProductWordEdit = false;
    public boolean bProductBirthdayEdit = false;
    public boolean bProductAddressEdit = false;
    public boolean bProductDeadEdit = false;
    public int categoryId = 0;
    /**
     * Both adapters display this list, and iResult indexes into it. updatePeopleInfo replaces it
     * as a whole rather than editing it in place.
     */
    ArrayList<WePrayUserItem> newUserItem = new ArrayList<>();

    private EditText editText;

    private TextView editAlert;
    ZRecycler productList;
    ZRecycler productPeopleList;
    PrayProductPeopleRecyclerAdapter peopleRecyclerAdapter;

    private FrameLayout MainArea;

    private FrameLayout ProductArea;

    private OnChangeListener onChangeListener;

    /**
     * Header container whose height scales with screen width. It holds the step image centred
     * inside it.
     */
    FrameLayout typeView = new FrameLayout(context);

    /**
     * Position of the last clicked product item, or -1 before any click. setProductEditResult
     * writes the edited values into this slot.
     */
    int iResult = -1;

    /**
     * Returns at once. The listener's backPage arrives later on the UI thread, once BackWait has
     * slept about 200 ms in the background.
     */
    public void backStep() {
        new BackWait().execute();
    }

    public String getEditString() {
        return editText.getText().toString();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setProductEdit(boolean bEdit, boolean bWordEdit, boolean bBirthdayEdit, boolean bAddressEdit, boolean bDeadEdit, int _categoryId) {
        this.bProductEdit = bEdit;
        this.bProductWordEdit = bWordEdit;
        this.bProductBirthdayEdit = bBirthdayEdit;
        this.bProductAddressEdit = bAddressEdit;
        this.bProductDeadEdit = bDeadEdit;
        this.categoryId = _categoryId;
        // The panel shows only when product editing is on. With editing off, next goes straight to
        // nextPage.
        if (bProductEdit) {
            ProductArea.setVisibility(View.VISIBLE);
        } else {
            ProductArea.setVisibility(View.GONE);
        }
        // Both adapters are rebuilt here so they pick up the flags just stored and the current
        // list.
        resetAdapter();
    }

    public void setProduceName(String name) {

    }

    public void updatePeopleInfo(ArrayList<WePrayUserItem> array, String name) {
        // Only the list reference changes here. The adapters receive the new list the next time
        // resetAdapter runs, which setProductEdit triggers.
        newUserItem=array;
    }

    private void resetAdapter() {
        adapter = new PrayProductRecyclerAdapter(
                context,
                newUserItem,
                bProductWordEdit,
                bProductBirthdayEdit,
                bProductAddressEdit,
                bProductDeadEdit,
                true,
                widthPixels);

        productList.setAdapter(adapter);

        adapter.setOnItemClickListener(new PrayProductRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is stored before callEdit so that a later setProductEditResult
                // updates the same item the user tapped.
                iResult = position;
                if (onChangeListener != null) {
                    onChangeListener.callEdit(
                            newUserItem.get(position),
                            bProductWordEdit,
                            bProductBirthdayEdit,
                            bProductAddressEdit,
                            bProductDeadEdit,
                            categoryId);
                }
            }
        });

        // The people strip shares the same newUserItem list as the item list above it.
        peopleRecyclerAdapter = new PrayProductPeopleRecyclerAdapter(context, newUserItem, widthPixels);
        productPeopleList.setAdapter(peopleRecyclerAdapter);
    }

    public ArrayList<WePrayUserItem> getnewUserItem() {
        return newUserItem;
    }

    public interface OnChangeListener {
        void nextPage();

        void backPage();

        void callEdit(WePrayUserItem wePrayUserItem, boolean bProductWordEdit, boolean bProductBirthdayEdit, boolean bProductAddressEdit, boolean bProductDeadEdit, int category);
    }

    public boolean isShowDetail() {
        return bShowDetail;
    }

    public PrayTextView(Context context) {
        super(context);

        // Sizes use a 375-unit design width scaled to widthPixels. For example, at widthPixels 750
        // this header is 750 by 352 pixels.
        typeView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, widthPixels * 176 / 375));
        addView(typeView);

        typeImg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(300, 176)
                .reGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        typeImg.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(typeImg, R.drawable.pray_step_5_painter);
        typeView.addView(typeImg);

        MainArea = new FrameLayout(context);
        // The main area height is the screen height minus 69 and 226 design units. At widthPixels
        // 375 that is CBHeightPixels minus 295 pixels.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - widthPixels * 69 / 375 - widthPixels * 226 / 375)
                .reWPMarge(0, 186, 0, 0);
        MainArea.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(MainArea, R.color.pray_type_bg);
        addView(MainArea);

        ProductArea = new FrameLayout(context);
        // The panel is taller than the main area, minus only 69 and 60 units. It is added after
        // MainArea, so the FrameLayout draws it on top and covers the text box while visible.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - widthPixels * 69 / 375 - widthPixels * 60 / 375);
        ProductArea.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(ProductArea, R.color.pray_text_product_bg);
        addView(ProductArea);
        // The panel stays hidden until setProductEdit is called with bEdit true.
        ProductArea.setVisibility(View.GONE);

        productTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 54);
        addTextView(ProductArea, productTitle, wpLayout.getWPLayout(), R.color.pray_text_product_title_txt, R.dimen.pray_text_product_title_size, Gravity.CENTER_VERTICAL, "");
        // The left padding of 70 design units moves the title text clear of the start of the board
        // background.
        productTitle.setPadding(widthPixels * 70 / 375, 0, 0, 0);
        setBgRes(productTitle, R.drawable.pray_step_5_board_title);

        // The item list is 283 units tall, anchored to the bottom of the panel, below the 54-unit
        // title and the 108-unit people strip.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, widthPixels * 283 / 375).reGravity(Gravity.BOTTOM);
        productList = new ZRecycler(
                context,
                ProductArea,
                wpLayout,
                ZRecycler.ZRecyclerItem.LINE_HOR,
                0,
                true)
                .setItemAnimator(new RVItemDecoration(
                        0,
                        0,
                        getColor(R.color.pray_list_divider2),
                        0));
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 108)
                .reWPMarge(0, 54, 0, 0);
        productPeopleList = new ZRecycler(
                context,
                ProductArea,
                wpLayout,
                ZRecycler.ZRecyclerItem.LINE_HOR,
                0,
                true)
                .setItemAnimator(new RVItemDecoration(
                        0,
                        0,
                        getColor(R.color.pray_list_divider2),
                        0));

        editText = new EditText(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels * 355 / 375, widthPixels * 160 / 375).reWPMarge(10, 10, 0, 0);
        editText.setLayoutParams(wpLayout.getWPLayout());
        editText.setPadding(widthPixels * 5 / 375, widthPixels * 5 / 375, widthPixels * 5 / 375, widthPixels * 5 / 375);
        editText.setBackgroundResource(R.drawable.pray_edittext_bg);
        setEditTextColorSize(editText, R.color.pray_text_txt, R.dimen.pray_text_size);
        editText.setGravity(Gravity.TOP);
        editText.setHint(getTextString(R.string.pray_text_hint));
        editText.setHintTextColor(getColor(R.color.pray_hint_text_txt));
        MainArea.addView(editText);

        editAlert = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels * 173 / 375, widthPixels * 36 / 375).reWPMarge(0, 180, 10, 0).reGravity(Gravity.END);
        addTextView(MainArea, editAlert, wpLayout.getWPLayout(), R.color.pray_text_product_editalert_txt, R.dimen.pray_text_product_editalert_size, Gravity.END | Gravity.CENTER_VERTICAL, "");
        setBgRes(editAlert, R.drawable.pray_step_5_next);

        next = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50).reGravity(Gravity.BOTTOM);
        addTextView(this, next, wpLayout.getWPLayout(), R.color.pray_next_txt, R.dimen.pray_next_size, Gravity.CENTER, getTextString(R.string.pray_control_nextpage));
        setBgRes(next, R.drawable.pray_btn_next_active);
        next.setId(View.generateViewId());
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With product editing on, the first tap only hides the panel and marks
                // bPrayEditNext. The second tap calls nextPage. With editing off, one tap calls
                // nextPage.
                if (bProductEdit) {
                    if (bPrayEditNext) {
                        if (onChangeListener != null)
                            onChangeListener.nextPage();
                    } else {
                        // The animation is started before the view is set to GONE, so the slide
                        // plays as the panel leaves.
                        ProductArea.startAnimation(WePraySystem.mainRTL);
                        ProductArea.setVisibility(View.GONE);
                        bPrayEditNext = true;
                    }
                } else {
                    if (onChangeListener != null)
                        onChangeListener.nextPage();
                }
            }
        });

        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Focus and cursor are turned back on at each press, because losing focus or
                // pressing enter hides the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.setCursorVisible(true);
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally and shows the keyboard.
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView mTextView, int actionId, KeyEvent keyEvent) {
                // When actionId equals KEYCODE_ENTER, the keyboard closes and the cursor hides.
                // Returning true marks the action as handled.
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    WePraySystem.closeKeyBoard(editText);
                    editText.setCursorVisible(false);
                    return true;
                }
                return false;
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the box closes the keyboard and hides the cursor, so the field looks
                // idle until it is touched again.
                if (false == hasFocus) {
                    WePraySystem.closeKeyBoard(editText);
                    editText.setCursorVisible(false);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Resets the screen for a fresh entry: the text empties and the next button goes back to its
     * first stage.
     */
    public void clear() {
        editText.setText("");
        bPrayEditNext = false;
    }

    /**
     * Reverses the first next tap: the panel slides back in and the next button returns to its
     * first stage.
     */
    public void BackEdit() {
        ProductArea.startAnimation(WePraySystem.mainLTR);
        ProductArea.setVisibility(View.VISIBLE);
        bPrayEditNext = false;
    }

    public boolean isPrayEditNext() {
        return bPrayEditNext;
    }


    // Waits briefly in the background, then reports backPage to the listener.
    private class BackWait extends AsyncTask<String, Integer, String> {

        boolean waiting;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waiting = true;

        }

        @Override
        protected String doInBackground(String... f_url) {
            // The body ends with return, so it runs only once: it posts one progress value, sleeps
            // 200 ms and finishes. An interrupt only prints the trace, so the task still
            // completes.
            while (waiting) {
                publishProgress(100);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            if (progress[0] == 100) {

            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            // AsyncTask runs this on the UI thread, so the listener may update views directly in
            // backPage.
            waiting = false;

            if (onChangeListener != null)
                onChangeListener.backPage();
        }

    }

    public void setProductEditResult(WePrayUserItem wePrayUserItem) {
        // The index check skips the update when no item has been clicked (iResult is -1) or when
        // the list has since shrunk below that position.
        if(iResult<0||iResult>=newUserItem.size())
            return;

        // Only address, user name and about are copied into the stored item. Other fields of the
        // passed item are ignored.
        newUserItem.get(iResult).setAddress(wePrayUserItem.getAddress());
        newUserItem.get(iResult).setUserName(wePrayUserItem.getUserName());
        newUserItem.get(iResult).setAbout(wePrayUserItem.getAbout());
        // Only the one row is redrawn. The people strip's adapter is not notified here.
        adapter.notifyItemChanged(iResult);
    }

}
