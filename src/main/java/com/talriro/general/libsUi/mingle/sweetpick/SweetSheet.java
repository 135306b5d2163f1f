package com.talriro.general.libsUi.mingle.sweetpick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talriro.general.libsUi.mingle.entity.MenuEntity;

import java.util.List;

/**
 * A menu sheet shown inside parent: the delegate's panel at the bottom, over a background dressed
 * by the effect. A tap on the background closes it.
 */
public class SweetSheet {

    private final ViewGroup mParent;
    private Delegate mDelegate;
    private List<MenuEntity> mMenuList;
    private Effect mEffect;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ImageView mBackground;
    private boolean bShow = false;

    public SweetSheet(ViewGroup parent) {
        mParent = parent;
    }

    /**
     * The list is kept, not copied: change it and call the delegate's notifyDataSetChanged, or
     * hand a new one here.
     */
    public void setMenuList(List<MenuEntity> menuList) {
        mMenuList = menuList;
        if (mDelegate != null)
            mDelegate.setMenuList(menuList);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
        delegate.mSweetSheet = this;
        if (mMenuList != null)
            delegate.setMenuList(mMenuList);
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    public void setBackgroundEffect(Effect effect) {
        mEffect = effect;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * onItemClick returns true to have the sheet close itself, false to leave it open.
     */
    public interface OnMenuItemClickListener {
        boolean onItemClick(int position, MenuEntity menuEntity);
    }

    public void show() {
        if (bShow)
            return;
        bShow = true;

        mBackground = new ImageView(mParent.getContext());
        mBackground.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mEffect != null)
            mEffect.effect(mParent, mBackground);
        mBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mParent.addView(mBackground);

        View panel = mDelegate.getView(mParent.getContext());
        // Taps on the panel between its items must not reach the background.
        panel.setClickable(true);
        mParent.addView(panel);
        panel.startAnimation(mDelegate.createShowAnimation());
    }

    /**
     * Closes the sheet, then tells the delegate's dismiss listener; isShow() is already false
     * there.
     */
    public void dismiss() {
        if (!bShow)
            return;
        bShow = false;

        mParent.removeView(mBackground);
        mBackground = null;
        View panel = mDelegate.getView(mParent.getContext());
        panel.clearAnimation();
        mParent.removeView(panel);

        mDelegate.onDismiss();
    }

    public boolean isShow() {
        return bShow;
    }

    void onItemClick(int position) {
        if (mOnMenuItemClickListener.onItemClick(position, mMenuList.get(position)))
            dismiss();
    }
}
