/*
 * Shows liked items as cards inflated from mainpage_card_item. Each bind builds a YourLikeItem
 * view from the item's image URL, names and price and adds it into the card's frame. Clicks and
 * long clicks on a card go to the listener, if one is set, with the holder's current layout
 * position.
 */
package com.talriro.wepraymain;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayYourLikeItem;

import java.util.ArrayList;

public class SimpleRecyclerCardAdapter extends RecyclerView.Adapter<SimpleCardViewHolder> {

    private ArrayList<WePrayYourLikeItem> lists;
    private Context context;
    /**
     * Consulted only during binding, so a listener set after cards are bound reaches them only
     * once they are bound again.
     */
    private SimpleRecyclerCardAdapter.OnItemClickListener mListener;

    public interface OnItemClickListener {
        void ItemClickListener(View view, int i);

        void ItemLongClickListener(View view, int i);
    }

    public void setOnClickListener(SimpleRecyclerCardAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public SimpleRecyclerCardAdapter(Context context, ArrayList<WePrayYourLikeItem> lists) {

        this.context = context;
        this.lists = lists;
    }

    @Override
    public SimpleCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the RecyclerView can add it itself with
        // the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.mainpage_card_item, parent, false);
        SimpleCardViewHolder viewHolder = new SimpleCardViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SimpleCardViewHolder holder, int position) {
        YourLikeItem yourLikeItem = new YourLikeItem(context, WePrayUrl.getYourLikePathImageWithoutTime(lists.get(position).getTId(),lists.get(position).getUrl()), lists.get(position).getPName(), lists.get(position).getTName(), lists.get(position).getPrice());
        holder.main.addView(yourLikeItem);

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the position stays current even if items shift after
                    // this bind.
                    int pos = holder.getLayoutPosition();
                    mListener.ItemClickListener(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mListener.ItemLongClickListener(holder.itemView, pos);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

}
