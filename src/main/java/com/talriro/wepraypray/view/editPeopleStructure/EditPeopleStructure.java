/*
 * Builds a form for adding a person, with a round photo, a name field and a "next" button, placed
 * in a StructureView whose top bar is a PrayPeopleEditControl. Tapping the photo or the camera
 * label opens a two-item bottom sheet that starts the camera or the album. A returned bitmap goes
 * to setCameraChange, which encodes it to a string off the UI thread. Submitting through the top
 * bar's finish or the active next button puts the typed name and that string into a WePrayUserItem
 * and hands it to OnChangeListener.updateInfo. The fields sName, result, bSecLevel, bChoice and
 * lock carry state between these paths.
 */
package com.talriro.wepraypray.view.editPeopleStructure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraypray.R;
import com.talriro.wepraypray.view.control.PrayPeopleEditControl;

import java.util.ArrayList;

public class EditPeopleStructure extends WePrayFrameLayout {
    RecyclerViewDelegate imageDelegate;
    private SweetSheet mSweetSheetChat;
    private OnChangeListener onChangeListener;

    /**
     * Mirrors the field's text; every edit, IME action and submit rereads it from editText, so it
     * is never the only copy.
     */
    String sName = "";
    /**
     * True only while the bottom sheet is open. Because only showDialog sets it true, after
     * creating mSweetSheetChat, checking it first keeps the sheet from being dismissed while still
     * null.
     */
    boolean bSecLevel = false;

    /**
     * Passed unchanged to openCamera and openAlbum; no shown code assigns it after its initial 0.
     */
    int iImageChange = 0;

    /**
     * Shared by AsyncTaskSetImageFile instances, so a second conversion started while one is
     * running skips its work.
     */
    boolean lock = false;
    /**
     * Encoded head image from the last conversion; it is empty until one finishes and after
     * resetHeaderImage, and it is sent as the user's head URL.
     */
    String result = "";

    /**
     * Mirrors whether the name is non-empty; next-button clicks are ignored while it is false.
     */
    boolean bChoice = false;

    /**
     * Instance initializers run after super(context), so the inherited context is already set
     * here.
     */
    StructureView editStructure = new StructureView(context, StructureView.WITHOUTHOMECONTROL);

    PrayPeopleEditControl prayEditControl = new PrayPeopleEditControl(context);

    FrameLayout main ;
    CircleImageView headerBig ;
    private TextView camera ;

    TextView somthing ;
    TextView somthingLine ;
    TextView somthing2 ;
    TextView next ;

    EditText editText ;

    public EditPeopleStructure(Context context) {
        super(context);

        editStructure.addTop(prayEditControl);

        main = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, -1 , -1);
        main.setLayoutParams(wpLayout.getWPLayout());
        editStructure.addCenter(main);

