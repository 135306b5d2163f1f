/*
 * Hosts a customer-service screen made of four full-size panels stacked in one frame: a
 * three-entry menu list, a form for posting a question, a list of the account's earlier questions,
 * and a web page. Picking a menu entry hides the list and slides in the matching panel, and
 * backStep reverses that. Two counters drive navigation. iNowChoice records which panel is open,
 * and iNowChoiceLevel records depth: 0 at the list, 1 inside a panel, 2 while the category sheet
 * is open. The owner reads that depth to decide what a back press does. Questions go out and
 * answers come back through Volley requests built on WeprayStringRequest.
 */
package com.talriro.wepraymoney.custom;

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
import com.talriro.general.weprayUi.PrayCustomAnsAdapter;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.WebStructure;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraymoney.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyCustomServiceView extends WePrayFrameLayout implements WeprayStringRequest {

    /**
     * 進入客服頁面而已
     */
    //-----------------------------------ListView文字
    FrameLayout ListArea, askAllArea;
    /**
     * The menu list takes its rows from nameArray, so row positions 0, 1 and 2 open the ask,
     * answer and web panels in showView.
     */
    ZRecycler listView;
    FateCustomListAdapter adapter;

    /**
     * Category chosen for a new question. 0 means none yet, and 1 to 6 match the six sheet entries
     * in order (sheet position plus one). sendQuestion refuses to send while this is 0.
     */
    int iChoice = 0;
    ArrayList<String> nameArray = new ArrayList<>();

    /**
     * Navigation depth: 0 at the menu list, 1 inside a panel, 2 while the category sheet is shown
     * over the ask panel.
     */
    int iNowChoiceLevel = 0;
    /**
     * The panel last opened from the list, 0 to 2. backStep uses it to know which panel to hide.
     */
    int iNowChoice = 0;

    private OnChangeListener onChangeListener;

    //還沒送出：問問題
    FrameLayout askArea;
    TextView askChoiceTitle, askChoiceValue;
    EditText askEdit;
    TextView askEditTitle, send, noAns;

    WebStructure webStructure;

    //回答頁面
    FrameLayout ansView;
    ZRecycler ansList;
    /**
     * Shared with ansAdapter, so getFateAns refills this same list and notifies the adapter
     * instead of building a new one.
     */
    ArrayList<WePrayQuestionItem> ansArray = new ArrayList<>();
    PrayCustomAnsAdapter ansAdapter;

    //------------------------------列表選單
    private SweetSheet mSweetSheet;
    RecyclerViewDelegate mDelegate;

    /**
     * Raised for 200 ms around each page switch by pageAChangeNextB and pageBChangeBackA, then
     * lowered by animTask on the handler.
     */
    boolean bAnim = false;
    Handler handler = new Handler();
    //動畫時間
    private Runnable animTask = new Runnable() {
        @Override
        public void run() {
            bAnim = false;
        }
    };

    public MoneyCustomServiceView(Context c) {
        super(c);

        setBgColor(this, R.color.all_custom_bg);
        // The order here fixes what list positions mean in showView, backStep and the owner's
        // choice callback: 0 ask, 1 answers, 2 web.
        nameArray.add(getTextString(R.string.allCustomAsk));
        nameArray.add(getTextString(R.string.allCustomAns));
        nameArray.add(getTextString(R.string.allCustomAll));

        ListArea = new FrameLayout(context);
        // Every panel gets the same widthPixels by CBHeightPixels size, so they overlap exactly
        // and only visibility decides which one shows.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        ListArea.setLayoutParams(wpLayout.getWPLayout());
        addView(ListArea);


        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        listView = new ZRecycler(context, ListArea, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true)
                .setItemAnimator(new RVItemDecoration(1, 1, getColor(R.color.all_custom_list_divider), 1));
        adapter = new FateCustomListAdapter(context, nameArray, widthPixels);
        listView.setAdapter(adapter);

        adapter.setOnViewItemClickListener(new FateCustomListAdapter.OnItemClickListener() {
            @Override
            public void onViewItemClick(View view, int position) {
                // iNowChoice is stored before showView runs, because showView picks the panel from
                // it.
                iNowChoice = position;
                if(onChangeListener != null) {
                    onChangeListener.choice(position);
                }
                showView();
            }
        });

        // All three panels are created now and set to GONE, so only the list starts visible.
        newAsk();
        newAnsView();
        newAllView();
    }

    private void newAsk() {
        askArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        askArea.setLayoutParams(wpLayout.getWPLayout());
        addView(askArea);

        askChoiceTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50);
        addTextView(askArea,  askChoiceTitle, wpLayout.getWPLayout(), R.color.all_custom_ask_title, R.dimen.all_custom_ask_size, Gravity.CENTER_VERTICAL, getTextString(R.string.all_custom_ask_title));
        // The 20-unit padding is converted to pixels with integer division. On a 1080-pixel-wide
        // screen, 1080*20/375 = 21600/375, which truncates to 57.
        askChoiceTitle.setPadding(widthPixels*20/375,0, 0,0);
        askArea.setVisibility(GONE);

        askChoiceValue  = new TextView(context);
        // Rows are stacked by top margin in 50-unit steps: the title at 0, this choice box at 50,
        // the content title at 100 and the editor at 150. The choice box has 20 units on each
        // side, and 335 + 20 + 20 = 375.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(335, 50).reWPMarge(20, 50, 20, 0);
        addTextView(askArea,  askChoiceValue, wpLayout.getWPLayout(), R.color.all_custom_ask_choice_title, R.dimen.all_custom_ask_choice_size, Gravity.CENTER_VERTICAL, "");
        askChoiceValue.setPadding(widthPixels*20/375,0, 0,0);
        setBgRes(askChoiceValue, R.drawable.customer_bt_choice);

        askEditTitle   = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50).reWPMarge(0, 100, 0, 0);
        addTextView(askArea,  askEditTitle, wpLayout.getWPLayout(), R.color.all_custom_ask_title, R.dimen.all_custom_ask_size, Gravity.CENTER_VERTICAL, getTextString(R.string.all_custom_ask_content));
        askEditTitle.setPadding(widthPixels*20/375,0, 0,0);

        askEdit = new EditText(context);
        // The height leaves 150 units above for the three rows and 80 below, which is the 20-unit
        // bottom margin plus the 60-unit send bar. With widthPixels 750 and CBHeightPixels 1000:
        // 1000 - 300 - 160 = 540 pixels.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels*335/375, CBHeightPixels - widthPixels*150/375  - widthPixels*80/375).reWPMarge(20, 150, 20, 20);
        askEdit.setLayoutParams(wpLayout.getWPLayout());
        setEditTextColorSize(askEdit, R.color.all_custom_ask_title, R.dimen.all_custom_ask_size);
        askEdit.setGravity(Gravity.TOP);
        setBgRes(askEdit, R.drawable.customer_bt_choice);
        askArea.addView(askEdit);

        send           = new TextView (context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 60).reGravity(Gravity.BOTTOM);
        addTextView(askArea,  send, wpLayout.getWPLayout(), R.color.all_custom_send_txt, R.dimen.all_custom_send_size, Gravity.CENTER, getTextString(R.string.allCustomSend));
        setBgColor(send, R.color.all_custom_send_bg);
        // Nothing is sent unless text was typed and a category was picked; sendQuestion checks
        // both.
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //送出
                sendQuestion(askEdit.getText().toString());
            }
        });
        //------------------------------------------------------------------------

        ArrayList<MenuEntity> list = new ArrayList<>();
        // The six sheet entries must keep the same order as the strings in setChoiceView. A tap at
        // position p stores p + 1 in iChoice, and setChoiceView maps that number back to a string.
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity.title = getTextString(R.string.all_custom_money_ask_choice1);
        list.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity.title = getTextString(R.string.all_custom_money_ask_choice2);
        list.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity.title = getTextString(R.string.all_custom_money_ask_choice3);
        list.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity.title = getTextString(R.string.all_custom_money_ask_choice4);
        list.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity.title = getTextString(R.string.all_custom_money_ask_choice5);
        list.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.all_custom_dialog_txt);
        menuEntity.title = getTextString(R.string.all_custom_ask_choice_oth);
        list.add(menuEntity);

        mDelegate = new RecyclerViewDelegate(false);
        if(mSweetSheet != null && mSweetSheet.isShow()) { mSweetSheet.dismiss(); }
        mSweetSheet   = new SweetSheet(this);
        mSweetSheet.setMenuList(list);
        mSweetSheet.setDelegate(mDelegate);
        mSweetSheet.setBackgroundEffect(new BlurEffect(8));

        mSweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // Shifting by one keeps 0 free to mean that no category is chosen.
                iChoice = position + 1;
                // Depth returns to 1, so the next back leaves the ask panel rather than looking
                // for an open sheet.
                iNowChoiceLevel = 1;
                setChoiceView();
                return true;
            }
        });

        mDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                if(mSweetSheet.isShow()){
                    mSweetSheet.dismiss();
                }
                // however the sheet closed, the next back leaves the ask page
                iNowChoiceLevel = 1;
            }
        });

        askChoiceValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any sheet already showing is dismissed before show() opens it again. Depth
                // becomes 2, so a back press closes the sheet before it leaves the panel.
                if(mSweetSheet != null){
                    if(mSweetSheet.isShow()){
                        mSweetSheet.dismiss();
                    }
                    mSweetSheet.show();
                    iNowChoiceLevel = 2;
                }
            }
        });

        // Fills the choice box with the prompt text, since iChoice is still 0 here.
        setChoiceView();
    }

    private void newAnsView() {
        ansView = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        ansView.setLayoutParams(wpLayout.getWPLayout());
        addView(ansView);
        ansView.setVisibility(GONE);

        noAns = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        addTextView(ansView, noAns, wpLayout.getWPLayout(), R.color.money_my_custom_no_ans, R.dimen.money_my_custom_no_ans_size, Gravity.CENTER, getTextString(R.string.money_custom_no_ans));


        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        ansList = new ZRecycler(context, ansView, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true)
                .setItemAnimator(new RVItemDecoration(1, 1, getColor(R.color.all_custom_list_divider), 1));
        // Answers are fetched once when the view is built and again after each successful send.
        getFateAns();
        setAnsAdapter();
    }

    private void setAnsAdapter() {
        ansAdapter = new PrayCustomAnsAdapter(context, ansArray, widthPixels);
        ansList.setAdapter(ansAdapter);
    }

    private void newAllView() {
        askAllArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels);
        askAllArea.setLayoutParams(wpLayout.getWPLayout());
        addView(askAllArea);
        askAllArea.setVisibility(GONE);

        webStructure = new WebStructure(context, 9);
        // The page loads while the view is being built, not when its panel is first shown.
        webStructure.loadUrlForWebA(WePrayUrl.getWebUrl("QA/", "service.php"));
        askAllArea.addView(webStructure);
    }

    private void setChoiceView() {
        // Values outside 0 to 6 match no branch and leave the current text unchanged.
        if(iChoice == 0) {
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice));
        } else if(iChoice == 1) {
            askChoiceValue.setText(getTextString(R.string.all_custom_money_ask_choice1));
        } else if(iChoice == 2) {
            askChoiceValue.setText(getTextString(R.string.all_custom_money_ask_choice2));
        } else if(iChoice == 3) {
            askChoiceValue.setText(getTextString(R.string.all_custom_money_ask_choice3));
        } else if(iChoice == 4) {
            askChoiceValue.setText(getTextString(R.string.all_custom_money_ask_choice4));
        } else if(iChoice == 5) {
            askChoiceValue.setText(getTextString(R.string.all_custom_money_ask_choice5));
        } else if(iChoice == 6) {
            askChoiceValue.setText(getTextString(R.string.all_custom_ask_choice_oth));
        }
    }

    //選了目錄的動畫
    private void showView() {
        // Each branch hides the list and reveals one panel. The ask branch also refreshes the
        // choice box, so it shows the prompt again after backStep has reset iChoice to 0.
        if(iNowChoice == 0) {
            pageAChangeNextB(ListArea, askArea);
            setChoiceView();
        } else if(iNowChoice == 1) {
            pageAChangeNextB(ListArea, ansView);
        } else if(iNowChoice == 2) {
            pageAChangeNextB(ListArea, askAllArea);
        }
        iNowChoiceLevel = 1;
    }

    //回上一頁的動畫
    public void backStep() {
        // Worked path for the ask panel: at depth 2 with the sheet open, one call dismisses the
        // sheet and sets depth 1. A second call slides back to the list, sets depth 0 and clears
        // iChoice. If depth is 2 but the sheet is no longer shown, nothing changes.
        if(iNowChoice == 0) {
            if(iNowChoiceLevel == 1) {
                pageBChangeBackA(ListArea, askArea);
                iNowChoiceLevel = 0;
                iChoice = 0;
            } else if(iNowChoiceLevel == 2) {
                if(mSweetSheet.isShow()){
                    mSweetSheet.dismiss();
                    iNowChoiceLevel = 1;
                }
            }
        } else if(iNowChoice == 1) {
            // The answer and web panels have no inner level, so one call always returns to the
            // list.
            pageBChangeBackA(ListArea, ansView);
            iNowChoiceLevel = 0;
        } else if(iNowChoice == 2) {
            pageBChangeBackA(ListArea, askAllArea);
            iNowChoiceLevel = 0;
        }

        // choiceInit fires only once the list is visible again, which lets the owner reset its
        // header title. Closing just the sheet does not fire it.
        if(iNowChoiceLevel == 0 && onChangeListener != null) {
            onChangeListener.choiceInit();
        }
    }

    /**
     * MoneyCustomStructure reads this on each header back tap to choose between leaving the screen
     * and calling backStep.
     */
    public int getiNowChoiceLevel() {
        return iNowChoiceLevel;
    }

    /**
     * -------------------------------------內層連接---------------------------------
     */
    private void sendQuestion(String name) {
        // Sends only when the text is non-empty and a category is chosen; otherwise the tap is
        // ignored without feedback. Text made only of spaces still counts as non-empty.
        if(!name.isEmpty() && iChoice != 0) {
            final RequestQueue queue2 = WePraySystem.getRequestQueue();
            WeprayStringRequest.AddQuestionRequest request2 =
                    new WeprayStringRequest.AddQuestionRequest(
                            WePraySystem.getMyWePrayUserItem().getAccountId(),
                            name,
                            3000,
                            iChoice,
                            1,
                            WePrayUrl.SET_QUESTION,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body is ignored, but the queue is still stopped
                                    // below.
                                    if (response.isEmpty() || response.length() == 0) {
                                        //emp

                                    } else {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            // status arrives as a string inside the JSON and is
                                            // parsed to an int.
                                            int status = Integer.parseInt(obj.getString("status"));

                                            // On success the editor is cleared and backStep
                                            // returns to the list, which also resets iChoice when
                                            // depth is 1. The answer list is then fetched again,
                                            // so the new question can appear.
                                            if(status == 200) {
                                                askEdit.setText("");
                                                backStep();
                                                Toast.makeText(context, getTextString(R.string.all_custom_ask_toast), Toast.LENGTH_SHORT).show();
                                                getFateAns();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Each request gets its own queue from
                                    // WePraySystem.getRequestQueue, and that queue is stopped once
                                    // the success or error callback has run.
                                    queue2.stop();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    queue2.stop();
                                }
                            }
                    );
            WePraySystem.sendRequestQueue(queue2, request2);
        }
    }

    /**
     * Replaces ansArray with the items returned for this account. The noAns text is shown only
     * when that list ends up empty.
     */
    private void getFateAns() {
        final RequestQueue queue2 = WePraySystem.getRequestQueue();
        WeprayStringRequest.getQuestionRequest request2 =
                new WeprayStringRequest.getQuestionRequest(
                        WePraySystem.getMyWePrayUserItem().getAccountId(),
                        3000,
                        1,
                        WePrayUrl.GET_QUESTION,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response.isEmpty() || response.length() == 0) {
                                    //emp

                                } else {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        int status = Integer.parseInt(obj.getString("status"));
                                        // data is read before anything is cleared, so a reply
                                        // without it throws JSONException and leaves the previous
                                        // answers on screen.
                                        JSONObject dataObject = obj.getJSONObject("data");

                                        // Clearing and showing the placeholder first means any
                                        // non-200 status ends with an empty list and the
                                        // placeholder visible.
                                        ansArray.clear();
                                        ansAdapter.notifyDataSetChanged();
                                        noAns.setVisibility(VISIBLE);
                                        if (status == 200) {
                                            JSONArray jsonArray = dataObject.getJSONArray("item");
                                            for (int i= 0;i < jsonArray.length(); i++) {
                                                WePrayQuestionItem item = new WePrayQuestionItem();
                                                JSONObject questionObject = jsonArray.getJSONObject(i);
                                                item.setAllInfoToArray(questionObject);
                                                ansArray.add(item);
                                                ansAdapter.notifyDataSetChanged();
                                            }

                                            if(ansArray.size() != 0) {
                                                noAns.setVisibility(GONE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                queue2.stop();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                queue2.stop();
                            }
                        }
                );
        WePraySystem.sendRequestQueue(queue2, request2);
    }

    //換頁
    private void pageAChangeNextB(FrameLayout a, FrameLayout b) {
        // a is the page being left and b the page entering. b is shown and a hidden at once, and
        // WePraySystem's RTL animations are started on each.
        bAnim = true;
        handler.postDelayed(animTask, 200);
        b.setVisibility(VISIBLE);
        b.startAnimation(WePraySystem.retreeRTL);
        a.setVisibility(GONE);
        a.startAnimation(WePraySystem.mainRTL);
    }

    /**
     * Mirrors pageAChangeNextB with the LTR animations. Here a is the page coming back and b the
     * page being left, so callers pass the list first in both methods.
     */
    private void pageBChangeBackA(FrameLayout a, FrameLayout b) {
        bAnim = true;
        handler.postDelayed(animTask, 200);

        b.setVisibility(GONE);
        b.startAnimation(WePraySystem.retreeLTR);
        a.setVisibility(VISIBLE);
        a.startAnimation(WePraySystem.mainLTR);
    }

    public void setOnChangeListener(OnChangeListener Listener) {
        onChangeListener = Listener;
    }

    /**
     * choice receives the list position, 0 to 2, when a panel opens. choiceInit runs when backStep
     * lands on the list.
     */
    public interface OnChangeListener {
        void choiceInit();
        void choice(int position);
    }
}
