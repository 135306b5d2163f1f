/*
 * Builds the cards of a RecyclerView, one per WePrayUserItem, each drawn entirely in code as
 * FrameLayouts, TextViews and an ImageView rather than inflated from XML. Five booleans fixed at
 * construction decide which rows each card contains: birthday, dead day, address, word and an edit
 * icon. The ViewHolder constructor lays those rows out once per holder. onBindViewHolder only
 * fills in text and attaches the icon click handler. Every size and offset is computed as
 * width*n/375, so the whole card scales from a 375-unit-wide design to the width passed in.
 */
package com.talriro.wepraypray.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.wepraypray.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter whose holders share the outer instance's context, width and flags, which is
 * why ViewHolder is an inner class rather than a static one.
 */
public class PrayProductRecyclerAdapter extends RecyclerView.Adapter<PrayProductRecyclerAdapter.ViewHolder> {
    /**
     * The caller's list is stored by reference, not copied; getItemCount and onBindViewHolder both
     * read it directly, so it must not be null.
     */
    private ArrayList<WePrayUserItem> items;
    private Context context;
    /**
     * Reference width in pixels that every dimension is scaled from. For example, with width 1080
     * one 40-unit row step is 1080*40/375 = 43200/375, which integer division truncates to 115
     * pixels.
     */
    private int width = 0;

    /**
     * Optional callback for taps on the edit icon; it stays null until setOnItemClickListener is
     * called, and clicks are then ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * These flags are only assigned in the constructor, so every holder this adapter creates has
     * the same set of rows.
     */
    private boolean isWord=false,isBirthday=false,isAddress=false,isDead=false,canEdit=false;

    /**
     * Stores the flags and width that the ViewHolder constructor later reads; they must be set
     * before onCreateViewHolder runs, because the layout is decided there and never rebuilt on
     * bind.
     */
    public PrayProductRecyclerAdapter(Context context, ArrayList<WePrayUserItem> newUserItem, boolean bProductWordEdit, boolean bProductBirthdayEdit, boolean bProductAddressEdit, boolean bDeadEdit, boolean bCanEdit, int w) {
        this.items = newUserItem;
        this.context = context;
        isWord= bProductWordEdit;
        isBirthday= bProductBirthdayEdit;
        isAddress= bProductAddressEdit;
        isDead = bDeadEdit;
        this.width = w;
        canEdit = bCanEdit;
    }

    /**
     * Holds the card's views; which of them are actually attached to the row frame depends on the
     * adapter flags at creation time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout view, bg;
        TextView userName, userBirthday,userDead,userAddress, userPT, userPT2;
        ImageView userIcon;

        /**
         * Adds children to the row frame in order: background, name, then the optional rows, then
         * the edit icon on top. The later-added views draw over the earlier ones.
         */
        ViewHolder(final FrameLayout v) {
            super(v);
            bg = new FrameLayout(context);
            // The background is 300 by 283 design units. At width 375 that is 300x283; at width
            // 1080 it is 864x815, because 305640/375 truncates to 815.
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width*300/375,width*283/375);
            bg.setLayoutParams(ly);
            // Gravity is set on the params object that is already attached, which centres the
            // background inside the full-width row frame.
            ly.gravity = Gravity.CENTER;
            bg.setBackgroundResource(R.drawable.pray_step_5_wood);
            v.addView(bg);

