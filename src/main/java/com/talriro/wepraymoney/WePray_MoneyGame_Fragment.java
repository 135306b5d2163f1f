/*
 * Runs a shake game for one money detail and turns accelerometer readings into shake calls on the
 * game view. onCreateView reads the detail id from WePraySystem, builds the GameStructute with it,
 * wires its Back and Share callbacks to navigation and a ShareDialog, and registers the sensor
 * listener. onResume and onPause register and unregister that listener and report page start and
 * end to Umeng analytics on a background task. Share stores the name in ShareMoneyId, and the
 * dialog's doShare passes it to shareCount, which posts a count request. The Back callback and the
 * back key both set money page 5 and write the detail id back before returning to the money page.
 */
package com.talriro.wepraymoney;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.ShareDialog;
import com.talriro.wepraymoney.game.GameStructute;

public class WePray_MoneyGame_Fragment extends WePrayFragment implements
		WeprayStringRequest {

	private SensorManager mSensorManager;
	private float mLastX, mLastY, mLastZ;
	private long mLastUpdateTime;
	/**
	 * Readings that arrive less than 70 ms after the last accepted one are dropped, which also
	 * keeps the divisor in the speed formula at 70 or more.
	 */
	private static final int UPTATE_INTERVAL_TIME = 70;
	/**
	 * Compared with the scaled speed: a change of magnitude 14 over 70 ms gives 14 / 70 * 10000 =
	 * 2000, just enough to count as a shake.
	 */
	private static final int SPEED_SHRESHOLD = 2000;
	double mSpeed;
	Sensor mSensor;
	Context context;
	GameStructute gameStructute;
	FrameLayout main;
	ShareDialog shareDialog;
	String share = "money_share.html?shareCode=";
	/**
	 * Base of the share link; the name passed to Share is appended to it unchanged.
	 */
	String shareUrl = WePrayUrl.getWebUrl("app/", share);
	int detailMoneyId = 0;
	/**
	 * Holds the name from the latest Share callback until the dialog's doShare reports it; stays
	 * "0" until Share is first called.
	 */
	String ShareMoneyId = "0";
	/**
	 * Time of the last shake that fired; starting at creation time means no shake can fire within
	 * the first second of the fragment's life.
	 */
	long newShake = System.currentTimeMillis();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		StatusBarCompat.setStatusBarColor(getActivity(),
				ViewCreateHelper.getColor(R.color.timeTitleBg), true);
		main = (FrameLayout) inflater.inflate(R.layout.money_gmae_fragment,
				container, false);
		mSensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(SensorListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
		// Read once here and written back on every exit path, so the money page gets the same
		// detail id it handed to this game.
		detailMoneyId = WePraySystem.getMoneyDetailId();

		gameStructute = new GameStructute(context);
		gameStructute.setMoneyId(detailMoneyId);
		main.addView(gameStructute);
		shareDialog = new ShareDialog(context, main);
		gameStructute.setOnChangeListener(new GameStructute.OnChangeListener() {

			@Override
			public void Back() {
				WePraySystem.setMoneyPage(5);
				WePraySystem.setMoneyDetailId(detailMoneyId);
				gotoPage(WePrayItemPage.MONEY.getValue());
			}

			@Override
			public void Share(String name, String temple, int number) {
				// The share url ends with the given name, and the title and content wrap the
				// temple and number between two string resources. The share is counted under
				// that name, the borrow order won.
				ShareMoneyId = name;
				shareDialog.setShareText(shareUrl + name,
						ViewCreateHelper.getTextString(R.string.money_share_title) + temple+ ViewCreateHelper.getTextString(R.string.money_share_title2),
						ViewCreateHelper.getTextString(R.string.money_share_content) + number +  ViewCreateHelper.getTextString(R.string.money_share_content2),
						1);
				shareDialog.show();
			}

		});

		shareDialog.setOnChangeListener(new ShareDialog.OnChangeListener() {

			@Override
			public void OnDismiss() {

			}

			@Override
			public void doShare(String url, String title, String subTitle,
					int type) {
				// The count request is sent only when the dialog reports doShare, not when it is
				// merely shown.
				shareCount(ShareMoneyId);
			}
		});
		return main;
	}

	public WePray_MoneyGame_Fragment() {
	}

	@Override
	public WePrayItemPage getPage() {
		return WePrayItemPage.MONEY_GAME;
	}

	@Override
	public void setKeyBack() {
		// While the game shows its own dialog the back key does nothing here; otherwise it takes
		// the same exit as the Back callback.
		if (!gameStructute.isDialogShow()) {
			WePraySystem.setMoneyPage(5);
			WePraySystem.setMoneyDetailId(detailMoneyId);
			gotoPage(WePrayItemPage.MONEY.getValue());
		}
	}

	@Override
	public void setCameraChange(Bitmap bitmap) {

	}

	@Override
	public void onDestroy() {
		// The game view is torn down before the fragment's own destroy runs, and the
		// accelerometer is released.
		gameStructute.realDestory();
		mSensorManager.unregisterListener(SensorListener);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mSensorManager.registerListener(SensorListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
		// Paired with the page end sent in onPause, so each visible period is reported as one page
		// view.
		new Mobclick(true).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The listener is released while paused and registered again in onResume.
		mSensorManager.unregisterListener(SensorListener);
		new Mobclick(false).execute();
	}

	/** 重力感應機制 **/
	private SensorEventListener SensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent mSensorEvent) {
			long mCurrentUpdateTime = System.currentTimeMillis();
			long mTimeInterval = mCurrentUpdateTime - mLastUpdateTime;
			if (mTimeInterval < UPTATE_INTERVAL_TIME) {
				return;
			}
			// Updated only for accepted readings, so the interval is measured from the last
			// reading that got through the 70 ms filter.
			mLastUpdateTime = mCurrentUpdateTime;

			// 獲得x,y,z坐標
			float x = mSensorEvent.values[0];
			float y = mSensorEvent.values[1];
			float z = mSensorEvent.values[2];

			// 獲得x,y,z的變化值
			float mDeltaX = x - mLastX;
			float mDeltaY = y - mLastY;
			float mDeltaZ = z - mLastZ;

			// On the first accepted reading mLastUpdateTime is 0, so the interval is the full
			// epoch time and the speed comes out near zero; the jump from the zeroed last values
			// cannot fire a shake.
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			// Magnitude of the change per millisecond, scaled by 10000: deltas 12, 16 and 0 over
			// 100 ms give 20 / 100 * 10000 = 2000, which reaches the threshold.
			mSpeed = Math.sqrt(mDeltaX * mDeltaX + mDeltaY * mDeltaY
					+ mDeltaZ * mDeltaZ)
					/ mTimeInterval * 10000;

			// 達到速度閾值時觸發搖動，兩次搖動至少間隔一秒
			if (mSpeed >= SPEED_SHRESHOLD) {
				long nowShake = System.currentTimeMillis();
				if (nowShake - newShake > 1000) {
					// newShake moves only when a shake fires, so readings above the threshold
					// inside the one second window are dropped and do not push the window back.
					newShake = nowShake;
					gameStructute.shake();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	};

	/**
	 * Makes one MobclickAgent page call off the main thread; bStart picks page start or page end.
	 */
	private class Mobclick extends AsyncTask<String, Integer, String> {
		boolean bStart = false;

		Mobclick(boolean b) {
			bStart = b;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... f_url) {
			if (bStart) {
				MobclickAgent.onPageStart("WePray_Money_Fragment");
			} else {
				MobclickAgent.onPageEnd("WePray_Money_Fragment");
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {

		}
	}

	/**
	 * Posts the money id to the share count endpoint; the response body is not used, and the queue
	 * is stopped on both success and error.
	 */
	private void shareCount(String moneyId) {
		RequestQueue queue = WePraySystem.getRequestQueue();
		shareMoneyListRequest request = new shareMoneyListRequest(moneyId,
				Request.Method.POST, WePrayUrl.SHARE_MONEY_COUNT,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						queue.stop();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
					}
				});

		WePraySystem.sendRequestQueue(queue, request);
	}

}
