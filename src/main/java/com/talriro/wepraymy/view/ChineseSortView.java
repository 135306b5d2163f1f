/*
 * Shows the user's friends as a list grouped by the first pinyin letter of each nickname, with
 * sticky section headers and a side bar of letters that scrolls the list to a section.
 * reloadList() starts a background task that copies the caller's list, gives each item a sort
 * letter and sorts the copy. Back on the UI thread, resetAdapter() maps each letter to its first
 * position, feeds the side bar and the adapter, and hides the spinner. The signed-in user's own
 * entry gets the letter "0", which the side bar shows as ☆.
 */
package com.talriro.wepraymy.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.chinesesort.CharacterParser;
import com.talriro.general.libsUi.chinesesort.PinyinComparator;
import com.talriro.general.libsUi.quicksidebar.QuickSideBarTipsView;
import com.talriro.general.libsUi.quicksidebar.QuickSideBarView;
import com.talriro.general.libsUi.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.talriro.general.libsUi.spinkit.style.ThreeBounce;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import com.talriro.wepraymy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ChineseSortView extends WePrayFrameLayout {
    private StickyRecyclerHeadersDecoration headersDecor;
    private QuickSideBarTipsView quickSideBarTipsView;
    private QuickSideBarView quickSideBarView;
    /**
     * Maps each letter to the index of its first row in the current list. It is filled by
     * resetAdapter() and read by the side bar to pick a scroll target.
     */
    private HashMap<String,Integer> letters=new HashMap<>();
    public interface OnItemClickListener {
        void onItemClick(WePrayUserItem newItem);
        void onItemLongClick(WePrayUserItem newItem);
    }
    ProgressBar progressBar;
    ThreeBounce doubleBounce;
    private PeopleListWithHeadersAdapter adapter_list;
    OnItemClickListener mOnItemClickListener;
    CharacterParser characterParser;
    private ZRecycler people;
    private ArrayList<WePrayUserItem> SourceDateList,dataName;
    boolean bLock=false;
    public ChineseSortView(Context c,ArrayList<WePrayUserItem> addDataName){
        super(c);

        // Held by reference: filledData() sets sort letters on these items; each reload sorts
        // its own copy of the list, as the caller may refill the list meanwhile.
        dataName=addDataName;

        // The list starts 140 units down, which is 1080*140/375 = 403 pixels on a 1080-pixel-wide
        // screen; its height is the centre height less that offset.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, centerHeightPixels-widthPixels*140/375)
                .reWPMarge(0,140,0,0);
        people = new ZRecycler(context,this,wpLayout, ZRecycler.ZRecyclerItem.LINE_VER,0,true).setItemAnimator(new RVItemDecoration(1, 1, getColor(R.color.my_friends_list_divider), 1));
        quickSideBarView=new QuickSideBarView(context);
        // The side bar is 20 units wide (57 pixels on a 1080-pixel screen) at the right edge.
        // Alpha 95 of 255 makes its white background mostly see-through.
        wpLayout = new WPLayout(widthPixels,375,widthPixels*20/375,centerHeightPixels)
                .reWPMarge(0,140,0,0).reGravity(Gravity.END);
        quickSideBarView.setLayoutParams(wpLayout.getWPLayout());
        quickSideBarView.setBackgroundColor(Color.argb(95,255,255,255));
        addView(quickSideBarView);
        quickSideBarTipsView=new QuickSideBarTipsView(context);
        wpLayout = new WPLayout(widthPixels,375,widthPixels*20/375,centerHeightPixels-widthPixels*140/375)
                .reWPMarge(0,140,0,0).reGravity(Gravity.CENTER_VERTICAL);
        quickSideBarTipsView.setLayoutParams(wpLayout.getWPLayout());
        // the letter bubble shows only while a finger is on the side bar
        quickSideBarTipsView.setVisibility(View.INVISIBLE);
        addView(quickSideBarTipsView);

        quickSideBarView.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener(){
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                quickSideBarTipsView.setText(letter, position, y);
                //有此key则获取位置并滚动到该位置
                if(letters.containsKey(letter)){
                    people.scrollToPosition(letters.get(letter));
                }
            }
            @Override
            public void onLetterTouching(boolean touching) {
                quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
            }
        });

        progressBar=new ProgressBar(context);
        // The spinner is a square one sixteenth of the screen width, 67 pixels on a 1080-pixel
        // screen. Each reload's onPreExecute shows it again.
        wpLayout= new WPLayout(widthPixels,375, widthPixels/16, widthPixels/16).reWPMarge(0,70,0,0).reGravity(Gravity.CENTER);
        progressBar.setLayoutParams(wpLayout.getWPLayout());
        doubleBounce = new ThreeBounce();
        doubleBounce.setColor(getColor(R.color.qr_loading));
        progressBar.setIndeterminateDrawable(doubleBounce);
        addView(progressBar);

        adapter_list=new PeopleListWithHeadersAdapter(context,widthPixels);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // The first load runs from the constructor, so the list fills asynchronously after the
        // view is built.
        reloadList();
    }
    public void setOnViewItemClickListener(OnItemClickListener newOnItemClickListener){
        mOnItemClickListener=newOnItemClickListener;
    }
    public void reloadList(){
        // Each call starts a new task holding a snapshot of dataName taken when the task object is
        // created.
        new GetName().execute();
    }
    /**
     * Expects the list the task has just sorted. For example, sort letters 0, A, A, B give the map
     * {☆:0, A:1, B:3} and side bar letters ☆, A, B, since customLetters keeps the order of first
     * appearance.
     */
    public void resetAdapter(final ArrayList<WePrayUserItem>SourceDateList){
        ArrayList<String> customLetters=new ArrayList<>();
        customLetters.clear();
        letters.clear();
        //记录每个首字母第一次出现的位置
        for(int i=0;i<SourceDateList.size();i++) {
            String sortLetters = SourceDateList.get(i).getSortLetters();
            if(sortLetters.equals("0")){
                sortLetters="☆";
            }
            //是否存在此key
            if(!letters.containsKey(sortLetters)){
                letters.put(sortLetters, i);
                customLetters.add(sortLetters);
            }
        }
        quickSideBarView.setLetters(customLetters);

        adapter_list.clear();
        adapter_list.addAll(SourceDateList);
        people.setAdapter(adapter_list);

        //sticky header
        people.removeItemDecoration(headersDecor);
        headersDecor = new StickyRecyclerHeadersDecoration(adapter_list);
        people.addItemDecoration(headersDecor);

        // The click callbacks index into the parameter list rather than the field. The adapter is
        // filled from that same list, so row positions match.
        adapter_list.setOnViewItemClickListener(new PeopleListWithHeadersAdapter.OnItemClickListener() {
            @Override
            public void onViewItemClick(int position) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(SourceDateList.get(position));
                }
            }

            @Override
            public void onViewItemLongClick(int position) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemLongClick(SourceDateList.get(position));
                }
            }
        });
        progressBar.setVisibility(GONE);
    }
    /**
     * Builds at most one character per input character. A character above 128 gives the first
     * letter of its first uppercase, toneless pinyin reading, and is skipped if it has no
     * readings. Other characters are copied unchanged, so "王a" gives "Wa" with the lowercase a
     * kept as typed.
     */
    public String getAlpha(String str) {
        String s2 = "";
        char[] chinese = str.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        //汉字 Unicode编码范围：19968--40869
        for (char aChinese : chinese) {
            //判断是否为非ASCII字符
            if (aChinese > 128) {
                try {
                    //取第一个拼音的首字母
                    if(PinyinHelper.toHanyuPinyinStringArray(aChinese,defaultFormat).length!=0) {
                        s2 += PinyinHelper.toHanyuPinyinStringArray(aChinese, defaultFormat)[0].charAt(0);
                    }

                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                s2 += aChinese;
            }
        }
        return s2;
    }


    private PinyinComparator pinyinComparator;
    /**
     * Assigns letters and sorts off the UI thread, then resets the adapter on it. names is copied
     * from dataName when the task is constructed, on the thread that calls reloadList().
     */
    private class GetName extends AsyncTask<String, String, String> {
        // the friends as they were when the reload began
        private final ArrayList<WePrayUserItem> names = new ArrayList<>(dataName);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        protected String doInBackground(String... f_url) {
            // filledData() sets letters on the list it was given and returns that same list. So
            // SourceDateList and names are one list, and sorting it sorts what onPostExecute
            // passes to resetAdapter().
            SourceDateList = filledData(names);
            // 根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            resetAdapter(names);
        }
        /**
         * Changes each item in place. For example, the signed-in user gets "0", "李四" gives "LS"
         * and so "L", and "bob" gives "b", which is upper-cased to "B". "9lives" gets "#", as does
         * an empty nickname or one whose characters all lack readings.
         */
        private ArrayList<WePrayUserItem> filledData(ArrayList<WePrayUserItem> data) {
            for (int i = 0; i < data.size(); i++){
                //NickName排序大寫
                // the signed-in id: the user's record is not loaded yet when a notification opens this page
                if(data.get(i).getAccountId()==WePraySystem.getMyId()) {
                    data.get(i).setSortLetters("0");
                }else {
                    String pinyin = getAlpha(data.get(i).getNickName());
                    if(pinyin.length()!=0) {

                        // Upper-casing before the match lets lowercase Latin initials count as
                        // letters. Only A–Z passes, so digits, symbols and other scripts all land
                        // in "#"; the "0" letter can only come from the signed-in branch.
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        // 正則表達式，判斷首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            data.get(i).setSortLetters(sortString.toUpperCase());
                        } else {
                            data.get(i).setSortLetters("#");
                        }
                    }else{
                        data.get(i).setSortLetters("#");
                    }
                }
            }
            return data;
        }
    }
}
