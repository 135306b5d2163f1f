/*
 * Binds a list of WePrayAdItem entries to fixed-size image cells in a RecyclerView. Every
 * dimension is computed from the width passed in, against a base of 375. Position 0 gets a wider
 * cell with its image centred by equal side margins. Taps on an image are forwarded, with the
 * position, to an optional listener.
 */
package com.talriro.wepraymain;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayAdItem;

import java.util.List;

public class HeadTitleGalleryRecyclerAdapter extends RecyclerView.Adapter<HeadTitleGalleryRecyclerAdapter.ViewHolder> {
    /**
     * The list is held by reference, so getItemCount always reflects the caller's current list
     * size.
     */
    private List<WePrayAdItem> models;
    private Context context;
    /**
     * The reference width used for scaling; each size below is a design value times width/375. For
     * example, at a width of 750, 105 becomes 210 and 120 becomes 240.
     */
    private int width=0;
    public HeadTitleGalleryRecyclerAdapter(Context context,List<WePrayAdItem> item,int width){
        super();
        models=item;
        this.context=context;
        this.width=width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout linearLayout = new FrameLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(105 * width / 375, 120 * width / 375));
        ViewHolder vh = new ViewHolder(linearLayout);
        return vh;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The image path comes from each item's advertising picture and is loaded into the
        // holder's single ImageView.
        ViewCreateHelper.setImageLoadWithCrash(holder.item_img,
                WePrayUrl.getWebAdPathImageWithoutTime(models.get(position).getAdvertisingPic()));
        // The first cell is 120 wide, made of 15+90+15 so the 90-wide image is centred. The others
        // are 105 wide, made of the 90 image plus a 15 right margin. Because holders are recycled,
        // the else branch sets the cell size again on every bind.
        if(position==0){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(120 * width / 375, 120 * width / 375);
            holder.view.setLayoutParams(layoutParams);
            layoutParams = new FrameLayout.LayoutParams(90 * width / 375, 90 * width / 375);
            layoutParams.gravity= Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(15 * width / 375, 0, 15 * width / 375, 0);
            holder.item_img.setLayoutParams(layoutParams);
        }else{
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(105 * width / 375, 120 * width / 375);
            holder.view.setLayoutParams(layoutParams);
        }

        // The listener field is read at tap time, so a listener set after binding still takes
        // effect. The position is the one captured when the cell was bound.
        holder.item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder is a non-static inner class so it can use the adapter's context and width
         * when it builds its image.
         */
        ImageView item_img = new ImageView(context);
        public FrameLayout view;
        ViewHolder(FrameLayout v) {
            super(v);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(90 * width / 375, 90 * width / 375);
            layoutParams.gravity= Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(0, 0, 15 * width / 375, 0);
            item_img.setLayoutParams(layoutParams);
            v.addView(item_img);
            view = v;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; taps made before then are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
