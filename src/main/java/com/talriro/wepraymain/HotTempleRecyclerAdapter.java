/*
 * Supplies RecyclerView item views for a list of temple items, building each item's layout in code
 * instead of inflating XML. onCreateViewHolder makes a FrameLayout sized from the width given to
 * the constructor. The inner ViewHolder then adds a picture, a name line, an address line and a
 * row of five small icons to that frame, all sized as fractions of the same width.
 * onBindViewHolder fills these views from the item at the given position and routes a tap on the
 * picture to an optional listener. The constructor must run first, because the holder's views read
 * the adapter's context and width fields.
 */
package com.talriro.wepraymain;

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
import com.talriro.general.item.WePrayTempleItem;

import java.util.List;

public class HotTempleRecyclerAdapter extends RecyclerView.Adapter<HotTempleRecyclerAdapter.ViewHolder> {

    /**
     * Used to create the item frame and, through the inner ViewHolder, every child view inside it.
     */
    private Context context;

    // A simple data model as our adapter's models
    private List<WePrayTempleItem> models;

    // The basic ViewHolder, its views are built in code
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This field initializer runs right after super(v) in the constructor. It can use context
         * because ViewHolder is an inner class reading the adapter's field.
         */
        ImageView   item_img    =   new ImageView(context);
        TextView    item_name;
        TextView    item_address;
        ImageView    item_icon1;
        ImageView    item_icon2;
        ImageView    item_icon3;
        ImageView    item_icon4;
        ImageView    item_icon5;


