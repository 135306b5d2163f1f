/*
 * Builds a profile-photo editor that shows up to six picture slots in a draggable grid, followed
 * by an add tile while fewer than six are shown. copyImage starts the flow: DownloadFileFromURL
 * fetches the user's pictures into WePraySystem.imagePath, copies them into imageTempPath and then
 * calls addNewView, which rebuilds the grid from the files it finds in the temp folder. Tapping a
 * tile stores its slot in iImageChange and opens a bottom sheet through showDialog. Each choice
 * either calls openCamera or openAlbum, whose picture comes back through setCameraChange, or runs
 * a background task that renames or deletes temp files before redrawing. While the sheet is open
 * the view reports a second level through OnLevelChangeListener, and backFirstLevel closes it
 * again.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.DraggableGridView;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MyImageEditView extends WePrayFrameLayout {

    /**
     * Holds one ImageView per existing photo plus the trailing add tile; addNewView empties and
     * refills it.
     */
    private DraggableGridView draggableGridView;
    ImageView img;
    ImageView addImageView;
    /**
     * Slot that the current menu action applies to. It is set from the tapped tile's position, or
     * from index for the add tile, and is reset to -1 once a photo has been saved.
     */
    int iImageChange = -1;
    /**
     * Number of photos shown by the last addNewView, which is also the slot a new photo goes to;
     * DeleteImage uses it as the end of its shift.
     */
    int index = 0;
    /**
     * Files shown in the grid, in display order; addNewView rebuilds it together with index.
     */
    ArrayList<File> array = new ArrayList<File>();
    /**
     * Set while AsyncTaskSetImageFile is saving, so a second save started meanwhile does nothing.
     */
    private boolean lock = false;
    int range;

    private SweetSheet mSweetSheetChat;
    RecyclerViewDelegate imageDelegate;

    /**
     * True while the bottom sheet is open; a host reads it through isSecLevel.
     */
    boolean bSecLevel;
    OnLevelChangeListener onLevelChangeListener;

    TextView imgBg;


    public MyImageEditView(Context context) {
        super(context);


        setBgColor(this, R.color.fate_header_bg);

        // Spacing unit scaled to screen width: a 750 px screen gives 750 * 3 / 375 = 6 px.
        range = widthPixels * 3 / 375;

        // Tiles are square, half the screen width less four spacing units: 750 / 2 - 12 = 363 px
        // at 750 px, so two tiles (726 px) fit in the grid's 738 px width.
        draggableGridView = new DraggableGridView(context, widthPixels / 2 - range *2 ,  widthPixels / 2 - range*2, 2);
        // The grid spans the width less one unit on each side, takes CBHeightPixels as its height
        // and keeps a range margin all round.
        wpLayout = new WPLayout(widthPixels, range, widthPixels - range*2, CBHeightPixels).reMarge(range, range, range, range);
        draggableGridView.setLayoutParams(wpLayout.getWPLayout());
        draggableGridView.setId(generateViewId());
        addView(draggableGridView);

        imgBg = new TextView(context);
        // imgBg is a single tile-sized frame near the grid's first cell, offset widthPixels * 5 /
        // 375 from the left and range from the top.
        wpLayout = new WPLayout(widthPixels, range, widthPixels / 2 - range *2 ,  widthPixels / 2 - range*2).reMarge(widthPixels * 5/375, range,  0, 0);
        imgBg.setLayoutParams(wpLayout.getWPLayout());
        imgBg.setBackgroundResource(R.drawable.header_image_bg);
        addView(imgBg);
    }

    /**
     * Opens a bottom sheet whose entries depend on type: 1 for the add tile (camera, album), 2 for
     * any photo after the first (make header, camera, album, delete), 3 for the first photo
     * (camera, album). A new SweetSheet and delegate are built on every call, so the listeners
     * always capture the current type.
     */
    public void showDialog(final int type) {

        // Any open sheet is closed first, so only one is showing at a time.
        if (mSweetSheetChat != null) {
            if (mSweetSheetChat.isShow()) {
                mSweetSheetChat.dismiss();
            }
        }

        ArrayList<MenuEntity> list = new ArrayList<>();

        list.clear();

        if (type == 1) {
            MenuEntity menuEntity1 = new MenuEntity();
            menuEntity1.titleColor = getColor(R.color.fate_dialog_txt);;
            menuEntity1.title = getTextString(R.string.dialog_image_camera);

            MenuEntity menuEntity2 = new MenuEntity();
            menuEntity2.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity2.title = getTextString(R.string.dialog_image_album);

            list.add(menuEntity1);
            list.add(menuEntity2);

        }
        else if (type == 2) {
            MenuEntity menuEntity0 = new MenuEntity();
            menuEntity0.titleColor = getColor(R.color.fate_dialog_txt);;
            menuEntity0.title = getTextString(R.string.dialog_image_header);

            MenuEntity menuEntity1 = new MenuEntity();
            menuEntity1.titleColor = getColor(R.color.fate_dialog_txt);;
            menuEntity1.title = getTextString(R.string.dialog_image_camera);

            MenuEntity menuEntity2 = new MenuEntity();
            menuEntity2.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity2.title = getTextString(R.string.dialog_image_album);

            MenuEntity menuEntity3 = new MenuEntity();
            menuEntity3.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity3.title = getTextString(R.string.dialog_image_delete);

            list.add(menuEntity0);
            list.add(menuEntity1);
            list.add(menuEntity2);
            list.add(menuEntity3);
        }
        else if (type == 3) {
            MenuEntity menuEntity1 = new MenuEntity();
            menuEntity1.titleColor = getColor(R.color.fate_dialog_txt);;
            menuEntity1.title = getTextString(R.string.dialog_image_camera);

            MenuEntity menuEntity2 = new MenuEntity();
            menuEntity2.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity2.title = getTextString(R.string.dialog_image_album);

            list.add(menuEntity1);
            list.add(menuEntity2);
        }

        // The delegate is kept so that its dismiss listener can reset the level state when the
        // sheet closes without a choice.
        imageDelegate = new RecyclerViewDelegate(false);

        mSweetSheetChat = new SweetSheet(this);
        mSweetSheetChat.setMenuList(list);  //设置数据源
        mSweetSheetChat.setDelegate(imageDelegate);  //设置 RecyclerViewDelegate
        mSweetSheetChat.setBackgroundEffect(new BlurEffect(8));  //设置背景效果，模糊

        mSweetSheetChat.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, com.talriro.general.libsUi.mingle.entity.MenuEntity menuEntity1) {

                //即时更改
                ((RecyclerViewDelegate) mSweetSheetChat.getDelegate()).notifyDataSetChanged();

                // Positions match the order the entries were added above, so changing that list
                // means changing these branches too.
                if (type == 1){
                    if (position == 0) {
                        openCamera(iImageChange);
                    }
                    else if (position == 1) {
                        openAlbum(iImageChange);
                    }
                }
                else if (type == 2) {
                    if (position == 0) {
                        // Make header moves the chosen file to slot 0 and pushes the files before
                        // it one slot later.
                        new HeaderCopyImage(iImageChange, 0).execute();
                    }
                    else if (position == 1) {
                        openCamera(iImageChange);
                    }
                    else if (position == 2) {
                        openAlbum(iImageChange);
                    }
                    else if (position == 3) {
                        // Delete removes the chosen slot's file and closes the gap; the grid is
                        // rebuilt when the task ends.
                        new DeleteImage(iImageChange).execute();
                    }
                }
                else if (type == 3) {
                    if (position == 0) {
                        openCamera(iImageChange);
                    }
                    else if (position == 1) {
                        openAlbum(iImageChange);
                    }
                }

                // After any click the sheet closes and the view returns to the first level, even
                // when the position matched no branch.
                mSweetSheetChat.dismiss();
                bSecLevel = false;

                if (onLevelChangeListener != null) {
                    onLevelChangeListener.beLevelFirst();
                }

                return false;
            }
        });

        // Covers dismissals that do not go through the item listener, so bSecLevel does not stay
        // true.
        imageDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                bSecLevel = false;

                if (onLevelChangeListener != null) {
                    onLevelChangeListener.beLevelFirst();
                }
            }
        });

        // The flag and beLevelSec are set only after show(), so the host hears about the second
        // level once the sheet is up.
        mSweetSheetChat.show();
        bSecLevel = true;

        if (onLevelChangeListener != null) {
            onLevelChangeListener.beLevelSec();
        }
    }

    public boolean isSecLevel() {
        return bSecLevel;
    }

    /**
     * Closes the sheet and reports the first level. Call it only after showDialog has run at least
     * once, because mSweetSheetChat is read here without a null check.
     */
    public void backFirstLevel() {
        bSecLevel = false;

        if (mSweetSheetChat.isShow()) {
            mSweetSheetChat.dismiss();
        }

        if (onLevelChangeListener != null) {
            onLevelChangeListener.beLevelFirst();
        }
    }

    /**
     * Receives a picture from the camera or album. The slot it is written to is the iImageChange
     * value at the moment this is called.
     */
    public void setCameraChange(Bitmap bitmap) {
        new AsyncTaskSetImageFile(bitmap).execute();
    }

    /**
     * Clears the grid and reloads every photo from the server; the grid is rebuilt when the
     * download task finishes.
     */
    public void copyImage() {
        draggableGridView.removeAllViews();
        new DownloadFileFromURL(WePraySystem.getMyWePrayUserItem()).execute();
    }

    /**
     * Moves one slot's file to another slot by renaming, then rebuilds the grid. Slot names come
     * from getAllImage and do not change; only the files stored under those names are shifted.
     */
    private class HeaderCopyImage extends AsyncTask<String, String, String> {
        SweetAlertDialog	pDialog;
        int oldIndex;
        int newIndex;
        boolean success;

        HeaderCopyImage(int oldIndex, int newIndex) {
            this.oldIndex = oldIndex;
            this.newIndex = newIndex;
        }
        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(context, 5).setTitleText("").setBackgroundNull(true);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        /**
         * Moves the image at oldIndex to newIndex and shifts the images in between
         * */
        @Override
        protected String doInBackground(String... f_url) {

            if (oldIndex != newIndex) {
                if (oldIndex > newIndex) {
                    // temp.jpeg holds the moving file, so its target name is free once the files
                    // in between have shifted.
                    File temp = new File(WePraySystem.imageTempPath, "temp.jpeg");
                    File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(oldIndex));
                    File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(newIndex));
                    from.renameTo(temp);

                    // Moving slot 3 to 0: slot 3 goes to temp, then 2→3, 1→2 and 0→1, and finally
                    // temp takes slot 0's name.
                    for (int i = oldIndex; i > newIndex; i--) {
                        File to1 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i-1));
                        File to2 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                        to1.renameTo(to2);
                    }
                    temp.renameTo(newPlace);
                }
                else if (oldIndex < newIndex) {
                    File temp = new File(WePraySystem.imageTempPath, "temp.jpeg");
                    File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(oldIndex));
                    File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(newIndex));
                    from.renameTo(temp);

                    // Moving slot 1 to 3: slot 1 goes to temp, then 2→1 and 3→2, and finally temp
                    // takes slot 3's name.
                    for (int i = oldIndex; i < newIndex; i++) {
                        File to1 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i+1));
                        File to2 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                        to1.renameTo(to2);
                    }
                    temp.renameTo(newPlace);
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            pDialog.cancel();
            // Redraws so the grid shows the new file order.
            addNewView();
        }
    }

    /**
     * Performs the same rename shift as HeaderCopyImage after a drag. It does not call addNewView,
     * so the grid is left as the drag arranged it.
     */
    private class coverCopyImage extends AsyncTask<String, String, String> {
        SweetAlertDialog	pDialog;
        int oldIndex;
        int newIndex;

        coverCopyImage(int oldIndex, int newIndex) {
            this.oldIndex = oldIndex;
            this.newIndex = newIndex;
        }

        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(context, 5).setTitleText("").setBackgroundNull(true);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        /**
         * Moves the image at oldIndex to newIndex and shifts the images in between
         * */
        @Override
        protected String doInBackground(String... f_url) {

            if (oldIndex != newIndex) {
                if (oldIndex > newIndex) {
                    File temp = new File(WePraySystem.imageTempPath, "temp.jpeg");
                    File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(oldIndex));
                    File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(newIndex));
                    from.renameTo(temp);

                    for (int i = oldIndex; i > newIndex; i--) {
                        File to1 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i-1));
                        File to2 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                        to1.renameTo(to2);
                    }
                    temp.renameTo(newPlace);
                }
                else if (oldIndex < newIndex) {
                    File temp = new File(WePraySystem.imageTempPath, "temp.jpeg");
                    File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(oldIndex));
                    File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(newIndex));
                    from.renameTo(temp);

                    for (int i = oldIndex; i < newIndex; i++) {
                        File to1 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i+1));
                        File to2 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                        to1.renameTo(to2);
                    }
                    temp.renameTo(newPlace);
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            pDialog.cancel();
        }
    }

    /**
     * Deletes the file for one slot and shifts the later files down, so the shown photos stay
     * contiguous from slot 0.
     */
    private class DeleteImage extends AsyncTask<String, String, String> {
        SweetAlertDialog	pDialog;
        int Index;
        boolean success;

        DeleteImage(int Index) {
            this.Index = Index;
        }

        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(context, 5).setTitleText("").setBackgroundNull(true);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        /**
         * Deletes the image at Index in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            // Nothing is shifted unless the file both exists and is actually deleted.
            File deFile = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(Index));
            if (deFile.exists() == true) {
                boolean b = deFile.delete();

                if (b == true) {
                    //把前面檔案刪除要順移
                    if (index - 1 > Index) {
                        for (int i = Index; i < index - 1; i++) {
                            File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i+1));
                            File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                            from.renameTo(newPlace);
                        }
                    }
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            pDialog.cancel();
            // addNewView skips slots whose file no longer exists, so the freed last slot drops out
            // of the grid.
            addNewView();
        }
    }

    /**
     * Refreshes the local copies of the six profile pictures from the server and stages them in
     * the temp folder that the grid reads from.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {

        final SweetAlertDialog pDialog;
        WePrayUserItem wePrayUserItem;
        /**
         * Set true before the work and false after it; doInBackground works only while it is true.
         */
        boolean x = true;

        String fileName = "";

        public DownloadFileFromURL(WePrayUserItem item) {
            this.wePrayUserItem = item;
            // The dialog is shown from the constructor, on the thread that creates the task, and
            // stays up until onPostExecute cancels it.
            pDialog = new SweetAlertDialog(context, 5).setTitleText("").setBackgroundNull(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            x = true;
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {

            if (x == true) {
                if (wePrayUserItem != null) {
                    // Removes f_0_img.jpg to f_5_img.jpg, the names that AsyncTaskSetImageFile
                    // gives new photos, from imagePath before downloading.
                    for (int i = 0; i < 6; i++) {
                        deleteOldFile("f_" + i + "_img.jpg");
                    }
                    // getFile skips empty names and names that already exist in imagePath, so only
                    // missing pictures are fetched.
                    getFile(wePrayUserItem.getHeadUrl());
                    getFile(wePrayUserItem.getP1());
                    getFile(wePrayUserItem.getP2());
                    getFile(wePrayUserItem.getP3());
                    getFile(wePrayUserItem.getP4());
                    getFile(wePrayUserItem.getP5());

                    // Removes the temp copies under the same names, so the copy step below writes
                    // fresh ones.
                    deleteTempFile(wePrayUserItem.getHeadUrl());
                    deleteTempFile(wePrayUserItem.getP1());
                    deleteTempFile(wePrayUserItem.getP2());
                    deleteTempFile(wePrayUserItem.getP3());
                    deleteTempFile(wePrayUserItem.getP4());
                    deleteTempFile(wePrayUserItem.getP5());

                    try {
                        // There is a fixed 1.2 s pause before and after copying, so the dialog
                        // stays up for at least 2.4 s.
                        Thread.sleep(1200);

                        WePraySystem.isExist(WePraySystem.imageTempPath);
                        ArrayList<String> fileArray = WePrayFateSystem.getMyImgFileName();

                        // Copies each non-empty name from getMyImgFileName from imagePath into
                        // imageTempPath. An IOException stops the remaining copies and is only
                        // printed.
                        for (int i = 0; i < fileArray.size(); i++) {
                            fileName = fileArray.get(i);
                            if (!fileName.isEmpty()) {
                                File fileA = new File(WePraySystem.imagePath, fileName);
                                File fileB = new File(WePraySystem.imageTempPath, fileName);
                                WePraySystem.copy(fileA, fileB);
                            }
                        }
                        Thread.sleep(1200);
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        /**
         * Downloads one named picture for the account into imagePath, writing it only when no file
         * of that name exists yet.
         */
        private void getFile(String Filename) {
            if (Filename.isEmpty() == false) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    int count;
                    URL url = new URL(WePrayUrl.getFatePathImage(wePrayUserItem.getAccountId(), Filename, 4));

                    URLConnection conection = url.openConnection();
                    // This connection is used only for the content length; the bytes are read from
                    // a second stream that url.openStream opens.
                    conection.connect();

                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = conection.getContentLength();

                    // download the file
                    input = new BufferedInputStream(url.openStream(), 8192);

                    // Output stream
                    File file = new File(WePraySystem.imagePath, Filename);

                    if (!file.exists()) {
                        // 没有才写，否则略
                        output = new FileOutputStream(file);

                        byte data[] = new byte[1024];

                        long total = 0;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();
                        // closing streams
                        output.close();
                    }
                    input.close();
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a network error, is logged and
                    // leaves that picture missing; finally closes whichever streams were opened.
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }

        /**
         * Removes one name from imageTempPath if it is present.
         */
        private void deleteTempFile(String fileName) {
            for (int i = 0; i < 6; i++) {
                File fileB = new File(WePraySystem.imageTempPath, fileName);
                if (fileB.exists() == true) {
                    fileB.delete();
                }
            }
        }

        /**
         * Removes one name from imagePath if it is present.
         */
        private void deleteOldFile(String fileName) {
            for (int i = 0; i < 6; i++) {
                File fileB = new File(WePraySystem.imagePath, fileName);
                if (fileB.exists() == true) {
                    fileB.delete();
                }
            }
        }

        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            pDialog.cancel();
            x = false;
            // Rebuilds the grid from the freshly staged temp files.
            addNewView();
        }
    }

    /**
     * Saves a picked or captured bitmap as f_<slot>_img.jpg, records that name in the user item's
     * matching slot and redraws the grid.
     */
    private class AsyncTaskSetImageFile extends AsyncTask<String, Integer, Integer> {

        ProgressDialog loading;
        boolean x = true;
        Bitmap bitmap;
        /**
         * Computed when the task is created, so the name uses the slot selected at that moment:
         * slot 2 gives f_2_img.jpg.
         */
        String name = "f_"+iImageChange+"_img.jpg";

        AsyncTaskSetImageFile(Bitmap bitmap) {
            // Scaled to exactly 900 × 900, so non-square pictures are stretched.
            this.bitmap = Bitmap.createScaledBitmap(bitmap, 900, 900, true);
        }

        @Override
        protected Integer doInBackground(String... param) {
            if (x == true) {
                WePrayFateSystem.saveFateImageFile(bitmap, name);
                // Progress 100 hands the name update and the redraw to the UI thread through
                // onProgressUpdate.
                publishProgress(100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only the task that took the lock releases it, dismisses its dialog and clears
            // iImageChange.
            if (x == true) {
                lock = false;
                loading.dismiss();
                iImageChange = -1;
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (values[0] == 100) {
                // Slot 0 is the head picture and slots 1 to 5 map to P1 to P5; any other
                // iImageChange value sets nothing but still redraws.
                if (iImageChange == 0) {
                    WePraySystem.getMyWePrayUserItem().setHeadUrl(name);
                }
                else if (iImageChange == 1) {
                    WePraySystem.getMyWePrayUserItem().setP1(name);
                }
                else if (iImageChange == 2) {
                    WePraySystem.getMyWePrayUserItem().setP2(name);
                }
                else if (iImageChange == 3) {
                    WePraySystem.getMyWePrayUserItem().setP3(name);
                }
                else if (iImageChange == 4) {
                    WePraySystem.getMyWePrayUserItem().setP4(name);
                }
                else if (iImageChange == 5) {
                    WePraySystem.getMyWePrayUserItem().setP5(name);
                }
                addNewView();
            }
        }

        @Override
        protected void onPreExecute() {
            // If another save holds the lock, this task marks itself inactive, and its background
            // and post steps then do nothing.
            if (lock == false) {
                lock = true;

                loading = ProgressDialog.show(context, "", "", false, false);
                loading.setCancelable(false);

            }
            else {
                x = false;
            }
            super.onPreExecute();
        }
    }

    /**
     * Rebuilds the grid from disk. Each of the six slots gets a tile when its name is non-empty
     * and its file exists in imageTempPath. The add tile follows while fewer than six are shown,
     * and all listeners are wired again.
     */
    private void addNewView() {

        draggableGridView.removeAllViews();
        index = 0;
        array.clear();

        //加入已存在的圖片
        for (int i = 0; i < 6; i++) {
            // getAllImage(i) gives the file name for slot i; the tile order follows the slot
            // order.
            File image = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));

            if (WePrayFateSystem.getMyWePrayUserItem().getAllImage(i).isEmpty() == false) {
                if (image.exists() == true) {
                    img = new ImageView(context);
                    wpLayout = new WPLayout(widthPixels, range, widthPixels / 2 - range *2 ,  widthPixels / 2 - range*2);
                    img.setPadding(range, range, range, range);
                    img.setLayoutParams(wpLayout.getWPLayout());
                    img.setId(generateViewId());
                    setImageFile(img, image);
                    draggableGridView.addView(img);

                    array.add(image);
                    index++;
                }
            }
        }

        addImageView = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, range, widthPixels / 2 - range *2 ,  widthPixels / 2 - range*2);
        addImageView.setPadding(range, range, range, range);
        addImageView.setLayoutParams(wpLayout.getWPLayout());
        addImageView.setImageResource(R.drawable.friends_btn_photo_add);
        // setDisableIndex gets the add tile's position, or -1 when all six slots are filled and
        // there is no add tile.
        if (index < 6) {
            draggableGridView.addView(addImageView);
            draggableGridView.setDisableIndex(index);
        }
        else {
            draggableGridView.setDisableIndex(-1);
        }

        draggableGridView.setOnRearrangeListener(new DraggableGridView.OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // A drag only renames files; slot names and the current tiles stay as they are.
                new coverCopyImage(oldIndex, newIndex).execute();
            }
        });

        draggableGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first tile gets the menu without make header and delete; every other tile
                // gets the full menu.
                iImageChange = position;
                if (iImageChange == 0) {
                    showDialog(3);
                }
                else {
                    showDialog(2);
                }
            }

        });

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new photo goes to the slot after the last shown one: with three photos shown
                // it goes to slot 3.
                iImageChange = index;
                showDialog(1);
            }
        });
    }

    public void setOnLevelChangeListener(OnLevelChangeListener onLevelChangeListener) {
        this.onLevelChangeListener = onLevelChangeListener;
    }

    /**
     * Called with beLevelSec when the sheet opens, and with beLevelFirst when it closes, a choice
     * is made or backFirstLevel runs.
     */
    interface OnLevelChangeListener {
        void beLevelFirst();
        void beLevelSec();
    }
}
