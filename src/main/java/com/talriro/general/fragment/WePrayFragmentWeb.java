/*
 * Shows one web page for the advertisement held by WePraySystem, with a title bar, an icon
 * overlay, a two-item popup menu and a share dialog layered in one FrameLayout. onCreateView
 * builds every view and wires the bar's back and more buttons and the menu's clicks. setKeyBack
 * then routes the back key through the dialog, the menu and web history, in that order. The flag
 * bOpenPopMenu mirrors the menu's visibility so that back can close it. onResume and onPause
 * report the page's start and end to Umeng analytics off the main thread.
 */
package com.talriro.general.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.talriro.general.R;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.item.PopMenutem;
import com.talriro.general.item.WePrayAdItem;
import com.talriro.general.weprayUi.ShareDialog;
import com.talriro.general.weprayUi.WePrayPopMenuLayout;
import com.talriro.general.weprayUi.WebAdControl;
import com.talriro.general.weprayUi.WebStructure;
import com.talriro.general.weprayUi.fragmentWeb.FragmentWebIcon;

import java.util.ArrayList;

/*
 * Fragment Web
 */
public class WePrayFragmentWeb extends WePrayFragment {

    Context context;


    FragmentWebIcon fragmentWebIcon;

    WePrayPopMenuLayout mainPopMenu;

    WebStructure webStructure;

    WebAdControl webAdControl;

    FrameLayout main;

    ShareDialog shareDialog;

    PopMenutem itemHome = new PopMenutem();
    PopMenutem itemShare = new PopMenutem();

    WePrayAdItem wePrayAdItem;

    /**
     * Kept in step with mainPopMenu's visibility in every place that shows or hides the menu.
     */
    boolean bOpenPopMenu = false;

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        // Children are added in the order web view, icon, popup menu. FrameLayout draws later
        // children on top, so the menu covers the page.
        main = (FrameLayout) inflater.inflate(R.layout.webonly_fragment, container, false);

        wePrayAdItem = WePraySystem.getWebAd();

        webAdControl = new WebAdControl(context);

        webStructure = new WebStructure(context, 9, webAdControl);
        main.addView(webStructure);

        fragmentWebIcon = new FragmentWebIcon(context);
        main.addView(fragmentWebIcon);

        // With no ad item nothing is loaded, and the web view, title and icon keep their initial
        // state.
        if (wePrayAdItem != null) {
            webStructure.loadUrlForWebA(wePrayAdItem.getAdvertisingUrl());
            webAdControl.setTitle(wePrayAdItem.getAdTitle());
            fragmentWebIcon.setIntentIcon(wePrayAdItem);
        }

        shareDialog = new ShareDialog(context, main);

        itemHome.setIcon(R.drawable.app_pop_icon_home);
        itemHome.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_home));

        itemShare.setIcon(R.drawable.app_pop_icon_share);
        itemShare.setTitle(ViewCreateHelper.getTextString(R.string.popmenu_share));

        // List order fixes the positions seen in menuClick: home is 0 and share is 1. Reordering
        // the list means changing menuClick too.
        ArrayList<PopMenutem> popMenucItems = new ArrayList<>();
        popMenucItems.add(itemHome);
        popMenucItems.add(itemShare);

        mainPopMenu = new WePrayPopMenuLayout(context, popMenucItems);
        main.addView(mainPopMenu);
        // Stays hidden until MoreClick shows it.
        mainPopMenu.setVisibility(View.GONE);

        mainPopMenu.setOnChangeListener(new WePrayPopMenuLayout.OnChangeListener() {
            @Override
            public void closeMenu() {
                bOpenPopMenu = false;
                mainPopMenu.setVisibility(View.GONE);
            }

            @Override
            public void menuClick(int postion) {
                bOpenPopMenu = false;
                mainPopMenu.setVisibility(View.GONE);

                // Any position other than 0 or 1 only closes the menu.
                if (postion == 0) {
                    gotoPage(WePrayItemPage.HOME.getValue());
                } else if (postion == 1) {
                    shareDialog.setShareText(wePrayAdItem.getAdvertisingUrl(), wePrayAdItem.getAdTitle(), wePrayAdItem.getAdContent(), -1);
                    shareDialog.show();
                }

            }
        });

        webAdControl.setOnChangeListener(new WebAdControl.OnChangeListener() {
            @Override
            public void OnBack() {
                // Sends the same back request as the hardware back key, passing HOME's code, which
                // is 2.
                webStructure.goBackInWebViewForWebA(WePrayItemPage.HOME.getValue());
            }

            @Override
            public void MoreClick() {
                bOpenPopMenu = true;
                mainPopMenu.setVisibility(View.VISIBLE);
            }
        });

        return main;
    }

    @Override
    public WePrayItemPage getPage() {
        return WePrayItemPage.WEBAD;
    }

    @Override
    public void setKeyBack() {
        // Back closes the topmost layer first: an open share dialog, else the popup menu, else one
        // step back in the web view.
        if (shareDialog.isShow()) {
            shareDialog.dismiss();
        } else if (bOpenPopMenu) {
            bOpenPopMenu = false;
            mainPopMenu.setVisibility(View.GONE);
        } else {
            webStructure.goBackInWebViewForWebA(WePrayItemPage.HOME.getValue());
        }
    }

    @Override
    public void setCameraChange(Bitmap bitmap) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the call in onPause, so each visible period is reported as one page session
        // under the same name.
        new Mobclick(true).execute();
    }

    @Override
    public void onPause() {
        super.onPause();

        new Mobclick(false).execute();
    }

    private class Mobclick extends AsyncTask<String, Integer, String> {

        /**
         * true reports the page start, and false reports its end.
         */
        boolean bStart = false;

        Mobclick(boolean b) {
            bStart = b;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {

            // Both branches use the identical page name, so a start and its matching end refer to
            // one page.
            if (bStart) {
                MobclickAgent.onPageStart("WePrayFragmentWeb");
            } else {
                MobclickAgent.onPageEnd("WePrayFragmentWeb");
            }

            return null;

        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {

        }
    }
}
