/*
 * Builds a customer-service screen from a three-row menu list and three sub-pages: a form for
 * asking a question, a list of question items fetched for the current account, and an embedded web
 * page. Tapping a row stores its position in iNowChoice, notifies the listener and slides the list
 * out while the matching page slides in; backStep reverses that slide. iNowChoiceLevel records how
 * deep the user is, and the owner reads it to decide whether back should leave the screen. A
 * question is sent only when there is text and a category, and a successful send returns to the
 * list and refetches the items.
 */
package com.talriro.wepraymy.view.custom;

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
import com.talriro.general.weprayUi.FateCustomListAdapter;
import com.talriro.general.weprayUi.MyCustomAnsAdapter;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.WebStructure;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraymy.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing WeprayStringRequest lets the nested request types, such as getQuestionRequest, be
 * used here by their simple names.
 */
public class MyCustomServiceView extends WePrayFrameLayout implements WeprayStringRequest{

    /**
     * Bottom sheet offering nine question categories; the tapped menu position plus one becomes
     * iChoice.
     */
    private SweetSheet mSweetSheet;
    private OnChangeListener onChangeListener;
    // 0 = no question category chosen yet, otherwise the 1-based menu position
    int iChoice = 0;
    /**
     * All four pages fill the same area. Only ListArea starts visible and the other three start
     * GONE, and each transition hides one page while showing another.
     */
    FrameLayout ListArea, askArea, ansView, askAllArea;
    ZRecycler listView, ansList;

    FateCustomListAdapter adapter;
    MyCustomAnsAdapter ansAdapter;

    /**
     * Row order matters: showView treats position 0 as the ask form, 1 as the item list and 2 as
     * the web page.
     */
    ArrayList<String> nameArray = new ArrayList<>();

    TextView askChoiceTitle, askChoiceValue, askEditTitle, noAns;
    EditText askEdit;
    TextView send;
    RecyclerViewDelegate mDelegate;
    // level 0 = list, 1 = sub page, 2 = choice sheet open
    int iNowChoiceLevel = 0, iNowChoice = 0;

    /**
     * The same list object is handed to ansAdapter, so getFateAns refreshes the screen by clearing
     * and refilling it in place.
     */
    ArrayList<WePrayQuestionItem> ansArray = new ArrayList<>();

    WebStructure webStructure;

    /**
     * newAnsView calls getFateAns before setAnsAdapter. This works because the Volley response is
     * delivered later on the main thread, after ansAdapter has been assigned.
     */
    public MyCustomServiceView(Context c) {
        super(c);

        setBgColor(this, R.color.all_custom_bg);

        nameArray.add(getTextString(R.string.allCustomAsk));
        nameArray.add(getTextString(R.string.allCustomAns));
        nameArray.add(getTextString(R.string.allCustomAll));

        ListArea = new FrameLayout(context);
        // WPLayout scales design units from a 375-unit-wide layout to the real widthPixels.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        ListArea.setLayoutParams(wpLayout.getWPLayout());
        addView(ListArea);

        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        listView = new ZRecycler(context, ListArea, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true).setItemAnimator(
                new RVItemDecoration(1, 1, getColor(R.color.all_custom_list_divider), 1));
        adapter = new FateCustomListAdapter(context, nameArray, widthPixels);
        listView.setAdapter(adapter);
        adapter.setOnViewItemClickListener(new FateCustomListAdapter.OnItemClickListener() {
            @Override
            public void onViewItemClick(View view, int position) {
                // The position has to be stored before showView runs, because showView picks the
                // page from iNowChoice.
                iNowChoice = position;
                if(onChangeListener != null){
                    onChangeListener.choice(position);
                }
                showView();
            }
        });

        newAsk();
        newAnsView();
        newAllView();
    }

    private void newAsk(){
        askArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        askArea.setLayoutParams(wpLayout.getWPLayout());
        addView(askArea);

        askChoiceTitle = new TextView(context);
        // The ask form is stacked in 50-unit rows: the category label at y 0, the category value
        // at 50, the content label at 100 and the edit box at 150.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50);
        addTextView(askArea, askChoiceTitle, wpLayout.getWPLayout(),
                R.color.all_custom_ask_title, R.dimen.all_custom_ask_size, 16, getTextString(R.string.all_custom_ask_title));
        // Converts 20 design units to pixels. For example, with widthPixels 1080 this is
        // 1080*20/375 = 57 px after integer division.
        askChoiceTitle.setPadding(widthPixels * 20/375, 0, 0, 0);
        askArea.setVisibility(View.GONE);

        askChoiceValue = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(335, 50).reWPMarge(20, 50, 20, 0);
        addTextView(askArea, askChoiceValue, wpLayout.getWPLayout(),
                R.color.all_custom_ask_choice_title, R.dimen.all_custom_ask_choice_size, 16, "");
        askChoiceValue.setPadding(widthPixels * 20/375, 0, 0, 0);
        setBgRes(askChoiceValue, R.drawable.customer_bt_choice);

        askEditTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50).reWPMarge(0, 100, 0, 0);
        addTextView(askArea, askEditTitle, wpLayout.getWPLayout(),
                R.color.all_custom_ask_title, R.dimen.all_custom_ask_size, 16, getTextString(R.string.all_custom_ask_content));
        askEditTitle.setPadding(widthPixels * 20/375, 0, 0, 0);

