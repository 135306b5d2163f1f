/*
 * Shows the messages of one chat in a RecyclerView, where each row holds three stacked areas: a
 * centred date divider, a right-hand bubble for the local user (my) and a left-hand bubble for the
 * other user (chat). The ViewHolder constructor builds all three areas hidden and loads both
 * avatars from the two WePrayUserItem objects given at construction. onBindViewHolder picks one
 * area by comparing the item's A_Id with the two account ids, shows it and hides the others; an
 * item matching neither id is drawn as a date divider whose message is the divider text. All sizes
 * are width*N/375, scaling a 375-unit design, and avatar taps go to an optional listener.
 */
package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayChatItem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.weprayfate.R;

import java.util.ArrayList;

public class ChatMsgListAdapter extends RecyclerView.Adapter<ChatMsgListAdapter.ViewHolder> {
    Context context;
    ArrayList<WePrayChatItem> mItemList;
    int width;
    private WePrayUserItem chat, my;
    /**
     * chat is the other party and my is the local user; both must be non-null because holder
     * creation and binding call their getters.
     */
    public ChatMsgListAdapter(Context context, ArrayList<WePrayChatItem> itemList, WePrayUserItem chat, WePrayUserItem my, int width){
        this.context = context;
        this.mItemList = itemList;
        this.width = width;
        this.chat = chat;
        this.my = my;
    }
    @Override
    public ChatMsgListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Full width with wrapped height, so a row grows with the length of its message.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        ChatMsgListAdapter.ViewHolder viewHolder = new ChatMsgListAdapter.ViewHolder(frameLayout);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ChatMsgListAdapter.ViewHolder holder, final int position) {
        // The local user is checked first, so if both users had the same account id every matching
        // message would show on the right.
        if(mItemList.get(position).getA_Id() == my.getAccountId()){
            holder.mMyArea.setVisibility(View.VISIBLE);
            holder.mChatArea.setVisibility(View.GONE);
            // Every branch sets all three visibilities because holders are reused, and an area
            // left visible from an earlier item would overlap the new one.
            holder.mDateArea.setVisibility(View.GONE);
            holder.myText.setText(mItemList.get(position).getMessage());
            // Only a date with exactly one space, such as "day time", is split into two parts and
            // the second part shown; any other form leaves myDateText unchanged.
            String[] temp = mItemList.get(position).getCreateDate().split(" ");
            if(temp.length==2)
                holder.myDateText.setText(temp[1]);
            // The message is measured as one line with the bubble's paint and capped at 246 units,
            // the text area of a 286-unit bubble less 20 units of padding on each side. The
            // bubble's left edge is then 18 margin + 40 padding + text from the right, so a right
            // margin of 68 + text puts the read label 10 units left of it; with width 750 and a
            // 300 px message that is 136 + 300 = 436.
            TextPaint p = holder.myText.getPaint();
            int textSize =(int) p.measureText(mItemList.get(position).getMessage());
            if(textSize>width*246/375)
                textSize = width*246/375;

            // These params replace the ones set in the constructor on every bind, moving the
            // label's top margin from 10 to 20 units.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0,width*20/375,width*68/375+textSize,0);
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            holder.myTextRead.setLayoutParams(layoutParams);

            // A non-zero chat status shows the read label; zero clears it so a reused holder does
            // not keep the label of an earlier message.
            if(mItemList.get(position).getChatStatus()!=0){
                holder.myTextRead.setText(ViewCreateHelper.getTextString(R.string.fate_chat_read));
            } else {
                holder.myTextRead.setText("");
            }
        } else if(mItemList.get(position).getA_Id() == chat.getAccountId()){
            holder.mChatArea.setVisibility(View.VISIBLE);
            holder.mMyArea.setVisibility(View.GONE);
            holder.mDateArea.setVisibility(View.GONE);
            holder.chatText.setText(mItemList.get(position).getMessage());
            String[] temp = mItemList.get(position).getCreateDate().split(" ");
            if(temp.length==2)
                holder.chatDateText.setText(temp[1]);
        } else {
            // For divider rows the message field carries the text shown in the centre.
            holder.mDateArea.setVisibility(View.VISIBLE);
            holder.mChatArea.setVisibility(View.GONE);
            holder.mMyArea.setVisibility(View.GONE);
            holder.newDate.setText(mItemList.get(position).getMessage());
        }

        // Both avatar listeners are set on every bind, though only the avatar inside the visible
        // area can be tapped.
        holder.myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null)
                    mOnItemClickListener.OnMyInfo();
            }
        });
        holder.chatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null)
                    mOnItemClickListener.OnChatInfo();
            }
        });
    }
    @Override
    public int getItemCount() {
        return mItemList.size();
    }
    public interface OnItemClickListener {
        public void OnMyInfo();
        public void OnChatInfo();
    }
    private OnItemClickListener mOnItemClickListener = null;
    public void setOnViewItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The three areas are children of the same FrameLayout and all start at its top-left, so
     * correct display depends on binding making exactly one of them visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private FrameLayout mArea;
        private FrameLayout mDateArea;
        private FrameLayout mMyArea;
        private FrameLayout mChatArea;
        private TextView newDate;
        CircleImageView myImage;
        TextView myText, myDateText, myTextRead;
        CircleImageView chatImage;
        TextView chatText, chatDateText;
        public ViewHolder(final FrameLayout v){
            super(v);
            mArea = v;
            mDateArea = new FrameLayout(context);
            mDateArea.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            mArea.addView(mDateArea);
            mDateArea.setVisibility(View.GONE);

            mMyArea = new FrameLayout(context);
            mMyArea.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            mArea.addView(mMyArea);
            mMyArea.setVisibility(View.GONE);

            mChatArea = new FrameLayout(context);
            mChatArea.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            mArea.addView(mChatArea);
            mChatArea.setVisibility(View.GONE);

            newDate = new TextView(context);
            newDate.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,width*25/375));
            ViewCreateHelper.setTextColorSize(newDate,R.color.fate_chatroom_date,R.dimen.fate_chatroom_date_size);
            ViewCreateHelper.setTextGravityText(newDate,Gravity.CENTER,"");
            mDateArea.addView(newDate);

            //set my
            FrameLayout.LayoutParams layoutParams;
            // The local avatar is loaded once per holder, since it is the same image for every
            // right-hand row.
            myImage = new CircleImageView(context);
            layoutParams = new FrameLayout.LayoutParams(width*35/375,width*35/375);
            layoutParams.setMargins(0,width*10/375,width*18/375,0);
            layoutParams.gravity = Gravity.END;
            myImage.setLayoutParams(layoutParams);
            ViewCreateHelper.setImageLoad(myImage, WePrayUrl.getFatePathImage(my.getAccountId(),my.getHeadUrl(),1));
            mMyArea.addView(myImage);
            myText = new TextView(context);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // A top margin of 55 units puts the bubble below the avatar (10 top + 35 tall = 45)
            // with a 10-unit gap, and the bottom margin spaces consecutive rows.
            layoutParams.setMargins(0,width*55/375,width*18/375,width*10/375);
            layoutParams.gravity = Gravity.END;
            myText.setLayoutParams(layoutParams);
            // Adds 1 px to each line's height and multiplies it by 1.5.
            myText.setLineSpacing(1,1.5f);
            ViewCreateHelper.setTextGravityText(myText,Gravity.START,"");
            ViewCreateHelper.setTextColorSize(myText,R.color.fate_chatroom_msg,R.dimen.fate_chatroom_date_size);
            myText.setMaxWidth(width*286/375);
            ViewCreateHelper.setBgRes(myText,R.drawable.chat_room_msg_right);
            myText.setPadding(width*20/375,width*15/375,width*20/375,width*15/375);
            myText.setTextIsSelectable(true);
            mMyArea.addView(myText);
            myDateText = new TextView(context);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,width*35/375);
            // The time sits level with the avatar's top and 58 units from the right edge, i.e.
            // past the 18-unit margin, the 35-unit avatar and a 5-unit gap.
            layoutParams.setMargins(0,width*10/375,width*58/375,0);
            layoutParams.gravity = Gravity.END;
            myDateText.setLayoutParams(layoutParams);
            ViewCreateHelper.setTextGravityText(myDateText,Gravity.END | Gravity.CENTER_VERTICAL,"");
            ViewCreateHelper.setTextColorSize(myDateText,R.color.fate_chatroom_msg_date,R.dimen.fate_chatroom_msg_date_size);
            mMyArea.addView(myDateText);
            myTextRead = new TextView(context);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // These margins only last until the first bind of a local message, which sets its own
            // params based on the measured message width.
            layoutParams.setMargins(0,width*10/375,width*58/375,0);
            layoutParams.gravity = Gravity.END;
            myTextRead.setLayoutParams(layoutParams);
            ViewCreateHelper.setTextGravityText(myTextRead,Gravity.END | Gravity.CENTER_VERTICAL,"");
            ViewCreateHelper.setTextColorSize(myTextRead,R.color.fate_chatroom_msg_date,R.dimen.fate_chatroom_msg_date_size);
            mMyArea.addView(myTextRead);
            //set chat
            chatImage = new CircleImageView(context);
            layoutParams = new FrameLayout.LayoutParams(width*35/375,width*35/375);
            // The other user's avatar mirrors the local one, 18 units from the left edge instead
            // of the right.
            layoutParams.setMargins(width*18/375,width*10/375,0,0);
            layoutParams.gravity = Gravity.START;
            chatImage.setLayoutParams(layoutParams);
            ViewCreateHelper.setImageLoad(chatImage, WePrayUrl.getFatePathImage(chat.getAccountId(),chat.getHeadUrl(),1));
            mChatArea.addView(chatImage);
            chatText = new TextView(context);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(width*18/375,width*55/375,0,width*10/375);
            layoutParams.gravity = Gravity.START;
            chatText.setLayoutParams(layoutParams);
            chatText.setLineSpacing(1,1.5f);
            ViewCreateHelper.setTextGravityText(chatText,Gravity.END,"");
            ViewCreateHelper.setTextColorSize(chatText,R.color.fate_chatroom_msg,R.dimen.fate_chatroom_date_size);
            chatText.setMaxWidth(width*286/375);
            ViewCreateHelper.setBgRes(chatText,R.drawable.chat_room_msg_left);
            chatText.setPadding(width*20/375,width*15/375,width*20/375,width*15/375);
            chatText.setTextIsSelectable(true);
            mChatArea.addView(chatText);
            chatDateText = new TextView(context);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,width*35/375);
            // A left margin of 58 units mirrors the local time, placing this time just right of
            // the other user's avatar.
            layoutParams.setMargins(width*58/375,width*10/375,0,0);
            layoutParams.gravity = Gravity.START;
            chatDateText.setLayoutParams(layoutParams);
            ViewCreateHelper.setTextGravityText(chatDateText,Gravity.CENTER_VERTICAL,"");
            ViewCreateHelper.setTextColorSize(chatDateText,R.color.fate_chatroom_msg_date,R.dimen.fate_chatroom_msg_date_size);
            mChatArea.addView(chatDateText);

        }
    }
}
