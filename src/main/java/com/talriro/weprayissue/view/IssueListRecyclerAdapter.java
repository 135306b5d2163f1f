/*
 * Shows a list of issue items as rows built in code, each with a check icon, a title, an edit icon
 * and a delete icon, all sized from the given width against a 375-unit design width. At each bind
 * the check icon is chosen from the item's isCheck flag, which this adapter only reads. Taps on
 * the row's left area, the edit icon and the delete icon go by position to the listener set with
 * setOnItemClickListener. The first row never shows a delete icon.
 */
package com.talriro.weprayissue.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.item.WePrayIssueItem;
import com.talriro.weprayissue.R;

import java.util.ArrayList;

class IssueListRecyclerAdapter extends RecyclerView.Adapter<IssueListRecyclerAdapter.ViewHolder> {

    /**
     * Kept by reference; the caller must notify the adapter after changing the list or any item's
     * check flag, or rows show old state.
     */
    private ArrayList<WePrayIssueItem> items;
    private Context context;
    private int width = 0;

    IssueListRecyclerAdapter(Context context, ArrayList<WePrayIssueItem> newUserItem, int w) {
        this.items = newUserItem;
        this.context = context;
        this.width = w;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(context);

        FrameLayout.LayoutParams ly=new FrameLayout.LayoutParams(
                width,
                width*50/375
        );

        frameLayout.setLayoutParams(ly);


        return new ViewHolder(frameLayout);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Reset on every bind because holders are reused; row 0 cannot be deleted from the list.
        if(position==0)
            holder.deleteIcon.setVisibility(View.GONE);
        else
            holder.deleteIcon.setVisibility(View.VISIBLE);

        // Chosen on every bind so a reused holder does not keep the previous item's icon.
        if(items.get(position).isCheck())
            ViewCreateHelper.setImageSrc(holder.choiceIcon,R.drawable.issuu_game1_icon_select);
        else
            ViewCreateHelper.setImageSrc(holder.choiceIcon,R.drawable.issuu_game1_icon_noselect);

        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemEdit(position);
                }
            }
        });

        // Row clicks come only from this area, which covers the left 270/375 of the row, so taps
        // on the edit and delete icons at the right do not also count as row clicks.
        holder.touchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemDelete(position);
                }
            }
        });

        // Written last in the bind, after the listeners; the title view has no listener of its
        // own.
        holder.issueName.setText(items.get(position).getTypeTitle());
    }

    private OnItemClickListener mOnItemClickListener = null;

    void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
        void onItemEdit(int position);
        void onItemDelete(int position);
    }

    /**
     * Creates the row's child views once; the order they are added decides which lies on top and
     * which receives a tap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public FrameLayout view;
        TextView issueName;
        ImageView choiceIcon,editIcon,deleteIcon;
        FrameLayout touchArea;

        ViewHolder(FrameLayout v) {
            super(v);
            view = v;

            // Title wraps its text and starts 50 units from the left, just past the check icon,
            // which spans 5 to 45.
            issueName=new TextView(context);
            FrameLayout.LayoutParams ly=new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            ly.setMargins(width*50/375,0,0,0);
            ly.gravity= Gravity.CENTER_VERTICAL;
            ViewCreateHelper.setTextColorSize(issueName, R.color.issue_list_item_title,R.dimen.issue_list_item_title_size);
            ViewCreateHelper.setTextGravityText(issueName,Gravity.CENTER_VERTICAL,"");
            issueName.setLayoutParams(ly);
            v.addView(issueName);


            // Added after the title, so it covers the title; the title and check icon have no
            // click listeners, so taps on them reach this area.
            touchArea=new FrameLayout(context);
            FrameLayout.LayoutParams ly5=new FrameLayout.LayoutParams(
                    width*270/375,
                    width*50/375
            );
            touchArea.setLayoutParams(ly5);
            v.addView(touchArea);

            choiceIcon=new ImageView(context);
            FrameLayout.LayoutParams ly2=new FrameLayout.LayoutParams(
                    width*40/375,
                    width*40/375
            );
            ly2.setMargins(width*5/375,0,0,0);
            ly2.gravity=Gravity.CENTER_VERTICAL;
            choiceIcon.setLayoutParams(ly2);
            v.addView(choiceIcon);
            // Default icon until the first bind sets it from the item.
            ViewCreateHelper.setImageSrc(choiceIcon,R.drawable.issuu_game1_icon_noselect);

            editIcon=new ImageView(context);
            FrameLayout.LayoutParams ly4=new FrameLayout.LayoutParams(
                    width*40/375,
                    width*40/375
            );
            // Edit sits 58 units from the right end and delete 13, both 40 wide: at width 375 edit
            // spans 277 to 317 and delete 322 to 362, both outside the 270-wide touch area.
            ly4.gravity=Gravity.END|Gravity.CENTER_VERTICAL;
            ly4.setMargins(0,0,width*58/375,0);
            editIcon.setLayoutParams(ly4);
            v.addView(editIcon);
            ViewCreateHelper.setImageSrc(editIcon,R.drawable.issuu_game1_icon_edit);

            deleteIcon=new ImageView(context);
            FrameLayout.LayoutParams ly3=new FrameLayout.LayoutParams(
                    width*40/375,
                    width*40/375
            );
            ly3.gravity=Gravity.END|Gravity.CENTER_VERTICAL;
            ly3.setMargins(0,0,width*13/375,0);
            deleteIcon.setLayoutParams(ly3);
            v.addView(deleteIcon);
            ViewCreateHelper.setImageSrc(deleteIcon,R.drawable.issuu_game1_icon_delect);

        }
    }
}
