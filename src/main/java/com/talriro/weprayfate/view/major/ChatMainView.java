/*
 * Shows a two-page swipeable screen: page 0 lists the partners held in WePraySystem.getChatItem(),
 * and page 1 lists chat rooms built from WePraySystem.getLastMessageArray(). A FateChatControl bar
 * above the pager follows and drives the current page. The constructor lays out both pages and the
 * tap menu, then getAdapt binds both adapters and calls meetReload, which refills the partner list
 * from the server and then either downloads old messages per partner through getOldChat or goes
 * straight to resetChatView. resetChatView rebuilds the room rows from the local chat database on
 * a background task and hands them to reloadChatRoomMsg on the UI thread. Tapping a partner stores
 * its index in nowPosition and opens a sheet whose choices either call the OnChatItemListener or,
 * through a confirmation dialog, call setTypeChange, which removes that partner from both lists.
 */
package com.talriro.weprayfate.view.major;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.database.FateHideData;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayChatItem;
import com.talriro.general.item.WePrayChatListItem;
import com.talriro.general.item.WePrayInitItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.control.FateChatControl;
import com.talriro.weprayfate.viewElement.ChatListAdapter;
import com.talriro.weprayfate.viewElement.ChatRoomListAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//聊天主頁面
public class ChatMainView extends WePrayFrameLayout implements FateStringRequest {
    //設定監聽
    private OnChatItemListener onChatItemListener = null;

    /**
     * Callbacks to the host for the sheet choices and for a room tap; every call site checks for a
     * null listener first, so with none set those actions do nothing on the host side.
     */
    interface OnChatItemListener {
        void OnShow(WePrayUserItem user);
        void OnChat(WePrayUserItem user);
        void OnDelete(int position);

    }

    /**
     * Pager pages are the entries of viewList in insertion order: listMain is page 0 and chatMain
     * is page 1, matching the two titles in name and the position checks in onPageSelected and
     * setChatPageChange.
     */
    ViewPager viewPager;
    ArrayList<View> viewList;
    FrameLayout listMain;
    ImageView noMeetImage;
    ZRecycler listView;
    FrameLayout chatMain;
    ImageView noChatImage;
    ZRecycler chatList;

    //消息
    boolean bMsg = false;

    ChatListAdapter chatListAdapter;
    ChatRoomListAdapter chatRoomListAdapter;

    FateChatControl fateChatControl;

    //dialog
    private SweetSheet mSweetSheetChat;

    //偵測目前點的是哪個使用者
    int nowPosition=-1;
    /**
     * nowPosition above and this field hold the last tapped index in the partner list and in the
     * room list, -1 when none; the sheet callbacks, the delete dialog and the setTypeChange reply
     * all read nowPosition, so it must still point at the same partner when the server answers.
     */
    int nowChatPosition = -1;

    //選單的 delegate
    RecyclerViewDelegate chatDelegate;

    /**
     * Page titles returned by MyViewPagerAdapter.getPageTitle, one per page, so its length must
     * stay equal to the two entries of viewList.
     */
    CharSequence[] name = {
            ViewCreateHelper.getTextString(R.string.chat_fate),
            ViewCreateHelper.getTextString(R.string.chat_room)
    };

    public ChatMainView(Context context) {
        super(context);

        //背景底色
        setBgColor(this, R.color.fate_pager_bg);

        //頁面滑動
        viewPager = new ViewPager(context);
        // Pager height is the screen height minus 81 units scaled by widthPixels/375 in int
        // division; e.g. widthPixels 1080 gives 1080*81/375 = 233 pixels removed. The 41-unit top
        // margin leaves room for the 40-unit control bar added later.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - (widthPixels * 81 / 375)).reWPMarge(0,41,0,0);
        viewPager.setLayoutParams(wpLayout.getWPLayout());

        viewList = new ArrayList<>();

        //附近尋緣頁面
        listMain = new FrameLayout(context);
        // Each page and each list gets the same reduced height as the pager, so it fills exactly
        // one page.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - (widthPixels * 81 / 375));
        listMain.setLayoutParams(wpLayout.getWPLayout());
        viewList.add(listMain);

        //未發現提示
        noMeetImage = new ImageView(context);
        // Placeholder centred on the page, meant to be visible only while the partner list is
        // empty; getAdapt and meetReload toggle it.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(250,250).reGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        noMeetImage.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(noMeetImage, R.drawable.friends_info_img_two);
        listMain.addView(noMeetImage);

        //附近尋緣列表
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - (widthPixels * 81 / 375));
        // Partner list hosted in listMain, with a one-pixel divider and change animations off; the
        // room list below is built the same way inside chatMain.
        listView = new ZRecycler(context, listMain, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true)
                .setItemAnimator(new RVItemDecoration(1,1,getColor(R.color.fate_list_divider),1))
                .setSupportsChangeAnimations(false);

