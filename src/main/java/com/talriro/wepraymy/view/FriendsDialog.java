/*
 * Shows a modal card for one friend: a tinted full-screen backdrop, a card holding the friend's
 * name and a send button, and a circular avatar drawn over the card's top edge. reloadView fills
 * the card for a given user and should run before send is tapped, because that click hands
 * userItem to WePraySystem.setPrayFriends and opens the PRAY page. Tapping the backdrop reports
 * OnBack to the listener.
 */
package com.talriro.wepraymy.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymy.R;

public class FriendsDialog extends WePrayFrameLayout implements
		WeprayStringRequest {

	private OnChangeListener onChangeListener;
	FrameLayout bg = new FrameLayout(context);
	FrameLayout addDialog;
	TextView send;
	TextView name;
	CircleImageView header;
	WePrayUserItem userItem;

	public FriendsDialog(Context c) {
		super(c);
		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		bg.setLayoutParams(wpLayout.getWPLayout());
		setBgColor(bg, R.color.addfriends_dialog_bg);
		addView(bg);

		addDialog = new FrameLayout(context);
		// With a top margin of 261 and a height of 204, the card spans 261 to 465 in layout units.
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(320, 204)
				.reWPMarge(0, 261, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
		addDialog.setLayoutParams(wpLayout.getWPLayout());
		addDialog.setBackgroundResource(R.drawable.add_dialog);
		addView(addDialog);

		header = new CircleImageView(context);
		// The avatar spans 225 to 340 vertically, so it overlaps the card's top edge by 79 units;
		// it is added after addDialog, so it draws on top.
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(115, 115)
				.reWPMarge(0, 225, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
		header.setLayoutParams(wpLayout.getWPLayout());
		header.setBorderColor(ContextCompat.getColor(context,
				R.color.addfriends_dialog_circle_border));
		// The border is 5 units scaled to the screen, for example 15 px when widthPixels is 1125.
		header.setBorderWidth(widthPixels * 5 / 375);
		addView(header);

		send = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(320, 50)
				.reWPMarge(0, 0, 0, 0).reGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		addTextView(addDialog, send, wpLayout.getWPLayout(),
				R.color.friends_dialog_pray_content, R.dimen.adddialog_size,
				Gravity.CENTER, getTextString(R.string.dialog_wepray_friends_pray));
		send.setBackgroundResource(R.drawable.add_dialog_pray);

		name = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, -1, -2)
				.reGravity(Gravity.CENTER);
		addTextView(addDialog, name, wpLayout.getWPLayout(),
				R.color.addfriends_dialog_content, R.dimen.friends_name_size,
				Gravity.CENTER, "");
		// The horizontal padding divides by 275, so widthPixels 1100 gives 80 px on each side.
		name.setPadding(widthPixels * 20 / 275, 0, widthPixels * 20 / 275, 0);

		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses whatever reloadView last stored; before any reloadView call, userItem is
				// still null here.
				WePraySystem.setPrayFriends(userItem);
				gotoPage(WePrayItemPage.PRAY.getValue());

			}
		});

		// Swallow clicks on the dialog so they don't reach the background
		addDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onChangeListener != null) {
					onChangeListener.OnBack();
				}
			}
		});

	}

	public void reloadView(WePrayUserItem item) {
		userItem = item;
		// Builds the avatar URL from the user's account id and head URL and replaces the name each
		// call, so one dialog instance can be reused for different friends.
		setImageLoad(header, WePrayUrl.getFatePathImage(userItem.getAccountId(),
				userItem.getWePrayHeadUrl(), 2));
		name.setText(userItem.getNickName());
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public interface OnChangeListener {
		public void OnBack();
	}

}