        /**
         * Sizes scale a 375-unit design to the real width using multiply-then-divide integer math,
         * so results truncate. With width 750 the picture is 750*112/375 = 224 px square and the
         * name line starts 750*135/375 = 270 px from the top.
         */
        ViewHolder(FrameLayout v) {
            super(v);

            FrameLayout.LayoutParams ly;
            ly = new FrameLayout.LayoutParams(width*112/375,width*112/375);
            // The side margins use floating division and are then cast to int, because half a unit
            // would be lost to integer division; at width 750 this gives 9.5, truncated to 9.
            ly.setMargins((int)(width*9.5/750.0),width*17/375,(int)(width*9.5/750.0),0);
            item_img.setLayoutParams(ly);
            v.addView(item_img);

            item_name   =       new TextView(context);
            ly = new FrameLayout.LayoutParams(width*112/375,width*17/375);
            ly.setMargins(width*10/375,width*135/375,0,0);
            item_name.setLayoutParams(ly);
            ViewCreateHelper.setTextColorSize(item_name,R.color.mainpage_hotTemple_name_txt,R.dimen.mainpage_hotTemple_name_size);
            v.addView(item_name);

            item_address   =       new TextView(context);
            ly = new FrameLayout.LayoutParams(width*112/375,width*17/375);
            // Written in 750ths: 314/750 equals 157/375. The name line starts at 135/375 and is
            // 17/375 tall, ending at 152/375, so the address sits 5 units below it.
            ly.setMargins(width*10/375,width*314/750,0,0);
            item_address.setLayoutParams(ly);
            ViewCreateHelper.setTextColorSize(item_address,R.color.mainpage_hotTemple_content_txt,R.dimen.mainpage_hotTemple_content_size);
            v.addView(item_address);

            // The five icons are 12 units square and pinned to the bottom by gravity with a 5-unit
            // bottom margin. Their left margins step by 12 units from 10 to 58, so they form one
            // touching row.
            item_icon1   =       new ImageView(context);
            ly = new FrameLayout.LayoutParams(width*12/375,width*12/375);
            ly.gravity = Gravity.BOTTOM;
            ly.setMargins(width*10/375,0,0,width*5/375);
            item_icon1.setLayoutParams(ly);
            v.addView(item_icon1);

            item_icon2   =       new ImageView(context);
            ly = new FrameLayout.LayoutParams(width*12/375,width*12/375);
            ly.gravity = Gravity.BOTTOM;
            ly.setMargins(width*22/375,0,0,width*5/375);
            item_icon2.setLayoutParams(ly);
            v.addView(item_icon2);

            item_icon3   =       new ImageView(context);
            ly = new FrameLayout.LayoutParams(width*12/375,width*12/375);
            ly.gravity = Gravity.BOTTOM;
            ly.setMargins(width*34/375,0,0,width*5/375);
            item_icon3.setLayoutParams(ly);
            v.addView(item_icon3);

            item_icon4   =       new ImageView(context);
            ly = new FrameLayout.LayoutParams(width*12/375,width*12/375);
            ly.gravity = Gravity.BOTTOM;
            ly.setMargins(width*46/375,0,0,width*5/375);
            item_icon4.setLayoutParams(ly);
            v.addView(item_icon4);

            item_icon5   =       new ImageView(context);
            ly = new FrameLayout.LayoutParams(width*12/375,width*12/375);
            ly.gravity = Gravity.BOTTOM;
            ly.setMargins(width*58/375,0,0,width*5/375);
            item_icon5.setLayoutParams(ly);
            v.addView(item_icon5);
        }
    }

    // Constructor of the class
    public HotTempleRecyclerAdapter(Context context, List<WePrayTempleItem> item, int width) {

        // Only the reference is stored, so later changes to the caller's list show up in
        // getItemCount and onBindViewHolder.
        models = item;
        this.context = context;
        this.width = width;
    }

    // here we build the item frame in code
    @Override
    public HotTempleRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        // The frame is one third of the width wide and 395/750 of it tall; for example, width 750
        // gives 250 by 395 px.
        FrameLayout v = new FrameLayout(context);
        v.setLayoutParams(new ViewGroup.LayoutParams(width/3,width*395/750));
        return new ViewHolder(v);
    }

    // Returns the size of your dataset
    // (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return models.size();
    }
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it stays null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    // Calls when you need to replace a view's content
    // (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 final int position) {

        // The temple id is converted to a String and passed with the item's url to build the
        // picture address.
        ViewCreateHelper.setImageLoad(holder.item_img, WePrayUrl.getTempleImage(""+models.get(position).getTempleId(), models.get(position).getUrl()));
        holder.item_name.setText(models.get(position).getTempleName());
        // Province and prefectural names are joined with a space and passed with the value 10 to
        // getTextRealText before being shown.
        holder.item_address.setText(ViewCreateHelper.getTextRealText(models.get(position).getProvinceName()+" "+models.get(position).getPrefecturalName(),10));
        // Only the picture responds to taps. The listener field is read when the tap happens, so a
        // listener set after binding is still used, and the reported position is the one captured
        // at bind time.
        holder.item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        // Category entries are cast to TempleCategoryItem and matched by index to the five icon
        // slots; entries after the fifth are skipped.
        for(int i = 0 ; i < models.get(position).getCategory().size(); i++) {
            if(i==0) {
                ViewCreateHelper.setImageLoad(holder.item_icon1, WePrayUrl.getAppImage(((WePrayTempleItem.TempleCategoryItem) models.get(position).getCategory().get(i)).getIconUrl()));
            }
            else if(i==1) {
                ViewCreateHelper.setImageLoad(holder.item_icon2, WePrayUrl.getAppImage(((WePrayTempleItem.TempleCategoryItem) models.get(position).getCategory().get(i)).getIconUrl()));
            }
            else if(i==2) {
                ViewCreateHelper.setImageLoad(holder.item_icon3, WePrayUrl.getAppImage(((WePrayTempleItem.TempleCategoryItem) models.get(position).getCategory().get(i)).getIconUrl()));
            }
            else if(i==3) {
                ViewCreateHelper.setImageLoad(holder.item_icon4, WePrayUrl.getAppImage(((WePrayTempleItem.TempleCategoryItem) models.get(position).getCategory().get(i)).getIconUrl()));
            }
            else if(i==4) {
                ViewCreateHelper.setImageLoad(holder.item_icon5, WePrayUrl.getAppImage(((WePrayTempleItem.TempleCategoryItem) models.get(position).getCategory().get(i)).getIconUrl()));
            }
        }
    }
    /**
     * Replaces any earlier listener; passing null turns taps off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * Set by the constructor; every size in the ViewHolder and the item frame is derived from it.
     */
    private int width = 0;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
