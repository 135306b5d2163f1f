/*
 * Hosts the photo editor and, when finish is pressed, runs a background task that republishes the
 * user's six image slots. The task deletes the current files, copies each non-empty slot from the
 * temp folder into the image folder, encodes the images to strings and posts all six to the upload
 * endpoint. Non-empty images are packed to the front and renamed f_0_img.jpg, f_1_img.jpg and so
 * on, and the user item's head and P1–P5 fields take those names. A non-cancellable dialog stays
 * up until the upload answers, and any reply that parses calls backToInfoWithUpdate.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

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

public class FateMyImageEditStructure extends WePrayFrameLayout {
	StructureView editImageMain;
	MyImageEditView myImageEditView;
	EditFinishControl myInfoImageControl;

	// setOnChangeListener
	private OnChangeListener onChangeListener;

	public interface OnChangeListener {
		public void backToInfo();

		public void backToInfoWithUpdate();
	}

	public FateMyImageEditStructure(Context c) {
		super(c);
		setId(View.generateViewId());
		editImageMain = new StructureView(context,
				StructureView.WITHOUTHOMECONTROL);

		myInfoImageControl = new EditFinishControl(context);
		myInfoImageControl.setTitle(R.string.fateInfoPictureEdit);

		myImageEditView = new MyImageEditView(context);

		editImageMain.addTop(myInfoImageControl);
		editImageMain.addCenter(myImageEditView);

		addView(editImageMain);
		Touch();
	}

	private void Touch() {

		myInfoImageControl
				.setOnFinishListener(new EditFinishControl.OnFinishListener() {
					@Override
					public void OnUpdate() {
						// Unlike back, finish does not check the editor level; the finish button
						// is hidden on the second level by the callbacks below.
						coverCopy();
					}

					@Override
					public void OnBack() {
						if(myImageEditView.isSecLevel()){
							myImageEditView.backFirstLevel();
						} else if (onChangeListener != null) {
							onChangeListener.backToInfo();
						}
					}
				});
		myImageEditView
				.setOnLevelChangeListener(new MyImageEditView.OnLevelChangeListener() {
					@Override
					public void beLevelSec() {
						myInfoImageControl.hideFinish(true);
					}

					@Override
					public void beLevelFirst() {
						myInfoImageControl.hideFinish(false);
					}
				});
	}

	//ImageView//
	public void copyImage() {
		myImageEditView.copyImage();
	}

	//ImageView//
	public void setCameraChange(Bitmap bitmap) {
		myImageEditView.setCameraChange(bitmap);
	}

	public boolean isSecLevel() {
		return myImageEditView.isSecLevel();
	}
	public void backFirstLevel() {
		myImageEditView.backFirstLevel();
	}

	private class coverCopyImage extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;
		/**
		 * Six slots of encoded image data, filled front to back, with empty strings for unused
		 * slots.
		 */
		ArrayList<String> bitArray = new ArrayList<>();
		/**
		 * File names for the packed slots, kept in step with bitArray.
		 */
		ArrayList<String> nameArray = new ArrayList<>();
		/**
		 * Next free packed slot; it advances only for images that copied and encoded without an
		 * exception.
		 */
		int tempId = 0;

		@Override
		protected void onPreExecute() {
			pDialog = new SweetAlertDialog(context, 5)
					.setTitleText("").setBackgroundNull(true);
			pDialog.setCancelable(false);
			pDialog.show();
			bitArray.clear();
			nameArray.clear();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int i;
			// Pre-sizing both lists to six lets set(tempId, ...) work and guarantees the six image
			// params exist.
			for(i=0;i<6;i++){bitArray.add("");nameArray.add("");}

			for (i = 0; i < 6; i++) {
				try {
					// The live files are removed first, so only the copies made from the temp
					// folder below remain; a failure on one slot is ignored.
					File file = new File(WePraySystem.imagePath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
					file.delete();
				} catch (Exception e) { }
			}
			for (i = 0; i < 6; i++) {
				try {
					// The delete loop above also removes the (empty) image folder for an empty
					// name, so the folder the copies go to is made again.
					WePraySystem.isExist(WePraySystem.imagePath);
					File fileB = new File(WePraySystem.imageTempPath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
					File file = new File(WePraySystem.imagePath, WePrayFateSystem.getMyWePrayUserItem().getAllImage(i));
					// Empty slots are skipped without advancing tempId. With images in slots 0, 2
					// and 5, the names become f_0, f_1 and f_2, and slots 3 to 5 stay empty.
					if(!WePrayFateSystem.getMyWePrayUserItem().getAllImage(i).isEmpty()) {
						WePraySystem.copy(fileB, file);
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						bitArray.set(tempId, WePraySystem.getStringImage(bitmap));
						nameArray.set(tempId, "f_" + tempId + "_img.jpg");
						tempId++;
					}
				} catch (Exception e) {
					Log.e("copy file error", e.toString());
				}
			}
			// The upload is only queued here and doInBackground returns at once, so the request
			// callbacks, not onPostExecute, close the dialog.
			uploadImage(bitArray);
			try{
				// The user item takes the packed names right after queuing, before the server has
				// answered.
				WePrayFateSystem.getMyWePrayUserItem().setHeadUrl(nameArray.get(0));
				WePrayFateSystem.getMyWePrayUserItem().setP1(nameArray.get(1));
				WePrayFateSystem.getMyWePrayUserItem().setP2(nameArray.get(2));
				WePrayFateSystem.getMyWePrayUserItem().setP3(nameArray.get(3));
				WePrayFateSystem.getMyWePrayUserItem().setP4(nameArray.get(4));
				WePrayFateSystem.getMyWePrayUserItem().setP5(nameArray.get(5));
			}catch (Exception e){
				Log.e("copy file error", e.toString());
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String file_url) {
		}

		//上傳圖片//
		private void uploadImage(final ArrayList<String> image){
			// The account id comes from WePraySystem's user item, read when the request is built.
			final WePrayUserItem myWePrayUserItem = WePraySystem.getMyWePrayUserItem();
			final RequestQueue queue = WePraySystem.getRequestQueue();
			StringRequest stringRequest = new StringRequest(Request.Method.POST, WePrayUrl.UPLOAD_URL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							JSONObject jsonObject;
							JSONObject dataObject;
							try {
								jsonObject = new JSONObject(s);
								int iResult = Integer.parseInt(jsonObject.getString("status"));
								dataObject = jsonObject.getJSONObject("data");
								// The parsed status and data are passed on whatever the status
								// value is, and the listener below is then told as well.
								WePraySystem.setMyWePrayUserItem(iResult, dataObject);
							} catch (JSONException e) {
								e.printStackTrace();
								if (pDialog != null)
									pDialog.cancel();
								queue.stop();
								return;
							}
							if (pDialog != null)
								pDialog.cancel();

							if (onChangeListener != null) {
								onChangeListener.backToInfoWithUpdate();
							}


							queue.stop();
						}
					},
					new Response.ErrorListener() {
						// On a network error only the dialog closes; the screen stays and the
						// listener is not told.
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							if (pDialog != null)
								pDialog.cancel();
							queue.stop();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Hashtable rejects null values; the empty strings put in beforehand keep all
					// six image keys present.
					Map<String, String> params = new Hashtable<>();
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
			WePraySystem.sendRequestQueue(queue, stringRequest);
		}

	}

	/**
	 * Each finish press starts a new task with its own arrays and tempId.
	 */
	private void coverCopy() {
		coverCopyImage coverCopyImage = new coverCopyImage();
		coverCopyImage.execute();
	}

	public void setOnChangeListener(FateMyImageEditStructure.OnChangeListener listener) {
		this.onChangeListener = listener;
	}

}