        askEdit = new EditText(context);
        // The edit box takes whatever height is left after the 150-unit top and 80 units at the
        // bottom (a 20-unit margin plus the 60-unit send bar). With widthPixels 1080 and
        // CBHeightPixels 1600 that is 1600 - 432 - 230 = 938 px.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels * 335/375, CBHeightPixels - widthPixels * 150/375 - widthPixels * 80/375).reWPMarge(20, 150, 20, 20);
        askEdit.setLayoutParams(wpLayout.getWPLayout());
        setEditTextColorSize(askEdit, R.color.all_custom_ask_title, R.dimen.all_custom_ask_size);
        askEdit.setGravity(Gravity.TOP);
        setBgRes(askEdit, R.drawable.customer_bt_choice);
        askArea.addView(askEdit);

        send = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 60).reGravity(Gravity.BOTTOM);
        addTextView(askArea, send, wpLayout.getWPLayout(),
                R.color.all_custom_send_txt, R.dimen.all_custom_send_size, 17, getTextString(R.string.allCustomSend));
        setBgColor(send, R.color.all_custom_send_bg);

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendQuestion quietly does nothing when the text is empty or no category has been
                // chosen.
                sendQuestion(askEdit.getText().toString());
            }
        });

        // These nine entries must keep this order, because iChoice = position + 1 and
        // setChoiceView maps 1 to 8 to choice1 to choice8 and 9 to the "other" text.
        ArrayList<MenuEntity> list = new ArrayList<>();
        MenuEntity menuEntity1 = new MenuEntity();
        menuEntity1.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity1.title = getTextString(R.string.all_custom_my_ask_choice1);
        list.add(menuEntity1);

        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity2.title = getTextString(R.string.all_custom_my_ask_choice2);
        list.add(menuEntity2);

        MenuEntity menuEntity3 = new MenuEntity();
        menuEntity3.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity3.title = getTextString(R.string.all_custom_my_ask_choice3);
        list.add(menuEntity3);

        MenuEntity menuEntity4 = new MenuEntity();
        menuEntity4.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity4.title = getTextString(R.string.all_custom_my_ask_choice4);
        list.add(menuEntity4);

        MenuEntity menuEntity5 = new MenuEntity();
        menuEntity5.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity5.title = getTextString(R.string.all_custom_my_ask_choice5);
        list.add(menuEntity5);

        MenuEntity menuEntity6 = new MenuEntity();
        menuEntity6.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity6.title = getTextString(R.string.all_custom_my_ask_choice6);
        list.add(menuEntity6);

        MenuEntity menuEntity7 = new MenuEntity();
        menuEntity7.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity7.title = getTextString(R.string.all_custom_my_ask_choice7);
        list.add(menuEntity7);

        MenuEntity menuEntity8 = new MenuEntity();
        menuEntity8.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity8.title = getTextString(R.string.all_custom_my_ask_choice8);
        list.add(menuEntity8);

        MenuEntity menuEntity9 = new MenuEntity();
        menuEntity9.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity9.title = getTextString(R.string.all_custom_ask_choice_oth);
        list.add(menuEntity9);

        mDelegate = new RecyclerViewDelegate(false);
        if (mSweetSheet != null && mSweetSheet.isShow())
            mSweetSheet.dismiss();
        // The sheet is attached to this view and shows the menu list through the
        // RecyclerViewDelegate.
        mSweetSheet = new SweetSheet(this);
        mSweetSheet.setMenuList(list);
        mSweetSheet.setDelegate(mDelegate);
        mSweetSheet.setBackgroundEffect(new BlurEffect(8.0F));
        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // For example, tapping the first entry (position 0) gives iChoice 1, and
                // setChoiceView then shows choice1's title.
                iChoice = position + 1;
                iNowChoiceLevel = 1;
                setChoiceView();
                return true;
            }
        });

        mDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                if (mSweetSheet.isShow())
                    mSweetSheet.dismiss();
                // however the sheet closed, the next back leaves the ask page
                iNowChoiceLevel = 1;
            }
        });
        // Opening the sheet raises the level to 2. That way a back press closes the sheet instead
        // of leaving the ask form.
        askChoiceValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSweetSheet != null) {
                    if (mSweetSheet.isShow()) {
                        mSweetSheet.dismiss();
                    }
                    mSweetSheet.show();
                    iNowChoiceLevel = 2;
                }
            }
        });

        // iChoice is still 0 at this point, so the value field starts with the "choose a category"
        // prompt.
        setChoiceView();
    }

    private void newAnsView(){
        ansView = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        ansView.setLayoutParams(wpLayout.getWPLayout());
        addView(ansView);
        ansView.setVisibility(View.GONE);

        noAns = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        addTextView(ansView, noAns, wpLayout.getWPLayout(),
                R.color.my_custom_no_ans, R.dimen.my_custom_no_ans_size, 17, getTextString(R.string.custom_no_ans));

        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        // Items are drawn over the noAns text, which getFateAns hides only when at least one item
        // exists.
        ansList = new ZRecycler(context, ansView, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true).setItemAnimator(
                new RVItemDecoration(1, 1, getColor(R.color.all_custom_list_divider), 1));
        getFateAns();
        setAnsAdapter();
    }

    private void setAnsAdapter(){
        ansAdapter = new MyCustomAnsAdapter(context, ansArray, widthPixels);
        ansList.setAdapter(ansAdapter);
    }

    private void newAllView(){
        askAllArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        askAllArea.setLayoutParams(wpLayout.getWPLayout());
        addView(askAllArea);
        askAllArea.setVisibility(View.GONE);

        // The web page is loaded once when the view is built, not each time its row is opened.
        webStructure = new WebStructure(context, 9);
        webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("QA/", "service.php"));
        askAllArea.addView(webStructure);
    }

    /**
     * Sets the category label from iChoice: 0 shows the prompt and 1 to 9 show the matching menu
     * title. Any other value leaves the text unchanged.
     */
    private void setChoiceView(){
        if(iChoice == 0){
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice));
        }else if(iChoice == 1){
            askChoiceValue.setText(getTextString(R.string.all_custom_my_ask_choice1));
        }else if(iChoice == 2){
            askChoiceValue.setText(getTextString(R.string.all_custom_my_ask_choice2));
        }else if(iChoice == 3){
            askChoiceValue.setText(getTextString(R.string.all_custom_my_ask_choice3));
        }else if(iChoice == 4){
            askChoiceValue.setText(getTextString(R.string.all_custom_my_ask_choice4));
        }else if(iChoice == 5){
            askChoiceValue.setText(getTextString(R.string.all_custom_my_ask_choice5));
        }else if(iChoice == 6){
            askChoiceValue.setText(getTextString(R.string.all_custom_my_ask_choice6));
        }else if(iChoice == 7){
            askChoiceValue.setText(getTextString(R.string.all_custom_my_ask_choice7));
        }else if(iChoice == 8){
            askChoiceValue.setText(getTextString(R.string.all_custom_my_ask_choice8));
        }else if(iChoice == 9){
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice_oth));
        }
    }

    /**
     * Slides from the list to the page chosen by iNowChoice. A value outside 0 to 2 switches no
     * page, yet the level is still set to 1.
     */
    private void showView(){
        if(iNowChoice == 0){
            pageAChangeNextB(ListArea, askArea);
            // Refreshes the label so that, after backStep has reset iChoice to 0, reopening the
            // form shows the prompt again.
            setChoiceView();
        }else if(iNowChoice == 1){
            pageAChangeNextB(ListArea, ansView);
        }else if(iNowChoice == 2){
            pageAChangeNextB(ListArea, askAllArea);
        }
        iNowChoiceLevel = 1;
    }

    /**
     * On the ask form, level 1 returns to the list and clears the category, while level 2 only
     * closes the sheet if it is showing. The item list and the web page go straight back to the
     * list. choiceInit fires only when the level ends at 0.
     */
    public void backStep(){

        if(iNowChoice == 0) {
            if (iNowChoiceLevel == 1) {
                pageBChangeBackA(ListArea, askArea);
                iNowChoiceLevel = 0;
                iChoice = 0;
            }else if(iNowChoiceLevel == 2){
                if (mSweetSheet.isShow()) {
                    mSweetSheet.dismiss();
                    iNowChoiceLevel = 1;
                }
            }
        }else if (iNowChoice == 1){
            pageBChangeBackA(ListArea, ansView);
            iNowChoiceLevel = 0;
        }else if (iNowChoice == 2){
            pageBChangeBackA(ListArea, askAllArea);
            iNowChoiceLevel = 0;
        }

        if(iNowChoiceLevel == 0 && onChangeListener != null){
            onChangeListener.choiceInit();
        }
    }

    public int getiNowChoiceLevel(){
        return iNowChoiceLevel;
    }

    /**
     * The numbers 7000 and 1 are passed to the request as they stand. The request is built only
     * after both guards pass.
     */
    private void sendQuestion(String question){
        if(question.isEmpty()){
            return;
        }

        if(iChoice == 0){
            return;
        }

        final RequestQueue queue = WePraySystem.getRequestQueue();
        AddQuestionRequest request = new AddQuestionRequest(WePraySystem.getMyWePrayUserItem().getAccountId(), question,
                7000, iChoice, 1, WePrayUrl.SET_QUESTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(!response.isEmpty()){
                    JSONObject obj = null;
                    if(response.length() != 0){
                        try {
                            obj = new JSONObject(response);

                            // status arrives as a string and is parsed before it is compared with
                            // 200.
                            if(Integer.parseInt(obj.getString("status")) == 200){
                                askEdit.setText("");
                                // The sheet is closed while the send button is usable, so the
                                // level is 1 here and backStep returns to the list with iChoice
                                // reset to 0.
                                backStep();
                                Toast.makeText(context, getTextString(R.string.all_custom_ask_toast), Toast.LENGTH_SHORT).show();
                                // Refetches so the item list also contains the question that was
                                // just sent.
                                getFateAns();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // The queue obtained for this request is stopped once it finishes, whether the
                // response succeeded or failed.
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });

        WePraySystem.sendRequestQueue(queue, request);
    }

    /**
     * Replaces the contents of ansArray with the "item" array from the server response. The method
     * is called at build time and after each successful send.
     */
    private void getFateAns(){
        final RequestQueue queue = WePraySystem.getRequestQueue();
        WeprayStringRequest.getQuestionRequest request = new getQuestionRequest(WePraySystem.getMyWePrayUserItem().getAccountId(), 7000, 1, WePrayUrl.GET_QUESTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(!response.isEmpty()){
                    JSONObject obj = null;
                    if(response.length() != 0){
                        try {
                            obj = new JSONObject(response);

                            int status = Integer.parseInt(obj.getString("status"));
                            // "data" is read before the list is cleared. If it is missing, the
                            // JSONException skips the clear and the old items stay on screen.
                            JSONObject dataObject = obj.getJSONObject("data");
                            // Clearing and showing noAns happen before the status check, so any
                            // status other than 200 leaves an empty list with the placeholder
                            // visible.
                            ansArray.clear();
                            ansAdapter.notifyDataSetChanged();
                            noAns.setVisibility(View.VISIBLE);

                            if(status == 200){
                                JSONArray jsonArray = dataObject.getJSONArray("item");
                                for(int i=0 ; i<jsonArray.length() ; i++){
                                    WePrayQuestionItem item = new WePrayQuestionItem();
                                    item.setAllInfoToArray(jsonArray.getJSONObject(i));
                                    ansArray.add(item);
                                    ansAdapter.notifyDataSetChanged();
                                }

                                // For example, an empty "item" array keeps noAns visible, while
                                // even one item hides it.
                                if(ansArray.size() != 0){
                                    noAns.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });

        WePraySystem.sendRequestQueue(queue, request);
    }

    Handler handler = new Handler();
    /**
     * Set to true at the start of each page transition; animTask sets it back to false 200 ms
     * later.
     */
    boolean bAnim = false;
    private Runnable animTask = new Runnable() {
        @Override
        public void run() {
            bAnim = false;
        }
    };
    /**
     * Shows viewB and hides viewA, each with its own shared animation from WePraySystem. Forward
     * moves use the RTL pair.
     */
    private void pageAChangeNextB(FrameLayout viewA, FrameLayout viewB){
        bAnim = true;
        handler.postDelayed(animTask, 200L);

        viewB.setVisibility(View.VISIBLE);
        viewB.startAnimation(WePraySystem.retreeRTL);
        viewA.setVisibility(View.GONE);
        viewA.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * The reverse of pageAChangeNextB: it hides viewB and shows viewA using the LTR animation
     * pair.
     */
    private void pageBChangeBackA(FrameLayout viewA, FrameLayout viewB){
        bAnim = true;
        handler.postDelayed(animTask, 200L);

        viewB.setVisibility(View.GONE);
        viewB.startAnimation(WePraySystem.retreeLTR);
        viewA.setVisibility(View.VISIBLE);
        viewA.startAnimation(WePraySystem.mainLTR);
    }

    public void setOnChangeListener(OnChangeListener Listener){
        onChangeListener = Listener;
    }

    /**
     * choice receives the tapped row position, and choiceInit is called whenever backStep brings
     * the screen back to the list.
     */
    public interface OnChangeListener{
        void choice(int pos);
        void choiceInit();
    }
}
