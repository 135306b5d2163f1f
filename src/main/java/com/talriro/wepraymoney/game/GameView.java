/*
 * Runs a timed shake-for-money game inside a full-screen frame layout and talks to the server at
 * each step. A one-second tick on the UI thread counts iCounter down from 60 and refreshes the
 * clock. After five ticks without a prompt, it shows a tappable shake prompt. A tap goes through
 * ShakeResult to setMoneyUpdate, which posts the shake count and, on success, plays the coin-burst
 * overlay before moneyHandler decides whether the round is over. Shakes send nothing until
 * getMoneyResult has filled moneyItem, because iShakeTime stays 0 until then; outcomes reach the
 * host through OnChangeListener, while bStart, bUpdateData and bShowDialog decide which steps may
 * run.
 */
package com.talriro.wepraymoney.game;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayMoneyItem;
import com.talriro.general.libsUi.frameanimation.FrameAnimation;
import com.talriro.general.libsUi.spinkit.style.FadingCircle;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraymoney.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameView extends WePrayFrameLayout implements WeprayStringRequest {
    /**
     * Seconds left on the clock. stopGame and getMoneyResult reset it to 60, and the tick stops
     * rescheduling itself once it reaches 0.
     */
    int iCounter = 60;
    /**
     * True while the tick is scheduled. startGame checks it so Count is not posted a second time,
     * and shake() ignores taps while it is false.
     */
    boolean bStart = false;

    /**
     * Shakes still allowed, computed as limit minus count from the server. It starts at 0, so
     * ShakeResult sends nothing until a response has filled moneyItem.
     */
    int iShakeTime = 0;

    /**
     * True once the prompt has been shown. While it is true iShakeCountDown stops counting, and
     * only ShakeResult sets it back to false.
     */
    boolean bShake = false;
    /**
     * Ticks counted while no prompt is up; the prompt appears only on the tick where this equals
     * exactly 5.
     */
    int iShakeCountDown = 0;

    /**
     * Set while a count-update request is in flight; it blocks further shakes and keeps the prompt
     * hidden.
     */
    boolean bUpdateData = false;
    /**
     * Set by startMoneyShake and cleared by unlockShowDialog. While it is set, running out of time
     * does not call Back or stopGame.
     */
    boolean bShowDialog = false;

    /**
     * Delays the round check until the coin-burst overlay has played for 800 ms. Like the other
     * handlers, it is bound to the looper of the thread that builds the view.
     */
    private Handler shakeHandler = new Handler();
    /**
     * Hands off to moneyHandler so the end-of-round check runs as a message on the same thread.
     */
    Runnable shakeRun = new Runnable() {
        @Override
        public void run() {
            moneyHandler.sendEmptyMessage(0);
        }
    };

    private Handler countDown = new Handler();
    /**
     * Self-rescheduling one-second tick. Each run decrements iCounter and posts itself again, so
     * the chain ends on its own when iCounter hits 0; stopTimer removes a pending run.
     */
    Runnable Count = new Runnable() {
        @Override
        public void run() {
            if (iCounter > 0) {
                iCounter--;
                doActionHandler.sendEmptyMessage(0);
                countDown.postDelayed(Count, 1000);
            }
        }
    };

    /**
     * Per-tick UI work. Example: starting from iShakeCountDown 0, ticks one to five raise it to 5
     * and the fifth tick shows the prompt. If an update request is in flight on that tick, the
     * prompt is hidden instead and bShake stays false.
     */
    private Handler doActionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            timeTxt.setText("" + iCounter);

            if (!bShake) {
                iShakeCountDown++;
            }

            if (!bUpdateData) {
                if (iShakeCountDown == 5) {
                    bShake = true;
                    shake.setVisibility(VISIBLE);
                }
            } else {
                shake.setVisibility(GONE);
            }

            // Time-out ends the game only when no result overlay is pending; otherwise
            // unlockShowDialog repeats this check once the overlay is done.
            if (iCounter == 0 && !bShowDialog) {
                if (onChangeListener != null) onChangeListener.Back();
                stopGame();
            }
        }
    };

    /**
     * Decides, after each accepted shake, whether the round is over. With result 0 the round ends
     * when count reaches limit, e.g. limit 3 and count 3; otherwise it ends when count reaches
     * countResult, e.g. countResult 2 and count 2. Ending stops the game before reporting the
     * result, and any other case asks the host to go again.
     */
    private Handler moneyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (moneyItem.getResult() == 0) {
                if (moneyItem.getCount() == moneyItem.getLimit()) {
                    stopGame();
                    setMoneyResult();
                } else {
                    if (onChangeListener != null) onChangeListener.Again();
                }
            } else {
                if (moneyItem.getCount() == moneyItem.getCountResult()) {
                    stopGame();
                    setMoneyResult();
                } else {
                    if (onChangeListener != null) onChangeListener.Again();
                }
            }
        }
    };

    /**
     * Holds the round's data from the server. getMoneyResult replaces it with a fresh instance, so
     * a reference taken earlier from getMoneyItem goes stale.
     */
    WePrayMoneyItem moneyItem = new WePrayMoneyItem();

    ImageView back;
    ImageView money;
    ImageView shake;
    ImageView titleImg;
    ImageView timeImg;
    TextView timeTxt;
    TextView timeTxtContent;
    TextView lastCount;
    ProgressBar progressBar;
    FadingCircle fadingCircle;
    ImageView money_shake;

    /**
     * Receives back, again, result and share events. Every call site checks it for null, so the
     * view runs without one.
     */
    OnChangeListener onChangeListener;

    /**
     * frameAnimation runs on the money image and shakeAnimation on the prompt. popAnimation runs
     * on the overlay and is rebuilt on every accepted shake.
     */
    private FrameAnimation frameAnimation;
    private FrameAnimation popAnimation;
    private FrameAnimation shakeAnimation;

    /**
     * Builds all children in a fixed order. A frame layout draws later children on top, so
     * money_shake, added last, covers everything; the prompt, the spinner and the overlay start
     * hidden.
     */
    public GameView(Context c) {
        super(c);

        setBgRes(this, R.drawable.money_game_bg_main);

        back = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(30, 30).reWPMarge(21, 30, 0, 0);
        back.setLayoutParams(wpLayout.getWPLayout());
        addView(back);

        money = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 375).reGravity(Gravity.CENTER);
        money.setLayoutParams(wpLayout.getWPLayout());
        addView(money);

        shake = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 375).reGravity(Gravity.CENTER);
        shake.setLayoutParams(wpLayout.getWPLayout());
        shake.setVisibility(GONE);
        addView(shake);

        titleImg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(301, 149).reGravity(Gravity.CENTER).reWPMarge(0, 0, 0, 203);
        titleImg.setLayoutParams(wpLayout.getWPLayout());
        addView(titleImg);
        setBgRes(titleImg, R.drawable.money_game_title_main);

        timeImg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(317, 147).reGravity(Gravity.CENTER).reWPMarge(0, 183, 0, 0);
        timeImg.setLayoutParams(wpLayout.getWPLayout());
        addView(timeImg);
        setBgRes(timeImg, R.drawable.money_game_time_bg);

        timeTxt = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 147).reGravity(Gravity.CENTER).reWPMarge(0, 183, 0, 0);
        timeTxt.setId(View.generateViewId());
        addTextView(this, timeTxt, wpLayout.getWPLayout(), R.color.money_game_view_time, R.dimen.money_game_view_time_size, Gravity.CENTER, "" + iCounter);

        timeTxtContent = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 60).reGravity(Gravity.CENTER).reWPMarge(0, 233, 0, 0);
        timeTxtContent.setId(View.generateViewId());
        addTextView(this, timeTxtContent, wpLayout.getWPLayout(), R.color.money_game_view_time_content, R.dimen.money_game_view_time_content_size, Gravity.CENTER, getTextString(R.string.money_game_view_time_content));

        lastCount = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50).reGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).reWPMarge(0, 0, 0, 25);
        lastCount.setId(View.generateViewId());
        addTextView(this, lastCount, wpLayout.getWPLayout(), R.color.money_game_view_content, R.dimen.money_game_view_content_size, Gravity.CENTER, getTextString(R.string.money_game_view_content1) + iShakeTime + getTextString(R.string.money_game_view_content2));

        progressBar = new ProgressBar(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(70, 70).reGravity(Gravity.CENTER);
        progressBar.setLayoutParams(wpLayout.getWPLayout());
        // Padding is 10 units out of 375 of the screen width. For example, a 1080-pixel-wide
        // screen gives 1080 * 10 / 375 = 28 pixels after integer division.
        progressBar.setPadding(widthPixels * 10 / 375, widthPixels * 10 / 375, widthPixels * 10 / 375, widthPixels * 10 / 375);
        setBgRes(progressBar, R.drawable.game_progressdialog_bt);

        fadingCircle = new FadingCircle();
        fadingCircle.setColor(ViewCreateHelper.getColor(R.color.web_money_loading));
        progressBar.setIndeterminateDrawable(fadingCircle);
        addView(progressBar);
        progressBar.setVisibility(GONE);

        money_shake = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 667).reGravity(Gravity.CENTER);
        money_shake.setLayoutParams(wpLayout.getWPLayout());
        addView(money_shake);
        money_shake.setVisibility(GONE);

        // The listeners on this animation and on the prompt animation are empty; only the pop
        // animation reacts, hiding its overlay when it ends.
        frameAnimation = new FrameAnimation(money, getRes(), 33, true);
        frameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });

        shakeAnimation = new FrameAnimation(shake, getResAlert(), 33, true);
        shakeAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });

        // Tapping the prompt starts a shake; shake() itself decides whether the tap counts.
        shake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //start Shake
                shake();
            }
        });

        setImageSrc(back, R.drawable.money_game_arrow_left);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangeListener != null) onChangeListener.Back();
            }
        });
    }

    /**
     * Runs after the server accepts a shake. It sets bShowDialog so a time-out cannot end the game
     * mid-overlay, shows the overlay, schedules the round check 800 ms later and plays a sound
     * whose player releases itself on completion. The previous pop animation is released before a
     * new one is built on the same view.
     */
    public void startMoneyShake() {
        bShowDialog = true;
        money_shake.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);

        shakeHandler.postDelayed(shakeRun, 800);

        MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.money_diffusion);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mPlayer.start();

        if (popAnimation != null) {
            popAnimation.release();
        }
        popAnimation = new FrameAnimation(money_shake, getResShake(), 33, false);
        popAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                money_shake.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat() {

            }
        });
    }

    /**
     * Reads a typed-array resource into resource ids, using -1 for any entry that is not a
     * resource. The array is recycled before returning, as TypedArray requires; getRes and
     * getResAlert follow the same pattern.
     */
    private int[] getResShake() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.money_shake_s);
        int len = typedArray.length();
        int[] resId = new int[len];
        for (int i = 0; i < len; i++) {
            resId[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return resId;
    }

    /**
     * Frames for the money animation.
     */
    private int[] getRes() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.money);
        int len = typedArray.length();
        int[] resId = new int[len];
        for (int i = 0; i < len; i++) {
            resId[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return resId;
    }

    /**
     * Frames for the shake prompt animation.
     */
    private int[] getResAlert() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.money_shake_alert);
        int len = typedArray.length();
        int[] resId = new int[len];
        for (int i = 0; i < len; i++) {
            resId[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return resId;
    }

    /**
     * The first tick fires one second after start, and a money animation paused by stopGame
     * resumes here.
     */
    private void start() {
        countDown.postDelayed(Count, 1000);
        bStart = true;

        if (frameAnimation != null && frameAnimation.isPause()) frameAnimation.restartAnimation();
    }

    /**
     * Ends the current round: stops the tick, puts the clock back to 60, clears the prompt
     * countdown and tells the server the player left, using the current moneyItem id. bShake and
     * iShakeTime are left unchanged. The pauses are guarded by isPause, so a second call skips
     * them, but leaveMoney is sent every time.
     */
    public void stopGame() {
        stopTimer();
        iCounter = 60;
        timeTxt.setText("" + iCounter);
        iShakeCountDown = 0;
        shake.setVisibility(GONE);

        leaveMoney();

        if (frameAnimation != null && !frameAnimation.isPause()) frameAnimation.pauseAnimation();

        if (shakeAnimation != null && !shakeAnimation.isPause())
            shakeAnimation.pauseAnimation();
    }

    /**
     * Removing the callback cancels the next pending tick. Clearing bStart lets startGame post a
     * new one and makes shake() ignore taps.
     */
    public void stopTimer() {
        countDown.removeCallbacks(Count);

        bStart = false;
    }

    /**
     * Pauses and releases all three animations and clears the images of their views; realDestory
     * calls it after stopGame.
     */
    public void releaseImageAnim() {
        if (frameAnimation != null) {
            frameAnimation.pauseAnimation();
            frameAnimation.release();
        }

        if (shakeAnimation != null) {
            shakeAnimation.pauseAnimation();
            shakeAnimation.release();
        }

        if (popAnimation != null) {
            popAnimation.pauseAnimation();
            popAnimation.release();
        }

        shake.setImageDrawable(null);
        money_shake.setImageDrawable(null);
        money.setImageDrawable(null);
    }

    /**
     * Guards against a second start, which would post another Count chain and make the clock drop
     * two seconds per second.
     */
    public void startGame() {
        if (!bStart) start();
    }

    /**
     * Needs a running clock and no update already in flight. The work then goes through
     * ShakeResult, whose progress callback runs on the UI thread.
     */
    public void shake() {
        if (bStart && !bUpdateData) {
            new ShakeResult().execute();
        }
    }

    /**
     * Loads the round for a temple: resets the clock, swaps in an empty moneyItem and posts
     * templeId to GET_MONEY_RESULT. It does not start the timer.
     */
    public void getMoneyResult(int templeId) {
        iCounter = 60;
        timeTxt.setText("" + iCounter);

        moneyItem = new WePrayMoneyItem();

        RequestQueue queue2 = WePraySystem.getRequestQueue();
        getMoneyGameResultRequest request2 = new getMoneyGameResultRequest(templeId, Request.Method.POST, WePrayUrl.GET_MONEY_RESULT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.isEmpty() && response.length() != 0) {
                    try {
                        JSONObject obj = new JSONObject(response);

                        // status is read as a string and parsed. "data" is fetched before the
                        // status check, so a body without it goes straight to the catch and
                        // changes nothing.
                        int status = Integer.parseInt(obj.getString("status"));

                        JSONObject dataObject = obj.getJSONObject("data");

                        if (status == 200) {
                            JSONArray jsonArray = dataObject.getJSONArray("item");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each entry in the array is merged into moneyItem in turn.
                                moneyItem.setAllInfoToArray(jsonArray.getJSONObject(i));
                            }

                            // Example: limit 3 and count 1 leave 2 shakes, shown in lastCount
                            // between the two text resources.
                            iShakeTime = moneyItem.getLimit() - moneyItem.getCount();
                            lastCount.setText(getTextString(R.string.money_game_view_content1) + iShakeTime + getTextString(R.string.money_game_view_content2));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The queue taken for this request is stopped on both success and error.
                queue2.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue2.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue2, request2);
    }

    /**
     * Reports the round's end for moneyItem's id. The host gets ResultShow with the local result
     * in both callbacks, then ShareSet with the ids from the reply. ShareSet gets two empty
     * strings on error, and keeps whichever strings it still holds when the reply lacks them.
     */
    private void setMoneyResult() {
        RequestQueue queue2 = WePraySystem.getRequestQueue();
        setMoneyGameResultRequest request2 = new setMoneyGameResultRequest(moneyItem.getId(), Request.Method.POST, WePrayUrl.SET_MONEY_RESULT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String borrowOrderId = "";
                String templeName = "";
                if (!response.isEmpty() && response.length() != 0) {
                    try {
                        JSONObject obj = new JSONObject(response);

                        int status = Integer.parseInt(obj.getString("status"));

                        JSONObject dataObject = obj.getJSONObject("data");

                        if (status == 200) {
                            JSONArray jsonArray = dataObject.getJSONArray("item");
                            // With several entries, the last values read win. A missing key throws
                            // into the inner catch, so the loop moves on and keeps whatever was
                            // already read.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    borrowOrderId = jsonArray.getJSONObject(i).getString("borrowOrderId");
                                    templeName = jsonArray.getJSONObject(i).getString("templeName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (onChangeListener != null)
                    onChangeListener.ResultShow(moneyItem.getResult());

                if (onChangeListener != null)
                    onChangeListener.ShareSet(borrowOrderId, templeName);
                queue2.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (onChangeListener != null)
                    onChangeListener.ResultShow(moneyItem.getResult());

                if (onChangeListener != null)
                    onChangeListener.ShareSet("", "");
                queue2.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue2, request2);
    }

    /**
     * Sends one shake to SET_MONEY_COUNT and shows the spinner meanwhile. bUpdateData is set
     * before the request and cleared first in both callbacks, so at most one count update is in
     * flight at a time. It also triggers a vibration through WePraySystem with 200.
     */
    private void setMoneyUpdate() {
        if (!bUpdateData) {
            bUpdateData = true;

            WePraySystem.setVibratorDuration(200);

            progressBar.setVisibility(VISIBLE);

            RequestQueue queue2 = WePraySystem.getRequestQueue();
            setMoneyGameCountRequest request2 = new setMoneyGameCountRequest(moneyItem.getId(), Request.Method.POST, WePrayUrl.SET_MONEY_COUNT, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    bUpdateData = false;
                    progressBar.setVisibility(GONE);

                    if (!response.isEmpty() && response.length() != 0) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            int status = Integer.parseInt(obj.getString("status"));

                            JSONObject dataObject = obj.getJSONObject("data");

                            if (status == 200) {
                                JSONArray jsonArray = dataObject.getJSONArray("item");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    moneyItem.setAllInfoToArray(jsonArray.getJSONObject(i));
                                }

                                // Same derivation as in getMoneyResult. The overlay and round
                                // check start only on status 200, so a failed or malformed reply
                                // leaves the game running without a round check.
                                iShakeTime = moneyItem.getLimit() - moneyItem.getCount();
                                lastCount.setText(getTextString(R.string.money_game_view_content1) + iShakeTime + getTextString(R.string.money_game_view_content2));

                                startMoneyShake();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    queue2.stop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    bUpdateData = false;
                    progressBar.setVisibility(GONE);
                    queue2.stop();
                }
            });
            WePraySystem.sendRequestQueue(queue2, request2);
        }
    }

    /**
     * Tells the server the player left this moneyItem's round. The reply is parsed, but nothing
     * from it changes the view.
     */
    public void leaveMoney() {
        RequestQueue queue2 = WePraySystem.getRequestQueue();
        leaveMoneyGameRequest request2 = new leaveMoneyGameRequest(moneyItem.getId(), Request.Method.POST, WePrayUrl.LEAVE_MONEY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.isEmpty() && response.length() != 0) {
                    try {
                        JSONObject obj = new JSONObject(response);

                        int status = Integer.parseInt(obj.getString("status"));

                        JSONObject dataObject = obj.getJSONObject("data");

                        if (status == 200) {
                            JSONArray jsonArray = dataObject.getJSONArray("item");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                queue2.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue2.stop();
            }
        });
        WePraySystem.sendRequestQueue(queue2, request2);
    }

    /**
     * doInBackground only publishes progress, so the work in onProgressUpdate runs back on the UI
     * thread, where views may be touched.
     */
    private class ShakeResult extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            publishProgress(100);
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            // Resets the prompt so the five-tick countdown begins again, whether or not a shake is
            // sent.
            bShake = false;
            iShakeCountDown = 0;
            shake.setVisibility(GONE);

            // With no shakes left, the tap only hides the prompt.
            if (iShakeTime > 0) setMoneyUpdate();
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }


    /**
     * Called by the host once the result overlay or dialog is done. If the clock ran out
     * meanwhile, the time-out that doActionHandler skipped happens here.
     */
    public void unlockShowDialog() {
        bShowDialog = false;

        if (iCounter == 0) {
            if (!bShowDialog && onChangeListener != null) onChangeListener.Back();
            stopGame();
        }
    }

    /**
     * Returns the live instance, which getMoneyResult may replace.
     */
    public WePrayMoneyItem getMoneyItem() {
        return moneyItem;
    }

    /**
     * Back fires on the back arrow or on time-out, Again after a shake that does not end the
     * round, and ResultShow with moneyItem's result. ShareSet fires with the order id and temple
     * name from the reply, or with empty strings.
     */
    public interface OnChangeListener {
        void Back();

        void Again();

        void ResultShow(int type);

        void ShareSet(String borrowOrderId, String templeName);
    }

    /**
     * Order matters: stopGame pauses only running animations and tells the server the player left,
     * then releaseImageAnim frees everything.
     */
    public void realDestory() {
        stopGame();
        releaseImageAnim();
    }
}
