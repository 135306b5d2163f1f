/*
 * Builds chat-room list rows entirely in code for a RecyclerView, with every size and margin
 * scaled from the width passed in as some number over 375 of it. onCreateViewHolder makes a
 * fixed-height FrameLayout row. The ViewHolder fills that row with an avatar, a name, the last
 * message, a time and an unread badge. onBindViewHolder writes one WePrayChatListItem into those
 * views, measures the last message and repositions the message, name and time depending on whether
 * the message wraps. A tap on a row goes, with its bound position, to the listener registered
 * through setOnViewItemClickListener, if there is one.
 */
package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayChatListItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.weprayfate.R;

import java.util.ArrayList;

public class ChatRoomListAdapter extends RecyclerView.Adapter<ChatRoomListAdapter.ViewHolder> {

    Context context;

    /**
     * The caller's list is held by reference, not copied, and getItemCount reads its size
     * directly, so the caller must notify the adapter after changing it.
     */
    ArrayList<WePrayChatListItem> mItemList;

    /**
     * Reference width in pixels: each dimension is this times a design value over 375, and integer
     * division truncates. For example, 1080 px gives an avatar of 1080*50/375 = 144 px.
     */
    private int widthPixels;

    /**
     * Stays null until setOnViewItemClickListener is called, and row taps are ignored while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public ChatRoomListAdapter(Context context, ArrayList<WePrayChatListItem> lastMessageArray, int width) {
        this.context = context;
        mItemList = lastMessageArray;
        widthPixels = width;
    }

    public interface OnItemClickListener {
        void onViewItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout mArea;
        TextView mTextView;
        TextView mLastView;
        ImageView mImageView;
        TextView mDate;
        TextView msgNumText;

        public ViewHolder(FrameLayout view) {
            super(view);

            mArea = view;

            mImageView = new CircleImageView(context);
            FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(widthPixels * 50 / 375, widthPixels * 50 / 375);
            imgLp.setMargins(widthPixels * 21 / 375, widthPixels * 17 / 375, 0, 0);
            mImageView.setLayoutParams(imgLp);
            mArea.addView(mImageView);

            mTextView = new TextView(context);
            FrameLayout.LayoutParams nameLp = new FrameLayout.LayoutParams(widthPixels * 229 / 375, widthPixels * 25 / 375);
            nameLp.setMargins(widthPixels * 99 / 375, widthPixels * 23 / 375, 0, 0);
            mTextView.setLayoutParams(nameLp);
            mTextView.setId(View.generateViewId());
            ViewCreateHelper.setTextColorSize(mTextView, R.color.fate_chatlist_name_txt, R.dimen.fate_chatlist_name_size);
            mArea.addView(mTextView);

            mLastView = new TextView(context);
            FrameLayout.LayoutParams msgLp = new FrameLayout.LayoutParams(widthPixels * 209 / 375, widthPixels * 25 / 375);
            msgLp.setMargins(widthPixels * 99 / 375, widthPixels * 47 / 375, 0, 0);
            mLastView.setLayoutParams(msgLp);
            mLastView.setId(View.generateViewId());
            ViewCreateHelper.setTextGravityText(mLastView, Gravity.CENTER_VERTICAL, "");
            ViewCreateHelper.setTextColorSize(mLastView, R.color.fate_chatlist_mood_txt, R.dimen.fate_chatlist_mood_size);
            mArea.addView(mLastView);

            mDate = new TextView(context);
            FrameLayout.LayoutParams dateLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, widthPixels * 18 / 375);
            dateLp.setMargins(0, widthPixels * 20 / 375, widthPixels * 19 / 375, 0);
            dateLp.gravity = Gravity.END;
            mDate.setLayoutParams(dateLp);
            ViewCreateHelper.setTextColorSize(mDate, R.color.fate_chatlist_coordination_num, R.dimen.fate_chatlist_coordination_num_size);
            ViewCreateHelper.setTextGravityText(mDate, Gravity.CENTER, "");
            mArea.addView(mDate);

            // Unread-count badge on a red background, right-aligned below the time. Its padding is
            // in raw pixels and is not scaled by the width.
            msgNumText = new TextView(context);
            FrameLayout.LayoutParams numLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, widthPixels * 20 / 375);
            numLp.setMargins(0, widthPixels * 50 / 375, widthPixels * 19 / 375, 0);
            numLp.gravity = Gravity.END;
            msgNumText.setLayoutParams(numLp);
            ViewCreateHelper.setBgRes(msgNumText, R.drawable.tag_background_red_msg);
            ViewCreateHelper.setTextGravityText(msgNumText, Gravity.CENTER, "");
            ViewCreateHelper.setTextColorSize(msgNumText, R.color.fate_chatlist_msg_num, R.dimen.fate_chatroom_msg_num_size);
            msgNumText.setPadding(15,5,15,5);
            mArea.addView(msgNumText);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout fm = new FrameLayout(context);
        // The row is full width and 83/375 of it tall, so a 375 px width gives an 83 px row.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthPixels, widthPixels * 83 / 375);
        fm.setLayoutParams(lp);
        ViewCreateHelper.setBgColor(fm, R.color.fate_chatlist_bg);

        return new ViewHolder(fm);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.mTextView.setText(mItemList.get(position).getChatOwner().getNickName());
        holder.mLastView.setText(mItemList.get(position).getMessage());

        // A count of 0 hides the badge, counts from 1 to 99 show the number, and anything larger
        // shows "99+", so 150 appears as "99+". Both branches set the visibility, so a recycled
        // holder never keeps an old badge state.
        if(mItemList.get(position).getNotRead() == 0){
            holder.msgNumText.setVisibility(View.GONE);
        }else{
            if (mItemList.get(position).getNotRead() <= 99) {
                holder.msgNumText.setText(mItemList.get(position).getNotRead() + "");
            }else{
                holder.msgNumText.setText("99+");
            }

            holder.msgNumText.setVisibility(View.VISIBLE);
        }

        // Get Height of LastMsg
        TextPaint textPaint = holder.mLastView.getPaint();

        // Measures the message with mLastView's own paint at its 209/375 width, using line spacing
        // multiplier 1 plus 2 px, so the line count matches how the text wraps in that view.
        StaticLayout staticLayout = new StaticLayout(mItemList.get(position).getMessage(), textPaint, widthPixels * 209 / 375, Layout.Alignment.ALIGN_NORMAL, 1, 2, false);
        int height = staticLayout.getHeight();
        int lineCount = staticLayout.getLineCount();

        // The height is twice the average line height, which leaves room for two lines. A
        // three-line message measuring 90 px gives 90*2/3 = 60 px.
        FrameLayout.LayoutParams hLastView = new FrameLayout.LayoutParams(widthPixels * 209 / 375, height * 2 / lineCount);
        hLastView.setMargins(widthPixels * 99 / 375, widthPixels * 40 / 375, 0, 0);
        holder.mLastView.setLayoutParams(hLastView);

        // A wrapped message moves the name up to 20/375 and narrows it to 209/375, and the time
        // gets a 25/375 height. A single-line message puts the message, name and time back where
        // the constructor placed them. Each branch sets all of these params, so a holder reused
        // from a wrapped row doesn't keep its shifted layout.
        if(lineCount > 1){
            FrameLayout.LayoutParams nameLp = new FrameLayout.LayoutParams(widthPixels * 209 / 375, widthPixels * 25 / 375);
            nameLp.setMargins(widthPixels * 99 / 375, widthPixels * 20 / 375, 0, 0);
            holder.mTextView.setLayoutParams(nameLp);

            FrameLayout.LayoutParams dateLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, widthPixels * 25 / 375);
            dateLp.setMargins(0, widthPixels * 20 / 375, widthPixels * 20 / 375, 0);
            dateLp.gravity = Gravity.END;
            holder.mDate.setLayoutParams(dateLp);
        }else{
            FrameLayout.LayoutParams nameLp = new FrameLayout.LayoutParams(widthPixels * 209 / 375, widthPixels * 25 / 375);
            nameLp.setMargins(widthPixels * 99 / 375, widthPixels * 47 / 375, 0, 0);
            holder.mLastView.setLayoutParams(nameLp);

            FrameLayout.LayoutParams msgLp = new FrameLayout.LayoutParams(widthPixels * 229 / 375, widthPixels * 25 / 375);
            msgLp.setMargins(widthPixels * 99 / 375, widthPixels * 23 / 375, 0, 0);
            holder.mTextView.setLayoutParams(msgLp);

            FrameLayout.LayoutParams dateLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, widthPixels * 18 / 375);
            dateLp.setMargins(0, widthPixels * 20 / 375, widthPixels * 19 / 375, 0);
            dateLp.gravity = Gravity.END;
            holder.mDate.setLayoutParams(dateLp);
        }

        holder.mDate.setText(mItemList.get(position).getCreateTime());

        // Builds the avatar URL with WePrayUrl.getFatePathImage from the owner's account id, head
        // URL and 1, and leaves the loading to ViewCreateHelper.
        ViewCreateHelper.setImageLoad(holder.mImageView, WePrayUrl.getFatePathImage(mItemList.get(position).getChatOwner().getAccountId(), mItemList.get(position).getChatOwner().getHeadUrl(), 1));


        // A new listener is attached on each bind and captures that bind's position. The callback
        // receives the row view and that position.
        holder.mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onViewItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public void setOnViewItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
