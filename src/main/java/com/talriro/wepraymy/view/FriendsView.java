/*
 * Friends screen with two stacked areas of equal size: a main area with a sortable friend list and
 * three buttons, and a QR area that starts hidden. On construction, a background AsyncTask draws
 * the QR image from QRCodeContent while a spinner shows, and share hands that same string to the
 * listener. qrShow slides from the main area to the QR area and sets bSec; backToMain slides back
 * and clears it, and isSec reports which area is up. List clicks, share and QR show are forwarded
 * to OnChangeListener, while scan is sent as a local broadcast.
 */
package com.talriro.wepraymy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.spinkit.style.WanderingCubes;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymy.R;

import java.util.EnumMap;
import java.util.Map;

public class FriendsView extends WePrayFrameLayout {

	private OnChangeListener onChangeListener;

	ChineseSortView chineseSortView;

	FrameLayout mainArea;
	FrameLayout qrArea;
	ImageView pray_logo;
	ImageView noMeetImage;

	ImageView share;
	ImageView qrShow;
	ImageView qrScan;

	TextView qrTitle;
	ImageView qrcode;

	ProgressBar progressBar;

	/**
	 * True while the QR area is shown; set by the qrShow click and cleared by backToMain.
	 */
	boolean bSec = false;

	Handler handler = new Handler();
	/**
	 * Set true at each area switch and reset by animTask 200 ms later.
	 */
	boolean bAnim = false;

	Bitmap bitmap = null;
	/**
	 * Set only once the QR bitmap has reached the ImageView; releaseView recycles the bitmap only
	 * in that case.
	 */
	boolean bQR = false;
	WanderingCubes doubleBounce;
	/**
	 * Built once per view at field initialization from a string resource, the user's id from
	 * WePraySystem and random 4-character segments, so each new FriendsView gets a fresh value.
	 * Both the QR image and the share callback use this same string.
	 */
	String QRCodeContent = getTextString(R.string.wepray_code)
			+ WePraySystem.randomString(4)
			+ WePraySystem.getMyId() + WePraySystem.randomString(4)
			+ WePraySystem.randomNumString(4) + WePraySystem.randomString(4);

	public FriendsView(Context c) {
		super(c);

		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		setLayoutParams(wpLayout.getWPLayout());

		mainArea = new FrameLayout(context);
		mainArea.setLayoutParams(wpLayout.getWPLayout());
		addView(mainArea);

		qrArea = new FrameLayout(context);
		// Uses the same layout params as mainArea, so both areas fill the same space and
		// visibility alone decides which one shows.
		qrArea.setLayoutParams(wpLayout.getWPLayout());
		addView(qrArea);

		qrArea.setVisibility(View.GONE);

		pray_logo = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 70)
				.reWPMarge(0, 70, 0, 0);
		pray_logo.setLayoutParams(wpLayout.getWPLayout());
		mainArea.addView(pray_logo);
		setImageSrc(pray_logo, R.drawable.insex_friends_title_image);

		noMeetImage = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(250, 250)
				.reWPMarge(0, 70, 0, 0).reGravity(Gravity.CENTER);
		noMeetImage.setLayoutParams(wpLayout.getWPLayout());
		setImageSrc(noMeetImage, R.drawable.friends_info_img_nolist);
		mainArea.addView(noMeetImage);
		noMeetImage.setVisibility(View.GONE);

		// The sort view gets the shared friends list from WePraySystem; resetList refreshes it
		// after that list changes.
		chineseSortView = new ChineseSortView(context,
				WePraySystem.getMyWePrayFriendsItem());
		mainArea.addView(chineseSortView);

		share = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(70, 70)
				.reWPMarge(28, 0, 0, 0);
		share.setLayoutParams(wpLayout.getWPLayout());
		mainArea.addView(share);
		setImageSrc(share, R.drawable.app_icon_add_friends);

		qrShow = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(70, 70)
				.reWPMarge(0, 0, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
		qrShow.setLayoutParams(wpLayout.getWPLayout());
		mainArea.addView(qrShow);
		setImageSrc(qrShow, R.drawable.app_icon_my_qr);

		qrScan = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(70, 70)
				.reWPMarge(0, 0, 28, 0).reGravity(Gravity.END);
		qrScan.setLayoutParams(wpLayout.getWPLayout());
		mainArea.addView(qrScan);
		setImageSrc(qrScan, R.drawable.app_icon_scan_qr);

		qrTitle = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50)
				.reWPMarge(0, 50, 0, 0);
		addTextView(qrArea, qrTitle, wpLayout.getWPLayout(),
				R.color.qr_title_txt, R.dimen.qr_title_size, Gravity.CENTER,
				getTextString(R.string.qr_title));

		qrcode = new ImageView(context);
		// A square half the screen width, matching the bitmap size that createQrCode draws.
		wpLayout = new WPLayout(widthPixels, 375, widthPixels / 2,
				widthPixels / 2).reGravity(Gravity.CENTER);
		qrcode.setLayoutParams(wpLayout.getWPLayout());
		qrArea.addView(qrcode);

