/*
 * Shows a horizontal strip of user cells, each a round avatar above a centred nickname. The
 * adapter builds its views in code rather than from XML. Every size is scaled from the width
 * passed in, using a 375-unit design base. Binding picks the avatar source from the user's account
 * id and from how many users are in the list.
 */
package com.talriro.wepraypray.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.wepraypray.R;

import java.util.ArrayList;

public class PrayProductPeopleRecyclerAdapter extends RecyclerView.Adapter<PrayProductPeopleRecyclerAdapter.ViewHolder> {

    /**
     * The inner ViewHolder reads context and width, so both must be set before any holder is
     * created.
     */
    private Context context;
    private int width = 0;
    /**
     * The list passed in is kept by reference, so later changes to it show up in getItemCount.
     */
    private ArrayList<WePrayUserItem> items;

    public PrayProductPeopleRecyclerAdapter(Context context, ArrayList<WePrayUserItem> newUserItem, int w){
        this.items = newUserItem;
        this.context = context;
        this.width = w;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout view;
        /**
         * This field initializer runs before the holder's constructor body, and it uses the outer
         * adapter's context.
         */
        CircleImageView userImage = new CircleImageView(context);
        TextView userNickName;

        ViewHolder(FrameLayout v){
            super(v);
            // The multiply comes before the divide, because 60/375 alone would truncate to 0. With
            // width 750 the avatar is 120 by 120 with a top margin of 28, and with width 360 it is
            // 57 pixels square.
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width * 60 /375, width * 60 /375);
            ly.gravity = Gravity.CENTER_HORIZONTAL;
            ly.setMargins(0, width * 14 /375, 0 , 0);
            userImage.setLayoutParams(ly);
            v.addView(userImage);

            userNickName = new TextView(context);
            FrameLayout.LayoutParams ly1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width * 20 /375);
            // The top margin of 74 units sits just below the avatar's 14 margin plus its 60
            // height.
            ly1.setMargins(0, width * 74 /375, 0 , 0);
            ly1.gravity = Gravity.CENTER_HORIZONTAL;
            ViewCreateHelper.setTextColorSize(userNickName, R.color.pray_product_user_nickname_txt, R.dimen.pray_product_user_nickname_size);
            ViewCreateHelper.setTextGravityText(userNickName, Gravity.CENTER, "");
            userNickName.setLayoutParams(ly1);
            v.addView(userNickName);
        }
    }

    @Override
    public PrayProductPeopleRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        FrameLayout frameLayout = new FrameLayout(context);
        // Each cell is the full given width and 108/375 of it tall, so a width of 750 gives a cell
        // 216 high.
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width, width * 108 /375);
        frameLayout.setLayoutParams(ly);

        ViewHolder vh = new ViewHolder(frameLayout);
        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every branch sets the avatar, so a recycled holder never keeps the previous user's image.
     */
    @Override
    public void onBindViewHolder(PrayProductPeopleRecyclerAdapter.ViewHolder holder, int position) {
        // A positive account id means the avatar is loaded remotely from a path built from the id
        // and the head URL.
        if(items.get(position).getAccountId() > 0){
            ViewCreateHelper.setImageLoad(holder.userImage, WePrayUrl.getFatePathImage(items.get(position).getAccountId(),
                    items.get(position).getWePrayHeadUrl(), 1));
        }
        else if(items.size () == 1){
            if(items.get(0).getHeadUrl().isEmpty()){
                ViewCreateHelper.setImageSrc(holder.userImage, R.drawable.login_img_people);
            }
            else{
                holder.userImage.setImageBitmap(WePraySystem.StringToBitMap(items.get(0).getHeadUrl()));
            }
        }
        else{
            // When there are several users and this one has no positive id, the default drawable
            // is shown.
            ViewCreateHelper.setImageSrc(holder.userImage, R.drawable.login_img_people);
        }

        holder.userNickName.setText(items.get(position).getNickName());
    }

}
