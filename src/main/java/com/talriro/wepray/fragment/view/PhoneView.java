/*
 * Builds a full-screen form for binding a phone number and drives its two server calls. The
 * constructor lays out a title, close button, avatar, a dialing-code picker, phone and six-digit
 * code fields and a bind button, then wires their listeners. Picking a row in the bottom sheet
 * sets iPhoneCode, which both button handlers map to a code string. The get-code button sends code
 * and number to CALL_PHONE_BIND after a length check, and the bind button sends code, number and
 * the entered digits to BIND_PHONE_TO_WECHAT. A 200 bind reply stores the returned user, marks
 * login and opens the home page, while some other replies open an alert dialog.
 */
package com.talriro.wepray.fragment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.CircleImageView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepray.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneView extends WePrayFrameLayout implements WeprayStringRequest {

    /**
     * Position of the chosen row in the code picker, 0 to 3. The default 0 matches the
     * phone_code_1 label the picker button starts with.
     */
    int			iPhoneCode		= 0;
    /**
     * Dialing-code string derived from iPhoneCode when a button is clicked; it is rebuilt on every
     * get-code and bind click, not when a row is selected.
     */
    String		sPhoneCode		= "";
    /**
     * Filled from the get-code reply with the checkCode of the last element of data.item.
     */
    String		sPhoneCheckCode	= "";
	
	TextView 	title;
	ImageView	close;
	
	FrameLayout	main;
	CircleImageView header;
	
	TextView 	phoneCode;
	EditText	phone;
	
	TextView getMsg;
	EditText phoneMsg;
	
	TextView 	bindPhone;

	/**
	 * Bottom sheet listing the four code labels; shown from the phoneCode button and exposed
	 * through isDialogShow and dialogDismiss.
	 */
	private SweetSheet			mSweetSheetPhone;
    RecyclerViewDelegate phoneDelegate;
	
	public PhoneView(Context c) {
		super(c);

		setBgRes(PhoneView.this, R.drawable.app_bg_login);
		
		title = new TextView(context);
		// Each WPLayout takes sizes and margins in a 375-unit design width, scaled against
		// widthPixels.
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(100, 40)
				.reWPMarge(0, 40, 0, 0).reGravity(Gravity.CENTER_HORIZONTAL);
		addTextView(PhoneView.this, title, wpLayout.getWPLayout(),
				R.color.colorWhite, R.dimen.phone_title_size, Gravity.CENTER,
				getTextString(R.string.phone_title_bind));		
		
		close = new ImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(40, 40)
				.reWPMarge(0, 40, 30, 0).reGravity(Gravity.END);
		close.setLayoutParams(wpLayout.getWPLayout());
		setImageSrc(close, R.drawable.issuu_game1_btn_close);
		addView(close);
		
		main = new FrameLayout(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(350, 300).reGravity(Gravity.CENTER);
		main.setLayoutParams(wpLayout.getWPLayout());
		setBgRes(main, R.drawable.login_bg);
		addView(main);
		
		header = new CircleImageView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(100, 100).reGravity(Gravity.CENTER).reWPMarge(0, 0, 0, 150);
		header.setLayoutParams(wpLayout.getWPLayout());
		addView(header);
		// The avatar comes from the current user held by WePraySystem, so that user item has to be
		// set before this view is built.
		setImageLoad(header, WePrayUrl.getFatePathImage(WePraySystem.getMyWePrayUserItem()
				.getAccountId(),
				WePraySystem.getMyWePrayUserItem().getHeadUrl(), 2));
		
		phoneCode = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(100, 50)
				.reWPMarge(25, 80, 0, 0);
		addTextView(main, phoneCode, wpLayout.getWPLayout(),
				R.color.phone_code_txt, R.dimen.phone_code_size, Gravity.CENTER,
				getTextString(R.string.phone_code_1));
		setBgRes(phoneCode, R.drawable.phone_get_bg);
		
		phone = new EditText(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(200, 50)
				.reWPMarge(125, 80, 0, 0);
		phone.setLayoutParams(wpLayout.getWPLayout());
		// Five design units of padding scaled to the screen with integer division, e.g.
		// widthPixels 1080 gives 1080*5/375 = 14 px.
		phone.setPadding(widthPixels * 5 / 375, widthPixels * 5 / 375, widthPixels * 5 / 375, widthPixels * 5 / 375);
		setEditTextColorSize(phone, R.color.phone_txt, R.dimen.phone_size);
		phone.setGravity(Gravity.CENTER_VERTICAL);
		phone.setHintTextColor(getColor(R.color.phone_hint_txt));
		phone.setHint(getTextString(R.string.phone_hint));
		phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		main.addView(phone);
		
		getMsg = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(100, 50)
				.reWPMarge(225, 150, 0, 0);
		addTextView(main, getMsg, wpLayout.getWPLayout(),
				R.color.phone_txt, R.dimen.phone_size, Gravity.CENTER,
				"");
		setBgRes(getMsg, R.drawable.login_btn_getcode_active);
		
		phoneMsg = new EditText(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(200, 50)
				.reWPMarge(25, 150, 0, 0);
		phoneMsg.setLayoutParams(wpLayout.getWPLayout());
		phoneMsg.setPadding(widthPixels * 5 / 375, widthPixels * 5 / 375, widthPixels * 5 / 375, widthPixels * 5 / 375);
		phoneMsg.setBackgroundResource(R.drawable.pray_edittext_bg);
		setEditTextColorSize(phoneMsg, R.color.phone_txt, R.dimen.phone_size);
		phoneMsg.setGravity(Gravity.CENTER_VERTICAL);
		phoneMsg.setHintTextColor(getColor(R.color.phone_hint_txt));
		phoneMsg.setHint(getTextString(R.string.phone_code_num));
		phoneMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] fArray = new InputFilter[1];
		// Caps the code field at six characters, the exact length that the bind click and the
		// background watcher test for.
		fArray[0] = new InputFilter.LengthFilter(6);
		phoneMsg.setFilters(fArray);
		setBgRes(phoneMsg, R.drawable.phone_code_input_bg);
		main.addView(phoneMsg);		
		
		bindPhone = new TextView(context);
		wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(300, 50)
				.reWPMarge(25, 220, 0, 0);
		addTextView(main, bindPhone, wpLayout.getWPLayout(),
				R.color.phone_bind_txt, R.dimen.phone_size, Gravity.CENTER,
				getTextString(R.string.phone_bind));
		setBgRes(bindPhone, R.drawable.phone_bind_bg);
		
		mSweetSheetPhone = new SweetSheet(PhoneView.this);
        // Entries are added in the order the position checks in the click listener and both button
        // handlers assume: row 0 is phone_code_1 through row 3 phone_code_4. Reordering here means
        // changing those if-chains too.
        ArrayList<MenuEntity> hourlist = new ArrayList<>();
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.dialog_txt);
        menuEntity.title 		= getTextString(R.string.phone_code_1);
        hourlist.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.dialog_txt);
        menuEntity.title 		= getTextString(R.string.phone_code_2);
        hourlist.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.dialog_txt);
        menuEntity.title 		= getTextString(R.string.phone_code_3);
        hourlist.add(menuEntity);

        menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor(R.color.dialog_txt);
        menuEntity.title 		= getTextString(R.string.phone_code_4);
        hourlist.add(menuEntity);

        phoneDelegate = new RecyclerViewDelegate(false);
        mSweetSheetPhone.setMenuList(hourlist);
        mSweetSheetPhone.setDelegate(phoneDelegate);
        mSweetSheetPhone.setBackgroundEffect(new BlurEffect(8.0f));
        mSweetSheetPhone.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // Stores the row and mirrors its label on the picker button. A position outside 0
                // to 3 is still stored but leaves the label unchanged, and both handlers then fall
                // back to the row-0 code.
                iPhoneCode = position;
                if (iPhoneCode == 0) {
                	phoneCode.setText(getTextString(R.string.phone_code_1));
                } else if (iPhoneCode == 1) {
                	phoneCode.setText(getTextString(R.string.phone_code_2));
                } else if (iPhoneCode == 2) {
                	phoneCode.setText(getTextString(R.string.phone_code_3));
                } else if (iPhoneCode == 3) {
                	phoneCode.setText(getTextString(R.string.phone_code_4));
                }
                return true;
            }
        });
        phoneDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
            }
        });
        
		phoneCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keeps a second tap from calling show on a sheet that is already open.
				if (!mSweetSheetPhone.isShow()) {
					mSweetSheetPhone.show();
                }
			}
		});

		getMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the stored row to its code string; the else arm gives the same result as
				// row 0.
				if (iPhoneCode == 0) {
                	sPhoneCode = "86";
                } else if (iPhoneCode == 1) {
                	sPhoneCode = "852";
                } else if (iPhoneCode == 2) {
                	sPhoneCode = "853";
                } else if (iPhoneCode == 3) {
                	sPhoneCode = "886";
                } else {
                	sPhoneCode = "86";
                }
				// Numbers under nine characters never reach the server and open the length error
				// dialog instead.
				if (phone.getText().toString().length() >= 9) {
					// For row 3 only, the regex strips leading zeros, but its lookahead keeps one
					// zero when the text is all zeros: "0912345678" becomes "912345678" and "000"
					// becomes "0".
					if (iPhoneCode == 3) {
						// the leading zeros are dropped
						callPhoneCode(sPhoneCode,
								phone.getText().toString().replaceFirst("^0+(?!$)", ""));
					} else {
						callPhoneCode(sPhoneCode,
								phone.getText().toString());						
					}
				} else {
					showPhoneMsgError();
				}
			}
		});
		bindPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bind runs only with exactly six code characters; shorter input is ignored
				// without any dialog. It recomputes sPhoneCode like the get-code button and
				// applies the same row-3 zero stripping, so the number is normalised the same way
				// for both requests.
				if (phoneMsg.getText().length() == 6) {
					if (iPhoneCode == 0) {
	                	sPhoneCode = "86";
	                } else if (iPhoneCode == 1) {
	                	sPhoneCode = "852";
	                } else if (iPhoneCode == 2) {
	                	sPhoneCode = "853";
	                } else if (iPhoneCode == 3) {
	                	sPhoneCode = "886";
	                } else {
	                	sPhoneCode = "86";
	                }
					if (iPhoneCode == 3) {
						bindPhoneWeChat(sPhoneCode,
								phone.getText().toString().replaceFirst("^0+(?!$)", ""),
								phoneMsg.getText().toString());
					} else {
						bindPhoneWeChat(sPhoneCode, phone.getText().toString(),
								phoneMsg.getText().toString());	
					}
				}
			}
		});
		
		phone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch-down, focus and the cursor are turned back on after the editor-action
				// and focus listeners hid the cursor. Returning false lets the EditText still
				// handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {//当手指按下的时候  
					phone.setFocusable(true);
					phone.setFocusableInTouchMode(true);
					phone.setCursorVisible(true);
                }  
                return false;  
			}
		});
		
		phone.setOnEditorActionListener(new OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	            boolean handled = false;  
	            // When the action id equals KeyEvent.KEYCODE_ENTER, the keyboard and cursor are
	            // hidden and the action is reported consumed; otherwise false lets the default
	            // handling run.
	            if (actionId == KeyEvent.KEYCODE_ENTER) {
	            	WePraySystem.closeKeyBoard(phone);
	            	phone.setCursorVisible(false);
	                handled = true;  
	            }  
	            return handled;  
	        }  
	    });  
		
		phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus, for example to the code field, hides the keyboard and the cursor.
				if (!hasFocus) {
					WePraySystem.closeKeyBoard(phone);
					phone.setCursorVisible(false);
				}
			}
		});

		phone.addTextChangedListener(new TextWatcher() {
			// 输入的内容变化的监听  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
            }  
              
            // 输入前的监听  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {                  
            }  
              
            // 输入后的监听  
            @Override  
            public void afterTextChanged(Editable s) {                  
            }  
        });
		
		// Same touch, editor-action and focus handling as the phone field, applied to the code
		// field.
		phoneMsg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {//当手指按下的时候  
					phoneMsg.setFocusable(true);
					phoneMsg.setFocusableInTouchMode(true);
					phoneMsg.setCursorVisible(true);
                }  
                return false;  
			}
		});
				
		phoneMsg.setOnEditorActionListener(new OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	            boolean handled = false;  
	            if (actionId == KeyEvent.KEYCODE_ENTER) {
	            	WePraySystem.closeKeyBoard(phoneMsg);
	            	phoneMsg.setCursorVisible(false);
	                handled = true;  
	            }  
	            return handled;  
	        }  
	    });  
		
		phoneMsg.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					WePraySystem.closeKeyBoard(phoneMsg);
					phoneMsg.setCursorVisible(false);					
				}
			}
		});
		
		phoneMsg.addTextChangedListener(new TextWatcher() {
			// 输入的内容变化的监听  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {
            	// Swaps the bind button background at six characters, the same length the bind
            	// click checks, so the pressed look shows exactly when a click will send. With the
            	// length filter, s.length() here stays between 0 and 6.
            	if (s.length() < 6) {
            		setBgRes(bindPhone, R.drawable.phone_bind_bg);
            	} else {
            		setBgRes(bindPhone, R.drawable.phone_bind_press_bg);
            	}
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}  
        });
		
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button calls finishApp directly, without touching the picker or any
				// request.
				finishApp();
			}
		});
	}

	/**
	 * Lets a caller check whether the code picker is open; dialogDismiss closes it only when it is
	 * shown.
	 */
	public boolean isDialogShow() {
		return mSweetSheetPhone.isShow();
	}
	public void dialogDismiss() {
		if (mSweetSheetPhone.isShow()) {
			mSweetSheetPhone.dismiss();
        }
	}

	/**
	 * Requests a verification code for the given dialing code and number using a queue from
	 * WePraySystem. Status 200 shows the wait dialog and then reads checkCode, 202 and 400 are
	 * ignored silently, and any other status shows data.msg. JSON errors are printed and dropped.
	 */
	private void callPhoneCode(String phoneCode, String phone) {
		final RequestQueue queue = WePraySystem.getRequestQueue();
		callPhoneRequest chatTypeRequest = new callPhoneRequest(
				phoneCode, phone,
				1, WePrayUrl.CALL_PHONE_BIND, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								int status = Integer.parseInt(obj.getString("status"));
								if (status == 200) {
									showPhoneCodeMsg(ViewCreateHelper.getTextString(R.string.alert_dialog_phonecode_wait_title));
									// The wait dialog is already shown before this parse, so a
									// missing data.item only loses the check code.
									try {
										JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("item");
					    	        	// Each pass overwrites sPhoneCheckCode, so with items
					    	        	// [{checkCode:a},{checkCode:b}] the field ends as b; an
					    	        	// empty array leaves the earlier value in place.
					    	        	for (int i = 0; i < jsonArray.length(); i++) {
					    	        		sPhoneCheckCode = jsonArray
					    	        			.getJSONObject(i).getString("checkCode");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if (status != 202 && status != 400) {
									JSONObject object = obj.getJSONObject("data");
									showPhoneCodeMsg(object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The queue is stopped once the reply has been handled, including empty
						// bodies and JSON errors, and the error listener stops it as well.
						queue.stop();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
					}
				});
		WePraySystem.sendRequestQueue(queue, chatTypeRequest);		
	}
	
	/**
	 * Sends the dialing code, number and six-digit code to BIND_PHONE_TO_WECHAT; reply statuses
	 * are split as in callPhoneCode, with 202 and 400 ignored.
	 */
	private void bindPhoneWeChat(String phoneCode, String phone, String phoneNum) {
		final RequestQueue queue = WePraySystem.getRequestQueue();
		bindPhoneWeChatRequest chatTypeRequest = new bindPhoneWeChatRequest(
				phoneCode, phone, phoneNum,
				1, WePrayUrl.BIND_PHONE_TO_WECHAT, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!response.isEmpty() && response.length() != 0) {
							try {
								JSONObject obj = new JSONObject(response);
								int status = Integer.parseInt(obj.getString("status"));
								if (status == 200) {
									// The returned data becomes the current user before setLogin
									// reads its account id, so these two calls must stay in this
									// order; after that an analytics event is logged and the home
									// page is opened.
									JSONObject dataObject = obj.getJSONObject("data");
									WePraySystem.setMyWePrayUserItem(status, dataObject);
									WePraySystem.setLogin(true,
											WePraySystem.getMyWePrayUserItem()
													.getAccountId());
									MobclickAgent.onEvent(context, "WECHAT_LOGIN");
									gotoPage(WePrayItemPage.HOME.getValue());
								} else if (status != 202 && status != 400) {
									JSONObject object = obj.getJSONObject("data");
									showBindMsg(object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						queue.stop();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
					}
				});
		WePraySystem.sendRequestQueue(queue, chatTypeRequest);		
	}	
	
    /**
     * Alert with a fixed title and the given message, used for the wait text and for server
     * messages from the code request; the confirm button only cancels it.
     */
    public void showPhoneCodeMsg (String Msg) {
       	new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
       	.setTitleText(ViewCreateHelper.getTextString(R.string.my_phonecode_title))
       	.setContentText(Msg)
       	.setConfirmText(ViewCreateHelper.getTextString(R.string.my_phonecode_yes))
       	.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
    		@Override
    		public void onClick(SweetAlertDialog sDialog) {
    			sDialog.cancel();
    		}
    	})
       	.show();
    }
    
    /**
     * Fixed-text alert shown when the entered number has fewer than nine characters.
     */
    public void showPhoneMsgError () {
       	new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
       	.setTitleText(ViewCreateHelper.getTextString(R.string.phone_bind_title))
       	.setContentText(ViewCreateHelper.getTextString(R.string.phone_bind_error_length))
       	.setConfirmText(ViewCreateHelper.getTextString(R.string.phone_bind_yes))
       	.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
    		@Override
    		public void onClick(SweetAlertDialog sDialog) {
    			sDialog.cancel();
    		}
    	})
       	.show();
    }
    
    /**
     * Shows the server's msg for bind replies other than 200, 202 and 400.
     */
    public void showBindMsg (String Msg) {
       	new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
       	.setTitleText(ViewCreateHelper.getTextString(R.string.bind_phone_title))
       	.setContentText(Msg)
       	.setConfirmText(ViewCreateHelper.getTextString(R.string.bind_phone_yes))
       	.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
    		@Override
    		public void onClick(SweetAlertDialog sDialog) {
    			sDialog.cancel();
    		}
    	})
       	.show();
    }
    
    /**
     * Fixed success alert reusing the bind title and confirm text; its confirm button only cancels
     * it.
     */
    public void showBindMsgSuccecc () {
       	new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
       	.setTitleText(ViewCreateHelper.getTextString(R.string.bind_phone_title))
       	.setContentText(ViewCreateHelper.getTextString(R.string.bind_phone_success))
       	.setConfirmText(ViewCreateHelper.getTextString(R.string.bind_phone_yes))
       	.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
    		@Override
    		public void onClick(SweetAlertDialog sDialog) {
    			sDialog.cancel();
    		}
    	})
       	.show();
    }
}
