/*
 * Builds the chat-room screen from a StructureView with a ChatControl bar on top and a
 * ChatRoomView in the center. Touch forwards the bar's and the view's callbacks to one outer
 * OnChangeListener, dropping them while none is set. setChatItem looks up the stored message list
 * for the chosen user and hands it to the view. checkAdapter then polls for new messages.
 */
package com.talriro.weprayfate.view.fateChatRoom;

import android.content.Context;

import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayChatItem;
import com.talriro.general.item.WePrayChatListItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.view.control.ChatControl;

import java.util.ArrayList;

public class FateChatRoomStructure extends WePrayFrameLayout {

    private OnChangeListener onChangeListener;

    /**
     * Field initializers run after super(c) returns, so these see whatever context the superclass
     * constructor set.
     */
    StructureView chatroomMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
    ChatControl chatControl = new ChatControl(context);
    ChatRoomView chatRoomView = new ChatRoomView(context);

    /**
     * The chat partner, null until setChatItem runs. A showInfo from the bar before then passes
     * null.
     */
    private WePrayUserItem item;

    public FateChatRoomStructure(Context c) {
        super(c);

        chatroomMain.addTop(chatControl);
        chatroomMain.addCenter(chatRoomView);

        addView(chatroomMain);

        Touch();
    }

    private void Touch(){
        chatControl.setOnControlListener(new ChatControl.OnControlListener(){

            @Override
            public void OnBack() {
                if(onChangeListener != null){
                    onChangeListener.backToHome();
                }
            }
            @Override
            public void MoreClick() {
                if(onChangeListener != null){
                    onChangeListener.MoreClick();
                }
            }
            @Override
            public void showInfo() {
                // The bar passes the stored item, while the view passes its own chatUser; after
                // setChatItem both are the same user.
                if(onChangeListener != null){
                    onChangeListener.showInfo(item);
                }
            }

        });

        chatRoomView.setOnChangeListener(new ChatRoomView.OnChangeListener(){

            @Override
            public void showInfo(WePrayUserItem item) {
                if(onChangeListener != null){
                    onChangeListener.showInfo(item);
                }
            }

            @Override
            public void showMyInfo() {
                if(onChangeListener != null){
                    onChangeListener.showMyInfo();
                }
            }
        });
    }

    /**
     * Scans every stored chat. If more than one entry matches the account id, the last one wins.
     * With no match, an empty list is used, so the view starts with no messages and no day
     * markers.
     */
    public void setChatItem(WePrayUserItem item){
        this.item = item;
        chatControl.setItem(item);
        ArrayList<WePrayChatListItem> temp = WePraySystem.getLastMessageArray();
        ArrayList<WePrayChatItem> newChat = null;
        for(int i = 0 ; i < temp.size(); i++){
            if(item.getAccountId() == temp.get(i).getChatOwner().getAccountId()){
                newChat = temp.get(i).getChatArray();
            }
        }
        if(newChat != null) {
            chatRoomView.setMessageAdapter(newChat, item);
        }else {
            chatRoomView.setMessageAdapter(new ArrayList<WePrayChatItem>(), item);
        }
    }

    public WePrayUserItem getChatRoomItem(){
        return item;
    }

    /**
     * Has no effect until setChatItem has set a partner who is also WePraySystem's current chat
     * user.
     */
    public void checkAdapter(){
        chatRoomView.getChatMsg();
    }
    public interface OnChangeListener {
        void backToHome();
        void MoreClick();
        void showInfo(WePrayUserItem item);
        void showMyInfo();
    }

    public void setOnChangeListener(OnChangeListener listener){
        this.onChangeListener = listener;
    }
}
