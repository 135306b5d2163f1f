/*
 * Builds the chat-room screen: a message list above an input bar with a send button. It keeps the
 * shared list newChat in sync with local storage in WePraySystem and with the server.
 * setMessageAdapter must run first: it sets chatUser, creates the adapter and starts ChatOldView,
 * which rebuilds newChat from stored messages with day markers and marks incoming ones read. The
 * send button goes through addChatMsg, which shows the message at once, posts it and then starts
 * CheckRead to mark my messages read once the server confirms. getChatMsg starts ChatNewView to
 * append newly arrived messages, and lastMsg carries the message whose chatId the read requests
 * use.
 */
package com.talriro.weprayfate.view.fateChatRoom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayChatItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.viewElement.ChatMsgListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomView extends WePrayFrameLayout implements FateStringRequest {

    private OnChangeListener onChangeListener;
    boolean bShow = false;

    MediaRecorder myAudioRecorder;
    String outputFile;

    TextView editAdd;
    EditText edit;
    TextView editSend;
    FrameLayout main, mainMsgArea, editArea;
    ZRecycler listView;

    ChatMsgListAdapter adapter;

    /**
     * The list the adapter shows, with day-marker items mixed in. The adapter holds this same
     * object, so tasks change its contents and never replace it.
     */
    ArrayList<WePrayChatItem> newChat = new ArrayList<>();

    /**
     * The message whose chatId the read-status requests use. It is set by ChatOldView, ChatNewView
     * and the send response, and read by CheckRead.
     */
    WePrayChatItem lastMsg = new WePrayChatItem();

    /**
     * The other person in the chat. setMessageAdapter replaces it; until then it is an empty item.
     */
    WePrayUserItem chatUser = new WePrayUserItem();

    /**
     * True while a ChatNewView task is running: set in onPreExecute and cleared in onPostExecute.
     * doInBackground does nothing unless it is set.
     */
    boolean bBack = false;
    /**
     * The same kind of flag for ChatOldView, cleared only after the rebuilt list has been moved
     * into newChat.
     */
    boolean bLock = false;

    /**
     * Taken once, when the view is built, from the current user in WePraySystem.
     */
    WePrayUserItem my = WePraySystem.getMyWePrayUserItem();

    public ChatRoomView(Context c) {
        super(c);

        main = new FrameLayout(context);
        main.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.setBackgroundColor(Color.DKGRAY);

        addView(main);

        // 1.set main chat area
        mainMsgArea = new FrameLayout(context);
        // The height leaves room for the 50-unit input bar, scaled by widthPixels/375 in integer
        // math. A 1080-pixel width gives 1080*50/375 = 144 pixels.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - (widthPixels * 50 /375));
        mainMsgArea.setLayoutParams(wpLayout.getWPLayout());
        // set bg
        setBgColor(mainMsgArea, R.color.fate_chatroom_bg);

        // 1. set Edit Text Area
        editArea = new FrameLayout(context);
        // set wp layout
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50).reGravity(Gravity.BOTTOM);
        editArea.setLayoutParams(wpLayout.getWPLayout());
        setBgColor(editArea, R.color.fate_chatroom_edit_bg);

        main.addView(mainMsgArea);
        main.addView(editArea);

        edit = new EditText(context);
        // The 305-unit field plus its 10-unit left and right margins takes 325 of the 375 units,
        // leaving exactly 50 for the send button at the end.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(305, 50).reWPMarge(10, 0, 10, 0);
        edit.setLayoutParams(wpLayout.getWPLayout());
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE); // Changes this drawbale to use a single color instead of a gradient
        // A white fill and a white stroke with corner radius 20 make the field a plain rounded
        // white box.
        gd.setCornerRadius(20);
        gd.setStroke(5, Color.WHITE);
        edit.setBackground(gd);

        editArea.addView(edit);

        //1.send
        editSend = new TextView(context);
        // The send button is a 50-by-50 square at the end of the bar, beside the field's right
        // margin.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(50, 50).reGravity(Gravity.END);

        addTextView(editArea, editSend, wpLayout.getWPLayout(), R.color.fate_chatroom_send,
                R.dimen.fate_chatroom_send_size, Gravity.CENTER, getTextString(R.string.chat_sendout));

