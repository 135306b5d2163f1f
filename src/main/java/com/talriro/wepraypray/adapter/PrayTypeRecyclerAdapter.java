/*
 * Builds a list of pray types where each cell is made in code as a FrameLayout holding an icon
 * above a name. All sizes are fractions of a 375-unit design width scaled to the given pixel
 * width. onCreateViewHolder makes the empty cell, the ViewHolder constructor adds the image and
 * label, and onBindViewHolder fills them from three parallel lists that share each position. Taps
 * are passed out through an optional listener with the bound position.
 */
package com.talriro.wepraypray.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.item.WePrayPrayTypeItem;
import com.talriro.wepraypray.R;

import java.util.ArrayList;

public class PrayTypeRecyclerAdapter extends RecyclerView.Adapter<PrayTypeRecyclerAdapter.ViewHolder> {

    private Context context;
    /**
     * Parallel to img and imgPress: position i uses img.get(i) or imgPress.get(i), so both string
     * lists must be at least as long as items.
     */
    private ArrayList<WePrayPrayTypeItem> items;
    private ArrayList<String> img,imgPress;
    /**
     * Pixel width that every size and margin is scaled from, as width*n/375, with integer division
     * truncating each result.
     */
    private int width = 0;

    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public PrayTypeRecyclerAdapter(@NonNull Context context,
                                 @NonNull ArrayList<WePrayPrayTypeItem> item,
                                 @NonNull ArrayList<String> img,
                                 @NonNull ArrayList<String> imgPress,
                                 int width) {
        this.items = item;
        this.context = context;
        this.width = width;
        this.img = img;
        this.imgPress = imgPress;
    }

    @Override
    public PrayTypeRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(context);
        // The cell is a quarter of the width less 10 design units, and 112 units tall; for width
        // 1080 that is 270 - 28 = 242 by 322 pixels.
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width/4 - width*10/375,
                width*112/375);
        frameLayout.setLayoutParams(ly);
        ViewHolder vh = new ViewHolder(frameLayout);
        return vh;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView item_img = new ImageView(context);
        TextView item_name;
        public FrameLayout view;

        ViewHolder(FrameLayout v) {
            super(v);

            // The icon is an 80-unit square, centered horizontally, with 8 units above it; at
            // width 1080 that is 230 pixels square with a 23-pixel top margin.
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width*80/375,
                    width*80/375);
            ly.setMargins(0, width * 8 /375,0,width * 8 /375);
            ly.gravity =  Gravity.CENTER_HORIZONTAL;
            item_img.setLayoutParams(ly);
            v.addView(item_img);

            item_name = new TextView(context);
            FrameLayout.LayoutParams ly1 = new FrameLayout.LayoutParams(width*84/375,
                    width*16/375);
            // A top margin of 88 units (8 gap plus 80 icon) places the 16-unit-tall label just
            // below the icon so the two do not overlap.
            ly1.setMargins(0, width * 88 /375,0,width * 8 /375);
            ly1.gravity =  Gravity.CENTER_HORIZONTAL;
            ViewCreateHelper.setTextColorSize(item_name, R.color.pray_type_name_txt, R.dimen.pray_type_name_size);
            ViewCreateHelper.setTextGravityText(item_name, Gravity.CENTER, "");
            item_name.setLayoutParams(ly1);
            v.addView(item_name);

            this.view = v;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Pressed items use the highlighted image and text color
        if(items.get(position).getPressStatus()){
            ViewCreateHelper.setImageLoadWithOutGlide(holder.item_img, imgPress.get(position));
            ViewCreateHelper.setTextColorSize(holder.item_name, R.color.pray_type_name_press_txt,
                    R.dimen.pray_type_name_size);
        }else {
            ViewCreateHelper.setImageLoadWithOutGlide(holder.item_img, img.get(position));
            // The color is set in both branches so a recycled holder does not keep the pressed
            // color from an earlier position.
            ViewCreateHelper.setTextColorSize(holder.item_name, R.color.pray_type_name_txt,
                    R.dimen.pray_type_name_size);
        }
        holder.item_name.setText(items.get(position).getName());
        // A new listener replaces the old one on every bind, and it reads mOnItemClickListener at
        // click time, so a listener set after binding still gets taps.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener (OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
