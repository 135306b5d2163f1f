package com.talriro.general.weprayUi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talriro.general.R;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.spinkit.style.FadingCircle;

/**
 * Holder of the web pages: an optional top bar and bottom bar around five stacked WebViews, A to
 * E. A shows first; showNext, showNextToC, showNextToD and showNextToE move one level up, the
 * showBack methods one level down. Each page reaches its level's WebInterface as window.Android.
 */
@SuppressLint({"ViewConstructor", "SetJavaScriptEnabled", "AddJavascriptInterface"})
public class WebStructure extends WePrayFrameLayout {

    private static final String JS_NAME = "Android";
    private static final String BLANK = "about:blank";
    /**
     * Weight of the top bar out of StructureView's 1334.
     */
    private static final float TOP_WEIGHT = 128f;

    private StructureView main;
    private View topControl;
    private WebView[] webs = new WebView[5];
    /**
     * A level whose page was blanked drops its history once the next real page has loaded, so
     * going back never returns to the blank page or to what was shown before it.
     */
    private boolean[] bClearHistory = new boolean[5];
    private boolean[] bPageLoading = new boolean[5];
    /**
     * Index of the level shown, 0 for A to 4 for E.
     */
    private int iNow = 0;
    private boolean bLoading = true;
    private FrameLayout loadingCover;
    private SweetAlertDialog loadingDialog;

    private OnWebAChangeListener onWebAChangeListener;
    private OnWebBChangeListener onWebBChangeListener;

    /**
     * type names the section whose pages are hosted (1 temple, 2 shop or money detail, 3 money,
     * 4 wall, 5 my, terms and new pray, 9 web ads and customer service); the layout depends only
     * on the bars given.
     */
    public WebStructure(Context c, int type) {
        this(c, type, null, null, false);
    }

    public WebStructure(Context c, int type, View top) {
        this(c, type, top, null, false);
    }

    public WebStructure(Context c, int type, View top, View bottom) {
        this(c, type, top, bottom, false);
    }

    /**
     * With bHideTop the top bar starts hidden and the pages take its place until showTopControl.
     */
    public WebStructure(Context c, int type, View top, boolean bHideTop) {
        this(c, type, top, null, bHideTop);
    }

    private WebStructure(Context c, int type, View top, View bottom, boolean bHideTop) {
        super(c);
        topControl = top;

        if (top == null) {
            main = new StructureView(context, StructureView.FULLWITHALL);
        } else if (bottom == null) {
            main = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
            main.addTop(top);
        } else {
            main = new StructureView(context, StructureView.TRADITION);
            main.addTop(top);
            main.addBottom(bottom);
        }
        addView(main);

        // Added in order, so B to E draw above A.
        for (int i = 0; i < webs.length; i++) {
            webs[i] = newWebView(i);
            main.addCenter(webs[i]);
            if (i > 0) {
                webs[i].setVisibility(GONE);
            }
        }

        loadingCover = new FrameLayout(context);
        loadingCover.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBgColor(loadingCover, R.color.web_cover_bg);
        ProgressBar progressBar = new ProgressBar(context);
        // Same spinner as the pages' own covers: a square of one fifteenth of the display width.
        FrameLayout.LayoutParams progressLP = new FrameLayout.LayoutParams(widthPixels / 15, widthPixels / 15);
        progressLP.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressLP);
        FadingCircle fadingCircle = new FadingCircle();
        fadingCircle.setColor(getColor(R.color.web_cover_loading));
        progressBar.setIndeterminateDrawable(fadingCircle);
        loadingCover.addView(progressBar);
        main.addCenter(loadingCover);
        loadingCover.setVisibility(GONE);

