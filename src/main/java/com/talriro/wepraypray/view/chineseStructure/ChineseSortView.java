/*
 * Shows a searchable list of users, grouped under letter headers taken from the pinyin initial of
 * each nickname, with a side bar for jumping to a letter and a running count of checked users. The
 * constructor builds the views and starts GetName, which gives each user a sort letter and sorts
 * the list in the background. resetAdapter then rebuilds the letter map, the side bar and the
 * adapter. Typing either restores the full list (GetNameBack) or shows a filtered copy
 * (GetNameSearch), and bSearch with newData maps filtered positions back to SourceDateList. Check
 * marks live on the SourceDateList items; counterChoice recounts them, and finish or next passes a
 * copy from getChoice to the OnChangeListener.
 */
package com.talriro.wepraypray.view.chineseStructure;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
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

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.chinesesort.CharacterParser;
import com.talriro.general.libsUi.chinesesort.CityListAdapter;
import com.talriro.general.libsUi.chinesesort.PinyinComparator;
import com.talriro.general.libsUi.quicksidebar.QuickSideBarTipsView;
import com.talriro.general.libsUi.quicksidebar.QuickSideBarView;
import com.talriro.general.libsUi.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import com.talriro.wepraypray.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ChineseSortView extends WePrayFrameLayout {


    /**
     * Maps each displayed section letter to the first position where it appears in the list
     * currently shown. resetAdapter rebuilds it, and the side bar listener reads it to scroll.
     */
    private HashMap<String, Integer> letters = new HashMap<>();

    private OnChangeListener onChangeListener;

    /**
     * True while the adapter shows the filtered list, so adapter positions must be translated
     * through newData before touching SourceDateList.
     */
    private boolean bSearch = false;

    public interface OnChangeListener {
        public void updateInfo(ArrayList<WePrayUserItem> choice);
    }

    /**
     * Full list built by GetName. It is the same object as dataName, because filledData edits and
     * returns its argument, and it is sorted in place. Check state is stored on these items. It
     * stays null until the first GetName completes, and OnEnterSearch returns early in that case.
     */
    private ArrayList<WePrayUserItem> SourceDateList;

    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Number of checked items in the full list, recomputed from scratch by counterChoice.
     */
    int iChoice = 0;
    /**
     * Tracks which label the choiceAll toggle shows: false means "choose all", true means
     * "cancel".
     */
    boolean bChoiceAll = false;

    TextView next;
    FrameLayout editArea;
    FrameLayout txtArea;
    private TextView finish;
    TextView choiceAll;

    private ZRecycler peopleList;
    private PeopleListWithHeadersAdapter adapter_list;
    private QuickSideBarView quickSideBarView;
    private QuickSideBarTipsView quickSideBarTipsView;

    private EditText editText;

    private ArrayList<WePrayUserItem> dataName;

    /**
     * For each position in the filtered list, the index of that item in SourceDateList.
     * SourceDateList is already sorted by the same comparator and Collections.sort is stable, so
     * re-sorting the filtered list keeps this pairing.
     */
    private int[] newData;
    private ArrayList<WePrayUserItem> newList;

    /**
     * True when at least one item is checked; the next button reports the selection only while
     * this holds.
     */
    boolean bChoice = false;

    CharacterParser characterParser;
    private PinyinComparator pinyinComparator ;

    public ChineseSortView(Context context, ArrayList<WePrayUserItem> data) {
        super(context);

        dataName = data;

        editArea = new FrameLayout(context);
        // Layout values are in design units on a 375-wide grid, scaled to widthPixels. For
        // example, on a 750 px wide screen, widthPixels * 26 / 375 gives 52 px.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,50);
        editArea.setLayoutParams(wpLayout.getWPLayout());
        addView(editArea);

        // Bar under the 50-unit search area holding "choose all" and finish; it starts hidden.
        txtArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(375,46)
                .reWPMarge(0,50,0,0);
        txtArea.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(txtArea,R.color.pray_bg);
        txtArea.setVisibility(GONE);
        addView(txtArea);

        finish = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,-2,widthPixels * 26 / 375)
                .reWPMarge(0,0,10,0)
                .reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addTextView(txtArea,finish,wpLayout.getWPLayout(),R.color.pray_people_finish_txt,R.dimen.pray_people_finish_size,Gravity.CENTER,getTextString(R.string.pray_choice_finish));
        setBgRes(finish,R.drawable.chinese_finish_bg);
        finish.setMinWidth(widthPixels * 52 / 375);
        finish.setPadding(widthPixels * 5 / 375,0,widthPixels * 5 / 375,0);

        choiceAll = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,-2,-1)
                .reWPMarge(23,0,0,0);
        addTextView(txtArea,choiceAll,wpLayout.getWPLayout(),R.color.pray_people_choice_txt,R.dimen.pray_people_choice_size,Gravity.CENTER,getTextString(R.string.pray_choice_all));


        // The list height drops 96 design units from CBHeightPixels, which is the 46-unit top
        // margin plus the 50-unit next button at the bottom.
        wpLayout = new WPLayout(widthPixels,375,widthPixels,CBHeightPixels - widthPixels * 96 / 375)
                .reWPMarge(0,46,0,0);
        peopleList = new ZRecycler(context,this,wpLayout,ZRecycler.ZRecyclerItem.LINE_VER,0,true)
                .setBgColor(R.color.pray_bg)
                .setItemAnimator(new RVItemDecoration(1,1,getColor(R.color.pray_list_divider),1));

        // Full-width button pinned to the bottom; changeNextBg swaps its background between
        // inactive and active.
        next = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,widthPixels,widthPixels * 50 / 375)
                .reGravity(Gravity.BOTTOM);
        next.setLayoutParams(wpLayout.getWPLayout());
        setBgRes(next,R.drawable.pray_btn_next);
        addTextView(this,next,wpLayout.getWPLayout(),R.color.pray_next_txt,R.dimen.pray_next_size,Gravity.CENTER,getTextString(R.string.pray_control_nextpage));


        quickSideBarView = new QuickSideBarView(context);
        // Side bar matches the list's top margin and height and is 20 units wide on the right
        // edge, so its letters line up with the list area.
        wpLayout = new WPLayout(widthPixels,375,widthPixels * 20 / 375,CBHeightPixels - widthPixels * 96 / 375)
                .reWPMarge(0,46,0,0)
                .reGravity(Gravity.END);
        quickSideBarView.setLayoutParams(wpLayout.getWPLayout());

        quickSideBarView.setBackgroundColor(Color.argb(95, 255, 255, 255));
        addView(quickSideBarView);
        quickSideBarTipsView = new QuickSideBarTipsView(context);

        // Tip bubble that shows the touched letter; it stays invisible except while the side bar
        // is being touched.
        wpLayout = new WPLayout(widthPixels,375,widthPixels * 20 / 375,CBHeightPixels - widthPixels * 96 / 375)
                .reWPMarge(0,46,0,0)
                .reGravity(Gravity.CENTER);
        quickSideBarTipsView.setLayoutParams(wpLayout.getWPLayout());
        quickSideBarTipsView.setVisibility(INVISIBLE);
        addView(quickSideBarTipsView);
        // Scrolls the list to the first row of the touched letter. Letters missing from the map
        // are shown in the tip but cause no scroll.
        quickSideBarView.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                quickSideBarTipsView.setText(letter, position, y);
                if (letters.containsKey(letter)) {
                    peopleList.scrollToPosition(letters.get(letter));
                }

            }
            @Override
            public void onLetterTouching(boolean touching){
                quickSideBarTipsView.setVisibility(touching ? VISIBLE : INVISIBLE);
            }

        });

        // The adapter must exist before GetName finishes, because resetAdapter clears and refills
        // it.
        adapter_list = new PeopleListWithHeadersAdapter();

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        bSearch = false;
        // Runs in the background, so the list stays empty until GetName's onPostExecute calls
        // resetAdapter.
        new GetName().execute();

        // The first tap checks every item in SourceDateList, including items hidden by a search,
        // then recounts. The next tap clears everything through setNotChoice.
        choiceAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bChoiceAll == false) {
                    setTextChange(choiceAll,R.color.pray_people_choice_txt,R.dimen.pray_people_choice_size,Gravity.CENTER,getTextString(R.string.pray_choice_all_cancel));
                    bChoiceAll = true;
                    for (int i = 0;i<SourceDateList.size();i++) {
                        SourceDateList.get(i).setCheck(true);
                        adapter_list.notifyDataSetChanged();
                    }
                    counterChoice();
                } else {
                    setNotChoice();
                }
            }
        });

        editText = new EditText(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(351,41)
                .reWPMarge(12,5,0,0);
        editText.setLayoutParams(wpLayout.getWPLayout());
        editText.setSingleLine();
        // The editor action listener below compares actionId with this same value.
        editText.setImeOptions(66);
        editText.setTextSize((float)12);
        setBgRes(editText,R.drawable.pray_bg_search_bar);
        editArea.addView(editText);
        editText.setPadding(widthPixels * 35 / 375,0,0,0);
        // On touch-down the field becomes focusable and shows its cursor. Returning false lets the
        // EditText handle the touch normally, so it still takes focus and opens the keyboard.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.setCursorVisible(true);
                }

                return false;
            }
        });
        // Handles the action matching the IME option set above: it runs the search, hides the
        // keyboard and cursor, and returns true to consume the event. Other actions are left to
        // default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 66) {
                    OnEnterSearch(editText.getText().toString());
                    WePraySystem.closeKeyBoard(editText);
                    editText.setCursorVisible(false);
                    return true;
                }

                return false;
            }
        });
        // Every text change searches again, so each keystroke starts a new AsyncTask. Each task
        // replaces the shown list when it finishes.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                OnEnterSearch(editText.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Losing focus hides the keyboard and the cursor, undoing what the touch listener turned
        // on.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b == false) {
                    WePraySystem.closeKeyBoard(editText);
                    editText.setCursorVisible(false);
                }
            }
        });
        // Finish reports the current selection whatever the count, so the listener can receive an
        // empty list.
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onChangeListener!=null)
                    onChangeListener.updateInfo(getChoice());
            }
        });
        // Next reports only when bChoice is set, that is, when at least one item was checked at
        // the last recount.
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bChoice) {
                    if(onChangeListener!=null)
                        onChangeListener.updateInfo(getChoice());
                }
            }
        });

    }

    /**
     * Unchecks every item in the full list, restores the "choose all" label and recounts, which
     * resets the finish label and next button.
     */
    public void setNotChoice() {
        setTextChange(choiceAll,R.color.pray_people_choice_txt,R.dimen.pray_people_choice_size,Gravity.CENTER,getTextString(R.string.pray_choice_all));
        bChoiceAll = false;
        for (int i = 0;i<SourceDateList.size();i++) {
            SourceDateList.get(i).setCheck(false);
            adapter_list.notifyDataSetChanged();
        }
        counterChoice();
    }


    /**
     * Restores an earlier selection by checking each item whose account id equals the account id
     * of any entry in choiceArray, and unchecking all others. The toggle is set to its "cancel"
     * state however many matched. SourceDateList must already be built.
     */
    public void setOldChoice(ArrayList<WePrayUserItem> choiceArray) {
        setTextChange(choiceAll,R.color.pray_people_choice_txt,R.dimen.pray_people_choice_size,Gravity.CENTER,getTextString(R.string.pray_choice_all_cancel));
        bChoiceAll = true;
        for (int i = 0;i<SourceDateList.size();i++) {
            SourceDateList.get(i).setCheck(false);
            for(int j = 0;j <choiceArray.size();j++) {
                if(choiceArray.get(j).getAccountId() == SourceDateList.get(i).getAccountId()) {
                    SourceDateList.get(i).setCheck(true);
                }
            }
            adapter_list.notifyDataSetChanged();
        }
        counterChoice();
    }

    /**
     * A nonzero count appends it to the finish label and activates next. For example, 3 gives the
     * finish text followed by " 3". Zero shows the plain label and deactivates next.
     */
    public void setTotalChoiceNum(int num) {
        if(num != 0) {
            changeNextBg(true);
            setTextChange(finish,R.color.pray_people_finish_txt_choice,R.dimen.pray_people_finish_size,Gravity.CENTER,getTextString(R.string.pray_choice_finish) + " " + num);
        }
        else {
            changeNextBg(false);
            setTextChange(finish,R.color.pray_people_finish_txt_choice,R.dimen.pray_people_finish_size,Gravity.CENTER,getTextString(R.string.pray_choice_finish));
        }
    }

    /**
     * Empty text brings back the full list. Otherwise it collects the indices of items whose
     * nickname contains the text as a case-sensitive substring. For example, if items 2 and 5
     * match, the index array is {2, 5}.
     */
    public void OnEnterSearch(String text) {
        if(SourceDateList == null) {
            return;
        }
        if(text.isEmpty()){
            new GetNameBack().execute();
        } else {

            ArrayList<Integer> temp = new ArrayList<>();
            for(int i = 0;i< SourceDateList.size();i++) {
                if(SourceDateList.get(i).getNickName().contains(text)) {
                    temp.add(i);
                }
            }

            // This local shadows the field. The field changes only in GetNameSearch.onPostExecute,
            // so the adapter contents and the index mapping are swapped together on the UI thread.
            int[] newData = new int[temp.size()];
            for(int i = 0;i<temp.size();i++) {
                newData[i] = temp.get(i);
            }
            new GetNameSearch(newData).execute();
        }
    }

    /**
     * Re-sorts the full list off the UI thread, then leaves search mode and shows the full list
     * again.
     */
    private class GetNameBack extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... f_url) {
            Collections.sort(SourceDateList, pinyinComparator);
            return null;
        }
        protected void onProgressUpdate(String... progress) {
        }
        @Override
        protected void onPostExecute(String file_url) {
            bSearch = false;
            resetAdapter(SourceDateList);
        }
    }

    /**
     * Builds the filtered list from the matching indices in the background, then switches the view
     * into search mode.
     */
    private class GetNameSearch extends AsyncTask<String, String, String> {

        int[] newData;
        ArrayList<WePrayUserItem> list;

        GetNameSearch(int[] newData){
            this.newData = newData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... f_url) {
            // The list is built in index order, so list position i holds
            // SourceDateList.get(newData[i]).
            list = searchData(newData);
            Collections.sort(list, pinyinComparator);
            return null;
        }
        protected void onProgressUpdate(String... progress) {
        }
        @Override
        protected void onPostExecute(String file_url) {
            // The list, the index array and the mode flag are set together before resetAdapter, so
            // later binds and taps read a consistent mapping.
            newList = list;
            ChineseSortView.this.newData = newData;
            bSearch = true;
            resetAdapter(newList);
        }

        private ArrayList<WePrayUserItem> searchData(int[] data) {
            ArrayList<WePrayUserItem> mSortList = new ArrayList<>();
            for(int aData : data) {
                mSortList.add(SourceDateList.get(aData));
            }
            return mSortList;
        }


    }

    /**
     * The parameter shadows the field; it is whichever list is being shown, full or filtered. The
     * loop assumes the list is sorted so that each letter's rows are contiguous.
     */
    public void resetAdapter(ArrayList<WePrayUserItem> SourceDateList) {

        ArrayList<String> customLetters = new ArrayList<>();


        customLetters.clear();
        letters.clear();

        // map each section letter to the first list position that carries it
        for (int i = 0; i < SourceDateList.size(); i++) {

            // For example, letters "0", "A", "A", "C" give the map {☆:0, A:1, C:3} and the side
            // bar ☆, A, C, in order of first appearance.
            String letter = SourceDateList.get(i).getSortLetters();

            if(letter.equals("0")) {
                letter = "☆";
            }

            if (!letters.containsKey(letter)) {
                letters.put(letter, i);
                customLetters.add(letter);

            }
        }
        quickSideBarView.setLetters(customLetters);


        // Replaces the adapter contents with the given list and reattaches it so the RecyclerView
        // rebinds every row.
        adapter_list.clear();
        adapter_list.addAll(SourceDateList);
        peopleList.setAdapter(adapter_list);


        // The old header decoration is removed before a new one is made for the refilled adapter,
        // so headers are not drawn twice after repeated resets.
        peopleList.removeItemDecoration(headersDecor);
        headersDecor = new StickyRecyclerHeadersDecoration(adapter_list);
        peopleList.addItemDecoration(headersDecor);


    }

    /**
     * Builds an initials string. Each char above 128 contributes the first letter of its first
     * pinyin reading, uppercase and without tone, and is skipped if it has no reading. Chars up to
     * 128 are copied as they are, so "Tom" stays "Tom" and a two-character Chinese name becomes
     * two uppercase letters.
     */
    public String getAlpha(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char aNameChar : nameChar) {
            if (aNameChar > 128) {
                try {
                    if(PinyinHelper.toHanyuPinyinStringArray(aNameChar,defaultFormat).length != 0) {
                        pinyinName += PinyinHelper.toHanyuPinyinStringArray(aNameChar, defaultFormat)[0].charAt(0);
                    }

                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += aNameChar;
            }
        }
        return pinyinName;
    }

    /**
     * Unchecks all items and recounts, but leaves bChoiceAll and the toggle label unchanged.
     */
    public void clearList() {
        for (int i = 0;i<SourceDateList.size();i++) {
            SourceDateList.get(i).setCheck(false);
        }
        counterChoice();
        adapter_list.notifyDataSetChanged();
    }

    /**
     * Assigns sort letters and sorts in the background, then rebuilds the adapter on the UI
     * thread. It is used both at construction and by notifyList.
     */
    private class GetName extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... f_url) {
            SourceDateList = filledData(dataName);
            Collections.sort(SourceDateList, pinyinComparator);
            return null;
        }
        protected void onProgressUpdate(String... progress) {
        }
        @Override
        protected void onPostExecute(String file_url) {
            resetAdapter(SourceDateList);
        }

        private ArrayList<WePrayUserItem> filledData(ArrayList<WePrayUserItem> data) {

            for (int i = 0; i < data.size(); i++) {

                // the user's own entry is marked "0" and shown under the ☆ header
                if(data.get(i).getAccountId() ==WePraySystem.getMyWePrayUserItem().getAccountId()) {
                    data.get(i).setSortLetters("0");
                } else{


                    // Only the first initial is used: uppercase A–Z is kept as the section letter,
                    // and anything else, or an empty result, becomes "#". For example, a nickname
                    // starting with "7" goes under "#".
                    String pinyin = getAlpha(data.get(i).getNickName());

                    if(pinyin.length()!=0) {
                        String sortString = pinyin.substring(0, 1).toUpperCase();

                        if (sortString.matches("[A-Z]")) {
                            data.get(i).setSortLetters(sortString.toUpperCase());
                        } else {
                            data.get(i).setSortLetters("#");
                        }
                    } else {
                        data.get(i).setSortLetters("#");
                    }
                }
            }

            return data;

        }


    }

    /**
     * In search mode position is a filtered position, and the loop maps it through newData. For
     * example, with newData {2, 5}, position 1 sets item 5. Otherwise position indexes
     * SourceDateList directly.
     */
    private void setChoice(boolean b,int position) {
        if(bSearch) {
            for (int i = 0;i<newData.length;i++) {
                if(i == position)
                    SourceDateList.get(newData[i]).setCheck(b);

            }
        } else
            SourceDateList.get(position).setCheck(b);
        counterChoice();
    }

    /**
     * Counts across the full list, including items hidden by the current search, then updates the
     * finish label and next button.
     */
    public void counterChoice() {
        iChoice = 0;
        for (int i = 0;i<SourceDateList.size();i++) {
            if(SourceDateList.get(i).isCheck()) {
                iChoice ++;
            }
        }
        setTotalChoiceNum(iChoice);
    }

    /**
     * Returns new items copying account id, nickname, real select type and head URL for each
     * checked entry, so changes made by the listener do not reach the list's items.
     */
    public ArrayList<WePrayUserItem> getChoice() {
        ArrayList<WePrayUserItem> temp = new ArrayList<>();
        temp.clear();
        for (int i = 0;i<SourceDateList.size();i++) {
            if(SourceDateList.get(i).isCheck()) {
                WePrayUserItem item = new WePrayUserItem();
                item.setAccountId(SourceDateList.get(i).getAccountId());
                item.setNickName(SourceDateList.get(i).getNickName());
                item.setSelectType(SourceDateList.get(i).getRealSelectType());
                item.setWePrayHeadUrl(SourceDateList.get(i).getWePrayHeadUrl());
                temp.add(item);
            }
        }
        return temp;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    /**
     * Rows are read from the adapter's own items through getItem, while check state is read from
     * SourceDateList through the bSearch/newData mapping.
     */
    private class PeopleListWithHeadersAdapter extends CityListAdapter<PeopleListWithHeadersAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            FrameLayout view = new FrameLayout(context);
            // Each row is 83 design units high and as wide as the screen.
            view.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, widthPixels*83/375));

            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;
            CircleImageView mImageView;
            CircleImageView mImageViewBg;
            ImageView mCheckView;
            FrameLayout mArea;

            ViewHolder(FrameLayout v) {
                super(v);
                mArea = v;
                mCheckView = new ImageView(context);
                wpLayout = new WPLayout(widthPixels,375,0,0).reSize(40,40).reWPMarge(4,21,0,0);
                mCheckView.setLayoutParams(wpLayout.getWPLayout());
                mArea.addView(mCheckView);

                mImageViewBg = new CircleImageView(context);
                wpLayout = new WPLayout(widthPixels,375,0,0).reSize(56,56).reWPMarge(65,14,0,0);
                mImageViewBg.setLayoutParams(wpLayout.getWPLayout());
                mArea.addView(mImageViewBg);

                // The avatar is 53 units inside a 56-unit background at (65, 14). Its margins of
                // 68 and 17 units minus the border width, which is 3/750 of the width or 1.5
                // units, put it at (66.5, 15.5), centered in the background.
                mImageView = new CircleImageView(context);
                wpLayout = new WPLayout(widthPixels,375,0,0).reSize(53,53)
                        .reMarge(widthPixels * 68/375 - widthPixels * 3/750,widthPixels * 17/375 - widthPixels * 3/750,0,0);
                mImageView.setLayoutParams(wpLayout.getWPLayout());
                mImageView.setBorderWidth(widthPixels * 3/750);
                mImageView.setBorderColor(getColor(R.color.pray_circle_bg));
                mArea.addView(mImageView);

                mTextView = new TextView(context);
                wpLayout = new WPLayout(widthPixels,375,0,0).reSize(229,25)
                        .reWPMarge(146,0,0,0).reGravity(Gravity.CENTER_VERTICAL);
                mTextView.setLayoutParams(wpLayout.getWPLayout());
                ViewCreateHelper.setTextColorSize(mTextView, R.color.chinese_list_title_txt, R.dimen.chinese_list_size);
                mArea.addView(mTextView);

            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.mTextView.setText(getItem(position).getNickName());

            if(bSearch) {
                if(SourceDateList.get(newData[position]).isCheck())
                    ViewCreateHelper.setImageSrc(holder.mCheckView,R.drawable.issuu_game1_icon_select);
                else
                    ViewCreateHelper.setImageSrc(holder.mCheckView,R.drawable.issuu_game1_icon_noselect);
            } else {
                if(SourceDateList.get(position).isCheck())
                    ViewCreateHelper.setImageSrc(holder.mCheckView,R.drawable.issuu_game1_icon_select);
                else
                    ViewCreateHelper.setImageSrc(holder.mCheckView,R.drawable.issuu_game1_icon_noselect);
            }


            // A tap makes a single choice. It first unchecks every checked item, only among
            // filtered items in search mode and across the whole list otherwise, and notifies
            // those rows. It then checks the tapped item, so the icon always ends up selected. In
            // search mode, items checked outside the filter stay checked.
            holder.mArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bSearch) {
                        for (int i = 0;i<newData.length;i++) {
                            if(SourceDateList.get(newData[i]).isCheck()) {
                                SourceDateList.get(newData[i]).setCheck(false);
                                adapter_list.notifyItemChanged(i);
                            }
                        }

                        setChoice(true, position);
                        if (SourceDateList.get(newData[position]).isCheck())
                            ViewCreateHelper.setImageSrc(holder.mCheckView, R.drawable.issuu_game1_icon_select);
                        else
                            ViewCreateHelper.setImageSrc(holder.mCheckView, R.drawable.issuu_game1_icon_noselect);

                    } else {

                        for (int i = 0; i < SourceDateList.size(); i++) {
                            if (SourceDateList.get(i).isCheck()) {
                                SourceDateList.get(i).setCheck(false);
                                adapter_list.notifyItemChanged(i);
                            }
                        }
                        setChoice(true,position);
                        if (SourceDateList.get(position).isCheck())
                            ViewCreateHelper.setImageSrc(holder.mCheckView, R.drawable.issuu_game1_icon_select);
                        else
                            ViewCreateHelper.setImageSrc(holder.mCheckView, R.drawable.issuu_game1_icon_noselect);
                    }
                }
            });


            // The avatar URL is built from the account id and head URL. The frame image is chosen
            // by select type: 1, 2, or any other value.
            setImageLoad(holder.mImageView, WePrayUrl.getFatePathImage(getItem(position).getAccountId(),getItem(position).getWePrayHeadUrl(),1));
            if(getItem(position).getSelectType() == 1) {
                ViewCreateHelper.setImageSrc(holder.mImageViewBg, R.drawable.friends_bg_face_board);
            } else if(getItem(position).getSelectType() == 2) {
                ViewCreateHelper.setImageSrc(holder.mImageViewBg, R.drawable.friends_bg_face_board_3);
            } else {
                ViewCreateHelper.setImageSrc(holder.mImageViewBg, R.drawable.friends_bg_face_board_2);
            }
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the char code of the first sort letter, so rows with the same
            // letter share one sticky header. For example, "A" gives 65, and the user's own "0"
            // entry gives 48.
            return getItem(position).getSortLetters().charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            TextView view = new TextView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, widthPixels * 28/375));
            return new ViewHolder2(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(String.valueOf(getItem(position).getSortLetters()));

            // The user's own "0" section is labelled ☆, matching the side bar.
            if(getItem(position).getSortLetters().equals("0")) {
                textView.setText(String.valueOf("☆"));
            }
            holder.itemView.setBackgroundColor(Color.rgb(247, 247, 247));
            textView.setTextColor(Color.rgb(124, 137, 138));

        }

        class ViewHolder2 extends RecyclerView.ViewHolder {
            TextView itemView;

            ViewHolder2(TextView v) {
                super(v);
                itemView = v;
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                itemView.setPadding(widthPixels * 15/375,0,0,0);
                ViewCreateHelper.setTextColorSize(itemView,R.color.chinese_list_title_title_txt, R.dimen.chinese_list_title_size);
            }
        }
    }


    /**
     * Replaces the source data and reruns GetName, which re-letters, re-sorts and rebuilds the
     * full list asynchronously.
     */
    public void notifyList(ArrayList<WePrayUserItem> data) {
        dataName = data;
        new GetName().execute();
    }


    /**
     * Stores the flag that the next button checks and swaps its background to match.
     */
    private void changeNextBg(boolean b) {
        bChoice = b;
        if(bChoice) {
            setBgRes(next,R.drawable.pray_btn_next_active);
        } else {
            setBgRes(next,R.drawable.pray_btn_next);
        }
    }




}
