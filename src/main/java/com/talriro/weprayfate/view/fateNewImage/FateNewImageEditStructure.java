/*
 * Builds a picture-edit screen that puts a finish bar above a picture editor and, when the user
 * finishes with at least one picture, moves the edited pictures into place and uploads them. Touch
 * ties the bar's callbacks to the editor's level changes: the finish button is hidden while the
 * editor is at its second level, and Back first leaves that level before handing control to the
 * OnChangeListener. Finishing runs coverCopyImage, which replaces the stored pictures with the
 * temporary ones, encodes them and sends two chained POST requests. A loading dialog stays up
 * until one of those requests ends, and a success dialog leads back through backToInfoWithUpdate.
 */
package com.talriro.weprayfate.view.fateNewImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;
import com.talriro.weprayfate.view.control.EditFinishControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the three views it builds and the one listener the host sets; the views are created once
 * in the constructor and are not replaced afterwards.
 */
public class FateNewImageEditStructure extends WePrayFrameLayout implements WeprayStringRequest {

    /**
     * View
     */
    StructureView editImageMain;
    /**
     * Top bar whose update and back callbacks drive the upload and the navigation set up in Touch.
     */
    EditFinishControl myInfoImageControl;
    /**
     * Picture editor in the center; its picture count decides whether finishing uploads, and its
     * level decides what Back does.
     */
    FateNewImageEditView myImageEditView;

    /**
     *onChangeListener
     */
    private OnChangeListener onChangeListener;

    public FateNewImageEditStructure(Context context) {
        super(context);

        // Gives this layout a unique id generated at runtime.
        setId(View.generateViewId());
        editImageMain = new StructureView(context, StructureView.WITHOUTHOMECONTROL);
        myInfoImageControl = new EditFinishControl(context);
        myInfoImageControl.setTitle(R.string.fateInfoPictureEdit);
        myImageEditView = new FateNewImageEditView(context);

        editImageMain.addTop(myInfoImageControl);
        editImageMain.addCenter(myImageEditView);
        addView(editImageMain);

        // Runs after both views exist, because the listener setters it calls act on them.
        Touch();
    }

    /**
     * Keeps the bar and the editor in step with each other; called once, from the constructor.
     */
    private void Touch() {
        myInfoImageControl.setOnFinishListener(new EditFinishControl.OnFinishListener() {
            @Override
            public void OnUpdate() {
                // At least one picture is needed. With none, the non-cancelable dialog below only
                // informs and is dismissed, so nothing is uploaded and the screen stays open.
                if (myImageEditView.pictureSize()>=1){
                    coverCopy();
                }else {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context,
                            3)
                            .setTitleText(getTextString(R.string.fate_newimg_title))
                            .setContentText(getTextString(R.string.fate_newimg_content))
                            .setConfirmText(getTextString(R.string.fate_newimg_yes))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }

            @Override
            public void OnBack() {
                // Back works in two steps: at the second level it only returns the editor to the
                // first level, and only at the first level is the host told to leave this screen.
                if (myImageEditView.isSecLevel()){
                    myImageEditView.backFirstLevel();
                }else {
                    // Without a listener, Back at the first level does nothing.
                    if (onChangeListener != null){
                        onChangeListener.backToInfo();
                    }
                }
            }
        });

        myImageEditView.setOnLevelChangeListener(new FateNewImageEditView.OnLevelChangeListener() {
            @Override
            public void beLevelSec() {
                // The finish button is hidden while the editor is at its second level, so
                // finishing can only start from the first level.
                myInfoImageControl.hideFinish(true);
            }

            @Override
            public void beLevelFirst() {
                myInfoImageControl.hideFinish(false);
            }
        });
    }

    /**
     * This method and the three after it forward straight to the editor, so the host can reach it
     * without holding the editor itself.
     */
    public void copyImage() {
        myImageEditView.copyImage();
    }

    public void setCameraChange(Bitmap changeBitmap){
        myImageEditView.setCameraChange(changeBitmap);
    }

    public boolean isSecLevel() {
        return myImageEditView.isSecLevel();
    }

    public void backFirstLevel(){
        myImageEditView.backFirstLevel();
    }

    /**
     * upload
     */
    private void coverCopy(){
        // A new task instance is made for each finish, since an AsyncTask can be executed only
        // once.
        new coverCopyImage().execute();
    }

