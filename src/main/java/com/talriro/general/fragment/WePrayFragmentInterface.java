package com.talriro.general.fragment;

/*
 * 子类接口
 * 子类都需要继承的方法
 *
 * Subclass interface
 * A method which all subclasses need to inherit.
 */

interface WePrayFragmentInterface {

    /**
     * Identifies which WePrayItemPage this fragment shows.
     */
    public WePrayItemPage getPage();

    /**
     * Handles a back key press for this page.
     */
    public void setKeyBack();
}
