/*
 * Shows the fate-money options fetched from the server and lets the user tick exactly one.
 * Pressing send requests an order id and hands a filled OrderPayItem to the rest of the app
 * through a local broadcast. iChoice holds the picked index, -1 for none, and each item's check
 * flag mirrors it. Every path that changes the choice clears all flags, sets one, refreshes the
 * adapter and recolours send, and reloadMoney undoes all of that. The list is loaded once, from
 * the constructor, by appending into nameArray.
 */
package com.talriro.weprayfate.view.fateMoney;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.OrderPayItem;
import com.talriro.general.item.WePrayFateMoneyItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.viewElement.FateMoneyListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FateMoneyView extends WePrayFrameLayout {
	ZRecycler listView;
	FateMoneyListAdapter adapter;
	/**
	 * Handed to the adapter and filled later by getFateMoney, so rows show only after the
	 * notifyDataSetChanged that follows the adds.
	 */
	ArrayList<WePrayFateMoneyItem> nameArray = new ArrayList<>();
	/**
	 * Index of the selected option, or -1 when nothing is picked; send does nothing until it is 0
	 * or more.
	 */
	int iChoice = -1;
	TextView send;


	public FateMoneyView(Context c) {
		super(c);
		setBgColor(this, R.color.fate_chatroom_bg);

		nameArray.clear();

		// The list height leaves room for the 60-unit send bar of a 375-unit-wide design. With
		// widthPixels 1080 the bar takes 1080*60/375 = 172 px (integer division), and the list
		// gets CBHeightPixels minus that.
		wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels-widthPixels*60/375);
		listView = new ZRecycler(context, this, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true);
		adapter = new FateMoneyListAdapter(context, nameArray, widthPixels);
		listView.setAdapter(adapter);
		// send is assigned further down; this listener reads it only at click time, after the
		// constructor has finished.
		adapter.setOnViewItemClickListener(new FateMoneyListAdapter.OnItemClickListener() {
			@Override
			public void onViewItemClick(View view, int position) {
				iChoice = position;
				for (int i = 0;i < nameArray.size();i ++) {
					nameArray.get(i).setChechk(false);
				}
				nameArray.get(iChoice).setChechk(true);
				adapter.notifyDataSetChanged();
				// The pressed colour marks send as usable now that a choice exists.
				setBgColor(send, R.color.fate_money_bg_press);
			}
		});

		send = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 60).reGravity(Gravity.BOTTOM);
		setBgColor(send, R.color.fate_money_bg);
		addTextView(this, send, wpLayout.getWPLayout(), R.color.fate_money_txt, R.dimen.fate_money_send_size, Gravity.CENTER, getTextString(R.string.fateMoneySend));
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires a picked index and a non-empty list, so taps before loading or
				// selection are ignored.
				if (iChoice >= 0 && nameArray != null && nameArray.size() != 0) {
					getFateMoneyOrderNumber();
				}
			}
		});


		// Loading starts last because the response updates the adapter, which must already exist.
		getFateMoney();
	}



    //我願福金組合//
    private void getFateMoney() {
        // Each call takes a queue and stops it in both the success and error callbacks once its
        // one request has finished.
        final RequestQueue queue = WePraySystem.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WePrayUrl.GET_MONEY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a status of 200 adds items; other statuses and malformed JSON leave
                        // the list as it was. Items are appended, so a second call adds to what is
                        // already there.
                        if (!response.isEmpty() && response.length() != 0) {
                            JSONObject jsonObject;
                            JSONObject dataObject;
                            try {
                                jsonObject = new JSONObject(response);
                                int iResult = Integer.parseInt(jsonObject.getString("status"));
                                // data is read before the status check, so a reply without a
                                // "data" object throws and is only logged.
                                dataObject = jsonObject.getJSONObject("data");
                                if (iResult == 200) {
                                    JSONArray value = dataObject.getJSONArray("item");
                                    for(int i=0;i<value.length();i++)
                                    {
                                        WePrayFateMoneyItem item = new WePrayFateMoneyItem();
                                        item.setAllInfoToArray(value.getJSONObject(i));
										nameArray.add(item);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
						queue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
						queue.stop();
                    }
                }
        );
        WePraySystem.sendRequestQueue(queue, stringRequest);
    }

	//福金訂單編號//
	private void getFateMoneyOrderNumber() {
		// The reply is a JSON array; only the orderId of its last object is used, with the user's
		// id appended to form the order id.
		final RequestQueue queue = WePraySystem.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, WePrayUrl.GET_MONEY_ORDER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!response.isEmpty() && response.length() != 0) {
							JSONArray jsonArray;
							JSONObject jsonObject=null;
							try {
								jsonArray = new JSONArray(response);
							// The loop leaves jsonObject at the array's last element.
							for(int i=0;i<jsonArray.length();i++)
							{
								jsonObject = jsonArray.getJSONObject(i);
							}
							// If orderId is missing, the exception is logged and the order is
							// still built, with only the user id as its order id.
							String OrderName="";
							try {
								assert jsonObject != null;
								OrderName=jsonObject.getString("orderId");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							OrderPayItem orderPayItem = new OrderPayItem();
							orderPayItem.setOrderType(2);
							orderPayItem.setSn(0);
							orderPayItem.setOrderId(OrderName + WePraySystem.getMyId());
							// These reads must stay before reloadMoney below, which resets iChoice
							// to -1.
							orderPayItem.setProductName(nameArray.get(iChoice).getPriceTitle());
							orderPayItem.setProductNum(nameArray.get(iChoice).getPriceNum());
							orderPayItem.setTotalPrice(nameArray.get(iChoice).getPrice());
							// While the order lock is set, no payment is started, but the
							// selection is still cleared.
							if(!WePraySystem.getOrderLock()) {
								WePraySystem.setOrderPay(orderPayItem);
								// Listeners for the "PAY_MONEY" action pick up the order stored by
								// setOrderPay just above.
								Intent intent = new Intent("PAY_MONEY");
								WePraySystem.getMyLocalBroadcastManager().sendBroadcast(intent);
							}
							reloadMoney();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					queue.stop();
				}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
					}
				}
		);
		WePraySystem.sendRequestQueue(queue, stringRequest);
	}



	/**
	 * Returns to the no-selection state: clears iChoice, every check flag and the send highlight.
	 */
	public void reloadMoney() {
		iChoice = -1;
		setBgColor(send, R.color.fate_money_bg);
		for (int i = 0;i < nameArray.size();i ++) {
			nameArray.get(i).setChechk(false);
		}
		adapter.notifyDataSetChanged();

	}

	public void setPublicChoice() {
		// Preselects index 2, the third item, when there is one.
		if (nameArray.size() < 3) {
			return;
		}
		iChoice = 2;
		for (int i = 0;i < nameArray.size();i ++) {
			nameArray.get(i).setChechk(false);
		}
		nameArray.get(iChoice).setChechk(true);
		adapter.notifyDataSetChanged();
		setBgColor(send, R.color.fate_money_bg_press);
	}

}
