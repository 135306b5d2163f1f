/*
 * Base layout for the app's screens. The constructor copies screen and region sizes from
 * WePraySystem into fields that subclasses read when they size their children. Most helper methods
 * forward straight to ViewCreateHelper. The BroadcastIntent methods turn page changes and camera,
 * album, GPS, share and finish requests into local broadcasts. Subclasses build their views in
 * their own constructors, after this constructor has filled the size fields.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.talriro.general.BroadcastIntent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.weprayUi.ui.WPLayout;

import java.io.File;

public abstract class WePrayFrameLayout extends FrameLayout implements BroadcastIntent {
    /**
     * Both subclasses pass this value, together with widthPixels, to every WPLayout they build.
     */
    public final int range = 375;
    public int widthPixels = 0;
    public int heightPixels = 0;
    public int topHeightPixels = 0;
    public int centerHeightPixels = 0;
    /**
     * Private, unlike the other sizes, so it is read through getBottomHeight.
     */
    private int botomHeightPixels = 0;
    public int titleHeight = 0;
    public int CBHeightPixels = 0;

    public Context context;
    /**
     * Subclasses overwrite this field with a new WPLayout for each child they build. After
     * construction it holds only the last one.
     */
    public WPLayout wpLayout;

    public WePrayFrameLayout(Context c) {
        super(c);
        context = c;
        titleHeight = WePraySystem.getTitleBarHeight();
        widthPixels = WePraySystem.getDisplayWidth();
        heightPixels = WePraySystem.getDisplayHeight();
        topHeightPixels = WePraySystem.getTopHeight();
        centerHeightPixels = WePraySystem.getCenterHeight();
        botomHeightPixels = WePraySystem.getBottomHeight();
        // Sum of the center and bottom heights, so 500 plus 100 gives 600. It is computed once
        // here, so later changes to WePraySystem values do not reach it.
        CBHeightPixels = centerHeightPixels + botomHeightPixels;
    }

    /**
     * Sets the params, then color, size, gravity and text through setTextChange, and adds the view
     * to the area last.
     */
    public void addTextView(FrameLayout area, TextView view, FrameLayout.LayoutParams layoutParams, int color, int size, int gravity, String txt) {
        view.setLayoutParams(layoutParams);
        setTextChange(view, color, size, gravity, txt);
        area.addView(view);
    }

    /**
     * Same steps as addTextView, but the parent is a ViewFlipper, so the text view becomes one of
     * its flipped children.
     */
    public void addTextViewInfoFlipper(ViewFlipper area, TextView view, FrameLayout.LayoutParams layoutParams, int color, int size, int gravity, String txt) {
        view.setLayoutParams(layoutParams);
        setTextChange(view, color, size, gravity, txt);
        area.addView(view);
    }

    public int getColor(int color) {
        return ViewCreateHelper.getColor(color);
    }

    public String getTextStringAfter(String name, int after) {
        return ViewCreateHelper.getTextStringAfter(name, after);
    }

    public String getTextStringBefore(String name, int before ) {
        return ViewCreateHelper.getTextStringBefore(name, before);
    }

    public String getTextString(int res) {
        return ViewCreateHelper.getTextString(res);
    }

    /**
     * Split into two helper calls: color and size first, then gravity and text.
     */
    public void setTextChange(TextView v, int color, int size, int gravity, String txt) {
        ViewCreateHelper.setTextColorSize(v, color, size);
        ViewCreateHelper.setTextGravityText(v, gravity, txt);
    }

    public void setEditTextColorSize(EditText v, int color, int size) {
        ViewCreateHelper.setEditTextColorSize(v, color, size);
    }

    public void setText(TextView v, String text) {
        ViewCreateHelper.setText(v, text);
    }

    public void setBgColor(View v, int res) {
        ViewCreateHelper.setBgColor(v, res);
    }

    public void setBgRes(View v, int res) {
        ViewCreateHelper.setBgRes(v, res);
    }

    public void setImageSrc(ImageView v, int resid) {
        ViewCreateHelper.setImageSrc(v, resid);
    }

    public void setImageRes(ImageView v, int resid) {
        ViewCreateHelper.setImageRes(v, resid);
    }

    public void setImageLoad(ImageView img, String path) {
        ViewCreateHelper.setImageLoad(img, path);
    }

    /**
     * Static, so it can be called without an instance, unlike the other image loaders here.
     */
    public static void setImageLoadWithCrash(ImageView img, String path) {
        ViewCreateHelper.setImageLoadWithCrash(img, path);
    }

    public void setImageLoadWithOutAnim(ImageView img, String path) {
        ViewCreateHelper.setImageLoadWithOutAnim(img, path);
    }

    public void setImageFile(ImageView img, File path) {
        ViewCreateHelper.setImageFile(img, path);
    }

    public SpannableString conversionEmojiWithHtmlImg(String source) {
        return ViewCreateHelper.conversionEmojiWithHtmlImg(source);
    }

    public void setImageLoadWithOutGlide(ImageView img, String path) {
        ViewCreateHelper.setImageLoadWithOutGlide(img, path);
    }

    @Override
    public void gotoPage(int page) {
        // The target page goes in the int extra page under action PAGE_CONTROL. The layout changes
        // nothing itself and relies on whichever receiver is registered for that action.
        Intent openCameraIntent = new Intent("PAGE_CONTROL");
        openCameraIntent.putExtra("page", page);
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(openCameraIntent);
    }

    @Override
    public void finishApp() {
        // Carries no extras; the action alone is the request.
        Intent finishIntent = new Intent("FINISH_APP");
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(finishIntent);
    }

    @Override
    public void openCamera(int image) {
        Intent openCameraIntent = new Intent("OPEN_CAMERA");
        // The image argument is passed through unchanged under the key image, as openAlbum does
        // under its own action.
        openCameraIntent.putExtra("image", image);
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(openCameraIntent);
    }

    @Override
    public void openAlbum(int image) {
        Intent closeDialog = new Intent("OPEN_DCIM");
        closeDialog.putExtra("image", image);
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(closeDialog);
    }

    @Override
    public void getGps() {
        Intent getGpsIntent = new Intent("GET_GPS");
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(getGpsIntent);
    }

    @Override
    public void Share(String userName, String time, String patch, int type, int logoType) {
        // Parameters map to extras by position: the first goes under url, the second under title
        // and the third under subject, followed by shareType and logoType.
        Intent shareIntent = new Intent("SHARE");
        shareIntent.putExtra("url", userName);
        shareIntent.putExtra("title", time);
        shareIntent.putExtra("subject", patch);
        shareIntent.putExtra("shareType", type);
        shareIntent.putExtra("logoType", logoType);
        WePraySystem.getMyLocalBroadcastManager().sendBroadcast(shareIntent);
    }

    public void setMobclickAgentLog(String event) {
        // Records a custom Umeng analytics event against the context captured in the constructor.
        MobclickAgent.onEvent(context, event);
    }

    public int getBottomHeight() {
        return botomHeightPixels;
    }
}