    /**
     * Shown only after the second request reports status 200; confirming it sends the host back
     * through backToInfoWithUpdate before the dialog closes.
     */
    private void successShow(){
        SweetAlertDialog alertDialog = new SweetAlertDialog(context,
                0)
                .setTitleText(getTextString(R.string.image_dialog_title))
                .setContentText(getTextString(R.string.image_dialog_content))
                .setConfirmText(getTextString(R.string.dialog_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (onChangeListener != null) onChangeListener.backToInfoWithUpdate();
                        sDialog.dismiss();
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Does the copying and encoding off the UI thread; the loading dialog made in onPreExecute is
     * the one piece of state that the network callbacks later cancel.
     */
    private class coverCopyImage extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog;
        /**
         * Six slots each, one for the encoded picture text and one for its new file name, filled
         * from the front.
         */
        ArrayList<String> bitArray = new ArrayList<>();
        ArrayList<String> nameArray = new ArrayList<>();
        /**
         * Next free slot, which also counts the pictures that were copied and encoded.
         */
        int tempId = 0;
        @Override
        protected void onPreExecute() {
            /**
             * 加載dialog
             */
            pDialog = new SweetAlertDialog(context, 5)
                    .setTitleText("")
                    .setBackgroundNull(true);
            // Not cancelable, so the user can't leave while copying and uploading run; only the
            // request callbacks cancel it.
            pDialog.setCancelable(false);
            pDialog.show();
            bitArray.clear();
            nameArray.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Pads both lists to six empty strings, so unused slots still give image_N and name
            // values and get(5) below stays in range.
            for (int i = 0; i < 6; i++) {
                bitArray.add("");
                nameArray.add("");
            }

            // Deletes the stored file for each of the six slots; a missing file or name is ignored
            // by the empty catch.
            for (int copy = 0; copy < 6; copy++) {
                try {
                    File file = new File(WePraySystem.imagePath,
                            WePrayFateSystem.getMyWePrayUserItem().getAllImage(copy));
                    file.delete();

                } catch (Exception e) {
                }
            }

            /**
             * copy file
             */
            for (int copy = 0; copy < 6; copy++) {
                try {
                    // The delete loop above also removes the (empty) image folder for an empty
                    // name, so the folder the copies go to is made again.
                    WePraySystem.isExist(WePraySystem.imagePath);

                    // The source is the same name under the temporary folder, and the destination
                    // is that name under the image folder.
                    File fileB = new File(WePraySystem.imageTempPath,
                            WePrayFateSystem.getMyWePrayUserItem().getAllImage(copy));
                    File file = new File(WePraySystem.imagePath,
                            WePrayFateSystem.getMyWePrayUserItem().getAllImage(copy));

                    // Empty slots are skipped, so pictures are packed to the front: with names
                    // only in slots 0, 2 and 5, they go to slots 0, 1 and 2 as f_0_img.jpg,
                    // f_1_img.jpg and f_2_img.jpg, and slots 3 to 5 stay empty.
                    if (!WePrayFateSystem.getMyWePrayUserItem().getAllImage(copy).isEmpty()){
                        WePraySystem.copy(fileB, file);

                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                        bitArray.set(tempId, WePraySystem.getStringImage(bitmap));
                        nameArray.set(tempId, "f_" + tempId+"_img.jpg");
                        // Reached only after copy, decode and encode succeed; if any of them
                        // throws, the next picture reuses this slot.
                        tempId ++;
                    }

                } catch (Exception e) {
                    // A failed picture is logged and the loop goes on with the rest.
                    Log.e("copy file error", e.toString());
                }
            }

            // Sends the encoded list; the request callbacks, not this task, end the loading
            // dialog, since onPostExecute does nothing.
            uploadImage(bitArray);

            try {
                // Stores the packed names on the user item: slot 0 becomes the head picture and
                // slots 1 to 5 the other pictures, with an empty string where no picture was
                // copied.
                WePrayFateSystem.getMyWePrayUserItem().setHeadUrl(nameArray.get(0));
                WePrayFateSystem.getMyWePrayUserItem().setP1(nameArray.get(1));
                WePrayFateSystem.getMyWePrayUserItem().setP2(nameArray.get(2));
                WePrayFateSystem.getMyWePrayUserItem().setP3(nameArray.get(3));
                WePrayFateSystem.getMyWePrayUserItem().setP4(nameArray.get(4));
                WePrayFateSystem.getMyWePrayUserItem().setP5(nameArray.get(5));
            } catch (Exception e) {
                Log.e("copy file error", e.toString());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) { }

        /**
         * Left empty; the loading dialog is closed by the request callbacks after the network
         * replies.
         */
        @Override
        protected void onPostExecute(String file_url) { }

        /**
         * This is the method for uploading the image.
         */
        private void uploadImage(final ArrayList<String> image) {
            /**
             * 获取当前用户id
             */
            final WePrayUserItem myWePrayUserItem = WePraySystem.getMyWePrayUserItem();
            // Queue for the first request; it is stopped once that request succeeds or fails.
            final RequestQueue queue2 = WePraySystem.getRequestQueue();
            // First of two steps: a form POST of the encoded pictures, whose success handler sends
            // the second request.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    WePrayUrl.UPLOAD_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            /**
                             * response
                             */
                            try {
                                JSONObject obj = new JSONObject(response);
                                try {
                                    // Status arrives as a string field and is parsed to an int;
                                    // the user item is updated from status and data whatever the
                                    // status value is.
                                    int status = Integer.parseInt(obj.getString("status"));
                                    JSONObject dataObject = obj.getJSONObject("data");

                                    /**
                                     * change data
                                     */
                                    WePraySystem.setMyWePrayUserItem(status, dataObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            /**
                             * REQUEST
                             */
                            final RequestQueue queue = WePraySystem.getRequestQueue();
                            // Second step, sent even when the first response could not be parsed;
                            // only its reply can show the success dialog.
                            fateNewImageRequest request = new fateNewImageRequest(Request.Method.POST,
                                    WePrayUrl.FATE_NEW_IMAGE_UPLOAD,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Only a non-empty body is parsed. The dialog is
                                            // cancelled after the response is handled, even
                                            // when the body is empty or the parse fails.
                                            if (!response.isEmpty() && response.length() != 0) {
                                                try {
                                                    JSONObject obj = new JSONObject(response);
                                                    try {
                                                        int status = Integer.parseInt(obj.getString("status"));
                                                        JSONObject dataObject = obj.getJSONObject("data");

                                                        /**
                                                         * change data
                                                         */
                                                        WePraySystem.setMyWePrayUserItem(status, dataObject);

                                                        /**
                                                         * cancel dialog
                                                         */
                                                        if (pDialog != null) pDialog.cancel();

                                                        // Only status 200 shows success; any other status
                                                        // just closes the dialog and leaves the screen open.
                                                        if (status == 200){
                                                            successShow();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Covers an empty body or a failed parse, where the
                                            // cancel above was not reached.
                                            if (pDialog != null) pDialog.cancel();

                                            /**
                                             * REQUEST STOP
                                             */
                                            queue.stop();
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            /**
                                             * cancel dialog
                                             */
                                            if (pDialog != null) pDialog.cancel();

                                            /**
                                             * REQUEST STOP
                                             */
                                            queue.stop();
                                        }
                                    });

                            // Sent only from inside the first response handler, so the second step
                            // always starts after the first has replied.
                            WePraySystem.sendRequestQueue(queue, request);

                            /**
                             * REQUEST STOP
                             */
                            queue2.stop();
                        }
                    },
                    new Response.ErrorListener() {

                        // A failed first request ends the flow here: the dialog closes and no
                        // second request is sent.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            /**
                             * cancel dialog
                             */
                            if (pDialog != null) pDialog.cancel();

                            /**
                             * REQUEST STOP
                             */
                            queue2.stop();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Form fields are the account id and six image entries; an empty string stands
                    // for an unused slot, since the list was padded to six.
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("userInfoId", "" + myWePrayUserItem.getAccountId());
                    params.put("image_0", image.get(0));
                    params.put("image_1", image.get(1));
                    params.put("image_2", image.get(2));
                    params.put("image_3", image.get(3));
                    params.put("image_4", image.get(4));
                    params.put("image_5", image.get(5));
                    return params;
                }
            };

            //adding the request to volley
            WePraySystem.sendRequestQueue(queue2, stringRequest);

        }
    }

    /**
     * setOnChangeListener
     */
    public void setOnChangeListener(OnChangeListener onChangeListener){
        // The listener may be left unset; both places that call it check for null first.
        this.onChangeListener = onChangeListener;
    }

    /**
     * 接口
     */
    public interface OnChangeListener{
        /**
         * Called when Back is pressed at the editor's first level.
         */
        void backToInfo();
        /**
         * Called when the user confirms the success dialog after an upload answered with status
         * 200.
         */
        void backToInfoWithUpdate();
    }
}
