/*
 * Shows a swipeable stack of user cards with dislike, super-like and like buttons, loads the cards
 * from a server in batches, and reports each choice to an OnFateListener. setFateReSearch starts
 * FateInitView, which rebuilds the CardStack, resets all counters and fetches the first batch.
 * Each response is parsed into friends, and AsyncTaskLoadImage then appends that batch to itemList
 * and binds or refreshes the adapter. CardStack discard callbacks advance iCounter and
 * iCardCounter through itemList. When every card in the list has been discarded, GetMoreCardView
 * waits three seconds and fetches the next batch into the same list.
 */
package com.talriro.weprayfate.view.major;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.libsUi.spinkit.style.ThreeBounce;
import com.talriro.general.request.FateStringRequest;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;
import com.talriro.weprayfate.cardstack.CardStack;
import com.talriro.weprayfate.viewElement.FateAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FateMainView extends WePrayFrameLayout implements FateStringRequest {

    /**
     * Replaced with a new instance by each FateInitView run and null before the first search, so
     * the button handlers and setters depend on a search having started.
     */
    private CardStack cardStack;
    private FateAdapter fateAdapter;

    // Customizable
    private OnFateListener onFateListener;

    //data
    int iOldCardTotalCounter = 0;
    /**
     * Counts items appended to itemList since the last reset, one per fetched user.
     */
    int iCardTotalCounter = 0;
    /**
     * Index into itemList of the card currently on top; it advances only when a like, super-like
     * or dislike is accepted.
     */
    private int iCounter = 0;
    /**
     * Counts discarded cards, ad cards included; reaching itemList.size() means the stack is
     * exhausted and triggers the next fetch.
     */
    private int iCardCounter = 0;
    /**
     * Holds only the latest server batch; it is cleared before each request and copied into
     * itemList afterwards.
     */
    private ArrayList<WePrayUserItem> friends = new ArrayList<>();
    /**
     * The adapter's backing list, which grows across batches so that iCounter stays a valid
     * absolute index.
     */
    private ArrayList<WePrayUserItem> itemList = new ArrayList<>();
    /**
     * Search parameters sent unchanged with every request, including the follow-up batch fetches.
     */
    ArrayList<String> searchItem = new ArrayList<>();

    // view
    ImageView empty;
    FrameLayout cardArea;
    private ImageView like, dislike, superlike;

    /**
     * Passed as is to every FateRequest.
     */
    private final int iNowCardId = 100;
    /**
     * Starts at construction time, so a button tap within 800 ms of creating the view is ignored
     * as well.
     */
    long lastClick = System.currentTimeMillis();
    boolean bBack  = false;
    /**
     * When set, the next discard only bumps iCardCounter, and a tap on the top card shows a toast
     * instead of calling the listener.
     */
    boolean bAd  = false;
    /**
     * Mirrors checkSuper for the current top card and changes how a section-3 swipe and a
     * direction-3 discard are handled.
     */
    boolean bSuperMe = false;

    /**
     * Read once when the view is created; the like and super-like quotas are then checked on this
     * same object at each swipe.
     */
    WePrayUserItem myItem = WePrayFateSystem.getMyWePrayUserItem();

    ProgressBar progressBar;

    /**
     * Children are added back to front, so the buttons sit above the card area, which sits above
     * the empty image and the progress spinner.
     */
    public FateMainView(Context ctx) {
        super(ctx);

        progressBar = new ProgressBar(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(20, 20).reGravity(Gravity.CENTER);
        progressBar.setLayoutParams(wpLayout.getWPLayout());
        ThreeBounce doubleBounce = new ThreeBounce();
        doubleBounce.setColor(Color.WHITE);
        progressBar.setIndeterminateDrawable(doubleBounce);
        addView(progressBar);

        empty = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(250, 250).reGravity(Gravity.CENTER);
        empty.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(empty, R.drawable.friends_info_img_empty);
        empty.setVisibility(View.GONE);
        addView(empty);

        cardArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        cardArea.setLayoutParams(wpLayout.getWPLayout());
        addView(cardArea);

        like = new ImageView(context);
        dislike = new ImageView(context);
        superlike = new ImageView(context);
        // The three buttons share one size and bottom margin and are spaced 72 units apart
        // horizontally (88, 160, 232): dislike on the left, super-like in the middle, like on the
        // right.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(55, 55).reWPMarge(88, 0, 0, 206).reGravity(Gravity.BOTTOM);
        dislike.setLayoutParams(wpLayout.getWPLayout());
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(55, 55).reWPMarge(160, 0, 0, 206).reGravity(Gravity.BOTTOM);
        superlike.setLayoutParams(wpLayout.getWPLayout());
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(55, 55).reWPMarge(232, 0, 0, 206).reGravity(Gravity.BOTTOM);
        like.setLayoutParams(wpLayout.getWPLayout());

        addView(dislike); addView(superlike); addView(like);

        setImageSrc(like, R.drawable.friends_btn_like);
        setImageSrc(dislike, R.drawable.friends_btn_nolike);
        setImageSrc(superlike, R.drawable.friends_btn_superlike);

        // Hidden until AsyncTaskLoadImage shows them for a non-empty list.
        like.setVisibility(View.GONE); dislike.setVisibility(View.GONE); superlike.setVisibility(View.GONE);

        like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces taps across all three buttons because they share lastClick: a tap at 0
                // ms goes through, one at 500 ms is dropped, and one at 900 ms passes.
                if(System.currentTimeMillis() - lastClick > 800) {
                    lastClick = System.currentTimeMillis();
                    cardStack.like();
                }
            }
        });
        dislike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis() - lastClick > 800) {
                    lastClick = System.currentTimeMillis();
                    cardStack.dislike();
                }
            }
        });
        superlike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis() - lastClick > 800) {
                    lastClick = System.currentTimeMillis();
                    cardStack.superlike();
                }
            }
        });
    }

    /**
     * Copies the given terms into a fresh list, so later changes to the caller's list do not
     * affect requests; it then shows the spinner and starts a full reset and reload.
     */
    public void setFateReSearch(ArrayList<String> item) {
        searchItem = new ArrayList<>();
        for(int i = 0; i < item.size(); i++) {
            searchItem.add(item.get(i));
        }
        progressBar.setVisibility(View.VISIBLE);
        new FateInitView().execute();
    }

    /**
     * Called only from discarded, once the last card of itemList has gone.
     */
    private void getMoreCard() {
        progressBar.setVisibility(View.VISIBLE);
        new GetMoreCardView().execute();
    }

    /**
     * Binds a new adapter over itemList, which it shares rather than copies, so later appends need
     * only notifyDataSetChanged; it must run after FateInitView has created cardStack.
     */
    private void getAdapt() {
        fateAdapter = new FateAdapter(context, itemList);
        cardStack.setAdapter(fateAdapter);
        cardStack.setListener(new CardStack.CardEventListener() {
            @Override
            public boolean swipeEnd(int section, float distance) {
                // Resets every button to its normal size so no enlargement remains from a previous
                // drag.
                dislike.setScaleX(1f); dislike.setScaleY(1f); like.setScaleX(1f); like.setScaleY(1f); superlike.setScaleX(1f); superlike.setScaleY(1f);
                return false;
            }

            @Override
            public boolean swipeStart(int section, float distance) {
                dislike.setScaleX(1f); dislike.setScaleY(1f); like.setScaleX(1f); like.setScaleY(1f); superlike.setScaleX(1f); superlike.setScaleY(1f);
                return false;
            }

            @Override
            public boolean swipeContinue(int section, float distanceX, float distanceY) {
                // Enlarges the button matching the drag direction by one percent per 20 px of
                // combined drag, capped at 12 steps. For example, distanceX 130 and distanceY 50
                // give 6 + 2 = 8, so the scale is 1.08; the largest scale is 1.12.
                int temp = ((int)distanceX/20)+ ((int)distanceY/20);
                if(temp > 12) temp = 12;
                if(section == 0) {
                    dislike.setScaleX(1f+(0.01f*temp));
                    dislike.setScaleY(1f+(0.01f*temp));
                    like.setScaleX(1f); like.setScaleY(1f);
                    superlike.setScaleX(1f); superlike.setScaleY(1f);
                } else if(section == 1) {
                    dislike.setScaleX(1f); dislike.setScaleY(1f);
                    like.setScaleX(1f+(0.01f*temp)); like.setScaleY(1f+(0.01f*temp));
                    superlike.setScaleX(1f); superlike.setScaleY(1f);
                } else if(section == 3) {
                    if(bSuperMe) {
                        dislike.setScaleX(1f); dislike.setScaleY(1f);
                        like.setScaleX(1f+(0.01f*temp)); like.setScaleY(1f+(0.01f*temp));
                        superlike.setScaleX(1f); superlike.setScaleY(1f);
                    } else {
                        dislike.setScaleX(1f); dislike.setScaleY(1f);
                        like.setScaleX(1f); like.setScaleY(1f);
                        superlike.setScaleX(1f+(0.01f*temp)); superlike.setScaleY(1f+(0.01f*temp));
                    }
                }
                return false;
            }

            @Override
            public void discarded(int mIndex, int direction) {
                // An ad card is counted as discarded but does not advance iCounter, because it has
                // no entry of its own in itemList.
                if(bAd) {
                    bAd = false; iCardCounter += 1;
                } else {
                    if (direction == 3) {
                        if(bSuperMe) {
                            // me
                            LikeCard();
                        } else {
                            // super
                            SupLikeCard();
                        }
                    } else if (direction == 1) {
                        LikeCard();
                    } else {
                        DisLikeCard();
                    }
                }
                // Updates the super-like button and bSuperMe for the card that is now on top, when
                // one remains.
                if (iCounter < itemList.size()) {
                    checkSuper(itemList.get(iCounter));
                }
                // With 10 loaded items, the tenth accepted discard makes iCardCounter 10, so the
                // buttons hide and the next batch is requested.
                if(iCardCounter == itemList.size()) {
                    like.setVisibility(View.GONE);
                    dislike.setVisibility(View.GONE);
                    superlike.setVisibility(View.GONE);
                }
                if(iCardCounter == itemList.size()) {
                    getMoreCard();
                }
            }

            @Override
            public void topCardTapped() {
                // Hands the listener the item at iCounter, which is the card currently on top.
                if(bAd) {
                    Toast.makeText(context, "getWeb", Toast.LENGTH_SHORT).show();
                } else {
                    if(onFateListener != null) {
                        onFateListener.topCardTapped(itemList.get(iCounter));
                    }
                }
            }
        });
    }

    /**
     * A fate type of 9 hides the super-like button and sets bSuperMe; any other value shows the
     * button.
     */
    private void checkSuper(WePrayUserItem item) {
        if(item.getFateType() == 9) {
            superlike.setVisibility(View.GONE); bSuperMe = true;
        } else {
            superlike.setVisibility(View.VISIBLE); bSuperMe = false;
        }
    }

    private void LikeCard() {
        // Without likes left, the card is pushed back and a notice is shown. The counters are not
        // advanced, so the restored card keeps its index.
        if(myItem.getLikeNum() <= 0) {
            new WaitingShowLikeDialog().execute();
        } else {
            if (onFateListener != null) {
                if (itemList.size() > iCounter) {
                    onFateListener.cardLike(itemList.get(iCounter));
                }
            }
            // Both counters advance together, so the next card's item sits at the new iCounter.
            iCounter += 1; iCardCounter += 1;
        }
    }

    /**
     * Works like LikeCard but checks the super-like quota, and when it is used up it offers a
     * route to gotoMoney instead of a plain notice.
     */
    private void SupLikeCard() {
        if(myItem.getSuperLikeNum() <= 0) {
            new WaitingShowSuperLikeDialog().execute();
        } else {
            if (onFateListener != null) {
                if (itemList.size() > iCounter) {
                    onFateListener.cardSuperLike(itemList.get(iCounter));
                }
            }
            iCounter += 1; iCardCounter += 1;
        }
    }

    /**
     * A dislike has no quota, so it always advances both counters.
     */
    private void DisLikeCard() {
        if (onFateListener != null) {
            if (itemList.size() > iCounter) {
                onFateListener.cardDislike(itemList.get(iCounter));
            }
        }
        iCounter += 1; iCardCounter += 1;
    }

    SweetAlertDialog superDialog;
    /**
     * Dismisses any earlier copy first so repeated refusals never stack dialogs; confirming
     * forwards to gotoMoney, and cancelling only closes the dialog.
     */
    private void showCost() {
        if(superDialog != null) {
            superDialog.dismiss();
        }
        superDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getTextString(R.string.alert_dialog_super_title))
                .setContentText(getTextString(R.string.alert_dialog_super_content))
                .setCancelText(getTextString(R.string.alert_dialog_super_no))
                .setConfirmText(getTextString(R.string.alert_dialog_super_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        if(onFateListener != null) {
                            onFateListener.gotoMoney();
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
        superDialog.setCancelable(false);
        superDialog.show();
    }

    SweetAlertDialog likeDialog;
    /**
     * Like showCost but with a single confirm button that just closes the dialog; it cannot be
     * dismissed by back or outside touch.
     */
    private void showLike() {
        if(likeDialog != null) {
            likeDialog.dismiss();
        }
        likeDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getTextString(R.string.alert_dialog_like_title))
                .setContentText(getTextString(R.string.alert_dialog_like_content))
                .setConfirmText(getTextString(R.string.alert_dialog_like_yes))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
        likeDialog.setCancelable(false);
        likeDialog.show();
    }

    public void setOnFateListener(OnFateListener searchListener) {
        this.onFateListener = searchListener;
    }

    /**
     * Programmatic swipes run through AsyncTaskCardAnim: type 1 is like, 2 is dislike and 3 is
     * super-like.
     */
    public void onLike() {
        new AsyncTaskCardAnim(1).execute();
    }
    public void onDisLike() {
        new AsyncTaskCardAnim(2).execute();
    }
    public void onSuperLike() {
        new AsyncTaskCardAnim(3).execute();
    }
    /**
     * Steps both counters back one card before restoring it, so iCounter again points at the card
     * that returns to the top.
     */
    public void cardUndo() {
        iCounter -= 1; iCardCounter -= 1;
        cardStack.undo();
    }

    /**
     * Undoes the refused swipe through publishProgress so that cardStack is touched on the UI
     * thread, then shows the dialog 200 ms later, after the restore has begun.
     */
    private class WaitingShowSuperLikeDialog extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() { super.onPreExecute(); }

        @Override
        protected String doInBackground(String... f_url) {
            // updating UI from Background Thread
            publishProgress(100);
            // This delay sits between the undo and the dialog.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread, once, because a single progress value is published.
            cardStack.undo();
        }
        @Override
        protected void onPostExecute(String file_url) {
            showCost();
        }
    }

    private class WaitingShowLikeDialog extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() { super.onPreExecute(); }

        @Override
        protected String doInBackground(String... f_url) {
            // updating UI from Background Thread
            publishProgress(100);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            cardStack.undo();
        }
        @Override
        protected void onPostExecute(String file_url) {
            showLike();
        }
    }

    boolean lock;
    /**
     * Delays a programmatic swipe by 300 ms. lock is checked in onPreExecute, which runs on the UI
     * thread when execute is called, so a request made while another is pending has x cleared and
     * performs no swipe.
     */
    private class AsyncTaskCardAnim extends AsyncTask<String, Integer, Integer> {
        boolean x = true;
        int type;
        AsyncTaskCardAnim(int type) {
            this.type = type;
        }
        @Override
        protected Integer doInBackground(String... param) {
            // False only for a task started while lock was already held.
            if(x) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Releases the lock once this task finishes, whether or not it swiped.
            lock = false;
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if(values[0] == 100) {
                if(type == 1) {
                    cardStack.like();
                } else if(type == 2) {
                    cardStack.dislike();
                } else if(type == 3) {
                    cardStack.superlike();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The first caller takes the lock; any later caller before a release is marked to skip
            // its swipe.
            if(!lock) {
                lock = true;
            } else {
                x = false;
            }
            super.onPreExecute();
        }
    }

    // ===================================================================================== //

    interface OnFateListener {
        /**
         * Each card callback receives the item at iCounter at the moment of the swipe or tap.
         */
        void topCardTapped(WePrayUserItem item);
        void cardLike(WePrayUserItem item);
        void cardDislike(WePrayUserItem item);
        void cardSuperLike(WePrayUserItem item);
        void gotoMoney();
    }

    /**
     * Has no background work; its onPostExecute merges the latest batch on the UI thread after the
     * network callback has filled friends.
     */
    private class AsyncTaskLoadImage extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // Returns null at once, so onPostExecute receives a null bitmap, which it does not
            // use.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            int first = 0;
            try {
                // Every fetched item is appended on the UI thread, so itemList grows across
                // batches, while iCounter and iCardCounter keep indexing into the whole list.
                for(int i = first; i < friends.size(); i++) {
                    itemList.add(friends.get(i));
                    iCardTotalCounter += 1;
                }
            } catch (Exception e) {}
            // fateAdapter is null after each FateInitView, so the first batch of a search binds
            // the new stack and later batches only refresh it.
            if(fateAdapter == null) {
                getAdapt();
            } else {
                fateAdapter.notifyDataSetChanged();
            }
            // The buttons and the current card's super-like state are refreshed only when there is
            // at least one item; otherwise the spinner stays visible.
            if(itemList.size() != 0) {
                like.setVisibility(View.VISIBLE); dislike.setVisibility(View.VISIBLE); superlike.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                if (iCounter < itemList.size()) {
                    checkSuper(itemList.get(iCounter));
                }
            }
        }
    }

    /**
     * Fetches the next batch after a 3-second pause. The request is built in onPostExecute, so
     * Volley is started from the UI thread.
     */
    private class GetMoreCardView extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() { super.onPreExecute(); bBack = true; }

        @Override
        protected String doInBackground(String... f_url) {
            // bBack is always true here, because onPreExecute sets it just before.
            if(bBack) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) { }

        @Override
        protected void onPostExecute(String file_url) {
            bBack = false;
            RequestQueue queue = WePraySystem.getRequestQueue();
            // Clears the previous batch so that AsyncTaskLoadImage appends only the new items to
            // itemList.
            friends.clear();
            FateRequest fateRequest = new FateRequest(
                    myItem, iNowCardId, searchItem, 1, WePrayUrl.GET_FATE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Expects a JSON object whose "status" is a numeric string and whose "data"
                    // holds an "item" array; each element becomes a WePrayUserItem read in mode 3.
                    if (!response.isEmpty() && response.length() != 0) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // status, and that exception is not caught by the JSONException
                            // handler.
                            int status = Integer.parseInt(obj.getString("status"));
                            JSONObject dataObject = obj.getJSONObject("data");
                            if (status == 200) {
                                JSONArray jsonArray = dataObject.getJSONArray("item");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    WePrayUserItem item = new WePrayUserItem();
                                    item.setUserInfoObject(jsonArray.getJSONObject(i), 3);
                                    friends.add(item);
                                }
                                // Merging is left to AsyncTaskLoadImage so that it happens after
                                // every item of this response has been added to friends.
                                new AsyncTaskLoadImage().execute();
                            } else {
                                // A non-200 status hides the spinner and buttons and shows the
                                // empty image, which nothing in this class hides again.
                                progressBar.setVisibility(View.GONE);
                                like.setVisibility(View.GONE); dislike.setVisibility(View.GONE); superlike.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Stops the queue after each response, whether the response was handled or
                    // empty.
                    queue.stop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure leaves the same empty state as a non-200 status.
                    progressBar.setVisibility(View.GONE);
                    like.setVisibility(View.GONE); dislike.setVisibility(View.GONE); superlike.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    queue.stop();
                }
            });
            WePraySystem.sendRequestQueue(queue, fateRequest);
        }
    }

    /**
     * Runs a full reset in three UI-thread steps: after 200 ms it replaces the card stack, 500 ms
     * later it clears the data, and then it sends the first request.
     */
    private class FateInitView extends AsyncTask<String, Integer, String> {
        private boolean bReset = false;
        @Override
        protected void onPreExecute() { super.onPreExecute(); bBack = true; bReset = true; }

        @Override
        protected String doInBackground(String... f_url) {
            // updating UI from Background Thread
            if(bReset) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(1);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(2);
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Step 1 discards the old CardStack and its cards and installs an empty one, with
            // clipping turned off so that cards can be drawn beyond its bounds while swiped.
            if(progress[0] == 1) {
                cardArea.removeAllViews();
                cardStack = new CardStack(context);
                wpLayout = new WPLayout(widthPixels, 375, -1, -1);
                cardStack.setLayoutParams(wpLayout.getWPLayout());
                cardStack.setClipChildren(false);
                cardStack.setClipToPadding(false);
                cardArea.addView(cardStack);
                // Clearing the adapter makes the next AsyncTaskLoadImage call getAdapt, which
                // binds it to the new stack.
                fateAdapter = null;
                like.setVisibility(View.GONE); dislike.setVisibility(View.GONE); superlike.setVisibility(View.GONE);
            } else if(progress[0] == 2) {
                // itemList is replaced with a new list rather than cleared, so the old adapter
                // keeps its own list while the new adapter gets this fresh one. All counters and
                // the ad flag return to zero.
                itemList = new ArrayList<>(); itemList.clear(); friends.clear();
                iOldCardTotalCounter = 0; iCardTotalCounter = 0; iCounter = 0; iCardCounter = 0; bAd = false;
            }
        }
        @Override
        protected void onPostExecute(String file_url) {
            // Runs after both progress steps, so the request is sent only once the stack and the
            // data have been reset.
            bBack = false;
            RequestQueue queue = WePraySystem.getRequestQueue();
            // Same request and handling as GetMoreCardView, except that friends was already
            // cleared in step 2.
            FateRequest fateRequest = new FateRequest(
                    myItem, iNowCardId, searchItem, 1, WePrayUrl.GET_FATE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty() && response.length() != 0) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int status = Integer.parseInt(obj.getString("status"));
                            JSONObject dataObject = obj.getJSONObject("data");
                            if (status == 200) {
                                JSONArray jsonArray = dataObject.getJSONArray("item");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    WePrayUserItem item = new WePrayUserItem();
                                    item.setUserInfoObject(jsonArray.getJSONObject(i), 3);
                                    friends.add(item);
                                }
                                new AsyncTaskLoadImage().execute();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                like.setVisibility(View.GONE); dislike.setVisibility(View.GONE); superlike.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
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
                    progressBar.setVisibility(View.GONE);
                    like.setVisibility(View.GONE); dislike.setVisibility(View.GONE); superlike.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    queue.stop();
                }
            });
            WePraySystem.sendRequestQueue(queue, fateRequest);
        }
    }
}
