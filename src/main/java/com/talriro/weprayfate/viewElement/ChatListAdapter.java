/*
 * Builds a RecyclerView list of users in which each row is a FrameLayout created in code, showing
 * an avatar, nickname, mood line, a heart icon and a percentage from
 * WePrayFateSystem.getCoordination. onCreateViewHolder makes a row of fixed height, and the
 * ViewHolder constructor adds and places every child view once, so onBindViewHolder only fills in
 * text, loads the avatar and wires the tap. Every size and margin is widthPixels*N/375, which
 * scales N units of a 375-unit-wide design to the given width. Taps reach an optional listener
 * with the row view and its position.
 */
package com.talriro.weprayfate.viewElement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder>{
    Context context;
    ArrayList<WePrayUserItem> mItemList;
    private int widthPixels;
    /**
     * The caller's list is stored without copying, so the adapter reads whatever that list holds
     * when rows are bound or counted.
     */
    public ChatListAdapter(Context context, ArrayList<WePrayUserItem> itemList, int widthPixels){
        this.context = context;
        this.mItemList = itemList;
        this.widthPixels = widthPixels;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout fm = new FrameLayout(context);
        // Row height is 83 design units; for example widthPixels 1080 gives 1080*83/375 = 239
        // after integer truncation, and multiplying before dividing keeps 83/375 from truncating
        // to 0.
        fm.setLayoutParams(new FrameLayout.LayoutParams(widthPixels,widthPixels*83/375));
        ViewCreateHelper.setBgColor(fm,R.color.fate_chatlist_bg);
        ViewHolder viewHolder = new ViewHolder(fm);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTextView.setText(mItemList.get(position).getNickName());
        holder.mMoodView.setText(mItemList.get(position).getMoodLanguage());
        ViewCreateHelper.setImageLoad(holder.mImageView, WePrayUrl.getFatePathImage(mItemList.get(position).getAccountId(),mItemList.get(position).getHeadUrl(),1));
        // A new listener replaces the one from this holder's previous item on every bind; position
        // is the final value captured at bind time.
        holder.mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnViewItemClickListener is called are ignored.
                if(mOnItemClickListener!=null)
                    mOnItemClickListener.onViewItemClick(v,position);
            }
        });
        // The coordination value is shown with a percent sign appended, e.g. 87 becomes "87%".
        holder.num.setText(WePrayFateSystem.getCoordination(mItemList.get(position))+"%");
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }
    public interface OnItemClickListener {
        public void onViewItemClick(View view, int position);
    }
    private OnItemClickListener mOnItemClickListener = null;
    public void setOnViewItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        FrameLayout mArea;
        ImageView mImageView;
        TextView mTextView;
        TextView mMoodView;
        ImageView heart;
        TextView num;
        /**
         * Children without gravity are placed by top and left margins: a 50-unit avatar at
         * (21,17), then name and mood boxes 229 units wide at left 99 and tops 20 and 47. The
         * heart and the number use END gravity with right margins, so the 16-unit heart sits 62
         * units from the right edge and the number 19 units from it.
         */
        public ViewHolder(final FrameLayout v){
            super(v);
            mArea = v;
            mImageView = new CircleImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels*50/375,widthPixels*50/375);
            layoutParams.setMargins(widthPixels*21/375,widthPixels*17/375,0,0);
            mImageView.setLayoutParams(layoutParams);
            mArea.addView(mImageView);
            mTextView = new TextView(context);
            layoutParams = new FrameLayout.LayoutParams(widthPixels*229/375,widthPixels*25/375);
            layoutParams.setMargins(widthPixels*99/375,widthPixels*20/375,0,0);
            mTextView.setLayoutParams(layoutParams);
            mTextView.setId(View.generateViewId());
            ViewCreateHelper.setTextColorSize(mTextView,R.color.fate_chatlist_name_txt,R.dimen.fate_chatlist_name_size);
            mArea.addView(mTextView);

            mMoodView = new TextView(context);
            layoutParams = new FrameLayout.LayoutParams(widthPixels*229/375,widthPixels*25/375);
            layoutParams.setMargins(widthPixels*99/375,widthPixels*47/375,0,0);
            mMoodView.setLayoutParams(layoutParams);
            mMoodView.setId(View.generateViewId());
            ViewCreateHelper.setTextColorSize(mMoodView,R.color.fate_chatlist_mood_txt,R.dimen.fate_chatlist_mood_size);
            mArea.addView(mMoodView);

            heart = new ImageView(context);
            layoutParams = new FrameLayout.LayoutParams(widthPixels*16/375,widthPixels*16/375);
            layoutParams.setMargins(0,widthPixels*35/375,widthPixels*62/375,0);
            layoutParams.gravity = Gravity.END;
            heart.setLayoutParams(layoutParams);
            ViewCreateHelper.setImageSrc(heart,R.drawable.friends_icon_compatible);
            mArea.addView(heart);

            num = new TextView(context);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,widthPixels*18/375);
            layoutParams.setMargins(0,widthPixels*34/375,widthPixels*19/375,0);
            layoutParams.gravity = Gravity.END;
            num.setLayoutParams(layoutParams);
            ViewCreateHelper.setTextColorSize(num,R.color.fate_chatlist_coordination_num,R.dimen.fate_chatlist_coordination_num_size);
            // The number starts empty and is filled in onBindViewHolder.
            ViewCreateHelper.setTextGravityText(num,Gravity.CENTER,"");
            mArea.addView(num);
        }
    }
}