        //聊天室頁面
        chatMain =  new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - (widthPixels * 81 / 375));
        chatMain.setLayoutParams(wpLayout.getWPLayout());
        viewList.add(chatMain);

        //未發現提示
        noChatImage = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(250,250).reGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        noChatImage.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(noChatImage, R.drawable.friends_info_img_nochat);
        chatMain.addView(noChatImage);

        //聊天室列表
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - (widthPixels * 81 / 375));
        chatList = new ZRecycler(context, chatMain, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true)
                .setItemAnimator(new RVItemDecoration(1,1,getColor(R.color.fate_list_divider),1))
                .setSupportsChangeAnimations(false);

        // The adapter hands out the prebuilt pages, and setCurrentItem(0) opens on the partner
        // list.
        viewPager.setAdapter(new MyViewPagerAdapter(viewList));
        viewPager.setCurrentItem(0);
        addView(viewPager);

        //controller
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 40);
        // The control bar gets a reference to the pager; swipes are reported back to it through
        // the page listener below.
        fateChatControl = new FateChatControl(context,viewPager);
        fateChatControl.setLayoutParams(wpLayout.getWPLayout());
        addView(fateChatControl);

        //讓頁面滑動的時候也會有改變
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar's selected tab in step with swipes as well as with taps on the
                // bar.
                fateChatControl.setPageSelected(position);

                //如果是聊天頁面
                if(position==1){
                    // Opening the room page clears the badge flag and tells the bar to hide it;
                    // reloadChatRoomMsg raises it again only while page 0 is showing.
                    bMsg = false;
                    fateChatControl.setMsgNumShow(bMsg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //dialog 區
        ArrayList<MenuEntity> list = new ArrayList<>();

        MenuEntity menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
        menuEntity.title = getTextString(R.string.dialog_open_info);

        MenuEntity menuEntity1 = new MenuEntity();
        menuEntity1.titleColor = getColor(R.color.fate_dialog_txt);
        menuEntity1.title = getTextString(R.string.dialog_open_chat);

        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.titleColor = getColor(R.color.fate_dialog_txt);
        menuEntity2.title = getTextString(R.string.dialog_delete_people);

        // The order of this list fixes the position passed to onItemClick: 0 opens the partner's
        // info, 1 opens a chat, 2 deletes.
        list.add(menuEntity);
        list.add(menuEntity1);
        list.add(menuEntity2);

        // The delegate is kept in a field so its dismiss listener can reset bLevelTwo when the
        // delegate reports a dismiss; BlurEffect(8) blurs what lies behind the sheet.
        chatDelegate = new RecyclerViewDelegate(false);
        mSweetSheetChat = new SweetSheet(this);
        mSweetSheetChat.setMenuList(list);
        mSweetSheetChat.setDelegate(chatDelegate);
        mSweetSheetChat.setBackgroundEffect(new BlurEffect(8));
        mSweetSheetChat.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {
                ((RecyclerViewDelegate) mSweetSheetChat.getDelegate()).notifyDataSetChanged();

                // Every branch reads the partner at nowPosition, which the list tap set just
                // before showing the sheet.
                if (position == 0) {
                    if (onChatItemListener != null) {
                        onChatItemListener.OnShow(WePraySystem.getChatItem().get(nowPosition));
                    }
                } else if (position == 1) {
                    if (onChatItemListener != null) {
                        onChatItemListener.OnChat(WePraySystem.getChatItem().get(nowPosition));
                    }
                } else if (position == 2) {
                    // Deleting first notifies the listener, then checks the partner: one whose
                    // getDummy() is 9 only gets the cannot-delete notice, and any other gets the
                    // confirmation dialog that leads to setTypeChange.
                    if(onChatItemListener != null) {
                        onChatItemListener.OnDelete(position);
                    }

                    //先取得位置是否可以刪除
                    if(WePraySystem.getChatItem().get(nowPosition).getDummy()==9){
                        //不能刪除
                        showNotDialog();
                    }else {
                        showDeleteDialog();
                    }
                }

                // Every choice closes the sheet and clears bLevelTwo, so bShowDialog then reports
                // the sheet as closed.
                mSweetSheetChat.dismiss();
                bLevelTwo = false;

                return false;
            }
        });

        // Covers closes that do not go through a menu choice, so bLevelTwo also drops back to
        // false then.
        chatDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                bLevelTwo = false;
            }
        });


        getAdapt();
    }

    /**
     * Closes the sheet only if it is showing, and clears bLevelTwo in the same step;
     * setChatDialogDismiss forwards here.
     */
    public void setDismissDailog(){
        if(mSweetSheetChat.isShow()){
            mSweetSheetChat.dismiss();
            bLevelTwo = false;
        }
    }

    /**
     * Alert with a single confirm button that only cancels it; no list or server data changes.
     */
    private void showNotDialog(){
        new SweetAlertDialog(context, 3)
                .setTitleText(getTextString(R.string.alert_dialog_not_del_title))
                .setContentText(getTextString(R.string.alert_dialog_not_del_content))
                .setConfirmText(getTextString(R.string.alert_dialog_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }

    //顯示刪除訊息
    boolean bLevelTwo = false;
    /**
     * bLevelTwo is true while the partner sheet is open; bBack is true from onPreExecute to
     * onPostExecute of a ChatBackView run.
     */
    boolean bBack = false;
    /**
     * Confirm calls setTypeChange with type 5 for the partner at nowPosition; cancel resets
     * nowPosition to -1 and sends nothing.
     */
    private void showDeleteDialog() {
        new SweetAlertDialog(context, 3)
                .setTitleText(getTextString(R.string.alert_dialog_delete_title))
                .setContentText(getTextString(R.string.alert_dialog_delete_content))
                .setCancelText(getTextString(R.string.alert_dialog_no))
                .setConfirmText(getTextString(R.string.alert_dialog_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        //一樣改掉避免再看到
                        setTypeChange(WePraySystem.getChatItem().get(nowPosition).getAccountId(),5);
                        // The dialog closes at once; the lists change only when the server reply
                        // arrives.
                        sDialog.cancel();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        nowPosition = -1;
                        sDialog.cancel();
                    }
                })
                .show();
    }


    /**
     * Called once at the end of the constructor: sets the placeholder from the current partner
     * count, binds the partner adapter and its tap handler, then starts both loads.
     */
    private void getAdapt(){

        if (WePraySystem.getChatItem().size() != 0) {
            noMeetImage.setVisibility(View.GONE);
        } else {
            noMeetImage.setVisibility(View.VISIBLE);
        }

        chatListAdapter = new ChatListAdapter(context, WePraySystem.getChatItem(), widthPixels);
        listView.setAdapter(chatListAdapter);
        chatListAdapter.setOnViewItemClickListener(new ChatListAdapter.OnItemClickListener() {
            @Override
            public void onViewItemClick(View view, int position) {
                // Stores the tapped index before opening the sheet, because the menu callbacks
                // look the partner up by it.
                nowPosition = position;

                mSweetSheetChat.show();
                bLevelTwo = true;
            }
        });

        //讀取交友資訊
        meetReload();

        //讀取聊天資訊
        reloadChatRoomMsg();
    }

    //聊天室訊息
    public void reloadChatRoomMsg(){
        // Builds a new room adapter from WePraySystem.getLastMessageArray() on each call, so page
        // 1 shows whatever that list holds now; getAdapt and ChatBackView.onPostExecute call it.
        if(WePraySystem.getLastMessageArray().size() != 0){
            noChatImage.setVisibility(View.GONE);
        }else{
            noChatImage.setVisibility(View.VISIBLE);
        }

        chatRoomListAdapter = new ChatRoomListAdapter(context, WePraySystem.getLastMessageArray(), widthPixels);
        chatList.setAdapter(chatRoomListAdapter);
        chatRoomListAdapter.setOnViewItemClickListener(new ChatRoomListAdapter.OnItemClickListener() {
            @Override
            public void onViewItemClick(View view, int position) {
                // A room tap opens a chat with that row's owner through OnChat; no sheet is shown
                // for rooms.
                nowChatPosition = position;

                if(onChatItemListener != null){
                    onChatItemListener.OnChat(WePraySystem.getLastMessageArray().get(nowChatPosition).getChatOwner());
                }
            }
        });

        //是否有新的訊息
        if(viewPager.getCurrentItem()==0 && WePraySystem.getChatMesgNum() != 0)   {
            // The badge is raised only when page 0 is showing and WePraySystem.getChatMesgNum() is
            // non-zero; it is never cleared here, only by selecting page 1.
            bMsg = true;
            fateChatControl.setMsgNumShow(bMsg);
        }
    }

    //刪除後改變聊天狀態
    private void setTypeChange(int beadId,int type) {
        // Posts the new chat type for the pair made of the current user and beadId; the only
        // caller passes type 5 after a confirmed delete. Each request gets its own queue from
        // WePraySystem, and both listeners stop it once a reply or an error arrives.
        RequestQueue queue = WePraySystem.getRequestQueue();
        ChatTypeRequest chatTypeRequest = new ChatTypeRequest(WePraySystem.getMyWePrayUserItem().getAccountId(), beadId,type ,1, WePrayUrl.SET_CHATTYPE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply changes nothing and keeps nowPosition; any other reply, even one
                // with a failing status or bad JSON, ends with nowPosition reset to -1.
                if (!response.isEmpty() && response.length() != 0) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);

                        int status = Integer.parseInt(obj.getString("status"));
                        if (status == 200) {
                            if (chatListAdapter != null) {
                                // The account id is read before the entry is removed, because
                                // after remove(nowPosition) that index points at the next partner;
                                // the id is then saved to FateHideData and used to find the
                                // matching room.
                                int i = WePraySystem.getChatItem().get(nowPosition).getAccountId();
                                int tempId = -1;

                                //移除
                                WePraySystem.getChatItem().remove(nowPosition);
                                // kept hidden from the fate list from now on
                                new FateHideData(context).insert(i);

                                // Notifying the removal and then the range from nowPosition
                                // rebinds the shifted rows; e.g. removing index 2 of 5 leaves 4
                                // items and marks index 2 onward as changed.
                                chatListAdapter.notifyItemRemoved(nowPosition);
                                chatListAdapter.notifyItemRangeChanged(nowPosition, chatListAdapter.getItemCount());

                                // Scans every room and keeps the last index whose owner has the
                                // removed id; tempId stays -1 when the partner had no room.
                                for (int t = 0; t < WePraySystem.getLastMessageArray().size(); t ++ ){
                                    if(WePraySystem.getLastMessageArray().get(t).getChatOwner().getAccountId()==i){
                                        tempId = t;
                                    }
                                }

                                // Only with a match is the room row dropped from the shared list
                                // and the room adapter told of the removal and refreshed.
                                if(tempId >= 0){
                                    chatRoomListAdapter.notifyItemRemoved(tempId);
                                    WePraySystem.getLastMessageArray().remove(tempId);
                                    chatRoomListAdapter.notifyDataSetChanged();
                                    chatRoomListAdapter.notifyItemRangeChanged(tempId, chatRoomListAdapter.getItemCount());
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    nowPosition = -1;
                }
                // Stops this call's own queue whatever the reply held.
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue, chatTypeRequest);
    }

    //需要讀取交友資訊
    public void meetReload(){
        // Fetches the partner list for the current user and rebuilds WePraySystem.getChatItem() in
        // place, then only notifies the existing partner adapter.
        RequestQueue queue = WePraySystem.getRequestQueue();
        ChatListRequest chatListRequest = new ChatListRequest(WePraySystem.getMyWePrayUserItem().getAccountId(), 1, WePrayUrl.GET_CHATLIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.isEmpty() && response.length() != 0) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);

                        int status = Integer.parseInt(obj.getString("status"));
                        JSONObject dataObject = obj.getJSONObject("data");

                        //有新資料就要做新顯示內容
                        WePraySystem.getChatItem().clear();

                        // The list was cleared above, before this status check, so a non-200 reply
                        // leaves page 0 empty with its placeholder visible.
                        if (status == 200) {
                            //取出陣列
                            JSONArray jsonArray = dataObject.getJSONArray("item");

                            for(int i=0;i<jsonArray.length();i++){
                                boolean bHide = false;

                                try {
                                    WePrayUserItem item = new WePrayUserItem();
                                    // Each entry is parsed on its own; a malformed one is logged
                                    // and skipped while the rest still load.
                                    item.setUserInfoObject(jsonArray.getJSONObject(i),2);

                                    //如果這個 ID 在隱藏清單內就隱藏
                                    for(int j =0;j<WePraySystem.getHideChatIdArray().size();j++){
                                        // An id found in WePraySystem.getHideChatIdArray() is left
                                        // out; e.g. with hidden ids 7 and 12, a partner with
                                        // account id 12 never reaches the list.
                                        if(item.getAccountId() == WePraySystem.getHideChatIdArray().get(j)){
                                            bHide = true;
                                        }
                                    }

                                    if(!bHide) {
                                        WePraySystem.getChatItem().add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        chatListAdapter.notifyDataSetChanged();
                        // The placeholder follows the rebuilt list: GONE when at least one partner
                        // remains, VISIBLE when none do.
                        noMeetImage.setVisibility(WePraySystem.getChatItem().size() != 0 ? View.GONE : View.VISIBLE);

                        //第一次進入就重讀全部
                        if(!WePraySystem.getWePrayInitData().bCheckChatInit()) {
                            // When bCheckChatInit() returns false, old messages are downloaded per
                            // partner and each download rebuilds the rooms itself; otherwise the
                            // rooms are rebuilt straight from the local database.
                            getOldChat();

                        }else{
                            resetChatView();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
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
        WePraySystem.sendRequestQueue(queue, chatListRequest);
    }

    //重新讀取本地資料運算
    public void resetChatView(){
        // Each call starts a new ChatBackView, so several quick calls, such as one per getOldChat
        // reply, each rebuild the rooms.
        new ChatBackView().execute();
    }

    /**
     * Background rebuild of the room rows: getChatList runs in doInBackground, and onPostExecute
     * publishes the rows and refreshes page 1.
     */
    private class ChatBackView extends AsyncTask<String, String, String> {
        // The rows are built off the UI thread from the partners as they were when the task was
        // made, and go into the shared list, which the room adapter reads, only on the UI thread.
        private final ArrayList<WePrayUserItem> owners = new ArrayList<>(WePraySystem.getChatItem());
        /**
         * Stays null if doInBackground skipped getChatList, in which case onPostExecute leaves the
         * shared room list as it was.
         */
        private ArrayList<WePrayChatListItem> rows;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bBack = true;
        }

        @Override
        protected String doInBackground(String... f_url) {
            // bBack is the outer view's shared flag; getChatList runs only if it is still true
            // when the background step starts.
            if(bBack) {
                //取出本機DB聊天內容
                getChatList();

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            bBack = false;
            // Replaces the entries of the shared room list on the UI thread; the list object
            // itself stays the same.
            if (rows != null) {
                WePraySystem.getLastMessageArray().clear();
                WePraySystem.getLastMessageArray().addAll(rows);
            }

            reloadChatRoomMsg();
        }


        /**
         * Builds one row per partner that has at least one stored message, sorts the rows newest
         * first, then stores a message count through WePraySystem.setMesg.
         */
        private void getChatList() {
            int i,j;
            rows = new ArrayList<>();

            for (i = 0; i < owners.size(); i++) {

                // Partners with no local messages get no row, so they do not appear on page 1.
                ArrayList<WePrayChatItem> temp = WePraySystem.getChatDbHelper().getAll(owners.get(i));
                if (temp.size() != 0) {
                    WePrayChatListItem item = new WePrayChatListItem();
                    item.setChatItem(temp);
                    // The last element of the stored list becomes the row's preview message.
                    item.setLastChatItem(temp.get(temp.size() - 1));
                    item.setChatOwner(owners.get(i));
                    item.setNotRead(0);

                    // The unread count is the number of entries in
                    // WePraySystem.counterNotReadChat() whose A_Id equals this partner's id; e.g.
                    // 5 unread entries, 2 of them from this partner, give notRead 2. With a null
                    // or empty list it stays 0.
                    ArrayList<WePrayChatItem> tempArray = WePraySystem.counterNotReadChat();
                    int tempNum = 0;
                    if(tempArray != null && tempArray.size()>0){
                        for(j=0;j<tempArray.size();j++){
                            if(owners.get(i).getAccountId() == tempArray.get(j).getA_Id()){
                                tempNum++;
                            }

                            item.setNotRead(tempNum);
                        }
                    }

                    rows.add(item);
                }
            }

            // Rows are sorted by getCreateDate parsed as yyyy-MM-dd HH:mm:ss, with o2 compared to
            // o1, so the later date comes first; a date that fails to parse throws
            // IllegalArgumentException out of the sort and the task.
            Collections.sort(rows, new Comparator<WePrayChatListItem>() {
                DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                @Override
                public int compare(WePrayChatListItem o1, WePrayChatListItem o2) {
                    try {
                        return f.parse(o2.getCreateDate()).compareTo(f.parse(o1.getCreateDate()));
                    } catch (ParseException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            });
            // j is reused to count the WePraySystem.chatUserList() entries whose A_Id differs from
            // the account id of WePraySystem.getChatUser(); when getChatUser() is null nothing is
            // counted and 0 is stored.
            j=0;
            ArrayList<WePrayChatItem> tempArray = WePraySystem.chatUserList();
            if(tempArray != null && tempArray.size()>0){
                for(i=0;i<tempArray.size();i++){
                    if(WePraySystem.getChatUser() != null && tempArray.get(i).getA_Id() != WePraySystem.getChatUser().getAccountId()) {
                        j++;
                    }
                }
            }

            WePraySystem.setMesg(j);
        }
    }

    //讀取舊訊息
    public void getOldChat(){
        //不斷去要資料
        for(int i=0;i<WePraySystem.getChatItem().size();i++){
            // Sends one request per partner, each on its own queue; the replies can arrive in any
            // order, and each one calls resetChatView.
            RequestQueue queue = WePraySystem.getRequestQueue();
            GetFateOldChatRequest request = new GetFateOldChatRequest(WePraySystem.getMyWePrayUserItem().getAccountId(), WePraySystem.getChatItem().get(i).getAccountId(), 1, WePrayUrl.GET_OLD_CHAT, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty() && response.length() != 0) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            int status = Integer.parseInt(obj.getString("status"));
                            JSONObject dataObject = obj.getJSONObject("data");

                            // On status 200 every message is stored through insertChatMsg before
                            // the rebuild; any other status records a WePrayInitItem with type 0
                            // for the current user and rebuilds too.
                            if (status == 200) {
                                JSONArray arr = dataObject.getJSONArray("item");
                                for(int i=0;i<arr.length();i++){
                                    WePrayChatItem item = new WePrayChatItem();
                                    item.setAllInfoToArray(arr.getJSONObject(i));

                                    //插入資料
                                    WePraySystem.insertChatMsg(item);
                                    Log.i("zzzz",item.getA_Id()+" to "+item.getB_Id()+":"+ item.getMessage());
                                }

                                //資料下載完成
                                resetChatView();

                            }else{
                                //不需要讀取
                                WePrayInitItem item = new WePrayInitItem();
                                item.setMyId(WePraySystem.getMyId());
                                item.setTypeId(0);
                                WePraySystem.getWePrayInitData().insert(item);

                                //資料下載完成
                                resetChatView();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    queue.stop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request stops its queue, records the same type-0 init item and
                    // still rebuilds the rooms.
                    queue.stop();

                    //不需要讀取
                    WePrayInitItem item = new WePrayInitItem();
                    item.setMyId(WePraySystem.getMyId());
                    item.setTypeId(0);
                    WePraySystem.getWePrayInitData().insert(item);

                    //資料下載完成
                    resetChatView();
                }
            });

            WePraySystem.sendRequestQueue(queue, request);
        }
    }

    /**
     * Serves the two prebuilt pages without creating views: instantiateItem adds the stored view
     * to the pager and destroyItem removes it, so the same view object comes back each time.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> mListViews;

        MyViewPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            final View view = mListViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Indexes name directly, so a position beyond its two titles would throw
            // ArrayIndexOutOfBoundsException.
            return name[position];
        }
    }

    public void setOnChatItemListener(OnChatItemListener listener) {
        this.onChatItemListener = listener;
    }

    /**
     * True from a partner tap until the sheet is closed by a menu choice, by setDismissDailog or
     * through the delegate's dismiss listener.
     */
    public boolean bShowDialog(){
        return bLevelTwo;
    }

    public void setChatDialogDismiss(){
        setDismissDailog();
    }

    /**
     * true shows the room page and false the partner page; if the page changes, onPageSelected
     * runs as it does for a swipe.
     */
    public void setChatPageChange(boolean bChat){
        if(bChat) {
            viewPager.setCurrentItem(1);
        }else{
            viewPager.setCurrentItem(0);
        }
    }
}
