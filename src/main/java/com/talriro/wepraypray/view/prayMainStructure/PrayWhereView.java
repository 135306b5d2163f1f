/*
 * Shows a header picture above a WebView that lists temples, with a "next" bar, and turns the
 * page's choices into step changes for a host listener. The host calls setActivity, then setType
 * or reloadView, which loads the pray index page with a category or temple query. The page calls
 * back through the "Android" JavaScript bridge. A temple pick stores its id and name, lights the
 * next bar and calls itemChoice, and a scroll start expands the web area over the header.
 * setViewBackAndNext and setViewBackAndBack first collapse an expanded area, then wait 300 ms
 * while bLock blocks repeats, then call nextPage or backPage.
 */
package com.talriro.wepraypray.view.prayMainStructure;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraypray.R;

public class PrayWhereView extends WePrayFrameLayout {
    //type
    FrameLayout typeView;
    ImageView typeImg;
    //main
    private FrameLayout main = null;
    private WebView webView = null;
    //control
    private TextView next = null;
    //flag
    private boolean bScrollOpen = false;
    //animation
    final TranslateAnimation downToUp = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
    final TranslateAnimation upToDown = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
    Activity activity;
    String typeName = "";
    private OnChangeListener onChangeListener;
    /**
     * True once the page has reported a temple. The next bar only advances while it is set, and
     * changeNextBg(false) clears it together with iChoice.
     */
    boolean bChoice = false;
    /**
     * Temple id parsed from the page, or -1 while nothing is chosen.
     */
    int iChoice = -1;
    String templeName = "";
    /**
     * Held true by BackWait and NextWait for their whole 300 ms wait, so repeated back or next
     * taps cannot queue a second page change.
     */
    private boolean bLock = false;