        if (bHideTop) {
            setTopShown(false);
        }
    }

    private WebView newWebView(final int index) {
        WebView web = new WebView(context);
        web.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings ws = web.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setTextZoom(100);
        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (isWebSite(url)) {
                    syncCookie(url);
                }
                bPageLoading[index] = !BLANK.equals(url);
                updateLoadingCover();
                if (index == 0 && onWebAChangeListener != null) {
                    onWebAChangeListener.onUrlChangeStart(url);
                } else if (index == 1 && onWebBChangeListener != null) {
                    onWebBChangeListener.onUrlChangeStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (bClearHistory[index] && !BLANK.equals(url)) {
                    bClearHistory[index] = false;
                    view.clearHistory();
                }
                bPageLoading[index] = false;
                updateLoadingCover();
                if (index == 0 && onWebAChangeListener != null) {
                    onWebAChangeListener.onUrlChange(url);
                } else if (index == 1 && onWebBChangeListener != null) {
                    onWebBChangeListener.onUrlChange(url);
                }
            }
        });
        return web;
    }

    /**
     * The pages read the user id and position from these cookies, as the pray pages do.
     */
    private void syncCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "userId=" + WePraySystem.getMyId());
        cookieManager.setCookie(url, "GPSLon=" + WePraySystem.getdLongitude());
        cookieManager.setCookie(url, "GPSLat=" + WePraySystem.getdLatitude());
    }

    /**
     * True only for the app's own web site (same scheme, host and port), so outside pages such
     * as ads never get the cookies.
     */
    private boolean isWebSite(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(WePrayUrl.getWebUrl("pray/", "index.html"));
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    /**
     * An empty url blanks the level; "javascript:" urls run in the page shown there.
     */
    private void loadUrl(int index, String url) {
        if (url.isEmpty()) {
            bClearHistory[index] = true;
            webs[index].loadUrl(BLANK);
        } else {
            webs[index].loadUrl(url);
        }
    }

    public void loadUrlForWebA(String url) {
        loadUrl(0, url);
    }

    public void loadUrlForWebB(String url) {
        loadUrl(1, url);
    }

    public void loadUrlForWebC(String url) {
        loadUrl(2, url);
    }

    public void loadUrlForWebD(String url) {
        loadUrl(3, url);
    }

    public void loadUrlForWebE(String url) {
        loadUrl(4, url);
    }

    /**
     * Takes effect from the next page loaded in that level.
     */
    public void setInterfaceForWebA(WebInterface webInterface) {
        webs[0].addJavascriptInterface(webInterface, JS_NAME);
    }

    public void setInterfaceForWebB(WebInterface webInterface) {
        webs[1].addJavascriptInterface(webInterface, JS_NAME);
    }

    public void setInterfaceForWebC(WebInterface webInterface) {
        webs[2].addJavascriptInterface(webInterface, JS_NAME);
    }

    public void setInterfaceForWebD(WebInterface webInterface) {
        webs[3].addJavascriptInterface(webInterface, JS_NAME);
    }

    public void setInterfaceForWebE(WebInterface webInterface) {
        webs[4].addJavascriptInterface(webInterface, JS_NAME);
    }

    /**
     * "" until A has a page.
     */
    public String getWebAUrl() {
        String url = webs[0].getUrl();
        return url == null ? "" : url;
    }

    /**
     * Hides level from and shows level to. Either animation may be null. The hidden level stays
     * drawn while its animation runs.
     */
    private void changeLevel(int from, Animation fromAnim, int to, Animation toAnim) {
        webs[to].setVisibility(VISIBLE);
        if (toAnim != null) {
            webs[to].startAnimation(toAnim);
        }
        webs[from].setVisibility(GONE);
        if (fromAnim != null) {
            webs[from].startAnimation(fromAnim);
        }
        iNow = to;
        updateLoadingCover();
    }

    /**
     * A to B: outgoing animates A, incoming animates B. Without bAnim the levels switch at once.
     */
    public void showNext(Animation outgoing, Animation incoming, boolean bAnim) {
        changeLevel(0, bAnim ? outgoing : null, 1, bAnim ? incoming : null);
    }

    public void showNextToC(Animation outgoing, Animation incoming, boolean bAnim) {
        changeLevel(1, bAnim ? outgoing : null, 2, bAnim ? incoming : null);
    }

    public void showNextToD(Animation outgoing, Animation incoming, boolean bAnim) {
        changeLevel(2, bAnim ? outgoing : null, 3, bAnim ? incoming : null);
    }

    public void showNextToE(Animation outgoing, Animation incoming, boolean bAnim) {
        changeLevel(3, bAnim ? outgoing : null, 4, bAnim ? incoming : null);
    }

    /**
     * B back to A: incoming animates A, outgoing animates B.
     */
    public void showBack(Animation incoming, Animation outgoing) {
        changeLevel(1, outgoing, 0, incoming);
    }

    public void showBackToB(Animation incoming, Animation outgoing) {
        changeLevel(2, outgoing, 1, incoming);
    }

    public void showBackToC(Animation incoming, Animation outgoing) {
        changeLevel(3, outgoing, 2, incoming);
    }

    public void showBackToD(Animation incoming, Animation outgoing) {
        changeLevel(4, outgoing, 3, incoming);
    }

    /**
     * Goes back one page in A's history. Returns true, without moving, when A has no earlier
     * page.
     */
    public boolean goBackInWebViewForWebA() {
        if (webs[0].canGoBack()) {
            webs[0].goBack();
            return false;
        }
        return true;
    }

    /**
     * Goes back one page in A's history, or opens page when there is none.
     */
    public void goBackInWebViewForWebA(int page) {
        if (goBackInWebViewForWebA()) {
            gotoPage(page);
        }
    }

    /**
     * With false no cover is shown while a page loads.
     */
    public void setLoading(boolean bLoading) {
        this.bLoading = bLoading;
        updateLoadingCover();
    }

    private void updateLoadingCover() {
        loadingCover.setVisibility(bLoading && bPageLoading[iNow] ? VISIBLE : GONE);
    }

    public void showTopControl() {
        setTopShown(true);
    }

    public void hideTopControl() {
        setTopShown(false);
    }

    /**
     * The top bar's share of the height goes to the pages while it is hidden, and back to it.
     */
    private void setTopShown(boolean bShow) {
        if (topControl == null) {
            return;
        }
        View top = (View) topControl.getParent();
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) top.getLayoutParams();
        LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) main.getCenter().getLayoutParams();
        float topWeight = bShow ? TOP_WEIGHT : 0f;
        centerParams.weight += topParams.weight - topWeight;
        topParams.weight = topWeight;
        topControl.setVisibility(bShow ? VISIBLE : GONE);
        main.requestLayout();
    }

    /**
     * Blocking progress dialog, e.g. while a post is sent; dismissLoadingDialog closes it.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            // 5 is the progress type.
            loadingDialog = new SweetAlertDialog(context, 5);
            loadingDialog.setTitleText(getTextString(R.string.loading_txt));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows a message from the server in a dialog with an OK button.
     */
    public void setMsgAlert(String msg) {
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(msg)
                .show();
    }

    public void setOnWebAChangeListener(OnWebAChangeListener onWebAChangeListener) {
        this.onWebAChangeListener = onWebAChangeListener;
    }

    public void setOnWebBChangeListener(OnWebBChangeListener onWebBChangeListener) {
        this.onWebBChangeListener = onWebBChangeListener;
    }

    /**
     * onUrlChangeStart when a page of that level starts loading, onUrlChange when it has loaded.
     */
    public interface OnWebAChangeListener {
        void onUrlChangeStart(String url);
        void onUrlChange(String url);
    }

    public interface OnWebBChangeListener {
        void onUrlChangeStart(String url);
        void onUrlChange(String url);
    }

    /**
     * Base of the pages' bridges. Subclasses add the @JavascriptInterface methods a page calls
     * on window.Android; they run on a WebView thread, not the UI thread.
     */
    public static class WebInterface {
    }
}
