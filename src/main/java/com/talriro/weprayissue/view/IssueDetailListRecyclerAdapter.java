/*
 * Shows an editable list of choice items in a RecyclerView, building every row in code with sizes
 * scaled from the given width against a 375-unit design width. Each row's text field writes its
 * text back into the item list passed to the constructor as the user types, so the caller's list
 * holds the edits. Taps on a row and on its delete icon go by position to the listener set with
 * setOnItemClickListener, and do nothing while none is set. The delete icon is hidden while the
 * list has one item or fewer.
 */
package com.talriro.weprayissue.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayIssueChoiceItem;
import com.talriro.weprayissue.R;

import java.util.ArrayList;

class IssueDetailListRecyclerAdapter extends RecyclerView.Adapter<IssueDetailListRecyclerAdapter.ViewHolder> {

    /**
     * Kept by reference, so the text watchers change the caller's own list, and adding or removing
     * items there must be followed by a notify call.
     */
    private ArrayList<WePrayIssueChoiceItem> items;
    private Context context;
    /**
     * Row width in pixels; every size is width*N/375 with integer division, e.g. width 750 gives
     * rows 750 wide and 100 high (750*50/375).
     */
    private int width = 0;

    IssueDetailListRecyclerAdapter(Context context, ArrayList<WePrayIssueChoiceItem> newUserItem, int w) {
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
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Set on every bind because holders are reused; with a single item the row offers no way
        // to delete the last choice.
        if(items.size()<=1)
            holder.issueDelete.setVisibility(View.GONE);
        else
            holder.issueDelete.setVisibility(View.VISIBLE);

        // The first row gets a top margin and the last row a bottom margin of 3/375 of width (3 px
        // at width 375). Each branch sets new LayoutParams so a reused holder drops the margin of
        // its old position. With one item only the first branch runs, so it gets no bottom margin.
        if(position==0){
            FrameLayout.LayoutParams ly=new FrameLayout.LayoutParams(
                    width,
                    width*50/375
            );
            ly.setMargins(0,width*3/375,0,0);
            holder.view.setLayoutParams(ly);
        }else if(position+1==items.size()){
            FrameLayout.LayoutParams ly=new FrameLayout.LayoutParams(
                    width,
                    width*50/375
            );
            ly.setMargins(0,0,0,width*3/375);
            holder.view.setLayoutParams(ly);
        }else{
            holder.view.setLayoutParams(new FrameLayout.LayoutParams(
                    width,
                    width*50/375
            ));
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; the position passed is the one captured at bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        // The old watcher must be detached before setText, or setText would fire it and copy this
        // row's title into the item the holder was bound to before.
        if (holder.watcher != null) {
            holder.issueName.removeTextChangedListener(holder.watcher);
        }
        holder.issueName.setText(items.get(position).getChoiceTitle());
        // Focus and cursor are switched on at touch down; returning false lets the EditText handle
        // the touch as usual.
        holder.issueName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.issueName.setFocusable(true);
                    holder.issueName.setFocusableInTouchMode(true);
                    holder.issueName.setCursorVisible(true);
                }
                return false;
            }
        });

        // Done, Next or Enter hides the keyboard and cursor; returning true consumes the action,
        // so Next does not move focus to another field.
        holder.issueName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    WePraySystem.closeKeyBoard(holder.issueName);
                    holder.issueName.setCursorVisible(false);
                    return true;
                }
                return false;
            }
        });

        holder.issueName.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    WePraySystem.closeKeyBoard(holder.issueName);
                    holder.issueName.setCursorVisible(false);
                }
            }
        });

        // Stored on the holder so the next bind can remove it; every change copies the full field
        // text into the item at the bound position.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = holder.issueName.getText().toString();
                items.get(position).setChoiceTitle(str);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Attached only after setText, so filling in the title does not write it back.
        holder.issueName.addTextChangedListener(holder.watcher);

        holder.issueDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemDelete(position);
                }
            }
        });
    }

    private OnItemClickListener mOnItemClickListener = null;

    void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
        void onItemDelete(int position);
    }

    /**
     * Builds the row's children once per created row, sized from the adapter's width.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public FrameLayout view;
        /**
         * Rounded background, 345 by 44 design units, centred in the 50-high row.
         */
        FrameLayout itemBg = new FrameLayout(context);
        EditText issueName;
        ImageView issueDelete;
        TextWatcher watcher;

        ViewHolder(FrameLayout v) {
            super(v);
            FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(
                    width * 345/375,
                    width * 44/ 375
            );
            ly.gravity = Gravity.CENTER;
            itemBg.setLayoutParams(ly);
            v.addView(itemBg);
            ViewCreateHelper.setBgRes(itemBg, R.drawable.edit_background);

            // Single-line field 300 units wide starting 15 from the left, with 20 units of inner
            // left padding.
            issueName = new EditText(context);
            FrameLayout.LayoutParams ly1=new FrameLayout.LayoutParams(
                    width*300/375,
                    width*50/375
            );
            ly1.setMargins(width*15/375,0,0,0);
            ly1.gravity= Gravity.CENTER_VERTICAL;
            ViewCreateHelper.setEditTextColorSize(issueName, R.color.issue_list_item_title,R.dimen.issue_list_item_title_size);
            issueName.setLayoutParams(ly1);
            issueName.setId(View.generateViewId());
            v.addView(issueName);
            issueName.setSingleLine();
            ViewCreateHelper.setBgRes(issueName, R.drawable.editchoice_background);
            issueName.setPadding(width * 20 / 375,0,0,0);

            // Delete icon 40 units square at the right end with a 15-unit margin; at width 375 it
            // spans 320 to 360, just past the field's right edge at 315.
            issueDelete=new ImageView(context);
            FrameLayout.LayoutParams ly2=new FrameLayout.LayoutParams(
                    width*40/375,
                    width*40/375
            );
            ly2.setMargins(0,0,width*15/375,0);
            ly2.gravity=Gravity.END|Gravity.CENTER_VERTICAL;
            issueDelete.setLayoutParams(ly2);
            issueDelete.setId(View.generateViewId());
            ViewCreateHelper.setImageSrc(issueDelete,R.drawable.issuu_game1_icon_delect);
            v.addView(issueDelete);

            // onBindViewHolder uses this for the row's layout params and click listener.
            view = v;
        }
    }
}
