/*
 * Shows a user's profile photos as a draggable two-column grid of up to six square tiles, followed
 * by an "add" tile when there is room, with each photo read from WePraySystem.imageTempPath under
 * the file name that getAllImage(i) returns for slot i. Tapping a tile or the add tile opens a
 * bottom sheet menu (showDialog), whose choices start camera or album picking, move a photo to
 * slot 0, or delete it. Dragging, moving and deleting rename files between slot names on
 * background AsyncTasks, and then addNewView rebuilds the grid from the files on disk. A picked
 * bitmap comes back through setCameraChange, which saves it under the slot held in iImageChange.
 * OnLevelChangeListener is told when the menu opens or closes.
 */
package com.talriro.weprayfate.view.fateNewImage;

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

public class FateNewImageEditView extends WePrayFrameLayout {

    /**
     * Replaced by a new delegate on every showDialog call, so its dismiss listener always belongs
     * to the sheet currently shown.
     */
    RecyclerViewDelegate imageDelegate;
    /**
     * Stays null until the first showDialog call.
     */
    private SweetSheet mSweetSheetChat;
    DraggableGridView draggableGridView;

    TextView imgBg;
    ImageView addImageView;
    /**
     * True only while the menu sheet is open; callers read it through isSecLevel.
     */
    boolean bSecLevel;
    ImageView img;

    /**
     * Slot index the next camera, album, move or delete action applies to; -1 means no slot is
     * selected, and the save task resets it to -1 once it finishes.
     */
    int iImageChange = -1;
    /**
     * Number of photo tiles shown by the last addNewView, which is also the grid position of the
     * add tile.
     */
    int iTotalindex = 0;
    /**
     * Files of the shown photos, in grid order; rebuilt by addNewView.
     */
    ArrayList<File> array = new ArrayList<>();

    /**
     * Set while an AsyncTaskSetImageFile save is running, so that a second save started meanwhile
     * writes nothing.
     */
    private boolean lock = false;

    /**
     * Spacing unit scaled to screen width, e.g. widthPixels 1080 gives 1080 * 3 / 375 = 8 px with
     * integer division.
     */
    int range;

    OnLevelChangeListener onLevelChangeListener;


    public FateNewImageEditView(Context context) {
        super(context);
        setBgColor(this, R.color.fate_header_bg);

        range = widthPixels * 3 / 375;

        // Each cell is half the screen minus two spacing units, e.g. 1080 / 2 - 16 = 524 px
        // square, with 2 columns.
        draggableGridView = new DraggableGridView(context, widthPixels / 2 - range * 2, widthPixels / 2 - range * 2, 2);
        // The grid spans the width less one spacing unit per side (1064 px at 1080) and the
        // CBHeightPixels height, with the spacing unit as margin all round.
        wpLayout = new WPLayout(widthPixels, range, widthPixels - (range * 2), CBHeightPixels).reMarge(range, range, range, range);
        draggableGridView.setLayoutParams(wpLayout.getWPLayout());
        addView(draggableGridView);

        imgBg = new TextView(context);
        // A cell-sized view drawing the header_image_bg drawable, offset by its own margins so
        // that it sits near the first cell.
        wpLayout = new WPLayout(widthPixels, range, widthPixels / 2 - range * 2, widthPixels / 2 - range * 2).reMarge(widthPixels * 5 / 375, range, 0, 0);
        imgBg.setLayoutParams(wpLayout.getWPLayout());
        imgBg.setBackgroundResource(R.drawable.header_image_bg);
        // Added after the grid, so it is drawn above the grid's tiles.
        addView(imgBg);
    }