// 1. create recycler
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - (widthPixels * 50 /375));

        // The recycler is placed inside mainMsgArea with the same size as that area.
        listView = new ZRecycler(context, mainMsgArea, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true);

        Touch();
    }

    /**
     * Wires the send button. Nothing here filters empty text, so an empty field is sent as an
     * empty message.
     */
    private void Touch(){
        editSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                // The text is read before the field is cleared on the next line.
                addChatMsg(edit.getText().toString());
                edit.setText("");
                // close keyboard
                WePraySystem.closeKeyBoard(edit);
            }
        });
    }
    // set message adapter to show all message info
    public void setMessageAdapter(ArrayList<WePrayChatItem> chatList, WePrayUserItem chat){

        // chatUser must be set before resetAdapter, so that the new adapter is built with the new
        // partner.
        chatUser = chat;
        // Clearing the list first makes the new adapter start empty; ChatOldView fills it when it
        // finishes.
        newChat.clear();
        resetAdapter();
        ChatOldView task = new ChatOldView(chatList);
        task.execute();
    }

    /**
     * Each call makes a new adapter over the same newChat list. The adapter's item clicks are
     * forwarded to onChangeListener, if one is set.
     */
    private void resetAdapter(){
        // 2. adapter
        adapter = new ChatMsgListAdapter(context, newChat, chatUser, my, widthPixels);
        listView.setAdapter(adapter);

        adapter.setOnViewItemClickListener(new ChatMsgListAdapter.OnItemClickListener() {
            @Override
            public void OnChatInfo() {
                if(onChangeListener != null){
                    onChangeListener.showInfo(chatUser); // show Chat user info
                }
            }
            @Override
            public void OnMyInfo(){
                if(onChangeListener != null){
                    onChangeListener.showMyInfo(); // show my info
                }
            }
        });
    }

    // add my text message locally and send it to the server
    private void addChatMsg(String msg){
        // Both listeners stop this queue once the request has been answered or has failed.
        RequestQueue queue = WePraySystem.getRequestQueue();
        int[] oldSize = {newChat.size()};

        // The local copy has me as sender and chatUser as receiver. Status 0 is the value that
        // ChatOldView and CheckRead treat as unread.
        WePrayChatItem item = new WePrayChatItem();
        item.setA_Id(my.getAccountId());
        item.setB_Id(chatUser.getAccountId());
        item.setMessageType(0);
        item.setMessage(msg);
        item.setChatGetStatus(0);
        item.setChatStatus(0);
        Calendar mCal = Calendar.getInstance();
        // The part before the space is what ChatOldView splits on to group by day.
        String dateformat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat df = new SimpleDateFormat(dateformat);
        String today = df.format(mCal.getTime());
        item.setCreateDate(today);
        newChat.add(item);
        // Exactly one item was just added, so this test holds. With 5 items before, row 5 is
        // inserted and the list scrolls to index 5.
        if(oldSize[0] == newChat.size() - 1) {
            adapter.notifyItemInserted(oldSize[0]);
            oldSize[0] = newChat.size();
            if(newChat.size() != 0) {
                listView.scrollToPosition(newChat.size() - 1);
            }
        }

        // The request sends my id, the partner's id and the text. On an error the local item stays
        // in newChat and nothing is stored.
        AddChatMsgRequest request =
                new AddChatMsgRequest(my.getAccountId(), chatUser.getAccountId(), msg, 1,
                        WePrayUrl.ADD_CHAT_MSG,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Only a non-empty reply is parsed; the queue is stopped in either
                                // case.
                                if(!response.isEmpty() && response.length() != 0){
                                    try{
                                        JSONObject obj = new JSONObject(response);

                                        int status = Integer.parseInt(obj.getString("status"));

                                        JSONObject dataObject = obj.getJSONObject("data");

                                        if(status == 200) {
                                            // Each returned item is stored and starts its own
                                            // CheckRead. Each task reads lastMsg a second later,
                                            // so with several items they all check the last one.
                                            JSONArray arr = dataObject.getJSONArray("item");
                                            for (int i = 0; i < arr.length(); i++) {
                                                // store the sent message locally
                                                WePrayChatItem chatItem = new WePrayChatItem();
                                                chatItem.setAllInfoToArray(arr.getJSONObject(i));
                                                WePraySystem.insertChatMsg(chatItem);
                                                // CheckRead reads lastMsg when it builds its
                                                // request, so lastMsg is set before the task
                                                // starts: the stored copy, which has the chatId.
                                                lastMsg = chatItem;
                                                // check whether the other user has read it
                                                CheckRead task1 = new CheckRead();
                                                task1.execute();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                queue.stop();
                            } }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                queue.stop();
                            } });
        WePraySystem.sendRequestQueue(queue, request);
    }

    /**
     * Rebuilds newChat from a given message list, putting a day-marker item before the first
     * message and before each change of day. It marks messages read locally and on the server.
     */
    private class ChatOldView extends AsyncTask<String, Integer, String> {

        /**
         * The caller's list. Its items are changed in place when their read status is set.
         */
        ArrayList<WePrayChatItem> item;
        ArrayList<WePrayChatItem> loaded = new ArrayList<>();
        int oldSize = 0;

        ChatOldView(ArrayList<WePrayChatItem> chatList){
            item = chatList;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bLock = true;
        }
        @Override
        protected String doInBackground(String... f_url) {
            if(bLock) {
                // Built here and moved into newChat in onPostExecute, so anything already in
                // newChat is replaced by the rebuilt list.
                loaded.clear();
                // An empty tempString means no day has been seen yet, which makes the first
                // message always get a marker.
                String tempString = "";
                oldSize = newChat.size();
                for (int i = 0; i < item.size(); i++) {

                    // Index 0 is the day part of "yyyy-MM-dd HH:mm:ss". A date without a space
                    // yields the whole string.
                    String[] temp = item.get(i).getCreateDate().split(" "); // separate date
                    // if the other user's msg is not read yet, update read msg
                    if (item.get(i).getChatStatus() == 0 && item.get(i).getA_Id() != my.getAccountId()) {
                        WePraySystem.updateChatMsgRead(item.get(i));
                        item.get(i).setChatStatus(1);
                    }
                    // check date
                    if (tempString.isEmpty()) { // first msg
                        // newChat is not changed by this task until onPostExecute, so unless it
                        // grew by one in the meantime, this update only scrolls.
                        publishProgress(100);
                        tempString = temp[0];
                        // add date check
                        WePrayChatItem date = new WePrayChatItem();
                        date.setA_Id(0);
                        date.setMessage(tempString);
                        loaded.add(date);
                    } else if (!temp[0].equals(tempString)) {
                        publishProgress(100);
                        tempString = temp[0];
                        // add date check
                        WePrayChatItem date = new WePrayChatItem();
                        date.setA_Id(0);
                        date.setMessage(tempString);
                        loaded.add(date);
                    }
                    // push to msg list
                    loaded.add(item.get(i));
                }
                // set readMsg
                if (loaded.size() != 0) {
                    // The last entry is always a real message, because each marker is added just
                    // before a message. It is empty only if the input list was empty.
                    lastMsg = loaded.get(loaded.size() - 1);
                    if(lastMsg.getA_Id() != my.getAccountId()){
                        // update local read
                        for (int i = 0; i < loaded.size(); i++) {
                            // Every entry of loaded, day markers included, goes through
                            // updateChatMsgRead here.
                            WePraySystem.updateChatMsgRead(loaded.get(i));
                            loaded.get(i).setChatStatus(1);
                        }
                        // set server read status
                        RequestQueue queue2 = WePraySystem.getRequestQueue();
                        // The other user, then me: the sender and the receiver of the messages read.
                        SetChatReadRequest request2 =
                                new SetChatReadRequest(chatUser.getAccountId(), my.getAccountId(), lastMsg.getChatId(), 1,
                                WePrayUrl.SET_CHAT_MSG_READ,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        queue2.stop();
                                    } }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        queue2.stop();
                                    } });
                        WePraySystem.sendRequestQueue(queue2, request2);
                    } else{
                        // last msg is mine, check whether it was read
                        publishProgress(999);
                    }
                }
                publishProgress(100);
            }
            return null;
        }
        protected void onProgressUpdate(Integer... progress) {
            // Code 100 refreshes and scrolls; code 999 starts the read check for my own last
            // message.
            if(progress[0] == 100){
                if(oldSize == newChat.size() - 1) {
                    adapter.notifyItemRangeChanged(oldSize, oldSize +1);
                    oldSize = newChat.size();
                }
                if(newChat.size() != 0) {
                    listView.scrollToPosition(newChat.size() - 1);
                }
            } else if(progress[0] == 999){
                CheckRead task1 = new CheckRead();
                task1.execute();
            }
        }
        @Override
        protected void onPostExecute(String file_url) {
            // The list is refilled in place so the adapter, which holds this same object, sees the
            // rebuilt contents. bLock is released only after that.
            newChat.clear();
            newChat.addAll(loaded);
            oldSize = newChat.size();
            adapter.notifyDataSetChanged();
            if(newChat.size() != 0) {
                listView.scrollToPosition(newChat.size() - 1);
            }
            bLock = false;
        }
    }

    /**
     * Polls for messages that arrived after the list was built; FateChatRoomStructure.checkAdapter
     * calls it.
     */
    public void getChatMsg(){
        ChatNewView task1 = new ChatNewView();
        task1.execute();
    }
    /**
     * Appends new messages for chatUser to newChat and sends read status for the latest one.
     */
    private class ChatNewView extends AsyncTask<String, Integer, String> {
        int oldSize = 0;
        ArrayList<WePrayChatItem> list = new ArrayList<>();
        ArrayList<WePrayChatItem> added = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bBack = true;
            // A shallow copy of newChat taken on the main thread. The background work appends to
            // the copy, but the read flags it sets change the same item objects the adapter shows.
            list.addAll(newChat);
        }
        @Override
        protected String doInBackground(String... f_url) {
            if(bBack){
                // Does nothing until a user with a nonzero account id has been set through
                // setMessageAdapter, nor once the room is left (that user is no longer the app's
                // chat user), so a left room marks no new message read.
                if(chatUser != null && chatUser.getAccountId() != 0 && WePraySystem.getChatUser() != null
                        && WePraySystem.getChatUser().getAccountId() == chatUser.getAccountId()) {
                    // A null result publishes nothing, so the list is left untouched.
                    ArrayList<WePrayChatItem> temp = WePraySystem.getNewMsg(chatUser);
                    oldSize = list.size();
                    if (temp != null) {
                        for (int i = 0; i < temp.size(); i++) {
                            list.add(temp.get(i));
                            added.add(temp.get(i));
                        }
                        // set readMsg
                        if (list.size() != 0) {
                            // If no message was added, lastMsg becomes the list's existing last
                            // item. The read request is sent even when that message is mine; only
                            // the local marking is skipped.
                            lastMsg = list.get(list.size() - 1);
                            if(lastMsg.getA_Id() != my.getAccountId()){
                                // update local read
                                for (int i = 0; i < list.size(); i++) {
                                    WePraySystem.updateChatMsgRead(list.get(i));
                                    list.get(i).setChatStatus(1);
                                }
                            }
                            // set server read status
                            RequestQueue queue2 = WePraySystem.getRequestQueue();
                            SetChatReadRequest request2 =
                                    new SetChatReadRequest(chatUser.getAccountId(), my.getAccountId(), lastMsg.getChatId(), 1,
                                            WePrayUrl.SET_CHAT_MSG_READ,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    if(!response.isEmpty() && response.length() != 0){
                                                        try{
                                                            JSONObject obj = new JSONObject(response);

                                                            int status = Integer.parseInt(obj.getString("status"));

                                                            // Only a status of 200 stores lastMsg as read, with
                                                            // lastMsg read at the time the reply arrives.
                                                            if(status == 200) {
                                                                // update local
                                                                WePraySystem.updateChatMsgRead(lastMsg);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    queue2.stop();
                                                } }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            queue2.stop();
                                        } });
                            WePraySystem.sendRequestQueue(queue2, request2);
                        }
                        publishProgress(100);
                    }
                }
            }
            return null;
        }
        protected void onProgressUpdate(Integer... progress) {
            // The new messages are added on the main thread. With 10 items and 1 added, the first
            // branch notifies (0, 11) and scrolls to 10. With 3 added, the else branch notifies
            // (0, 13). With 0 added, it notifies (0, 10) and still sends the read request.
            oldSize = newChat.size();
            newChat.addAll(added);
            if(progress[0] == 100 && newChat.size() != 0){
                if(oldSize == newChat.size() - 1) {
                    adapter.notifyItemRangeChanged(0, oldSize +1);
                    oldSize = newChat.size();
                    if(newChat.size() != 0) {
                        listView.scrollToPosition(newChat.size() - 1);
                    }
                }else{
                    oldSize = newChat.size();
                    adapter.notifyItemRangeChanged(0, oldSize);
                    if(newChat.size() != 0) {
                        listView.scrollToPosition(newChat.size() - 1);
                    }
                }

                // update last item for read
                RequestQueue queue2 = WePraySystem.getRequestQueue();
                SetChatReadRequest request2 =
                        new SetChatReadRequest(chatUser.getAccountId(), my.getAccountId(), newChat.get(newChat.size() - 1).getChatId(), 1,
                                WePrayUrl.SET_CHAT_MSG_READ,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                queue2.stop();
                            } }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                queue2.stop();
                            } });
                WePraySystem.sendRequestQueue(queue2, request2);

            }
        }
        @Override
        protected void onPostExecute(String file_url) {
            bBack = false;
        }
    }

    /**
     * Waits one second, asks the server about lastMsg's chatId, and on a status of 200 marks all
     * of my unread messages read and refreshes the list.
     */
    private class CheckRead extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... f_url) {
            // wait 1 sec

            try {
                // The wait runs on the worker thread, so the UI is not blocked. An interrupt ends
                // the wait early and the check still goes ahead.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            RequestQueue queue2 = WePraySystem.getRequestQueue();
            // lastMsg is read here, after the wait, so a message set during that second is the one
            // checked.
            CheckChatReadRequest request2 =
                    new CheckChatReadRequest(lastMsg.getChatId(), 1,
                            WePrayUrl.CHECK_CHAT_MSG_READ,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if(!response.isEmpty() && response.length() != 0){
                                        try{
                                            JSONObject obj = new JSONObject(response);
                                            int status = Integer.parseInt(obj.getString("status"));

                                            // Only the status is examined. Every one of my
                                            // messages still at 0 is set to 1, not only lastMsg.
                                            if(status == 200) {
                                                // update local
                                                for (int i = 0; i < newChat.size(); i++) {
                                                    if(newChat.get(i).getA_Id() == my.getAccountId()){
                                                        if(newChat.get(i).getChatStatus() == 0) {
                                                            WePraySystem.updateChatMsgRead(newChat.get(i));
                                                            newChat.get(i).setChatStatus(1);
                                                        }
                                                    }
                                                }
                                                // This runs in the response listener, after
                                                // doInBackground has already returned null, and
                                                // passes the refresh on to onProgressUpdate.
                                                publishProgress(100);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    queue2.stop();
                                } }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    queue2.stop();
                                } });
                            WePraySystem.sendRequestQueue(queue2, request2);
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if(progress[0] == 100){
                adapter.notifyDataSetChanged();

                if(newChat.size() != 0) {
                    listView.scrollToPosition(newChat.size() - 1);
                }
            }
        }
        @Override
        protected void onPostExecute(String file_url) {

        }
    }

    // for activity to activate the function on view
    public void setOnChangeListener(OnChangeListener listener){
        this.onChangeListener = listener;
    }

    // call back function setting to activity
    public interface OnChangeListener {
        void showInfo(WePrayUserItem chatUser);
        void showMyInfo();
    }
}
