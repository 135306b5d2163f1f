/*
 * Shows a fixed-layout card for one prayer order: title rows, the user's name, temple and class,
 * two round avatars, a result image and a QR block. getDateUpdate fetches the order detail and
 * rebuilds nowItem. updateDataFirst then fills the parts that belong to the whole order and calls
 * updateData for the target-specific right side. In show-all mode the left and right arrows move
 * nowShow through the targets and call updateData again. The download icon saves a JPEG snapshot
 * of the main layout to the public Pictures folder and asks the media scanner to index it.
 */
package com.talriro.wepraymy.view.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayPrayItem;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraySignStructure extends WePrayFrameLayout implements WeprayStringRequest {

    private String OFFICIAL = "http://www.app-download.example/autodown.html";

    TextView luck_title1_start;
    TextView luck_title1_end;

    TextView luck_name;
    TextView luck_temple;

    TextView luck_title2_start;
    TextView luck_title2_end;

    TextView luck_class_sub;

    ImageView luck_title_bg;

    CircleImageView leftHeader;
    CircleImageView rightHeader;

    TextView leftName;
    TextView rightName;

    TextView classTitle;

    ImageView luck_pray_bg;
    TextView luck_pray;

    ImageView bgLeft;
    ImageView bgRight;
    ImageView luck_pray_finish_img;

    TextView bgBottom;
    ImageView qrcode;

    TextView qrTitle;

    ImageView intentIcon;
    ImageView leftIcon;
    ImageView rightIcon;

    FrameLayout main;

    /**
     * Chooses the mode: true shows targets one at a time with arrows, false shows only the target
     * whose id matches the current user.
     */
    boolean bAll = false;
    /**
     * Replaced by a new item on each successful response, so the arrows always index the latest
     * order's targets.
     */
    WePrayPrayItem nowItem = new WePrayPrayItem();
    /**
     * Index into nowItem.getTarget() of the target on screen, used only in show-all mode.
     */
    int nowShow = 0;

    public PraySignStructure(Context c) {
        super(c);

        // Everything added to main ends up in the saved snapshot. The download and arrow icons are
        // added to this outer layout, so they stay out of the image.
        main = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        main.setLayoutParams(wpLayout.getWPLayout());
        main.setBackgroundColor(getColor(R.color.my_luck_red_bg));
        addView(main);

        luck_title_bg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(275, 120)
                .reWPMarge(0, 40, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        luck_title_bg.setLayoutParams(wpLayout.getWPLayout());
        main.addView(luck_title_bg);
        setImageSrc(luck_title_bg, R.drawable.luck_line);

        // This label, luck_name and luck_title1_end share the same 40-high row at top 40. The
        // start text hugs the left, the end text hugs the right, and the name sits centered
        // between them.
        luck_title1_start = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(275, 40)
                .reWPMarge(0, 40, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(main, luck_title1_start, wpLayout.getWPLayout(),
                R.color.my_luck_title,
                R.dimen.my_luck_title_size,
                Gravity.CENTER_VERTICAL,
                getTextString(R.string.my_luck_title1));

        luck_name = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(175, 40)
                .reWPMarge(20, 40, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(main, luck_name, wpLayout.getWPLayout(),
                R.color.my_luck_title_content,
                R.dimen.my_luck_title_content_size,
                Gravity.CENTER,
                "");
        // Single-line mode stops a long name from wrapping out of its 40-high row.
        luck_name.setSingleLine();

        luck_title1_end = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(275, 40)
                .reWPMarge(0, 40, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(main, luck_title1_end, wpLayout.getWPLayout(),
                R.color.my_luck_title,
                R.dimen.my_luck_title_size,
                Gravity.END | Gravity.CENTER_VERTICAL,
                getTextString(R.string.my_luck_title2));

        // The temple name has its own centered row, 40 below the first title row.
        luck_temple = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(275, 40)
                .reWPMarge(0, 80, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(main, luck_temple, wpLayout.getWPLayout(),
                R.color.my_luck_title_content,
                R.dimen.my_luck_title_content_size,
                Gravity.CENTER,
                "");
        luck_temple.setSingleLine();

        // Same three-part row as the first: fixed text at both ends and the class sub-name
        // centered, at top 120.
        luck_title2_start = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(275, 40)
                .reWPMarge(0, 120, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(main, luck_title2_start, wpLayout.getWPLayout(),
                R.color.my_luck_title,
                R.dimen.my_luck_title_size,
                Gravity.CENTER_VERTICAL,
                getTextString(R.string.my_luck_title3));

        luck_class_sub = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(275, 40)
                .reWPMarge(0, 120, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(main, luck_class_sub, wpLayout.getWPLayout(),
                R.color.my_luck_title_content,
                R.dimen.my_luck_title_content_size,
                Gravity.CENTER,
                "");
        luck_class_sub.setSingleLine();

        luck_title2_end = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(275, 40)
                .reWPMarge(0, 120, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(main, luck_title2_end, wpLayout.getWPLayout(),
                R.color.my_luck_title,
                R.dimen.my_luck_title_size,
                Gravity.END | Gravity.CENTER_VERTICAL,
                getTextString(R.string.my_luck_title4));

        leftHeader = new CircleImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(80, 80)
                .reWPMarge(50, 173, 0, 0);
        leftHeader.setLayoutParams(wpLayout.getWPLayout());
        leftHeader.setBorderColor(getColor(R.color.my_luck_circle_border));
        leftHeader.setBorderWidth(2);
        main.addView(leftHeader);

        // The pray badge sits centered between the two 80-wide avatars, lower than their top edge.
        luck_pray = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(63, 21)
                .reWPMarge(0, 219, 0, 0)
                .reGravity(Gravity.CENTER_HORIZONTAL);
        addTextView(main, luck_pray, wpLayout.getWPLayout(),
                R.color.my_luck_pray_txt,
                R.dimen.my_luck_pray_size,
                Gravity.CENTER,
                getTextString(R.string.my_luck_pray));
        setBgRes(luck_pray, R.drawable.luck_pray);

        rightHeader = new CircleImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(80, 80)
                .reWPMarge(0, 173, 50, 0)
                .reGravity(Gravity.END);
        rightHeader.setLayoutParams(wpLayout.getWPLayout());
        rightHeader.setBorderColor(getColor(R.color.my_luck_circle_border));
        rightHeader.setBorderWidth(2);
        main.addView(rightHeader);

        leftName = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(150, 50)
                .reWPMarge(15, 253, 0, 0);
        addTextView(main, leftName, wpLayout.getWPLayout(),
                R.color.my_luck_circle_name,
                R.dimen.my_luck_circle_name_size,
                Gravity.CENTER,
                "");

        // END gravity plus a right margin mirrors leftName, so each name sits under its avatar.
        rightName = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(150, 50)
                .reGravity(Gravity.END)
                .reWPMarge(0, 253, 15, 0);
        addTextView(main, rightName, wpLayout.getWPLayout(),
                R.color.my_luck_circle_name,
                R.dimen.my_luck_circle_name_size,
                Gravity.CENTER,
                "");

        classTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(206, 37)
                .reGravity(Gravity.CENTER_HORIZONTAL)
                .reWPMarge(0, 313, 0, 0);
        addTextView(main, classTitle, wpLayout.getWPLayout(),
                R.color.my_luck_class_title,
                R.dimen.my_luck_class_title_size,
                Gravity.CENTER,
                "");
        setBgRes(classTitle, R.drawable.luck_bg_1);

        // Small icon centered between the two names, at top 272.
        luck_pray_bg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(18, 18)
                .reGravity(Gravity.CENTER_HORIZONTAL)
                .reWPMarge(0, 272, 0, 0);
        luck_pray_bg.setLayoutParams(wpLayout.getWPLayout());
        main.addView(luck_pray_bg);
        setImageSrc(luck_pray_bg, R.drawable.luck_icon_1);

        bgLeft = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(115, 63)
                .reGravity(Gravity.BOTTOM)
                .reWPMarge(0, 0, 0, 160);
        bgLeft.setLayoutParams(wpLayout.getWPLayout());
        main.addView(bgLeft);
        setImageSrc(bgLeft, R.drawable.luck_yu_left);

        bgRight = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(87, 42)
                .reGravity(Gravity.END | Gravity.BOTTOM)
                .reWPMarge(0, 0, 0, 118);
        bgRight.setLayoutParams(wpLayout.getWPLayout());
        main.addView(bgRight);
        setImageSrc(bgRight, R.drawable.luck_yu_right);

        // Holds the target's result image, loaded from getImage1() in updateData.
        luck_pray_finish_img = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(206, 206)
                .reGravity(Gravity.CENTER_HORIZONTAL)
                .reWPMarge(0, 365, 0, 0);
        luck_pray_finish_img.setLayoutParams(wpLayout.getWPLayout());
        main.addView(luck_pray_finish_img);

        bgBottom = new TextView(context);
        // A negative bottom margin pushes the strip partly below main's bottom edge.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 113)
                .reGravity(Gravity.BOTTOM)
                .reMarge(0, 0, 0, -50);
        bgBottom.setLayoutParams(wpLayout.getWPLayout());
        main.addView(bgBottom);
        setBgRes(bgBottom, R.drawable.luck_bg_bottom);

        qrcode = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(72, 72)
                .reGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .reWPMarge(0, 0, 0, 5);
        qrcode.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(qrcode, R.drawable.qr);
        main.addView(qrcode);

        qrTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 40)
                .reGravity(Gravity.BOTTOM);
        addTextView(main, qrTitle, wpLayout.getWPLayout(),
                R.color.my_luck_qrcode_title,
                R.dimen.my_luck_qrcode_title_size,
                Gravity.CENTER,
                getTextString(R.string.my_luck_qr_title));

        // Added to the outer layout rather than main, so the button itself is not captured in the
        // snapshot.
        intentIcon = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(80, 80)
                .reGravity(Gravity.BOTTOM | Gravity.END)
                .reWPMarge(0, 0, 0, 0);
        intentIcon.setLayoutParams(wpLayout.getWPLayout());
        addView(intentIcon);
        setImageSrc(intentIcon, R.drawable.luck_icon_download);
        intentIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SharePrayCode constructor captures the snapshot on this thread, before the
                // task runs in the background.
                new SharePrayCode(main).execute();
            }
        });

        // The negative left margin leaves the 80-wide icon half off screen. It stays hidden until
        // updateData shows it in show-all mode.
        leftIcon = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(80, 80)
                .reGravity(Gravity.CENTER_VERTICAL)
                .reWPMarge(-40, 0, 0, 0);
        leftIcon.setLayoutParams(wpLayout.getWPLayout());
        addView(leftIcon);
        leftIcon.setVisibility(GONE);
        setImageSrc(leftIcon, R.drawable.luck_next_btn);
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first target. For example, from nowShow 1 one tap gives 0, and
                // further taps do nothing.
                if (nowShow > 0) {
                    nowShow--;
                    updateData();
                }
            }
        });
        rightIcon = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(80, 80)
                .reGravity(Gravity.CENTER_VERTICAL | Gravity.END)
                .reWPMarge(0, 0, -40, 0);
        rightIcon.setLayoutParams(wpLayout.getWPLayout());
        rightIcon.setVisibility(GONE);
        addView(rightIcon);
        setImageSrc(rightIcon, R.drawable.luck_next_btn);
        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last target. With 3 targets, taps move nowShow 0 to 1 to 2, then do
                // nothing.
                if (nowShow < nowItem.getTarget().size() - 1) {
                    nowShow++;
                    updateData();
                }
            }
        });

    }

    /**
     * Hides both arrows and resets nowShow before the request, so arrows from a previous order are
     * not shown while loading.
     */
    public void getDateUpdate(final String sn, final boolean bShowall) {
        bAll = bShowall;
        leftIcon.setVisibility(GONE);
        rightIcon.setVisibility(GONE);
        nowShow = 0;
        RequestQueue queue = WePraySystem.getRequestQueue();
        WeprayStringRequest.getMyPrayOrderRequest getMyPrayOrderRequest =
                new WeprayStringRequest.getMyPrayOrderRequest(sn,
                        1,
                        WePrayUrl.GET_MY_PRAY_ORDER_DETAIL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            if (response.length() != 0) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // The status arrives as a string and is parsed to an int. The
                                    // "data" object is read before the status check, so a response
                                    // without it raises a JSONException and nothing is updated.
                                    int status = Integer.parseInt(obj.getString("status"));
                                    JSONObject returnObj = obj.getJSONObject("data");
                                    if (status == 200) {
                                        JSONObject itemObj = returnObj.getJSONObject("item");
                                        JSONArray jsonArray = itemObj.getJSONArray("myOne");
                                        // A fresh item is built so that targets from an earlier
                                        // response don't pile up. Each element of "myOne" is fed
                                        // into it in turn.
                                        nowItem = new WePrayPrayItem();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonData = jsonArray.getJSONObject(i);
                                            nowItem.setAllInfoToArray(jsonData);
                                        }
                                        // Runs only when the status is 200. Otherwise the screen
                                        // keeps its previous contents.
                                        updateDataFirst();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The queue is stopped after a response, whether or not it parsed.
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors do nothing but stop the queue, so the view keeps what it showed
                        // before.
                        queue.stop();
                    }
                });
        WePraySystem.sendRequestQueue(queue, getMyPrayOrderRequest);
    }

    /**
     * Fills the right avatar, the right name and the result image from one target, then sets the
     * arrows.
     */
    private void updateData() {
        ArrayList<WePrayPrayItem.WePrayPrayTargetItem> tArray = nowItem.getTarget();
        if (bAll) {
            // With a single target, the avatar depends on bId. If bId is 0, the target's own head
            // URL is used, built with the order's temple, or a default person image when that URL
            // is empty. Any other bId loads the avatar path for that id.
            if (tArray.size() == 1) {
                if (Integer.parseInt(tArray.get(0).getbId()) == 0) {
                    if (tArray.get(0).getTargetHeadUrl().isEmpty())
                        ViewCreateHelper.setImageSrc(rightHeader,
                                R.drawable.login_img_people);
                    else
                        ViewCreateHelper.setImageLoad(rightHeader,
                                WePrayUrl.getPrayPathImage(
                                        nowItem.getTemple(),
                                        tArray.get(0).getTargetHeadUrl(), 1));
                } else {
                    ViewCreateHelper.setImageLoad(rightHeader, WePrayUrl.getFatePathImage(tArray.get(0).getbId(),
                            tArray.get(0).getHeadUrl(), 1));
                }

                rightName.setText(ViewCreateHelper.getTextRealText(tArray.get(0).getbName(), 8));

                ViewCreateHelper.setImageLoad(luck_pray_finish_img, tArray.get(0).getImage1());
            } else {

                // With several targets, the one at nowShow is shown, and its avatar always comes
                // from the id-based path.
                rightName.setText(ViewCreateHelper.getTextRealText(tArray.get(nowShow).getbName(), 8));
                ViewCreateHelper.setImageLoad(rightHeader, WePrayUrl.getFatePathImage(tArray.get(nowShow).getbId(),
                        tArray.get(nowShow).getHeadUrl(), 1));

                ViewCreateHelper.setImageLoad(luck_pray_finish_img, tArray.get(nowShow).getImage1());
            }
        } else {
            // The loop checks every target, so if several ids match the user the last one wins. If
            // none match, the right side keeps whatever it showed before.
            for (int i = 0; i < tArray.size(); i++) {
                if (Integer.parseInt(tArray.get(i).getbId()) == WePraySystem.getMyId()) {
                    rightName.setText(ViewCreateHelper.getTextRealText(tArray.get(i).getbName(), 8));
                    ViewCreateHelper.setImageLoad(rightHeader, WePrayUrl.getFatePathImage(tArray.get(i).getbId(),
                            tArray.get(i).getHeadUrl(), 1));
                    ViewCreateHelper.setImageLoad(luck_pray_finish_img, tArray.get(i).getImage1());
                }
            }
        }

        // Arrow visibility follows nowShow only in show-all mode. Otherwise both stay hidden from
        // getDateUpdate. With 3 targets: at 0 only the right arrow shows, at 1 both show, and at 2
        // only the left shows. With 1 target both stay hidden.
        if (bAll) {
            if (nowShow == 0) {
                leftIcon.setVisibility(GONE);
                rightIcon.setVisibility(VISIBLE);

                if (tArray.size() == 1) {
                    rightIcon.setVisibility(GONE);
                }
            } else if (nowShow > 0 && nowShow == tArray.size() - 1) {
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
            } else {
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sets the fields that belong to the order as a whole, then calls updateData for the first
     * target. It must run after nowItem is rebuilt.
     */
    private void updateDataFirst() {
        classTitle.setText(nowItem.getClassName());
        leftName.setText(ViewCreateHelper.getTextRealText(nowItem.getNickName(), 8));

        luck_name.setText(ViewCreateHelper.getTextRealText(nowItem.getNickName(), 8));
        luck_temple.setText(nowItem.getTempleName());

        // The class sub-name is wrapped in curly quotes between the two fixed title texts.
        luck_class_sub.setText("“" + nowItem.getClassSubName() + "”");

        ViewCreateHelper.setImageLoad(leftHeader, WePrayUrl.getFatePathImage(nowItem.getPid(), nowItem.getHeadUrl(), 1));
        updateData();
    }

    /**
     * Saves a JPEG snapshot of the given layout off the UI thread. The constructor must run on the
     * UI thread, because it reads the view's drawing cache.
     */
    private class SharePrayCode extends AsyncTask<String, Integer, String> {
        FrameLayout viewTemp;
        private Bitmap drawingCache;
        private Canvas canvas;

        private SharePrayCode(FrameLayout view) {
            viewTemp = view;
            viewTemp.setDrawingCacheEnabled(true);
            viewTemp.buildDrawingCache();
            Bitmap cache = viewTemp.getDrawingCache();
            // A mutable ARGB_8888 copy is kept, so the background work never touches the view's
            // own cache bitmap. If no cache was built, the copy is null, compress fails, and no
            // file path is returned.
            drawingCache = cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // A millisecond timestamp in the name keeps repeated saves from overwriting each
                // other in the public Pictures folder.
                File file = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .toString(), "share_" + System.currentTimeMillis() + ".jpeg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // JPEG quality 100 is the highest setting, so compression is as light as
                    // possible.
                    drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    // The stream is closed even when compress or flush throws.
                    out.close();
                }
                // Only reached after a successful write. The returned path tells onPostExecute to
                // show the success toast.
                scanGallery(context, file);
                return file.toString();
            } catch (Throwable e) {
                // Errors are only printed, and onPostExecute then shows no toast.
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (progress[0] == 10) {
                canvas = new Canvas(drawingCache);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The view's cache is released only here; doInBackground compressed a copy of it.
            viewTemp.destroyDrawingCache();
            if (file_url != null)
                Toast.makeText(context, getTextString(R.string.my_luck_finish_img), Toast.LENGTH_SHORT).show();
        }

        private void scanGallery(Context ctx, File file) {
            // Sends the media scanner a broadcast with the file's URI, so the gallery lists the
            // new image.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            ctx.sendBroadcast(mediaScanIntent);
        }
    }
}