    public PrayWhereView(Context c) {
        super(c);
        downToUp.setDuration(200);
        upToDown.setDuration(200);

        typeView = new FrameLayout(context);
        // Sizes are scaled from a 375-unit design width. With widthPixels 1080 the header is 1080
        // * 176 / 375 = 506 pixels tall after integer division.
        typeView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, widthPixels * 176 / 375));
        typeView.setId(View.generateViewId());
        addView(typeView);

        typeImg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(300, 176).reGravity(Gravity.CENTER);
        typeImg.setLayoutParams(wpLayout.getWPLayout());
        typeImg.setId(View.generateViewId());
        setImageSrc(typeImg, R.drawable.pray_step_3_painter);
        typeView.addView(typeImg);

        main = new FrameLayout(context);
        // Collapsed layout: the web area sits 186 units down, below the header, and its height
        // leaves room for a 69-unit top bar and the 50-unit next bar. reloadView and setViewBack
        // rebuild this same layout.
        wpLayout = new WPLayout(widthPixels, 375,
                widthPixels, CBHeightPixels - widthPixels * 69 / 375/*top*/ - widthPixels * 50 / 375/*bottom*/)
                .reWPMarge(0, 186, 0, 0);
        main.setLayoutParams(wpLayout.getWPLayout());
        // Minimum height is 252 + 332 = 584 design units, each part scaled separately.
        main.setMinimumHeight(widthPixels * 252 / 375 + widthPixels * 332 / 375);
        main.setId(View.generateViewId());
        addView(main);

        webView = new WebView(context);
        wpLayout = new WPLayout(widthPixels, 375,
                widthPixels, CBHeightPixels - widthPixels * 69 / 375/*top*/ - widthPixels * 50 / 375/*bottom*/);
        webView.setLayoutParams(wpLayout.getWPLayout());
        webView.setId(View.generateViewId());
        main.addView(webView);

        next = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 50).reGravity(Gravity.BOTTOM);
        addTextView(this, next, wpLayout.getWPLayout()
                , R.color.pray_next_txt, R.dimen.pray_next_size
                , Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, getTextString(R.string.pray_control_nextpage));
        setBgRes(next, R.drawable.pray_btn_next);
        next.setId(View.generateViewId());
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bChoice && onChangeListener != null) {
                    onChangeListener.nextPage();
                }
            }
        });

        WebSettings ws = webView.getSettings();
        ws.setSaveFormData(false);
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        // No-cache mode together with clearCache(true) below makes each load fetch the page again
        // instead of reusing stored copies.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setTextZoom(100);
        ws.setMediaPlaybackRequiresUserGesture(false);
        webView.clearCache(true);
        webView.setWebChromeClient(new WebChromeClient());
        // WebView 載入網頁時使用程式本身產生之WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String target = request.getUrl().toString();
                // Subframe loads, blank pages and URLs on the same scheme, host and port as the
                // pray page stay inside the WebView.
                if (!request.isForMainFrame() || "about:blank".equals(target) || isWebSite(target)) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // Any other main-frame link is handed to an app that handles ACTION_VIEW. NEW_TASK
                // lets startActivity work from a context that is not an Activity.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true cancels the load in the WebView, even when no app was found and
                // the exception was only printed.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cookies carrying the user id and GPS position are set only for the pray site,
                // before its page runs.
                if (isWebSite(url)) {
                    syncCookie(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCod,
                                        String description, String failingUrl) {
            }
        });
        // Page scripts reach WebAppInterface as window.Android, for example Android.getTemple(id,
        // name).
        webView.addJavascriptInterface(new WebAppInterface(), "Android");

        // A view keeps only one click listener, so this replaces the handler set earlier. Taps go
        // through setViewBackAndNext, which collapses an expanded area before advancing.
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewBackAndNext();
            }
        });
    }

    //javascript interface
    private class WebAppInterface {
        @JavascriptInterface
        public void getTemple(final String id, final String name) {
            postTemple(id, name);
        }

        @JavascriptInterface
        public void scrollStart() {
            resetTypeToFull();
        }
    }

    private void postTemple(final String id, final String name) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Picking a temple also expands the web area, just as a scroll start does.
                    resetTypeToFull();
                    // id must be a decimal integer string. Integer.parseInt throws
                    // NumberFormatException otherwise, before name and bChoice are set.
                    iChoice = Integer.parseInt(id);
                    templeName = name;
                    bChoice = true;
                    changeNextBg(true);
                }
            });
        }
    }

    private void resetTypeToFull() {
        // Does nothing while no activity is set. The same test inside the Runnable is the one that
        // decides, since two bridge calls can both pass here before either runnable runs.
        if (!bScrollOpen && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!bScrollOpen) {
                        bScrollOpen = true;
                        // The animation starts the web area 176 units lower and slides it up to 0
                        // over 200 ms.
                        Animation am = new TranslateAnimation(0, 0,
                                widthPixels * 176 / 375, 0);
                        am.setDuration(200);
                        main.startAnimation(am);
                        // The expanded layout has no 186-unit top margin and does not subtract the
                        // 50-unit next bar, so the web area covers both the header and the bar.
                        wpLayout = new WPLayout(widthPixels, 375,
                                widthPixels, CBHeightPixels - widthPixels * 69 / 375/*top*/);
                        main.setLayoutParams(wpLayout.getWPLayout());
                    }
                }
            });
        }
    }

    public void reloadView() {
        bScrollOpen = false;
        wpLayout = new WPLayout(widthPixels, 375,
                widthPixels, CBHeightPixels - widthPixels * 69 / 375/*top*/ - widthPixels * 50 / 375/*bottom*/)
                .reWPMarge(0, 186, 0, 0);
        main.setLayoutParams(wpLayout.getWPLayout());
        // Model 5 loads the page for the temple already chosen, by templeId. Any other model loads
        // the category list with typeName, so setType(3) gives "?categoryId=3".
        if (WePraySystem.getiPrayModel() == 5) {
            webView.loadUrl(WePrayUrl.getWebUrl(
                    "pray/", "index.html")
                    + "?templeId=" + WePraySystem.getiPrayTemple().getTempleId());
        } else {
            webView.loadUrl(WePrayUrl.getWebUrl(
                    "pray/", "index.html")
                    + "?categoryId=" + typeName);
        }


        // Every reload drops the previous choice and returns the next bar to its plain image.
        bChoice = false;
        changeNextBg(false);
    }

    public void setViewBack() {
        if (bScrollOpen) {
            bScrollOpen = false;
            // Mirror of resetTypeToFull: the layout moves back down to the 186-unit margin, and
            // the animation starts 176 units higher so the area slides down into place.
            Animation am = new TranslateAnimation(0, 0,
                    -widthPixels * 176 / 375, 0);
            am.setDuration(200);
            main.startAnimation(am);
            wpLayout = new WPLayout(widthPixels, 375,
                    widthPixels, CBHeightPixels - widthPixels * 69 / 375/*top*/ - widthPixels * 50 / 375/*bottom*/)
                    .reWPMarge(0, 186, 0, 0);
            main.setLayoutParams(wpLayout.getWPLayout());
        }
    }

    public void setViewBackAndBack() {
        // Does nothing when the area is already collapsed or a wait is running. Callers can read
        // getScrollOpen to handle the collapsed case themselves.
        if (bScrollOpen && !bLock) {
            setViewBack();

            new BackWait().execute();
        }
    }

    public void setViewBackAndNext() {
        // When expanded, it collapses first and advances after the 300 ms wait if something is
        // still chosen then. When collapsed, it advances at once, but only if a temple is chosen.
        if (bScrollOpen) {
            if (!bLock) {
                setViewBack();

                new NextWait().execute();
            }
        } else if (bChoice) {
            if (onChangeListener != null) {
                onChangeListener.nextPage();
            }
        }
    }

    public boolean isDetail() {
        // Detail pages are recognised by their hash route in the current URL.
        if (webView.getUrl().contains("#!/item_detail.html?templeId=")) {
            return true;
        }
        return false;
    }

    public void goBackInWebView() {
        WebBackForwardList history = webView.copyBackForwardList();
        // Offsets are relative to the current entry, and -1 is the previous page. With history [A,
        // about:blank, B] and B current, -1 is blank and -2 is A, so it goes back two. If every
        // earlier entry is blank, canGoBackOrForward ends the loop without navigating.
        int index = -1;
        while (webView.canGoBackOrForward(index)) {

            // skip blank pages in the history
            if (history.getItemAtIndex(history.getCurrentIndex()
                    + index).getUrl().equals("about:blank")) {
                index--;
                continue;
            }
            webView.goBackOrForward(index);
            history.getItemAtIndex(-index).getUrl();
            break;
        }
    }

    public boolean getScrollOpen() {
        return bScrollOpen;
    }

    public void setType(int iType) {
        // The category id is kept as text for the query string, and the page reloads at once.
        typeName = iType + "";
        reloadView();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread; only the 300 ms sleep runs in the
     * background. The sleep outlasts the 200 ms collapse animation before backPage is called.
     */
    private class BackWait extends AsyncTask<String, String, String> {
        boolean bX;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bLock = true;
            bX = true;

        }

        /**
         * Waits briefly in the background thread
         */
        protected String doInBackground(String... f_url) {
            if (bX) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            bX = false;
            bLock = false;

            //change step
            if (onChangeListener != null) {
                onChangeListener.backPage();
            }
        }
    }

    private class NextWait extends AsyncTask<String, String, String> {
        boolean bX;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bLock = true;
            bX = true;

        }

        /**
         * Waits briefly in the background thread
         */
        protected String doInBackground(String... f_url) {
            if (bX) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            bX = false;
            bLock = false;

            //change step
            if (bChoice) {
                if (onChangeListener != null) {
                    onChangeListener.nextPage();
                }
            }
        }
    }

    public String getTempleName() {
        return templeName;
    }

    public int getiChoice() {
        return iChoice;
    }

    /**
     * Keeps bChoice and the next bar image in step. A false value also forgets the temple id, and
     * a true value tells the listener that a choice exists.
     */
    private void changeNextBg(boolean b) {
        this.bChoice = b;
        if (bChoice) {
            setBgRes(next, R.drawable.pray_btn_next_active);
            if (onChangeListener != null) {
                onChangeListener.itemChoice();
            }
        } else {
            iChoice = -1;
            setBgRes(next, R.drawable.pray_btn_next);
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    public interface OnChangeListener {
        void itemChoice();

        void nextPage();

        void backPage();
    }

    /**
     * setCookie stores one name=value pair per call, so the three calls add three cookies for that
     * URL.
     */
    private void syncCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "userId=" + WePraySystem.getMyId());
        cookieManager.setCookie(url, "GPSLon=" + WePraySystem.getdLongitude());
        cookieManager.setCookie(url, "GPSLat=" + WePraySystem.getdLatitude());
        cookieManager.getCookie(url);
    }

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
     * Must be called before any bridge callback can take effect, since postTemple and
     * resetTypeToFull do nothing while activity is null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