            userName = new TextView(context);
            // The name row always sits at a top offset of 40 units and a left inset of 60 units;
            // every optional row below shares the same left inset.
            FrameLayout.LayoutParams ly1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width*40/375);
            ly1.setMargins(width*60/375, width*40/375, 0, 0);
            ViewCreateHelper.setTextColorSize(userName, R.color.pray_product_user_content_txt,R.dimen.pray_product_user_name_size);
            ViewCreateHelper.setTextGravityText(userName, Gravity.CENTER_VERTICAL,"");
            userName.setLayoutParams(ly1);
            v.addView(userName);

            userBirthday = new TextView(context);
            FrameLayout.LayoutParams ly3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width*40/375);
            ly3.setMargins(width*60/375, width*80/375, width*16/375, 0);
            ViewCreateHelper.setTextColorSize(userBirthday, R.color.pray_product_user_birthday_txt,R.dimen.pray_product_user_birthday_size);
            ViewCreateHelper.setTextGravityText(userBirthday, Gravity.CENTER_VERTICAL,"");
            userBirthday.setLayoutParams(ly3);
            // The birthday view is always built and later given text, but it is attached to the
            // card only when the birthday flag is set.
            if(isBirthday)
            v.addView(userBirthday);

            userDead = new TextView(context);
            FrameLayout.LayoutParams ly3d = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width*40/375);
            ly3d.setMargins(width*60/375, width*80/375, width*16/375, 0);
            ViewCreateHelper.setTextColorSize(userDead, R.color.pray_product_user_birthday_txt,R.dimen.pray_product_user_birthday_size);
            ViewCreateHelper.setTextGravityText(userDead, Gravity.CENTER_VERTICAL,"");
            userDead.setLayoutParams(ly3d);
            if(isDead)
                v.addView(userDead);

            // Whenever the address view is added, a branch below replaces these params with ones
            // at the same 80-unit top offset; the same holds for the birthday and dead views
            // above.
            userAddress = new TextView(context);
            FrameLayout.LayoutParams ly3a = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width*40/375);
            ly3a.setMargins(width*60/375, width*80/375, 0, width*11/375);
            ViewCreateHelper.setTextColorSize(userAddress, R.color.pray_product_user_content_txt,R.dimen.pray_product_user_content_size);
            ViewCreateHelper.setTextGravityText(userAddress, Gravity.CENTER_VERTICAL,"");
            userAddress.setLayoutParams(ly3a);
            if(isAddress)
                v.addView(userAddress);

            // The word box is a fixed 220 by 80 units, twice the height of the other rows; it is
            // attached only inside the word branch below.
            userPT = new TextView(context);
            FrameLayout.LayoutParams ly4 = new FrameLayout.LayoutParams(width * 220 / 375, width * 80 / 375);
            ly4.setMargins(width * 60 / 375,width * 80 / 375, width * 60 / 375, width*11/375);
            ViewCreateHelper.setTextColorSize(userPT, R.color.pray_product_user_content_txt, R.dimen.pray_product_user_content_size);
            ViewCreateHelper.setTextGravityText(userPT, Gravity.CENTER_VERTICAL, "");
            userPT.setLayoutParams(ly4);

            // Stack the visible rows from the top, one 40/375 step per shown field
            if(isWord){
                // The branches place the rows in a fixed order: birthday, dead, address, then
                // word. Each row's top is 80 units plus 40 for every shown row before it. For
                // example, with word, address and birthday set and dead unset, birthday is at 80,
                // address at 120 and the word box at 160.
                if(isAddress) {
                    if(isDead){
                        if(isBirthday) {
                            // All four optional rows are shown, giving the deepest stack: birthday
                            // at 80, dead at 120, address at 160 and the word box at 200 units.
                            FrameLayout.LayoutParams lym = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lym.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userBirthday.setLayoutParams(lym);

                            FrameLayout.LayoutParams lymd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lymd.setMargins(width * 60 / 375, width * 120 / 375, 0, 0);
                            userDead.setLayoutParams(lymd);

                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 160 / 375, 0, 0);
                            userAddress.setLayoutParams(lydt);

                            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(width * 220 / 375, width * 80 / 375);
                            lyp.setMargins(width * 60 / 375, width * 200 / 375, width * 60 / 375, 0);
                            userPT.setLayoutParams(lyp);
                        }else{
                            FrameLayout.LayoutParams lymd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lymd.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userDead.setLayoutParams(lymd);

                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 120 / 375, 0, 0);
                            userAddress.setLayoutParams(lydt);

                            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(width * 220 / 375, width * 80 / 375);
                            lyp.setMargins(width * 60 / 375, width * 160 / 375, width * 60 / 375, 0);
                            userPT.setLayoutParams(lyp);

                        }
                    }else{
                        if(isBirthday) {
                            FrameLayout.LayoutParams lym = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lym.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userBirthday.setLayoutParams(lym);

                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 120 / 375, 0, 0);
                            userAddress.setLayoutParams(lydt);

                            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(width * 220 / 375, width * 80 / 375);
                            lyp.setMargins(width * 60 / 375, width * 160 / 375, width * 60 / 375, 0);
                            userPT.setLayoutParams(lyp);
                        }else{
                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userAddress.setLayoutParams(lydt);

                            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(width * 220 / 375, width * 80 / 375);
                            lyp.setMargins(width * 60 / 375, width * 120 / 375, width * 60 / 375, 0);
                            userPT.setLayoutParams(lyp);
                        }

                    }

                }else{
                    // Without an address row, the word box follows whichever of birthday and dead
                    // are shown, starting at 80 units if neither is.
                    if(isDead){
                        if(isBirthday) {
                            FrameLayout.LayoutParams lym = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lym.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userBirthday.setLayoutParams(lym);

                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 120 / 375, 0, 0);
                            userDead.setLayoutParams(lydt);

                            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(width * 220 / 375, width * 80 / 375);
                            lyp.setMargins(width * 60 / 375, width * 160 / 375, width * 60 / 375, 0);
                            userPT.setLayoutParams(lyp);
                        }else{
                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userDead.setLayoutParams(lydt);

                            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(width * 220 / 375, width * 80 / 375);
                            lyp.setMargins(width * 60 / 375, width * 120 / 375, width * 60 / 375, 0);
                            userPT.setLayoutParams(lyp);
                        }
                    }else{
                        if(isBirthday) {
                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userBirthday.setLayoutParams(lydt);

                            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(width * 220 / 375, width * 80 / 375);
                            lyp.setMargins(width * 60 / 375, width * 120 / 375, width * 60 / 375, 0);
                            userPT.setLayoutParams(lyp);
                        }else{
                            // Only the word row is shown, so the word box takes the first slot,
                            // right under the name.
                            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams(width * 220 / 375, width * 80 / 375);
                            lyp.setMargins(width * 60 / 375, width * 80 / 375, width * 60 / 375, 0);
                            userPT.setLayoutParams(lyp);
                        }

                    }
                }
                // The word view is added after the branch has chosen its params, so it is laid out
                // at its final offset.
                v.addView(userPT);
            }else {
                // Without the word row the same ordering applies to the remaining rows, and userPT
                // is never attached to the card.
                if(isAddress){
                    if(isDead){
                        if(isBirthday) {
                            FrameLayout.LayoutParams lym = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lym.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userBirthday.setLayoutParams(lym);

                            FrameLayout.LayoutParams lymd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lymd.setMargins(width * 60 / 375, width * 120 / 375, 0, 0);
                            userDead.setLayoutParams(lymd);

                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 160 / 375, 0, 0);
                            userAddress.setLayoutParams(lydt);
                        }else{
                            FrameLayout.LayoutParams lymd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lymd.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userDead.setLayoutParams(lymd);

                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 120 / 375, 0, 0);
                            userAddress.setLayoutParams(lydt);
                        }
                    }else{
                        if(isBirthday) {
                            FrameLayout.LayoutParams lym = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lym.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userBirthday.setLayoutParams(lym);

                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 120 / 375, 0, 0);
                            userAddress.setLayoutParams(lydt);
                        }else{
                            FrameLayout.LayoutParams lydt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lydt.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userAddress.setLayoutParams(lydt);
                        }
                    }

                }else {
                    if(isDead){
                        if(isBirthday) {
                            FrameLayout.LayoutParams lym = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lym.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userBirthday.setLayoutParams(lym);

                            FrameLayout.LayoutParams lymd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lymd.setMargins(width * 60 / 375, width * 120 / 375, 0, 0);
                            userDead.setLayoutParams(lymd);
                        }else {
                            FrameLayout.LayoutParams lymd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lymd.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userDead.setLayoutParams(lymd);
                        }
                    }else{
                        // Only birthday can remain here; with none of the four flags set, the card
                        // holds just the name and the icon over the background.
                        if(isBirthday) {
                            FrameLayout.LayoutParams lym = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, width * 40 / 375);
                            lym.setMargins(width * 60 / 375, width * 80 / 375, 0, 0);
                            userBirthday.setLayoutParams(lym);
                        }
                    }
                }
            }

            // The edit icon is pinned to the bottom-end corner of the row frame, 16 units from the
            // end edge and 10 units from the bottom, independent of how many rows are stacked.
            userIcon = new ImageView(context);
            FrameLayout.LayoutParams ly5 = new FrameLayout.LayoutParams(width*87/375,width*100/375);
            ly5.setMargins(0, 0, width*16/375, width*10/375);
            ly5.gravity=Gravity.BOTTOM|Gravity.END;
            userIcon.setLayoutParams(ly5);
            v.addView(userIcon);
            // With GONE the icon is not drawn and takes no space, so its click listener set in
            // onBindViewHolder cannot fire.
            if(canEdit)
                userIcon.setVisibility(View.VISIBLE);
            else
                userIcon.setVisibility(View.GONE);
            // The icon image is set after visibility, so it is assigned in both the visible and
            // the gone case.
            ViewCreateHelper.setImageSrc(userIcon,R.drawable.pray_step_5_edit);
            view = v;
        }
    }

    /**
     * Callback for icon taps; it receives the icon view itself and the adapter position the holder
     * was bound with.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener. Passing null turns off icon click reporting, because the
     * click handler checks for null before calling it.
     */
    public void setOnItemClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * viewType is ignored, so every card has the same structure. The row frame is the full
     * reference width and 283 units tall, the same height as the centred background.
     */
    @Override
    public PrayProductRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(width, width * 283 / 375);
        frameLayout.setLayoutParams(ly);
        PrayProductRecyclerAdapter.ViewHolder vh = new PrayProductRecyclerAdapter.ViewHolder(frameLayout);
        return vh;
    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return items.size();
    }

    /**
     * Sets the texts on all five text views, including ones that were not attached to the card;
     * those simply hold text that is never shown.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Texts are built as the label, a colon, then the value.
        holder.userAddress.setText(ViewCreateHelper.getTextString(R.string.pray_text_product_address)+":"+items.get(position).getAddress());
        holder.userBirthday.setText(ViewCreateHelper.getTextString(R.string.pray_text_product_birthday)+":"+items.get(position).getBirthdayDate());
        // The dead-day row is filled from getMoodLanguage, not from a date field.
        holder.userDead.setText(ViewCreateHelper.getTextString(R.string.pray_text_product_deadday)+":"+items.get(position).getMoodLanguage());
        // The user name is passed through ViewCreateHelper.getTextRealText with the argument 7
        // before being appended after the label.
        holder.userName.setText(ViewCreateHelper.getTextString(R.string.pray_text_product_realname)+":"+ViewCreateHelper.getTextRealText(items.get(position).getUserName(),7));

        // A new listener is attached on every bind, replacing the one from the holder's previous
        // item. It reports the position captured as a final parameter at bind time.
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, not at bind time, so a
                // listener set after binding still receives clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

        // The word text comes from getAbout and is shown only when the word row was attached in
        // the constructor.
        holder.userPT.setText(ViewCreateHelper.getTextString(R.string.pray_text_product_word)+":"+items.get(position).getAbout());

    }



}
