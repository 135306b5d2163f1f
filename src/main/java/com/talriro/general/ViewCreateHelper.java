/*
 * Static helpers that style Android views, resolve resources, load images through Glide, turn HTML
 * with inline drawable names into spannable text, and measure or cut text where Chinese ideographs
 * count double. init must run first: it fills the static context and resources that the resource
 * lookups, colour and dimension setters, Glide loaders and HTML image getter read.
 * drawableToBitmap(Drawable), setText, adjustTvTextSize and the text-length helpers use neither
 * field. getTextRealText builds on getTextRealLength, re-measuring the partial result before each
 * character it adds.
 */
package com.talriro.general;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public final class ViewCreateHelper {

    /**
     * Shared by every caller and overwritten by each init call; Glide requests are bound to
     * whichever context was passed last.
     */
    private static Context context = null;
    private static Resources res = null;

    public static void init (Context c){
        context = c;
        res = context.getResources();
    }

    public static Drawable getResDrawable(int img){
        return ResourcesCompat.getDrawable(res, img, null);
    }

    /**
     * A BitmapDrawable hands back its own bitmap, not a copy. Any other drawable is rasterised
     * into a new ARGB_8888 bitmap at its intrinsic size, so a drawable with no intrinsic size
     * (reported as -1) makes Bitmap.createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Same conversion as the Drawable overload, for a drawable resource ID resolved through
     * getResDrawable.
     */
    public static Bitmap drawableToBitmap(int img) {
        Drawable drawable = getResDrawable(img);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static int getColor(int color){
        return ContextCompat.getColor(context, color);
    }

    /**
     * size is a dimension resource ID; getDimension already returns pixels, so the pixel unit
     * keeps the value from being scaled a second time.
     */
    public static void setTextColorSize(TextView v, int color, int size){
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(size));
        v.setTextColor(ContextCompat.getColor(context, color));
    }

    public static void setTextGravityText(TextView v, int gravity, String txt){
        v.setGravity(gravity);
        v.setText(txt);
    }

    public static void setTextGravityText(TextView v, int gravity, int resId){
        v.setGravity(gravity);
        v.setText(res.getString(resId));
    }

    public static void setText(TextView v, String txt){
        v.setText(txt);
    }

    /**
     * Puts the resource string before name; getTextStringBefore puts it after.
     */
    public static String getTextStringAfter(String name, int resId){
        return res.getString(resId) + name;
    }

    public static String getTextStringBefore(String name, int resId){
        return name + res.getString(resId);
    }

    public static void setEditTextColorSize(EditText v, int color, int size){
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(size));
        v.setTextColor(ContextCompat.getColor(context, color));
    }

    public static String getTextString(int resId){
        return res.getString(resId);
    }

    public static void setBgColor(View v, int color){
        v.setBackgroundColor(ContextCompat.getColor(context, color));
    }

    public static void setBgRes(View v, int resId){
        v.setBackgroundResource(resId);
    }

    public static void setImageSrc(ImageView v, int resId){
        v.setImageResource(resId);
    }

    /**
     * The empty model gives Glide nothing to fetch, so the picture shown comes from the
     * placeholder resource id; both caches are bypassed.
     */
    public static void setImageRes(ImageView view, int id){
        Glide.with(context)
                .load("")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(id)
                .centerCrop()
                .into(view);
    }

    /**
     * The only loader here that keeps the memory cache and caches the transformed result on disk,
     * so repeat loads of the same name can be served without refetching.
     */
    public static void setImageLoadWithCrash(ImageView view, String name){
        Glide.with(context)
                .load(name)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(view);
    }

    /**
     * With disk and memory caching both off, every call fetches name again, so a changed image at
     * the same address is always shown fresh.
     */
    public static void setImageLoad(ImageView view, String name){
        Glide.with(context)
                .load(name)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(view);
    }

    public static void setImageFile(ImageView view, File file){
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(view);
    }

    /**
     * override makes Glide decode at w by h pixels before the centre crop, rather than at the
     * view's measured size.
     */
    public static void setImageLoadSize(ImageView view, String name, int w, int h){
        Glide.with(context)
                .load(name)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(w, h)
                .centerCrop()
                .into(view);
    }

    /**
     * crossFade(0) together with dontAnimate makes the image appear without any transition.
     */
    public static void setImageLoadWithOutAnim(ImageView view, String name){
        Glide.with(context)
                .load(name)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .crossFade(0)
                .centerCrop()
                .dontAnimate()
                .into(view);
    }

    /**
     * Skips Glide entirely: the string is decoded by WePraySystem.StringToBitMap synchronously on
     * the calling thread.
     */
    public static void setImageLoadWithOutGlide(ImageView view, String name){
        view.setImageBitmap(WePraySystem.StringToBitMap(name));
    }

    public static SpannableString conversionEmojiWithHtmlImg(String txt){
        Spanned spanned = Html.fromHtml(txt, new Html.ImageGetter() {
            @Override public Drawable getDrawable(String source) {

                // Each img src is treated as a drawable resource name in the app's own package;
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
                // Resources.NotFoundException.
                int id = res.getIdentifier(source, "drawable", context.getPackageName());

                Drawable drawable = res.getDrawable(id);
                // Every inline image is drawn at a fixed 60 by 60 pixel box, whatever its real
                // size.
                drawable.setBounds(0, 0, 60, 60);
                return drawable;
            }
        }, null);

        SpannableString spanStr = new SpannableString(spanned);
        // Each link range gets an extra URLSpan with the same URL and an empty onClick, laid over
        // the original span, which is left in place.
        URLSpan urlspans[] = spanStr.getSpans(0, spanStr.length(), URLSpan.class);
        for (URLSpan urlspan : urlspans)
        {
            spanStr.setSpan(new URLSpan(urlspan.getURL())
            {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
                @Override
                public void onClick(View widget) {
                }
            }, spanStr.getSpanStart(urlspan), spanStr.getSpanEnd(urlspan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanStr;
    }

    /**
     * Shrinks the text one pixel at a time until it fits, measuring on a cloned paint so the view
     * itself changes only once at the end. Example: maxWidth 200 with 10 px padding on each side
     * leaves 200 - 20 - 10 = 170 px. If the text already fits, the current size is simply set
     * again.
     */
    public static void adjustTvTextSize(TextView tv, int maxWidth, String text) {
        int avaiWidth = maxWidth - tv.getPaddingLeft() - tv.getPaddingRight() - 10;
        if (avaiWidth <= 0) {
            return;
        }
        TextPaint textPaintClone = new TextPaint(tv.getPaint());
        float trySize = textPaintClone.getTextSize();
        while(textPaintClone.measureText(text) > avaiWidth) {
            trySize -= 1;
            textPaintClone.setTextSize(trySize);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
    }

    /**
     * Weighs each char: one in U+4E00 to U+9FA5 counts 2, any other counts 1, so "a中b" gives 1 + 2
     * + 1 = 4.
     */
    public static int getTextRealLength(String str){
        int temp = 0;
        for(int i = 0; i < str.length(); i++) {
            String test = str.substring(i, i + 1);
            if (test.matches("[\\u4E00-\\u9FA5]+"))
                temp += 2;
            else
                temp += 1;
        }
        return temp;
    }

    /**
     * Keeps appending chars while the weighted length of the result so far is under limit * 2, and
     * adds "..." once it reaches that budget. The check comes before each append, so a final
     * ideograph can carry the total one past the budget. Example: limit 2, "abcdef": a, b, c and d
     * are taken (weights 0 to 3 before each), e and f are skipped at weight 4, giving "abcd...".
     */
    public static String getTextRealText(String str, int limit){
        String temp = "";
        for(int i = 0; i < str.length(); i++) {
            String test = str.substring(i, i + 1);
            if (test.matches("[\\u4E00-\\u9FA5]+")) {
                if (getTextRealLength(temp) < (limit * 2))
                    temp += test;
            }
            else {
                if (getTextRealLength(temp) < (limit * 2))
                    temp += test;
            }
        }

        if (getTextRealLength(temp) >= (limit * 2)) {
            temp += "...";
        }
        return temp;
    }
}
