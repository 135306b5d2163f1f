/*
 * Builds a customer-service screen: a three-row menu list plus three hidden panels, namely a
 * question form, a list of answers loaded from the server, and an embedded web page. Tapping a row
 * stores its index in iNowChoice, tells the listener, and slides the matching panel in. backStep
 * undoes this step by step using iNowChoiceLevel: 0 is the menu, 1 is an open panel, and 2 is the
 * category sheet opened over the form. The form keeps a category in iChoice (1–5) and posts it
 * with the typed text; on status 200 it clears, returns to the menu and reloads the answers
 * through getFateAns.
 */
package com.talriro.weprayfate.view.fateCustomer;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayQuestionItem;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.FateCustomAnsAdapter;
import com.talriro.general.weprayUi.FateCustomListAdapter;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.WebStructure;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服選單
 */

public class CustomServiceView extends WePrayFrameLayout implements WeprayStringRequest {

    // new addView -----------------------------------------------------------------------------------------------

    // 選單
    FrameLayout ListArea;
    /**
     * Menu list whose rows come from nameArray; the row position clicked becomes iNowChoice.
     */
    ZRecycler listView;
    FateCustomListAdapter adapter;
    /**
     * Three labels in a fixed order; positions 0, 1 and 2 are the ask, answer and all panels
     * chosen in showView.
     */
    ArrayList<String> nameArray = new ArrayList<>();
    /**
     * Navigation depth read by FateCustomStructure through getiNowChoiceLevel to decide whether
     * back leaves the screen (0) or calls backStep (1 or 2).
     */
    int iNowChoiceLevel = 0; //現在位置
    /**
     * Index of the last menu row tapped (0–2); backStep uses it to know which panel to slide out.
     */
    int iNowChoice = 0; //目前選擇項目
    /**
     * 0 means no category picked, and sendQuestion refuses to send then; 1–5 are sheet positions
     * plus one, matching the labels in setChoiceView.
     */
    int iChoice = 0; // 詢問項目

    // 詢問項目
    FrameLayout askArea;
    TextView askChoiceTitle;
    TextView askEditTitle;
    TextView askChoiceValue;
    TextView send;
    EditText askEdit;

    //回答列表
    FrameLayout ansView;
    ZRecycler ansList;
    TextView noAns;
    FateCustomAnsAdapter ansAdapter;
    /**
     * Shared with ansAdapter; getFateAns clears and refills this same list so the adapter sees the
     * new rows after notifyDataSetChanged.
     */
    ArrayList<WePrayQuestionItem> ansArray = new ArrayList<>();

    // 全部
    FrameLayout askAllArea;
    WebStructure webStructure;

    // new addView end -----------------------------------------------------------------------------------------------

    RecyclerViewDelegate mDelegate; // 功能選單

    // 動畫控制
    boolean bAnim = false;
    /**
     * Posts animTask, which clears bAnim 200 ms after each page transition starts.
     */
    Handler handler = new Handler();
    private Runnable animTask = new Runnable() {
        @Override
        public void run() { bAnim = false; }
    };

    public CustomServiceView(Context c){
        super(c);

        // Sizes below use a 375-unit design width scaled by widthPixels, e.g. padding
        // widthPixels*20/375 is 40 px on a 750 px wide screen; the inherited wpLayout is
        // overwritten before each view.
        setBgColor(this ,R.color.all_custom_bg);

        nameArray.add(getTextString(R.string.allCustomAsk));
        nameArray.add(getTextString(R.string.allCustomAns));
        nameArray.add(getTextString(R.string.allCustomAll));

        //選單
        ListArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels , 375 ,widthPixels,CBHeightPixels);
        ListArea.setLayoutParams(wpLayout.getWPLayout());
        // The menu panel is added first and stays visible; the three panels built afterwards start
        // hidden.
        addView(ListArea);

