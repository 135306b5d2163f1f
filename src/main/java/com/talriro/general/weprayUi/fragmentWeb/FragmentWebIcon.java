/*
 * Shows one icon in the bottom-end corner of a full-size frame and, given an ad item, picks the
 * icon's image and click action from the item's intent type. The constructor sizes both the frame
 * and the icon with WPLayout against a 375-unit design width. setIntentIcon must be called before
 * the icon has an image or a listener. Each click opens a page through gotoPage, and some first
 * set shared WePraySystem state.
 */
package com.talriro.general.weprayUi.fragmentWeb;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talriro.general.R;
import com.talriro.general.WePraySystem;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayAdItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;

// 網頁跳轉
public class FragmentWebIcon extends WePrayFrameLayout {
	ImageView intentIcon;

	public FragmentWebIcon(final Context c) {
		super(c);

		wpLayout = new WPLayout(widthPixels, 375, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(wpLayout.getWPLayout());

		intentIcon = new ImageView(context);
		// The 80-by-80 size is in 375-unit design space, so a 1080-pixel-wide screen gives
		// 1080*80/375 = 230 pixels per side after integer division.
		wpLayout = new WPLayout(widthPixels, 375, 0, 0)
				.reSize(80, 80)
				.reGravity(Gravity.END | Gravity.BOTTOM);
		wpLayout.reWPMarge(0, 0, 0, 0);
		intentIcon.setLayoutParams(wpLayout.getWPLayout());

		addView(intentIcon);
	}

	public void setIntentIcon(final WePrayAdItem item) {

		// A user id of 0 records WEBAD as the login ad page on WePraySystem, whatever the intent
		// type turns out to be.
		if (WePraySystem.getMyId() == 0) {
			WePraySystem.setLoginAd(WePrayItemPage.WEBAD);
		}

		// An intent type outside 100 to 600 and 900 changes nothing, so the icon keeps any image
		// and listener from an earlier call.
		if (item.getIntentType() == 100) {

			setImageSrc(intentIcon, R.drawable.app_icon_go_pray);

			intentIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					gotoPage(WePrayItemPage.PRAY.getValue());

				}
			});

		} else if (item.getIntentType() == 200) {

			setImageSrc(intentIcon, R.drawable.app_icon_go_temple);

			intentIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Empty content opens the temple page with no temple preset.
					if (item.getIntentContent().isEmpty()) {

						gotoPage(WePrayItemPage.TEMPLE.getValue());

					} else {

						// Stays 0 when parsing fails, so content such as "abc" still opens the
						// temple page but skips setTempleAd.
						int iTid = 0;

						try {
							iTid = Integer.parseInt(item.getIntentContent());
						} catch (Exception e) {
						}

						if (iTid != 0) {

							WePraySystem.setTempleAd(2001, iTid);
						}

						gotoPage(WePrayItemPage.TEMPLE.getValue());
					}

				}
			});

		} else if (item.getIntentType() == 300) {

			setImageSrc(intentIcon, R.drawable.app_icon_go_money);

			intentIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// setMoneyPageInit runs on every click, before the money page opens.
					WePraySystem.setMoneyPageInit();

					gotoPage(WePrayItemPage.MONEY.getValue());

				}
			});

		} else if (item.getIntentType() == 400) {

			setImageSrc(intentIcon, R.drawable.app_icon_go_shop);

			intentIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					gotoPage(WePrayItemPage.SHOP.getValue());

				}
			});

		} else if (item.getIntentType() == 500) {

			setImageSrc(intentIcon, R.drawable.app_icon_go_friends);

			intentIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only an active fate profile (status 2) goes straight to the fate page; any
					// other status goes through the loading page, which routes it.
					if (WePraySystem.getMyWePrayUserItem().getFateStatus() != 2) {
						gotoPage(WePrayItemPage.FATELOADING.getValue());
					} else {
						gotoPage(WePrayItemPage.FATE.getValue());
					}

				}
			});

		} else if (item.getIntentType() == 600) {

			setImageSrc(intentIcon, R.drawable.app_icon_go_wall);

			intentIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// setWallDetailinit runs on every click, before the wall page opens.
					WePraySystem.setWallDetailinit();

					gotoPage(WePrayItemPage.WALL.getValue());

				}
			});

		} else if (item.getIntentType() == 900) {

			setImageSrc(intentIcon, R.drawable.app_icon_go_isuue);

			intentIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					gotoPage(WePrayItemPage.ISSUE.getValue());

				}
			});
		}

	}

}
