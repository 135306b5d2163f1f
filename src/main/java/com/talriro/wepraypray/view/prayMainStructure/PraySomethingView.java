/*
 * Shows one step of a product picker: a header image, a container holding a WebView that lists
 * products for a temple and category, and a bottom next button. The page's script talks back
 * through an object named "Android": goPrayNext records the chosen product and its edit flags and
 * lights the button, and scrollStart slides the container up over the header. Leaving the page
 * goes through setViewBackAndBack or setViewBackAndNext, which slide the container back down, wait
 * briefly off the UI thread, notify the OnChangeListener and step the WebView back past
 * about:blank entries. setActivity must be called first, because each hop to the UI thread goes
 * through the stored Activity and is skipped while it is null.
 */
package com.talriro.wepraypray.view.prayMainStructure;

import android.app.Activity;
import android.content.Context;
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

public class PraySomethingView extends WePrayFrameLayout {

    /**
     * Used only for runOnUiThread; while null, script callbacks, scroll expansion and the button
     * redraw do nothing.
     */
    Activity activity;

    public interface OnChangeListener{
        public void backPage();
        public void nextPage();
    }
    /**
     * Receives backPage and nextPage; while null, those notifications are dropped.
     */
    private OnChangeListener onChangeListener;
    /*Gift*/
    private boolean bScrollOpen = false;
    /**
     * Moves from one own height below to the resting position; the constructor sets its duration
     * to 200 ms, as it does for upToDown, which runs the reverse path.
     */
    final TranslateAnimation downToUp = new
            TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, (float) 0.0,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, (float) 0.0);
    final TranslateAnimation upToDown = new
            TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, (float) 0.0,
            Animation.RELATIVE_TO_SELF, (float) 0.0,
            Animation.RELATIVE_TO_SELF, 1.0f);
    /*Final Data*/
    String typeName = "";
    /**
     * Set by goPrayNext and cleared by reloadView; next only fires while this is true.
     */
    boolean bChoice = false;
    /**
     * Product id parsed from the page's pId; changeNextBg(false) puts it back to -1.
     */
    int iChoice = -1;
    String giftName = "";
    String giftItemId = "";
    String giftCost = "";
    /**
     * Each edit flag changes only when its string parses to 1 or 0; any other number keeps the
     * previous value.
     */
    boolean bEditProduct = false ;
    boolean bEditWord = false ;
    boolean bEditBirthday = false ;
    boolean bEditAddress = false ;
    boolean bEditDead = false ;

    FrameLayout typeView;
    ImageView typeImg;
    private FrameLayout main;
    private WebView webView;
    private TextView next;
    public PraySomethingView(Context c) {
        super(c);

        downToUp.setDuration(200);
        upToDown.setDuration(200);
        /*Type*/
        typeView = new FrameLayout(context);
        // The header height is 176/375 of the screen width, using integer math: at width 1080,
        // 1080*176/375 = 506 px.
        typeView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        widthPixels,
                        widthPixels*(176)/(375)
                )
        );
        typeView.setId(generateViewId());
        this.addView(typeView);

        typeImg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0)
                .reSize(300,176)
                .reGravity(Gravity.CENTER|Gravity.CENTER);
        typeImg.setLayoutParams(wpLayout.getWPLayout());
        typeImg.setId(generateViewId());
        setImageSrc(typeImg,R.drawable.pray_step_4_painter);
        typeView.addView(typeImg);
        /*Main*/
        main = new FrameLayout(context);
        // The container's height is the screen height minus 69 and 50 width-scaled units, and its
        // top margin of 176+10 places it under the header; at width 1080 that removes 198 + 144 =
        // 342 px.
        wpLayout = new WPLayout(widthPixels,375,widthPixels,CBHeightPixels
                -widthPixels*(69)/(375)-widthPixels*(50)/(375))
                .reWPMarge(0,(176+10),0,0);
        main.setLayoutParams(wpLayout.getWPLayout());
        // The floor is 584 width-scaled units: at width 1080, 725 + 956 = 1681 px.
        main.setMinimumHeight(widthPixels*(252)/375+widthPixels*(332)/375);
        main.setId(generateViewId());
        main.setBackgroundColor(0xffffff00);
        this.addView(main);
            /*WebView*/
            webView = new WebView(context);
            wpLayout = new WPLayout(widthPixels,375,widthPixels,CBHeightPixels
                    -widthPixels*(69)/(375)-widthPixels*(50)/(375));
            webView.setLayoutParams(wpLayout.getWPLayout());
            webView.setId(generateViewId());
            main.addView(webView);
        /*Next*/
        next = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,50).reGravity(Gravity.BOTTOM);
        addTextView(this,next,wpLayout.getWPLayout(),R.color.pray_next_txt,R.dimen.pray_next_size
                ,Gravity.CENTER,getTextString(R.string.pray_control_nextpage));
        setBgRes(next,R.drawable.pray_btn_next);
        next.setId(generateViewId());
        next.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(bChoice&&onChangeListener!=null)
                    onChangeListener.nextPage();
            }
        });
        /*JavaScript*/
        WebSettings ws = webView.getSettings();
        // JavaScript must stay enabled for the "Android" bridge; the no-cache mode together with
        // clearCache makes every load fetch the list again.
        ws.setSaveFormData(false);
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);//content fitscreen
        ws.setLoadWithOverviewMode(true);//content fitscreen
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);//允许访问文件
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置 缓存模式
        ws.setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);  // 开启 database storage API 功能
        ws.setTextZoom(100);//禁止字体缩放
        ws.setMediaPlaybackRequiresUserGesture(false);//播放媒体不用手动
        webView.clearCache(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Cookies are written before the page runs, so its script can read the user id and
                // position on its first request.
                syncCookie(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCod, String description, String failingUrl) {}

        });
        // Pages call window.Android.goPrayNext or scrollStart; WebView runs these methods on its
        // own background thread, not the UI thread.
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        // This is the listener the button ends up with: when the list is expanded it collapses it
        // and then delays, otherwise it goes straight to nextPage if a product is chosen.
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewBackAndNext();
            }
        });

    }
    /*JavaScipt*/
    private class WebAppInterface {
        @JavascriptInterface
        public void goPrayNext(final String pId,final String pName,final String pPrice,final String sn
                ,final String isEdit,final String isWord,final String isBrithday,final String isAddress
                ,final String isDead) {
            postPray(pId,pName,pPrice,sn,isEdit,isWord,isBrithday,isAddress,isDead);
        }
        @JavascriptInterface
        public void scrollStart(){
            resetTypeToFull();
        }
    }
    /**
     * Runs on the UI thread and drops the call unless the WebView's current host matches the
     * product page's host. Integer.parseInt throws on non-numeric input, and any fields assigned
     * before that point keep their new values. Example: isWord "1" sets bEditWord, "0" clears it,
     * and "2" leaves it unchanged.
     */
    private void postPray(final String pId,final String pName,final String pPrice,final String sn,final String isEdit
            ,final String isWord,final String isBrithday,final String isAddress,final String isDead) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isPrayPageUrl(webView.getUrl()))
                        return;
                    iChoice = Integer.parseInt(pId);
                    giftName = pName;
                    giftCost = pPrice;
                    giftItemId = sn;
                    bChoice = true;
                    if (Integer.parseInt(isEdit)==1)
                        bEditProduct = true;
                    else if (Integer.parseInt(isEdit)==0)
                        bEditProduct = false;
                    if (Integer.parseInt(isWord)==1)
                        bEditWord = true;
                    else if (Integer.parseInt(isWord)==0)
                        bEditWord = false;
                    if (Integer.parseInt(isBrithday)==1)
                        bEditBirthday = true;
                    else if (Integer.parseInt(isBrithday)==0)
                        bEditBirthday = false;
                    if (Integer.parseInt(isAddress)==1)
                        bEditAddress = true;
                    else if (Integer.parseInt(isAddress)==0)
                        bEditAddress = false;
                    if (Integer.parseInt(isDead)==1)
                        bEditDead = true;
                    else if (Integer.parseInt(isDead)==0)
                        bEditDead = false;
                    changeNextBg(bChoice);
                }
            });
        }
    }
    /**
     * True from onPreExecute to onPostExecute of BackWait or NextWait, so a second tap cannot
     * start another delay while one is running.
     */
    private boolean bLock = false;
    /**
     * Sleeps 300 ms so the 200 ms slide-down can finish, then publishes 100, which calls backPage
     * on the UI thread. After another 100 ms it unlocks and steps the WebView back.
     */
    private class BackWait extends AsyncTask<String, Integer, String> {
        boolean bX;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bLock = true;
            // Set before doInBackground runs, so the sleeps always happen.
            bX = true;
        }
        @Override
        protected String doInBackground(String... f_url) {
            if (bX){
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(100);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;

        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if(progress[0]==100){
                if(onChangeListener!=null)
                    onChangeListener.backPage();
            }

        }
        @Override
        protected void onPostExecute(String file_url) {
            bX = false;
            bLock = false;
            goBackInWebView();
        }
    }
    /**
     * Same timing as BackWait, but after 300 ms it calls nextPage, and only if a product is still
     * chosen.
     */
    private class NextWait extends AsyncTask<String, Integer, String> {
        boolean bX;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bLock = true;
            bX = true;
        }
        @Override
        protected String doInBackground(String... f_url) {
            if (bX){
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(100);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;

        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if(progress[0]==100){
                if(bChoice&&onChangeListener!=null)
                    onChangeListener.nextPage();
            }

        }
        @Override
        protected void onPostExecute(String file_url) {
            bX = false;
            bLock = false;
            // The WebView is stepped back here too, so a later return to this view does not leave
            // it on a detail page.
            goBackInWebView();
        }
    }
    /**
     * Called from the bridge thread. bScrollOpen is checked again on the UI thread, so a burst of
     * scroll events expands the container only once. The container slides up from 212 width-units
     * below, drops its top margin and grows by the 50-unit button band.
     */
    private void resetTypeToFull(){
        if(bScrollOpen==false && activity!=null)
       activity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               if (bScrollOpen==false && isPrayPageUrl(webView.getUrl())){
                   bScrollOpen = true;
                   Animation am = new TranslateAnimation(0.0f, 0.0f, widthPixels*(212)/(375) , 0.0f);
                   am.setDuration(200);
                   main.startAnimation(am);
                   wpLayout = new WPLayout(widthPixels,375,widthPixels,CBHeightPixels-widthPixels*(69)/(375))
                           ;
                   main.setLayoutParams(wpLayout.getWPLayout());
               }
           }
       });
    }
    /**
     * Puts the container back in its collapsed place, loads the list and clears any selection.
     * Example: reloadView(5, 2) loads product.html?templeId=2&categoryId=5.
     */
    public void reloadView(int id,int iType){
        bScrollOpen = false;
        wpLayout = new WPLayout(widthPixels,375,widthPixels,CBHeightPixels
                -widthPixels*(69)/(375)-widthPixels*(50)/(375))
                .reWPMarge(0,(176+10),0,0);
        main.setLayoutParams(wpLayout.getWPLayout());
        webView.loadUrl(WePrayUrl.getWebUrl("pray/","product.html")+"?templeId="
                +iType+"&categoryId="+id);
        // bChoice is cleared at once, but the button look and iChoice only reset once the posted
        // Runnable runs.
        bChoice = false;
        changeNextBg(false);
    }
    /**
     * Does nothing unless expanded; the container is drawn 176 width-units higher and slides down
     * into its restored margin.
     */
    public void setViewBack(){
        if(bScrollOpen){
            bScrollOpen = false;
            Animation am = new TranslateAnimation(0.0f, 0.0f, -widthPixels*(176)/(375) , 0.0f);
            am.setDuration(200);
            main.startAnimation(am);
            wpLayout = new WPLayout(widthPixels,375,widthPixels,CBHeightPixels
                    -widthPixels*(69)/(375)-widthPixels*(50)/(375))
                    .reWPMarge(0,(176+10),0,0);
            main.setLayoutParams(wpLayout.getWPLayout());
        }
    }
    /**
     * Acts only when the list is expanded and no delay is running; in the collapsed state this
     * call does nothing.
     */
    public void setViewBackAndBack(){
        if(bScrollOpen && bLock==false) {
            setViewBack();
            new BackWait().execute();
        }
    }
    /**
     * Expanded: collapse, then use NextWait, unless a delay is already running. Collapsed: call
     * nextPage right away if a product is chosen.
     */
    public void setViewBackAndNext(){
        if(bScrollOpen) {
            if (bLock==false) {
                setViewBack();
                new NextWait().execute();
            }
        }else if(bChoice&&onChangeListener!=null){
            onChangeListener.nextPage();
        }
    }
    public boolean getScrollOpen(){
        return bScrollOpen;
    }
    public void setType(int id,int iType){
        // The category type is kept as its decimal text, for example 2 becomes "2".
        typeName = ""+iType;
        reloadView(id,iType);
    }
    public String getGiftName(){
        return giftName;
    }
    public String getGiftCost(){
        return giftCost;
    }
    public String getGiftItemId(){
        return giftItemId;
    }
    public boolean getProductEdit(){ return bEditProduct; }
    public boolean getProductWordEdit(){ return bEditWord; }
    public boolean getProductBirthdayEdit(){ return bEditBirthday; }
    public boolean getProductAddressEdit(){ return bEditAddress; }
    public boolean getDeadEdit(){ return bEditDead; }
    public int getiChoice(){ return iChoice;}
    /**
     * bChoice changes on the calling thread right away; the background swap and the reset of
     * iChoice happen later on the UI thread, and only when an Activity is set.
     */
    private void changeNextBg(boolean b){
        bChoice = b;
        if(activity!=null)
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bChoice){
                    setBgRes(next,R.drawable.pray_btn_next_active);
                }else{
                    iChoice = -1;
                    setBgRes(next,R.drawable.pray_btn_next);
                }
            }
        });

    }
    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener ;
    }
    public boolean isDetail(){
        // Matches a product_detail route in the URL's hash fragment, whatever the host.
        if(webView.getUrl().contains("#!/product_detail.html?"))
            return true;
        return false;
    }

    // Steps back to the nearest history entry that is not about:blank
    public void goBackInWebView(){
        // index starts at -1 and goes down by one for each about:blank entry, while the WebView
        // can still move that far. Example: entries [list, about:blank, current] with current
        // index 2: -1 hits the blank entry, -2 hits the list, so it moves back two steps. With no
        // earlier entry that is not blank, it stays put.
        WebBackForwardList history = webView.copyBackForwardList();
        int index = -1;
        while(webView.canGoBackOrForward(index)){
            if(history.getItemAtIndex(history.getCurrentIndex()+index).getUrl().equals("about:blank")){
                index--;
            }else{
                webView.goBackOrForward(index);
                history.getItemAtIndex(-index).getUrl();
                break;
            }
        }
    }
    /**
     * Compares hosts without regard to case, so any path on the product page's host passes. If the
     * base URL has no host, only the schemes are compared, and a null url is rejected.
     */
    private boolean isPrayPageUrl(String url){
        if (url == null)
            return false;
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(WePrayUrl.getWebUrl("pray/","product.html"));
        if (base.getHost() == null)
            return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
        return base.getHost().equalsIgnoreCase(target.getHost());
    }
    private void syncCookie(String url){
        if (!isPrayPageUrl(url))
            return;
        // Every matching page start sets the same three cookies again, using the current user id
        // and GPS values.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "userId="+ WePraySystem.getMyId());
        cookieManager.setCookie(url, "GPSLon="+ WePraySystem.getdLongitude());
        cookieManager.setCookie(url, "GPSLat="+ WePraySystem.getdLatitude());
        cookieManager.getCookie(url);
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