    /**
     * Opens the bottom sheet for a menu type: 1 for the add tile, 2 for a photo other than the
     * first, 3 for the first photo. The actions always act on iImageChange, so callers set it
     * before calling.
     */
    public void showDialog(int type) {
        // Only one sheet is kept; an open one is closed before a new one is built.
        if (mSweetSheetChat != null && mSweetSheetChat.isShow()) {
            mSweetSheetChat.dismiss();
        }

        ArrayList<MenuEntity> list = new ArrayList<>();
        list.clear();

        // Type 1 offers camera (position 0) and album (position 1) for filling a new slot.
        if (type == 1) {//addImage
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity.title = getTextString(R.string.dialog_image_camera);

            MenuEntity menuEntity1 = new MenuEntity();
            menuEntity1.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity1.title = getTextString(R.string.dialog_image_album);

            list.add(menuEntity);
            list.add(menuEntity1);
        }
        else if (type == 2) {
            // Type 2 offers four entries in this order, and the click handler below relies on that
            // order: header (0), camera (1), album (2), delete (3).
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity.title = getTextString(R.string.dialog_image_header);

            MenuEntity menuEntity1 = new MenuEntity();
            menuEntity1.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity1.title = getTextString(R.string.dialog_image_camera);

            MenuEntity menuEntity2 = new MenuEntity();
            menuEntity2.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity2.title = getTextString(R.string.dialog_image_album);

            MenuEntity menuEntity3 = new MenuEntity();
            menuEntity3.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity3.title = getTextString(R.string.dialog_image_delete);

            list.add(menuEntity);
            list.add(menuEntity1);
            list.add(menuEntity2);
            list.add(menuEntity3);
        }
        else if (type == 3) {//realHead
            // Type 3 offers only camera and album, so the first photo has no move or delete entry.
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity.title = getTextString(R.string.dialog_image_camera);

            MenuEntity menuEntity1 = new MenuEntity();
            menuEntity1.titleColor = getColor(R.color.fate_dialog_txt);
            menuEntity1.title = getTextString(R.string.dialog_image_album);

            list.add(menuEntity);
            list.add(menuEntity1);
        }

        // A fresh delegate and sheet are built on each call and hold the list just made.
        imageDelegate = new RecyclerViewDelegate(false);
        mSweetSheetChat = new SweetSheet(this);
        mSweetSheetChat.setMenuList(list);
        mSweetSheetChat.setDelegate(imageDelegate);
        mSweetSheetChat.setBackgroundEffect(new BlurEffect(8));
        mSweetSheetChat.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {
                RecyclerViewDelegate delegate = (RecyclerViewDelegate) mSweetSheetChat.getDelegate();
                delegate.notifyDataSetChanged();

                // The positions map to the order in which entries were added to the list above;
                // any other position does nothing.
                if (type == 1) {
                    if (position == 0)
                        openCamera(iImageChange);
                    else if (position == 1)
                        openAlbum(iImageChange);
                }
                else if (type == 2) {
                    // "Header" runs HeaderCopyImage, which moves the chosen slot to slot 0, and
                    // delete removes the slot's file; both rebuild the grid when done.
                    if (position == 0)
                        new HeaderCopyImage(iImageChange, 0).execute();
                    else if (position == 1)
                        openCamera(iImageChange);
                    else if (position == 2)
                        openAlbum(iImageChange);
                    else if (position == 3)
                        new DeleteImage(iImageChange).execute();

                }
                else if (type == 3) {
                    if (position == 0)
                        openCamera(iImageChange);
                    else if (position == 1)
                        openAlbum(iImageChange);
                }

                // After any choice the sheet closes and the level goes back to first, in the same
                // way as the dismiss listener below.
                mSweetSheetChat.dismiss();
                bSecLevel = false;

                if (onLevelChangeListener != null)
                    onLevelChangeListener.beLevelFirst();
                return false;
            }
        });
        // Covers closing the sheet without a choice, so the level returns to first on either path.
        imageDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                bSecLevel = false;
                if (onLevelChangeListener != null)
                    onLevelChangeListener.beLevelFirst();
            }
        });
        mSweetSheetChat.show();

        // Set after show, so the listener hears beLevelSec only once the sheet is up.
        bSecLevel = true;
        if (onLevelChangeListener != null)
            onLevelChangeListener.beLevelSec();

    }

    /**
     * Lets the host ask whether the menu is open, for example before handling a back press itself.
     */
    public boolean isSecLevel() {
        return bSecLevel;
    }

    /**
     * Closes the menu and reports the first level; it reads mSweetSheetChat, which showDialog
     * creates.
     */
    public void backFirstLevel() {
        bSecLevel = false;
        if (mSweetSheetChat.isShow())
            mSweetSheetChat.dismiss();
        if (onLevelChangeListener != null)
            onLevelChangeListener.beLevelFirst();
    }

    /**
     * Entry point for a picked or captured bitmap; the save task names the file from iImageChange,
     * so this must run while that slot is still set.
     */
    public void setCameraChange(Bitmap bitmap){
        new AsyncTaskSetImageFile(bitmap).execute();
    }

    /**
     * Empties the grid at once and then runs the cleanup task, which shows a blocking dialog and
     * rebuilds the grid in onPostExecute.
     */
    public void copyImage() {
        draggableGridView.removeAllViews();
        new DownloadFileFromURL(WePraySystem.getMyWePrayUserItem()).execute();
    }

    /**
     * Takes the user item whose image names it clears. Its dialog is created and shown in the
     * constructor, so the task must be built on the UI thread.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        WePrayUserItem wePrayUserItem;
        final SweetAlertDialog pDialog;
        /**
         * Cleared in onPostExecute, so the guarded block runs only in the first pass of
         * doInBackground.
         */
        boolean x = true;
        String fileName = "";

        public DownloadFileFromURL(WePrayUserItem wePrayUserItem) {
            this.wePrayUserItem = wePrayUserItem;
            pDialog = new SweetAlertDialog(context, 5).setTitleText("").setBackgroundNull(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            x = true;
        }

        protected String doInBackground(String... f_url) {
            // With a null user item the task only waits for nothing and then rebuilds.
            if (x && wePrayUserItem != null) {
                // Removes the fixed names f_0_img.jpg through f_5_img.jpg from imagePath, which
                // are the names AsyncTaskSetImageFile saves under.
                for (int i = 0; i < 6; i++) {
                    deleteOldFile("f_" + i + "_img.jpg");
                }

                // Removes the user's six named images, head and P1 to P5, from imageTempPath.
                deleteTempFile(wePrayUserItem.getHeadUrl());
                deleteTempFile(wePrayUserItem.getP1());
                deleteTempFile(wePrayUserItem.getP2());
                deleteTempFile(wePrayUserItem.getP3());
                deleteTempFile(wePrayUserItem.getP4());
                deleteTempFile(wePrayUserItem.getP5());

                WePraySystem.isExist(WePraySystem.imageTempPath);

                try {
                    // The half-second pause keeps the dialog up before the rebuild; an
                    // interruption is only printed, and the task carries on.
                    Thread.sleep(500);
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
            // Runs on the UI thread, where the grid can be rebuilt from the files left on disk.
            pDialog.cancel();
            x = false;
            addNewView();
        }

        private void getFile(String Filename) {
            if (Filename.isEmpty() != true) {
                int count;
                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(WePrayUrl.getFatePathImage(wePrayUserItem.getAccountId(), Filename, 4));
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();

                    input = new BufferedInputStream(url.openStream(), 8192);

                    File file = new File(WePraySystem.imagePath, Filename);

                    if (!file.exists()) {
                        output = new FileOutputStream(file);
                        byte data[] = new byte[1024];

                        long total = 0;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                    }
                    input.close();


                } catch (Exception e) {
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

        private void deleteTempFile(String Filename) {
            for (int i = 0; i < 6; i++) {
                File fileB = new File(WePraySystem.imageTempPath, Filename);
                if (fileB.exists()) {
                    fileB.delete();
                }
            }
        }

        private void deleteOldFile(String Filename) {
            for (int i = 0; i < 6; i++) {
                File fileB = new File(WePraySystem.imagePath, Filename);
                if (fileB.exists()) {
                    fileB.delete();
                }
            }
        }
    }

    /**
     * Rebuilds the grid from disk: for each slot 0 to 5 whose name is non-empty and whose file
     * exists in imageTempPath, it adds a tile, so missing slots are skipped and later photos move
     * up to earlier grid positions.
     */
    private void addNewView() {
        draggableGridView.removeAllViews();

        // The count and file list are rebuilt from zero so they match the tiles added below.
        iTotalindex = 0;
        array.clear();

        for (int i = 0; i < 6; i++) {
            File image = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
            if (!WePrayFateSystem.getMyWePrayUserItem().getAllImage(i).isEmpty() && image.exists()) {
                img = new ImageView(context);
                wpLayout = new WPLayout(widthPixels, range, widthPixels / 2 - range * 2, widthPixels / 2 - range * 2);
                img.setPadding(range, range, range, range);
                img.setLayoutParams(wpLayout.getWPLayout());
                // Each tile gets a unique id.
                img.setId(img.generateViewId());
                setImageFile(img, image);
                draggableGridView.addView(img);

                array.add(image);
                iTotalindex++;
            }
        }

        // The add tile is always built, but it is attached only when there is room.
        addImageView = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, range, widthPixels / 2 - range * 2, widthPixels / 2 - range * 2);
        addImageView.setPadding(range, range, range, range);
        addImageView.setLayoutParams(wpLayout.getWPLayout());
        addImageView.setImageResource(R.drawable.friends_btn_photo_add);

        // With 4 photos the add tile goes at position 4 and index 4 is passed to setDisableIndex;
        // with 6 photos there is no add tile and -1 is passed instead.
        if (iTotalindex < 6) {
            draggableGridView.addView(addImageView);
            draggableGridView.setDisableIndex(iTotalindex);
        } else
            draggableGridView.setDisableIndex(-1);

        // A drag only renames the files, through coverCopyImage; the grid is not rebuilt after it.
        draggableGridView.setOnRearrangeListener(new DraggableGridView.OnRearrangeListener() {
            public void onRearrange(int oldIndex, int newIndex) {
                new coverCopyImage(oldIndex, newIndex).execute();
            }
        });

        // The grid position becomes the slot index, and position 0 gets the shorter type 3 menu.
        draggableGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                iImageChange = position;
                if (iImageChange == 0)//編輯人像頭像
                    showDialog(3);
                else
                    showDialog(2);
            }
        });

        //添加圖片
        addImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add tile fills the slot after the last shown photo, e.g. slot 3 when three
                // photos are shown.
                iImageChange = iTotalindex;
                showDialog(1);
            }
        });
    }

    /**
     * Applies a drag from oldIndex to newIndex to the files in imageTempPath by renaming them
     * between slot names, while a blocking dialog is shown.
     */
    private class coverCopyImage extends AsyncTask<String, String, String> {
        int oldIndex, newIndex;

        SweetAlertDialog pDialog;

        coverCopyImage(int oldIndex, int newIndex) {
            this.oldIndex = oldIndex;
            this.newIndex = newIndex;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(context, 5).setTitleText("").setBackgroundNull(true);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... f_url) {
            // Dropping a tile where it started changes nothing on disk.
            if (oldIndex == newIndex) {

            } else if (oldIndex > newIndex) {
                //temp
                File temp = new File(WePraySystem.imageTempPath, "temp.jpeg");
                // Moving backward, e.g. 3 to 1: slot 3 goes to temp.jpeg, then 2 to 3 and 1 to 2,
                // then temp.jpeg to 1. Going downward means each target was already renamed away.
                File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(oldIndex));
                File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(newIndex));
                from.renameTo(temp);

                //orderChange
                for (int i = oldIndex; i > newIndex; i--) {
                    File to1 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i - 1));
                    File to2 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                    to1.renameTo(to2);
                }

                temp.renameTo(newPlace);

            } else if (oldIndex < newIndex) {
                //temp
                File temp = new File(WePraySystem.imageTempPath, "temp.jpeg");
                // Moving forward, e.g. 1 to 4: slot 1 goes to temp.jpeg, then 2 to 1, 3 to 2 and 4
                // to 3, then temp.jpeg to 4. Going upward frees each target before it is used.
                File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(oldIndex));
                File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(newIndex));
                from.renameTo(temp);

                //orderChange
                for (int i = oldIndex; i < newIndex; i++) {
                    File to1 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i + 1));
                    File to2 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                    to1.renameTo(to2);
                }

                temp.renameTo(newPlace);
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            // Only the dialog is closed here; the grid keeps the order it already shows.
            pDialog.cancel();

        }
    }

    /**
     * Uses the same rename scheme as coverCopyImage, but it is started with newIndex 0 to move the
     * chosen photo to the first slot, and it rebuilds the grid afterwards.
     */
    private class HeaderCopyImage extends AsyncTask<String, String, String> {
        int oldIndex, newIndex;
        SweetAlertDialog pDialog;
        boolean success;

        HeaderCopyImage(int oldIndex, int newIndex) {
            this.oldIndex = oldIndex;
            this.newIndex = newIndex;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(context, 5).setTitleText("").setBackgroundNull(true);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... f_url) {
            // The first photo picking "header" for itself leaves the files unchanged, though the
            // grid is still rebuilt.
            if (oldIndex == newIndex) {

            } else if (oldIndex > newIndex) {
                //temp
                File temp = new File(WePraySystem.imageTempPath, "temp.jpeg");
                File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(oldIndex));
                File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(newIndex));
                // Example with oldIndex 4: slot 4 goes to temp.jpeg, slots 3, 2, 1 and 0 each
                // shift up by one, and temp.jpeg becomes slot 0.
                from.renameTo(temp);

                //orderChange
                for (int i = oldIndex; i > newIndex; i--) {
                    File to1 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i - 1));
                    File to2 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                    to1.renameTo(to2);
                }

                temp.renameTo(newPlace);

            } else if (oldIndex < newIndex) {
                //temp
                File temp = new File(WePraySystem.imageTempPath, "temp.jpeg");
                File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(oldIndex));
                File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(newIndex));
                from.renameTo(temp);

                //orderChange
                for (int i = oldIndex; i < newIndex; i++) {
                    File to1 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i + 1));
                    File to2 = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                    to1.renameTo(to2);
                }

                temp.renameTo(newPlace);
            }
            return null;
        }


        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.cancel();
            // A rebuild is needed because the tiles no longer match the renamed files.
            addNewView();
        }
    }

    /**
     * Deletes the photo in slot Index and closes the gap by moving each later photo down one slot,
     * then rebuilds the grid.
     */
    private class DeleteImage extends AsyncTask<String, String, String> {
        int Index;
        SweetAlertDialog pDialog;
        boolean success;

        DeleteImage(int Index) {
            this.Index = Index;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(context, 5).setTitleText("").setBackgroundNull(true);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... f_url) {
            // Nothing is deleted or moved if the slot has no file.
            File deFile = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(Index));
            if (deFile.exists()) {
                boolean deleted = deFile.delete();
                // Shifting happens only when the delete worked and later photos exist, e.g.
                // iTotalindex 5 and Index 1 renames 2 to 1, 3 to 2 and 4 to 3, so slot 4 ends up
                // with no file.
                if (deleted && iTotalindex - 1 > Index) {
                    for (int i = Index; i < iTotalindex - 1; i++) {
                        File from = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i + 1));
                        File newPlace = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
                        from.renameTo(newPlace);
                    }
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.cancel();
            // The rebuild skips the slot now missing a file, so the grid shrinks by one and the
            // add tile comes back.
            addNewView();
        }
    }

    /**
     * Saves a picked bitmap as the photo for the selected slot and stores the file name in the
     * user item. The lock field lets only one save run at a time.
     */
    private class AsyncTaskSetImageFile extends AsyncTask<String, Integer, Integer> {
        ProgressDialog loading;
        Bitmap bitmap;
        /**
         * Turned off in onPreExecute when another save holds the lock, so this task then writes
         * nothing.
         */
        boolean x = true;

        /**
         * Fixed at construction from the slot selected then, e.g. slot 2 gives "f_2_img.jpg".
         */
        String name = "f_" + iImageChange + "_img.jpg";

        AsyncTaskSetImageFile(Bitmap Start) {
            // Scaled to exactly 900 by 900 with filtering, so a non-square source is stretched.
            this.bitmap = Bitmap.createScaledBitmap(Start, 900, 900, true);
        }


        @Override
        protected Integer doInBackground(String... param) {
            if (x) {
                WePrayFateSystem.saveFateImageFile(bitmap, name);
                // The progress value 100 is the signal to update the user item and the grid on the
                // UI thread as soon as the file is written.
                publishProgress(100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Releasing the lock and clearing the slot here, after onProgressUpdate, means the
            // update still sees the selected slot.
            lock = false;
            // no dialog was shown when another save was already running
            if (loading != null)
                loading.dismiss();
            iImageChange = -1;
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (values[0] == 100) {
                // The slot number picks which user item field gets the new name: 0 is the head
                // image and 1 to 5 are P1 to P5; -1 matches none and only rebuilds.
                if (iImageChange == 0) {
                    WePraySystem.getMyWePrayUserItem().setHeadUrl(name);
                } else if (iImageChange == 1) {
                    WePraySystem.getMyWePrayUserItem().setP1(name);
                } else if (iImageChange == 2) {
                    WePraySystem.getMyWePrayUserItem().setP2(name);
                } else if (iImageChange == 3) {
                    WePraySystem.getMyWePrayUserItem().setP3(name);
                } else if (iImageChange == 4) {
                    WePraySystem.getMyWePrayUserItem().setP4(name);
                } else if (iImageChange == 5) {
                    WePraySystem.getMyWePrayUserItem().setP5(name);
                }
                // Rebuilding shows the new file, because slot names now point at it.
                addNewView();
            }
        }

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread, so checking and setting the lock cannot interleave with
            // another task's check.
            if (!lock) {
                lock = true;
                loading = ProgressDialog.show(context, "", "", false, false);
                loading.setCancelable(false);
            } else {
                x = false;
            }
            super.onPreExecute();
        }

    }


    /**
     * Receives the open and close events of the menu sheet.
     */
    public void setOnLevelChangeListener(OnLevelChangeListener onLevelChangeListener) {
        this.onLevelChangeListener = onLevelChangeListener;
    }

    /**
     * beLevelSec is called when the menu sheet opens, and beLevelFirst when it closes by a choice,
     * by dismissal or through backFirstLevel.
     */
    interface OnLevelChangeListener {
        void beLevelSec();

        void beLevelFirst();
    }

    /**
     * Returns the number of photos shown in the last rebuild, which does not count the add tile.
     */
    public int pictureSize() {
        return iTotalindex;
    }


}
