package com.talriro.general.libsUi.mingle.sweetpick;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.talriro.general.libsUi.mingle.entity.MenuEntity;

import java.util.List;

/**
 * Builds the panel a SweetSheet slides up from the bottom of its parent, and reports when the
 * sheet closes.
 */
public abstract class Delegate {

    SweetSheet mSweetSheet;
    private View mView;
    private OnDismissListener mOnDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Called every time the sheet closes: item click, a tap beside the panel, or dismiss().
     */
    public interface OnDismissListener {
        void OnDismiss();
    }

    /**
     * The panel with FrameLayout.LayoutParams; built once, on the first show.
     */
    abstract View createView(Context context);

    /**
     * The sheet's menu, given on setDelegate and on every later setMenuList.
     */
    void setMenuList(List<MenuEntity> menuList) {
    }

    Animation createShowAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    View getView(Context context) {
        if (mView == null)
            mView = createView(context);
        return mView;
    }

    void onDismiss() {
        if (mOnDismissListener != null)
            mOnDismissListener.OnDismiss();
    }
}