            wpLayout = new WPLayout(widthPixels , 375 ,widthPixels,CBHeightPixels);
            listView = new ZRecycler(context , ListArea ,wpLayout , ZRecycler.ZRecyclerItem.LINE_VER , 0 , true)
                    .setItemAnimator(new RVItemDecoration(
                            1 ,
                            1 ,
                            getColor(R.color.all_custom_list_divider) ,
                            1
                    ));

            adapter = new FateCustomListAdapter(context , nameArray ,widthPixels);
            listView.setAdapter(adapter);

            adapter.setOnViewItemClickListener(new FateCustomListAdapter.OnItemClickListener() {
                @Override
                public void onViewItemClick(View view, int position) {

                        // Stores the choice before calling the listener and showView, because both
                        // read iNowChoice.
                        iNowChoice = position;

                        if (onChangeListener != null) {
                            onChangeListener.choice(iNowChoice);
                        }

                    showView();

                }
            });

            //詢問項目
        newAsk();

            //回答列表
        newAnsView();

            //全部
        newAllView();

    }

    /**
     * Builds the question form: a title, a category button that opens a bottom sheet, a title and
     * text box for the question, and a send bar at the bottom.
     */
    public void newAsk(){

        askArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels , 375 ,widthPixels,CBHeightPixels);
        askArea.setLayoutParams(wpLayout.getWPLayout());
        addView(askArea);

            //小標題 : 詢問項目
            askChoiceTitle = new TextView(context);
            wpLayout = new WPLayout(widthPixels , 375 , 0 ,0).reSize(375 ,50 );

            addTextView(
                    askArea ,
                    askChoiceTitle ,
                    wpLayout.getWPLayout() ,
                    R.color.all_custom_ask_title ,
                    R.dimen.all_custom_ask_size ,
                    16 ,
                    getTextString(R.string.all_custom_ask_title)
            );

            askChoiceTitle.setPadding(widthPixels*20/375 , 0 , 0 , 0);

            // Form stays hidden until showView is called with iNowChoice 0.
            askArea.setVisibility(View.GONE);
            //大選項 : 設置項目
            askChoiceValue = new TextView(context);
            wpLayout = new WPLayout(widthPixels , 375 , 0 ,0)
                    .reSize(335, 50).reWPMarge(20 , 50 , 20 , 0);
            addTextView(askArea ,
                    askChoiceValue ,
                    wpLayout.getWPLayout() ,
                    R.color.all_custom_ask_choice_title ,
                    R.dimen.all_custom_ask_choice_size ,
                    16 ,
                    String.valueOf(""));
            askChoiceValue.setPadding(widthPixels*20/375 , 0 , 0 , 0);
            setBgRes(askChoiceValue ,R.drawable.customer_bt_choice);



            //小標題 : 問題輸入
            askEditTitle = new TextView(context);
            wpLayout = new WPLayout(widthPixels , 375 , 0 ,0)
                    .reSize(375,50).reWPMarge(0,100,0,0);
            addTextView(askArea ,
                    askEditTitle ,
                    wpLayout.getWPLayout() ,
                    R.color.all_custom_ask_title ,
                    R.dimen.all_custom_ask_size ,
                    16 ,
                    getTextString(R.string.all_custom_ask_content));
            askEditTitle.setPadding(widthPixels*20/375 , 0 , 0 , 0);

            //問題輸入
            askEdit = new EditText(context);
            // Text box spans 335 of 375 units wide and the height left after the 150-unit top
            // margin and 80 more units, e.g. with widthPixels 750 the width is 670 px and the
            // height is CBHeightPixels minus 300 and 160 px.
            wpLayout = new WPLayout(widthPixels , 375 , widthPixels * (375 - (20 * 2))/375 , CBHeightPixels -  (widthPixels * 150/375) - (widthPixels * 80 /375))
                    .reWPMarge(20 ,150 , 20 , 20);
            askEdit.setLayoutParams(wpLayout.getWPLayout());
            setEditTextColorSize(askEdit,R.color.all_custom_ask_title , R.dimen.all_custom_ask_size);
            // Top gravity so typed text starts at the top of the tall box instead of its middle.
            askEdit.setGravity(Gravity.TOP);
            setBgRes(askEdit , R.drawable.customer_bt_choice);
            askArea.addView(askEdit);


            //送出
            send = new TextView(context);
            wpLayout = new WPLayout(widthPixels , 375 , 0 ,0)
                    .reSize(375,60).reGravity(Gravity.BOTTOM);
            addTextView(askArea ,
                    send ,
                    wpLayout.getWPLayout() ,
                    R.color.all_custom_send_txt ,
                    R.dimen.all_custom_send_size ,
                    17 ,
                    getTextString(R.string.allCustomSend));
            setBgColor(send , R.color.all_custom_send_bg);
            send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text is read at tap time; an empty box or no category makes sendQuestion do
                    // nothing.
                    sendQuestion(askEdit.getText().toString());
                }
            });

            // 設置項目 - 問題選項
        ArrayList<MenuEntity> list = new ArrayList<>();

        // Entry order must match setChoiceView: sheet position 0 becomes iChoice 1 (pay), up to
        // position 4 becoming 5 (other).
        MenuEntity payEntity = new MenuEntity();
        payEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        payEntity.title = getTextString(R.string.all_custom_ask_choice_pay);
        list.add(payEntity);

        MenuEntity proEntity = new MenuEntity();
        proEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        proEntity.title = getTextString(R.string.all_custom_ask_choice_pro);
        list.add(proEntity);

        MenuEntity cusEntity = new MenuEntity();
        cusEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        cusEntity.title = getTextString(R.string.all_custom_ask_choice_cus);
        list.add(cusEntity);

        MenuEntity conEntity = new MenuEntity();
        conEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        conEntity.title = getTextString(R.string.all_custom_ask_choice_con);
        list.add(conEntity);

        MenuEntity othEntity = new MenuEntity();
        othEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        othEntity.title = getTextString(R.string.all_custom_ask_choice_oth);
        list.add(othEntity);

        mDelegate = new RecyclerViewDelegate(false);
        if (mSweetSheet != null && mSweetSheet.isShow()) {
            mSweetSheet.dismiss();
        }

        // A new sheet is built over this view with the five entries and a blurred background.
        mSweetSheet = new SweetSheet(CustomServiceView.this);
        mSweetSheet.setMenuList(list);
        mSweetSheet.setDelegate(mDelegate);
        mSweetSheet.setBackgroundEffect(new BlurEffect(8));
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {
                // Converts position to a 1-based category, e.g. tapping the third entry (position
                // 2) gives iChoice 3; level drops back to 1 because the sheet closes.
                iChoice = position+1;
                iNowChoiceLevel = 1;

                setChoiceView();
                return true;
            }
        });

        // Closing the sheet by any means returns the level to 1, so the next back leaves the form
        // instead of trying to close the sheet.
        mDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                iNowChoiceLevel = 1;
            }
        });

        askChoiceValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the sheet sets level 2, so backStep then only dismisses the sheet and
                // keeps the form on screen.
                if (mSweetSheet != null) {
                    if (mSweetSheet.isShow()) {
                        mSweetSheet.dismiss();
                    }

                    mSweetSheet.show();
                    iNowChoiceLevel = 2;
                }
            }
        });

        // iChoice is still 0 here, so the button shows the placeholder prompt.
        setChoiceView();
    }

    // 回答列表
    private void newAnsView(){
        ansView = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels , 375 ,widthPixels,CBHeightPixels);
        ansView.setLayoutParams(wpLayout.getWPLayout());
        addView(ansView);
        ansView.setVisibility(View.GONE);

        // Placeholder sized to fill the panel; getFateAns hides it once at least one answer is
        // loaded.
        noAns = new TextView(context);
        wpLayout = new WPLayout(widthPixels , 375 ,widthPixels,CBHeightPixels);
        addTextView(
                ansView ,
                noAns ,
                wpLayout.getWPLayout(),
                R.color.fate_my_custom_no_ans,
                R.dimen.fate_my_custom_no_ans_size ,
                Gravity.CENTER ,
                getTextString(R.string.fate_custom_no_ans)
        );

            wpLayout = new WPLayout(widthPixels , 375 ,widthPixels,CBHeightPixels);
            ansList = new ZRecycler(context , ansView ,wpLayout , ZRecycler.ZRecyclerItem.LINE_VER , 0 , true)
                    .setItemAnimator(new RVItemDecoration(
                            1 ,
                            1 ,
                            getColor(R.color.all_custom_list_divider) ,
                            1
                    ));

        // The request is sent before the adapter exists; the response handler relies on
        // ansAdapter, which setAnsAdapter creates right after.
        getFateAns();
        setAnsAdapter();
    }

    private void setAnsAdapter(){
        ansAdapter = new FateCustomAnsAdapter(context ,ansArray,widthPixels);
        ansList.setAdapter(ansAdapter);
    }

    private void newAllView(){
        askAllArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels , 375 ,widthPixels,CBHeightPixels);
        askAllArea.setLayoutParams(wpLayout.getWPLayout());
        addView(askAllArea);
        askAllArea.setVisibility(View.GONE);

        // The web panel loads its page once at construction; switching menu rows only changes its
        // visibility.
        webStructure = new WebStructure(context , 9);
        webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("QA/" , "service.php"));
        askAllArea.addView(webStructure);
    }


    /**
     * Maps iChoice to the button label; 0 shows the prompt and values outside 0–5 leave the text
     * unchanged.
     */
    private void setChoiceView(){
        if(iChoice == 0){
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice));
        }else if(iChoice == 1){
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice_pay));
        }else if(iChoice == 2){
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice_pro));
        }else if(iChoice == 3){
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice_cus));
        }else if(iChoice == 4){
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice_con));
        }else if(iChoice == 5){
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice_oth));
        }
    }




    /**
     * Slides the menu out and the panel for iNowChoice in, then records that a panel is open.
     */
    private void showView(){
        if(iNowChoice == 0){
            pageAChangeNextB(ListArea ,askArea);
            // Refreshes the label because backStep resets iChoice to 0 when leaving the form.
            setChoiceView();
        }else if(iNowChoice == 1){
            pageAChangeNextB(ListArea ,ansView);
        }else if(iNowChoice == 2){
            pageAChangeNextB(ListArea ,askAllArea);
        }

        iNowChoiceLevel = 1;
    }

    /**
     * Undoes one navigation step; on the form, level 1 returns to the menu while level 2 only
     * closes the open sheet.
     */
    public void backStep(){
        if(iNowChoice == 0){ //詢問

            if(iNowChoiceLevel == 1) {
                pageBChangeBackA(ListArea, askArea);
                iNowChoiceLevel = 0;
                // Clearing the category makes the next visit start from the prompt and blocks
                // sending until a new one is chosen.
                iChoice = 0;
            }else if(iNowChoiceLevel == 2){
                // Dismisses only when the sheet is visible; the dismiss listener sets level 1 as
                // well.
                if(mSweetSheet.isShow()){
                    mSweetSheet.dismiss();
                    iNowChoiceLevel = 1;
                }
            }

        }else if(iNowChoice == 1){//回復
            pageBChangeBackA(ListArea,ansView);
            iNowChoiceLevel = 0;
        }else if(iNowChoice == 2){//全部
            pageBChangeBackA(ListArea,askAllArea);
            iNowChoiceLevel = 0;
        }

        // The title is reset only on reaching the menu; closing the sheet leaves the form title in
        // place.
        if(iNowChoiceLevel == 0){
            if(onChangeListener != null){
                onChangeListener.choiceInit();
            }
        }
    }

    public int getiNowChoiceLevel(){
        return iNowChoiceLevel;
    }

    /**
     * Sends only when the text is non-empty and a category is set; otherwise the tap has no effect
     * and shows no message.
     */
    private void sendQuestion(String name){
        if (!name.isEmpty() && iChoice != 0 ) {

            final RequestQueue queue = WePraySystem.getRequestQueue();
            AddQuestionRequest request = new AddQuestionRequest(
                    WePraySystem.getMyWePrayUserItem().getAccountId(),
                    name ,
                    5000,
                    iChoice,
                    1,
                    WePrayUrl.SET_QUESTION,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty() && response.length() != 0) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // The status arrives as a string in the JSON and is parsed to
                                    // an int before comparison.
                                    int status = Integer.parseInt(obj.getString("status"));

                                    if (status == 200) {
                                        askEdit.setText("");
                                        // Goes back from the form to the menu, which also resets
                                        // iChoice and the control title.
                                        backStep();
                                        Toast.makeText(context,getTextString(R.string.all_custom_ask_toast),Toast.LENGTH_SHORT).show();

                                        // Reloads the answer list so the new question can show up
                                        // on the answers panel.
                                        getFateAns();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // Each request gets its own queue from WePraySystem, which is stopped
                            // once a response or error arrives.
                            queue.stop();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                        }
                    }
            );

            WePraySystem.sendRequestQueue(queue, request);
        }
    }

    /**
     * Loads the account's questions and answers into ansArray, showing the placeholder when none
     * come back.
     */
    private void getFateAns() {

        final RequestQueue queue = WePraySystem.getRequestQueue();
        getQuestionRequest request = new getQuestionRequest(
                WePraySystem.getMyWePrayUserItem().getAccountId(),
                5000,
                1,
                WePrayUrl.GET_QUESTION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty() && response.length() != 0) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int status = Integer.parseInt(obj.getString("status"));
                                // Reads data before clearing, so a reply without a data object
                                // throws here and leaves the current list untouched.
                                JSONObject dataObject = obj.getJSONObject("data");

                                WePrayQuestionItem item;
                                // Clears the list and shows the placeholder before the status
                                // check, so any non-200 reply leaves an empty list with the
                                // placeholder.
                                ansArray.clear();
                                ansAdapter.notifyDataSetChanged();
                                noAns.setVisibility(View.VISIBLE);

                                if (status == 200) {
                                    JSONArray jsonArray = dataObject.getJSONArray("item");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        item = new WePrayQuestionItem();
                                        item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                        ansArray.add(item);
                                        ansAdapter.notifyDataSetChanged();
                                    }

                                    // The placeholder is hidden only when the item array held at
                                    // least one entry.
                                    if(ansArray.size() != 0){
                                        noAns.setVisibility(View.GONE);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        queue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                }

        );

        WePraySystem.sendRequestQueue(queue, request);
    }






    // 功能選單
    private SweetSheet mSweetSheet;
    public void setOnChangeListener(OnChangeListener onChangeListener){
        this.onChangeListener = onChangeListener;
    }
    private OnChangeListener onChangeListener;

    // AnimationEvent -----------------------------------------------------------------------------------------------
    private void pageAChangeNextB(final FrameLayout view1 , final FrameLayout view2) {
        bAnim = true;
        handler.postDelayed(animTask, 200);

        view2.setVisibility(View.VISIBLE);
        view2.startAnimation(WePraySystem.retreeRTL);

        view1.setVisibility(View.GONE);
        view1.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * Reverse of pageAChangeNextB: hides the panel view2 and brings back view1 with the opposite
     * slide.
     */
    private void pageBChangeBackA(final FrameLayout view1 , final FrameLayout view2) {
        bAnim = true;
        handler.postDelayed(animTask, 200);

        view2.setVisibility(View.GONE);
        view2.startAnimation(WePraySystem.retreeLTR);

        view1.setVisibility(View.VISIBLE);
        view1.startAnimation(WePraySystem.mainLTR);
    }
    // AnimationEvent end -----------------------------------------------------------------------------------------------



    public interface OnChangeListener{
        /**
         * Called when backStep lands on the menu, so the owner can reset its title.
         */
        void choiceInit();
        /**
         * Receives the tapped menu position 0–2 before the panel slides in.
         */
        void choice(int i);
    }
}