		progressBar = new ProgressBar(context);
		wpLayout = new WPLayout(widthPixels, 375, widthPixels / 8,
				widthPixels / 8).reGravity(Gravity.CENTER);
		progressBar.setLayoutParams(wpLayout.getWPLayout());
		doubleBounce = new WanderingCubes();
		doubleBounce.setColor(getColor(R.color.qr_loading));
		progressBar.setIndeterminateDrawable(doubleBounce);
		qrArea.addView(progressBar);

		// Started after qrcode and progressBar exist, because onPostExecute writes to both.
		new QRCreate().execute();

		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onChangeListener != null) {
					onChangeListener.OnShare(QRCodeContent);
				}
			}
		});

		qrShow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pageAChangeNextB(mainArea, qrArea);
				bSec = true;
				if (onChangeListener != null) {
					onChangeListener.OnQrShow();
				}
			}
		});

		qrScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scanning is not handled here; a receiver registered for the "QRCODE" action on
				// the same local broadcast manager must act on it.
				Intent intent = new Intent("QRCODE");
				WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);

			}
		});

		chineseSortView.setOnViewItemClickListener(new ChineseSortView.OnItemClickListener() {
			@Override
			public void onItemClick(WePrayUserItem item) {
				if (onChangeListener != null) {
					onChangeListener.onItemClick(item);
				}
			}

			@Override
			public void onItemLongClick(WePrayUserItem item) {
				if (onChangeListener != null) {

					onChangeListener.onItemLongClick(item);
				}
			}
		});
	}

	/**
	 * Clears the check flag on every friend before reloading the sort view, and shows the
	 * empty-list image only when the friends list has no entries.
	 */
	public void resetList() {
		for (int i = 0; i < WePraySystem.getMyWePrayFriendsItem().size(); i++) {
			WePraySystem.getMyWePrayFriendsItem().get(i).setCheck(false);
		}
		chineseSortView.reloadList();
		if (WePraySystem.getMyWePrayFriendsItem().size() != 0) {
			noMeetImage.setVisibility(View.GONE);
		} else {
			noMeetImage.setVisibility(View.VISIBLE);
		}
	}

	private class QRCreate extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... f_url) {
			createQrCode();
			return null;
		}

		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String file_url) {

			if (bitmap != null) {
				bQR = true;
				qrcode.setImageBitmap(bitmap);
			}

			progressBar.setVisibility(View.GONE);
		}

		private void createQrCode() {

			// setup parameters
			int QRCodeWidth = widthPixels / 2, QRCodeHeight = widthPixels / 2;

			// Error correction level H is the highest QR level; the code can still be read when
			// part of it is damaged, at the cost of more modules.
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(
					EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			MultiFormatWriter writer = new MultiFormatWriter();
			try {
				hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
				final BitMatrix result = writer.encode(QRCodeContent,
						BarcodeFormat.QR_CODE, QRCodeWidth, QRCodeHeight, hints);

				bitmap = Bitmap.createBitmap(QRCodeWidth, QRCodeHeight,
						Bitmap.Config.ARGB_8888);
				// Each BitMatrix cell becomes one opaque black or white pixel; with widthPixels
				// 1080 the bitmap is 540 by 540, which means 291,600 setPixel calls.
				for (int y = 0; y < QRCodeHeight; y++) {
					for (int x = 0; x < QRCodeWidth; x++) {
						bitmap.setPixel(x, y, result.get(x, y) ? 0xFF000000
								: 0xFFFFFFFF);
					}
				}

			} catch (WriterException e) {
				e.printStackTrace();
			}
		}

	}

	private Runnable animTask = new Runnable() {
		public void run() {
			bAnim = false;

		}
	};

	public void backToMain() {
		pageBChangeBackA(mainArea, qrArea);
		bSec = false;
	}

	public boolean isSec() {
		return bSec;
	}

	/**
	 * Shows toArea and hides fromArea, playing the right-to-left animations from WePraySystem on
	 * both. pageBChangeBackA is the mirror with left-to-right animations; backToMain passes the
	 * areas in the same order, so there toArea is the QR area being hidden.
	 */
	private void pageAChangeNextB(FrameLayout fromArea, FrameLayout toArea) {
		bAnim = true;
		handler.postDelayed(animTask, 200);

		toArea.setVisibility(View.VISIBLE);
		toArea.startAnimation(WePraySystem.retreeRTL);
		fromArea.setVisibility(View.GONE);
		fromArea.startAnimation(WePraySystem.mainRTL);
	}

	private void pageBChangeBackA(FrameLayout fromArea, FrameLayout toArea) {
		bAnim = true;
		handler.postDelayed(animTask, 200);

		toArea.setVisibility(View.GONE);
		toArea.startAnimation(WePraySystem.retreeLTR);
		fromArea.setVisibility(View.VISIBLE);
		fromArea.startAnimation(WePraySystem.mainLTR);
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public interface OnChangeListener {
		public void OnShare(String CodeString);

		public void OnQrShow();

        public void onItemClick(WePrayUserItem item);

        public void onItemLongClick(WePrayUserItem item);
	}

	/**
	 * Stops the spinner drawable and drops the reference to it, then recycles the QR bitmap only
	 * if it was displayed; after this call doubleBounce is null.
	 */
	public void releaseView() {
		doubleBounce.stop();
		doubleBounce = null;

		if (bQR) {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			bQR = false;
		}
	}
}