        headerBig = new CircleImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0 , 0).reSize(100,100).reWPMarge(0, 5, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        headerBig.setLayoutParams(wpLayout.getWPLayout());
        // The border scales with screen width, e.g. 1080 px gives 2160 / 375 = 5 px after integer
        // division.
        headerBig.setBorderWidth(widthPixels * 2 /375);
        headerBig.setBorderColor(getColor(R.color.pray_circle_bg));
        headerBig.setId(View.generateViewId());
        setImageSrc(headerBig, R.drawable.login_img_people);
        main.addView(headerBig);

        camera = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0 , 0).reSize(100,30).reWPMarge(0, 115, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
        camera.setLayoutParams(wpLayout.getWPLayout());
        addTextView(main, camera, wpLayout.getWPLayout(), R.color.pray_people_choice_camera_txt, R.dimen.pray_people_choice_camera_size, Gravity.CENTER, getTextString(R.string.pray_people_camera_upload));
        setBgRes(camera, R.drawable.pray_camera_bg);

        somthing = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0 , 0).reSize(335,50).reWPMarge(20, 215, 0, 0);
        addTextView(main, somthing, wpLayout.getWPLayout(), R.color.pray_people_choice_something_txt, R.dimen.pray_people_choice_something_size, Gravity.CENTER_VERTICAL, getTextString(R.string.pray_people_choice_txt));
        somthing.setLineSpacing(1, 1.3f);

        somthingLine = new TextView(context);
        // A 1-unit-high strip with a background, drawn as a divider at the same top offset as
        // somthing2.
        wpLayout = new WPLayout(widthPixels, 375, 0 , 0).reSize(335,1).reWPMarge(20, 265, 0, 0);
        addTextView(main, somthingLine, wpLayout.getWPLayout(), R.color.pray_people_choice_something_txt, R.dimen.pray_people_choice_something_size, Gravity.CENTER_VERTICAL, getTextString(R.string.pray_people_choice_txt));
        setBgRes(somthingLine, R.drawable.pray_edit_people_text_bg);

        somthing2 = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0 , 0).reSize(335,50).reWPMarge(20, 265, 0, 0);
        addTextView(main, somthing2, wpLayout.getWPLayout(), R.color.pray_people_choice_something_txt, R.dimen.pray_people_choice_something_size, Gravity.CENTER_VERTICAL, getTextString(R.string.pray_people_choice_txt2));
        somthing2.setLineSpacing(1, 1.3f);

        next = new TextView(context);
        // Full width, anchored to the bottom, with height scaled from 50 units, e.g. 1080 * 50 /
        // 375 = 144 px.
        wpLayout = new  WPLayout(widthPixels, 375, widthPixels, widthPixels * 50 / 375).reGravity(Gravity.BOTTOM);
        next.setLayoutParams(wpLayout.getWPLayout());
        setBgRes(next, R.drawable.pray_btn_next);
        addTextView(main, next, wpLayout.getWPLayout(), R.color.pray_next_txt, R.dimen.pray_next_size, Gravity.CENTER
                , getTextString(R.string.pray_control_nextpage));

        editText = new EditText(context);
        wpLayout = new WPLayout(widthPixels, 375, 0 , 0).reSize(335,50).reWPMarge(20, 160, 0, 0);
        editText.setLayoutParams(wpLayout.getWPLayout());
        editText.setSingleLine();
        // This value is the action id that onEditorAction checks for below; changing one without
        // the other stops the keyboard action from closing the keyboard.
        editText.setImeOptions(66);
        editText.setTextSize(12);
        setBgRes(editText, R.drawable.pray_edit_people_text_bg);
        main.addView(editText);

        // Left padding scales like the other sizes, e.g. 1080 * 15 / 375 = 43 px.
        editText.setPadding(widthPixels * 15 /375, 0, 0,0);
        editText.setHint(getTextString(R.string.pray_edit_people_hint));
        editText.setHintTextColor(getColor(R.color.pray_edit_people_name_txt));

        // Other handlers hide the cursor, so a press turns it back on; returning false lets the
        // EditText still handle the touch.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.setCursorVisible(true);
                }
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes the action, so no other handling follows; any other id
                // falls through.
                if(i == 66){
                    sName = editText.getText().toString();
                    WePraySystem.closeKeyBoard(editText);
                    editText.setCursorVisible(false);
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sName = editText.getText().toString();

                // This is what enables the next button, so clearing the field, including by
                // setText(""), dims it again.
                if (!sName.isEmpty()) {
                    changeNextBg(true);
                }else{
                    changeNextBg(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    WePraySystem.closeKeyBoard(editText);
                    editText.setCursorVisible(false);
                }
            }
        });

        prayEditControl.setOnChangeListener(new PrayPeopleEditControl.OnChangeListener() {
            @Override
            public void OnBack() {
                // While the sheet is open, back only closes the sheet. Otherwise it clears the
                // name, hides the keyboard and notifies the listener.
                if(getDialogShow()){
                    mSweetSheetChat.dismiss();
                    bSecLevel = false;
                }else {
                    sName = "";
                    editText.setText(sName);

                    WePraySystem.closeKeyBoard(editText);
                    editText.setCursorVisible(false);
                    if (onChangeListener != null) {
                        onChangeListener.OnBack();
                    }
                    changeNextBg(false);
                }
            }

            @Override
            public void OnFinish() {
                // Same submit path as the next button, but without the bChoice gate, so an empty
                // name reaches errorShow here.
                if(getDialogShow()){
                    mSweetSheetChat.dismiss();
                    bSecLevel = false;
                }else {
                    sName = editText.getText().toString();

                    if (sName.isEmpty()) {
                        errorShow();
                    } else {
                        WePraySystem.closeKeyBoard(editText);
                        editText.setCursorVisible(false);
                        WePrayUserItem user = new WePrayUserItem();
                        // The account id is fixed at 0, and the head URL is empty unless a photo
                        // was converted first.
                        user.setAccountId(0);
                        user.setNickName(sName);
                        user.setHeadUrl(result);
                        // Clearing the field before the callback fires the text watcher, which
                        // dims the next button. result is not cleared here; resetHeaderImage does
                        // that.
                        sName = "";
                        editText.setText(sName);

                        if (onChangeListener != null) {
                            onChangeListener.updateInfo(user);
                        }
                    }
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bChoice is false while the name is empty, so a tap on the dimmed button does
                // nothing and shows no error.
                if(bChoice) {
                    if(getDialogShow()){
                        mSweetSheetChat.dismiss();
                        bSecLevel = false;
                    }else {
                        sName = editText.getText().toString();

                        if (sName.isEmpty()) {
                            errorShow();
                        } else {
                            WePraySystem.closeKeyBoard(editText);
                            editText.setCursorVisible(false);
                            WePrayUserItem user = new WePrayUserItem();
                            user.setAccountId(0);
                            user.setNickName(sName);
                            user.setHeadUrl(result);
                            sName = "";
                            editText.setText(sName);

                            if (onChangeListener != null) {
                                onChangeListener.updateInfo(user);
                            }
                        }
                    }
                }
            }
        });

        headerBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so it does not cover the sheet.
                WePraySystem.closeKeyBoard(editText);
                editText.setCursorVisible(false);
                showDialog();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WePraySystem.closeKeyBoard(editText);
                editText.setCursorVisible(false);
                showDialog();
            }
        });
        addView(editStructure);
        changeNextBg(false);
    }


    /**
     * Reports the tracked flag rather than asking the sheet itself.
     */
    public boolean getDialogShow(){
        return bSecLevel;
    }

    /**
     * Safe to call at any time: it does nothing unless the sheet was opened by showDialog and has
     * not been closed since.
     */
    public void dismissDialog(){
        if(getDialogShow()) {
            mSweetSheetChat.dismiss();
            bSecLevel = false;
        }
    }

    public void showDialog(){
        // A sheet still on screen is closed before a new one replaces mSweetSheetChat, so at most
        // one is shown.
        if (mSweetSheetChat != null) {
            if(mSweetSheetChat.isShow()){
                mSweetSheetChat.dismiss();
            }
        }

        ArrayList<MenuEntity> list = new ArrayList<>();
        list.clear();

        MenuEntity menuEntity1 = new MenuEntity();
        menuEntity1.titleColor = ViewCreateHelper.getColor(R.color.pray_dialog_txt);
        menuEntity1.title = ViewCreateHelper.getTextString(R.string.dialog_image_camera);


        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.titleColor = ViewCreateHelper.getColor(R.color.pray_dialog_txt);
        menuEntity2.title = ViewCreateHelper.getTextString(R.string.dialog_image_album);

        list.add(menuEntity1);
        list.add(menuEntity2);


        imageDelegate = new RecyclerViewDelegate(false);

        mSweetSheetChat = new SweetSheet(main);
        mSweetSheetChat.setMenuList(list);
        mSweetSheetChat.setDelegate(imageDelegate);
        mSweetSheetChat.setBackgroundEffect(new BlurEffect(8));
        mSweetSheetChat.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {
                ((RecyclerViewDelegate)mSweetSheetChat.getDelegate()).notifyDataSetChanged();
                // Position 0 is the first entry added (camera) and 1 is the second (album). Both
                // then close the sheet and clear the flag.
                if(position == 0){
                    openCamera(iImageChange);
                }else if(position == 1){
                    openAlbum(iImageChange);
                }
                mSweetSheetChat.dismiss();
                bSecLevel = false;
                return false;
            }
        });
        // Covers dismissals that bypass the click handler, keeping bSecLevel in step with what is
        // on screen.
        imageDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                bSecLevel = false;
            }
        });
        mSweetSheetChat.show();
        // Set after show(), so a dismiss callback during show() would be overwritten to true.
        bSecLevel = true;
    }

    /**
     * Must be called from the UI thread, since AsyncTask.execute and the scaling in the task's
     * constructor run on the caller's thread.
     */
    public void setCameraChange(Bitmap bitmap) {
        new AsyncTaskSetImageFile(bitmap).execute();
    }

    /**
     * Restores the default picture and empties result, so later submits carry an empty head URL.
     */
    public void resetHeaderImage(){
        result = "";
        setImageSrc(headerBig, R.drawable.login_img_people);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * onPreExecute takes the lock and shows a modal progress dialog. doInBackground encodes the
     * bitmap into result, then publishProgress shows the bitmap. onPostExecute releases the lock
     * and dismisses the dialog.
     */
    private class AsyncTaskSetImageFile extends AsyncTask<String, Integer, Integer> {
        Bitmap bitmap = null;
        boolean shouldRun = true;
        ProgressDialog loading;

        AsyncTaskSetImageFile(Bitmap bmp){
            // Scaled to exactly 900 × 900, so a non-square source is stretched, e.g. 1200 × 900
            // becomes square.
            bitmap = Bitmap.createScaledBitmap(bmp, 900, 900, true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // A task that found the lock taken leaves result untouched and shows nothing. Its
            // loading stays null, so its onPostExecute does nothing.
            if(shouldRun){
                result = WePraySystem.BitMapToString(bitmap);
                publishProgress(100);
            }
            // The return value is unused; onPostExecute only checks loading.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only the task that took the lock releases it
            if (loading != null) {
                lock = false;
                loading.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Runs on the UI thread, where setting the image is allowed; 100 is the only value
            // published.
            if(values[0] == 100){
                headerBig.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onPreExecute() {
            if(!lock) {
                lock = true;
                // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses
                // it.
                loading = ProgressDialog.show(context, "", "", false, false);
                loading.setCancelable(false);
            }else {
                shouldRun = false;
            }
            super.onPreExecute();
        }
    }

    /**
     * Shows a modal alert that only its confirm button closes; it reports an empty name on submit.
     */
    private void errorShow() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(context, 1)
                .setTitleText(ViewCreateHelper.getTextString(R.string.pray_dialog_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.pray_dialog_content))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.pray_dialog_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                });
        alertDialog.setCancelable(false);

        alertDialog.show();
    }

    /**
     * Stores the state that gates the next button's click and swaps its background to match.
     */
    private void changeNextBg(boolean bChoice){
        this.bChoice = bChoice;
        if(this.bChoice){
            setBgRes(next, R.drawable.pray_btn_next_active);
        }else{
            setBgRes(next, R.drawable.pray_btn_next);
        }
    }

    /**
     * OnBack reports a back press made while no sheet is open; updateInfo receives the finished
     * user item.
     */
    public interface OnChangeListener {
        void OnBack();
        void updateInfo(WePrayUserItem userItem);
    }
}
