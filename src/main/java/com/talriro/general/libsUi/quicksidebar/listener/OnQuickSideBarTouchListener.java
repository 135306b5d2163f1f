package com.talriro.general.libsUi.quicksidebar.listener;

/**
 * Receives letter selection and touch-state changes from a quick side bar.
 */
public interface OnQuickSideBarTouchListener {

    /**
     * 字母改变监听
     *
     * @param letter 字母
     * @param position 被选中item在list中得位置
     * @param y 字母在右侧边栏的纵坐标
     */
    void onLetterChanged(String letter, int position, float y);

    /**
     * 触摸结束或移除list监听
     */
    void onLetterTouching(boolean isShow);
}
