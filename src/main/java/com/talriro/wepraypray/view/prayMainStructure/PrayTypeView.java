/*
 * Shows the first step of choosing a prayer type: a header picture, a four-column grid of types,
 * an optional banner tile above the grid, and a next button that lights up once something is
 * chosen. The constructor builds the views, fires the banner request and starts WaitDownload.
 * WaitDownload polls until both the global icons and the banner answer are ready, fills tItem, img
 * and imgPress from WePraySystem, and calls getGridType. getGridType attaches the adapter and
 * preselects a choice according to the global pray model. The choice lives in bChoice and iChoice,
 * and the next button reports it to the listener and posts the chosen id.
 */
package com.talriro.wepraypray.view.prayMainStructure;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayPrayTypeItem;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraypray.R;
import com.talriro.wepraypray.adapter.PrayTypeRecyclerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrayTypeView extends WePrayFrameLayout implements WeprayStringRequest {
    private PrayTypeRecyclerAdapter adapter;
    private OnChangeListener onChangeListener;
    /**
     * tItem, img and imgPress are parallel lists: index i of each belongs to the same type, which
     * is why every filter below applies the same test to all three.
     */
    private ArrayList<WePrayPrayTypeItem> tItem = new ArrayList<>();
    private ArrayList<String> img = new ArrayList<>(),imgPress = new ArrayList<>();
    /**
     * bChoice decides whether the next button is active and whether its click does anything.
     */
    private boolean bChoice = false;
    /**
     * iChoice starts at -2, is -1 when the banner is picked or after changeNextBg(false), and
     * otherwise is an index into tItem.
     */
    private int iChoice = -2;
    /**
     * Written by the banner request callbacks and read by WaitDownload's background loop, so
     * volatile lets the polling thread see the change.
     */
    volatile boolean bPrayBanner = false;
    FrameLayout typeView = new FrameLayout(context);
    ImageView typeImg,bannerImgBg;
    private ZRecycler prayType;
    FrameLayout bannerImgPressShape;
    ImageView bannerImgPress;
    private TextView next;

    public PrayTypeView(Context c) {
        super(c);

        //step 1 View type
        typeView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels,widthPixels*176/375));
        addView(typeView);

        typeImg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(300,176).reGravity(Gravity.CENTER);
        typeImg.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(typeImg, R.drawable.pray_step_1_painter);
        typeView.addView(typeImg);

        //step 1 View type list
        wpLayout = new WPLayout(widthPixels,375,widthPixels, CBHeightPixels-widthPixels*79/375-widthPixels*226/375).reWPMarge(0,186,0,0);
        // This first grid has no adapter yet; getGridType attaches one and may replace the grid
        // when a banner exists.
        prayType = new ZRecycler(context,this,wpLayout,ZRecycler.ZRecyclerItem.GRID,4,true).setBgColor(R.color.pray_bg).setPadding(widthPixels*20/375,0,widthPixels*20/375,0).setSupportsChangeAnimations(false);

        //banner
        bannerImgBg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,130).reWPMarge(0,186,0,0);
        bannerImgBg.setLayoutParams(wpLayout.getWPLayout());
        bannerImgBg.setVisibility(GONE);addView(bannerImgBg);

        bannerImgPressShape = new FrameLayout(context);
        // The press outline is 3 units inside the 375x130 banner on the left, top and right:
        // 3+369+3 = 375 and 186+3 = 189.
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(369,124).reWPMarge(3,189,0,0);
        bannerImgPressShape.setLayoutParams(wpLayout.getWPLayout());
        bannerImgPressShape.setVisibility(GONE);
        setBgRes(bannerImgPressShape, R.drawable.pray_banner_shape);
        addView(bannerImgPressShape);

        bannerImgPress = new ImageView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(30,30).reWPMarge(0,201,15,0).reGravity(Gravity.END);
        bannerImgPress.setLayoutParams(wpLayout.getWPLayout());
        bannerImgPress.setVisibility(GONE);
        setImageSrc(bannerImgPress, R.drawable.gogo);
        addView(bannerImgPress);

        //next page
        next = new TextView(context);
        wpLayout = new WPLayout(widthPixels,375,0,0).reSize(375,50).reGravity(Gravity.BOTTOM);addTextView(this,next, wpLayout.getWPLayout(), R.color.pray_next_txt,R.dimen.pray_next_size, Gravity.CENTER,getTextString(R.string.pray_control_nextpage));
        setBgRes(next, R.drawable.pray_btn_next);
        next.setId(View.generateViewId());
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a grid item or the banner is chosen.
                if (bChoice) {
                    if (onChangeListener != null) {
                        onChangeListener.nextPage();
                    }
                    // When iChoice is -1 the id sent is the banner item's id.
                    updateClick(getChoiceWePrayPrayTypeItem().getId());
                }
            }
        });
        // Starting inactive also sets iChoice to -1 through changeNextBg.
        changeNextBg(false);

        //api request
        getBanner();
        // The thread-pool executor keeps this wait from queuing behind other AsyncTasks on the
        // default serial executor.
        new WaitDownload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getGridType() {

        if (!WePraySystem.getPrayBanner().getUrl().isEmpty()) {

            // With a banner the grid loses another 130 units of height and starts at 316 = 186 +
            // 130, just below the banner.
            wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - widthPixels * 79 / 375 - widthPixels * 226 / 375 - widthPixels * 130 / 375).reWPMarge(0, 316, 0, 0);
            prayType = new ZRecycler(context, this, wpLayout, ZRecycler.ZRecyclerItem.GRID, 4, true).setBgColor(R.color.pray_bg).setPadding(widthPixels * 20 / 375, 0, widthPixels * 20 / 375, 0).setSupportsChangeAnimations(false);

            bannerImgBg.setVisibility(VISIBLE);
            setImageLoad(bannerImgBg, WePrayUrl.getAppImage(WePraySystem.getPrayBanner().getUrl()));
            bannerImgBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing the banner clears every grid selection and shows the banner's press
                    // markers instead.
                    for (int i = 0; i < tItem.size(); i++) {
                        tItem.get(i).setUnPress();
                        adapter.notifyItemChanged(i);
                    }
                    bannerImgPress.setVisibility(VISIBLE);
                    bannerImgPressShape.setVisibility(VISIBLE);

                    // The banner counts as the choice, so the next button becomes active.
                    iChoice = -1;
                    changeNextBg(true);
                }
            });
        }
        adapter = new PrayTypeRecyclerAdapter(context,tItem,img,imgPress,widthPixels);
        prayType.setAdapter(adapter);
        adapter.setOnItemClickListener(new PrayTypeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the tapped item ends pressed: with item 2 pressed and item 5 tapped, item 2
                // is unpressed and item 5 pressed, giving iChoice 5. Tapping the already pressed
                // item changes nothing here, so bChoice and iChoice keep their values.
                for (int i = 0; i < tItem.size(); i++) {
                    if (tItem.get(i).getPressStatus()) {
                        if (i != position) {
                            tItem.get(i).setUnPress();
                            adapter.notifyItemChanged(i);
                        }
                    } else {
                        if (i == position) {
                            tItem.get(i).setPress();
                            bChoice = true;
                            iChoice = position;
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
                // A grid choice replaces any banner choice, so its markers are hidden.
                bannerImgPress.setVisibility(GONE);
                bannerImgPressShape.setVisibility(GONE);
                changeNextBg(bChoice);
                if (onChangeListener != null) {
                    onChangeListener.itemChoice(iChoice);
                }
            }
        });

        if (WePraySystem.getiPrayModel() == 1){
            // Model 1 restores an earlier type by id; if several items share that id the last
            // index wins. With no match bChoice keeps its earlier value, and changeNextBg(false)
            // then sets iChoice to -1.
            if (WePraySystem.getiPrayType() != -1) {
                for (int i = 0; i < tItem.size(); i++) {
                        tItem.get(i).setUnPress();
                    if (tItem.get(i).getId() == WePraySystem.getiPrayType()){
                        tItem.get(i).setPress();
                        bChoice = true;
                        iChoice = i;
                    }
                    adapter.notifyItemChanged(i);
                }
                changeNextBg(bChoice);
                if (onChangeListener != null) {
                    onChangeListener.itemChoice(iChoice);
                }
            }

        } else if (WePraySystem.getiPrayModel() == 3){
            // Model 3 narrows the list to the one given type. The image loops test the i-th global
            // item, which relies on the global image lists being aligned with the item list and no
            // longer than it.
            if (WePraySystem.getiPrayType() != -1){
                tItem.clear();
                for (int i = 0; i < WePraySystem.getWePrayPrayTypeItem().size(); i++) {
                    if (WePraySystem.getWePrayPrayTypeItem().get(i).getId() == WePraySystem.getiPrayType()){
                        tItem.add(WePraySystem.getWePrayPrayTypeItem().get(i));
                    }
                }
                img.clear();
                for (int i = 0; i < WePraySystem.getWePrayPrayTypeImg().size(); i++) {
                    if (WePraySystem.getWePrayPrayTypeItem().get(i).getId() == WePraySystem.getiPrayType()) {
                        img.add(WePraySystem.getWePrayPrayTypeImg().get(i));
                    }
                }
                imgPress.clear();
                for (int i = 0; i < WePraySystem.getWePrayPrayTypeImgPress().size(); i++) {
                    if (WePraySystem.getWePrayPrayTypeItem().get(i).getId() == WePraySystem.getiPrayType()) {
                        imgPress.add(WePraySystem.getWePrayPrayTypeImgPress().get(i));
                    }
                }

                // Only a single match is preselected; with several or none the user must choose.
                if (tItem.size()==1){
                    tItem.get(0).setPress();
                    bChoice = true;
                    iChoice = 0;
                }
                changeNextBg(bChoice);
                if (onChangeListener != null) {
                    onChangeListener.itemChoice(iChoice);
                }
            }
        } else if (WePraySystem.getiPrayModel() == 5) {
            // Model 5 keeps, in global order, the types whose id appears among the temple's
            // categories; a category id listed twice adds its item twice. The same nested test on
            // img and imgPress keeps the three lists aligned.
            tItem.clear();
            for (int i = 0; i < WePraySystem.getWePrayPrayTypeItem().size(); i++) {
                for (int j = 0; j < WePraySystem.getiPrayTemple().getCategory().size(); j++) {
                    if (WePraySystem.getWePrayPrayTypeItem().get(i).getId() == WePraySystem.getiPrayTemple().getCategory().get(j).getCategoryId()) {
                        tItem.add(WePraySystem.getWePrayPrayTypeItem().get(i));
                    }
                }
            }
            img.clear();
            for (int i = 0; i < WePraySystem.getWePrayPrayTypeItem().size(); i++) {
                for (int j = 0; j < WePraySystem.getiPrayTemple().getCategory().size(); j++) {
                    if (WePraySystem.getWePrayPrayTypeItem().get(i).getId() == WePraySystem.getiPrayTemple().getCategory().get(j).getCategoryId()) {
                        img.add(WePraySystem.getWePrayPrayTypeImg().get(i));
                    }
                }
            }
            imgPress.clear();
            for (int i = 0; i < WePraySystem.getWePrayPrayTypeItem().size(); i++) {
                for (int j = 0; j < WePraySystem.getiPrayTemple().getCategory().size(); j++) {
                    if (WePraySystem.getWePrayPrayTypeItem().get(i).getId() == WePraySystem.getiPrayTemple().getCategory().get(j).getCategoryId()) {
                        imgPress.add(WePraySystem.getWePrayPrayTypeImgPress().get(i));
                    }
                }
            }
            // The first remaining type is preselected so the next button is active at once.
            if (tItem.size()>=1){
                tItem.get(0).setPress();
                bChoice = true;
                iChoice = 0;
                adapter.notifyItemChanged(0);
                changeNextBg(bChoice);
            }
        } else {
            // Other models preselect the banner when one exists, else the first type; an empty
            // list leaves nothing chosen.
            if (tItem.size()>=1){
                bChoice = true;
                if (!WePraySystem.getPrayBanner().getUrl().isEmpty()){
                    iChoice = -1;
                    bannerImgPress.setVisibility(VISIBLE);
                    bannerImgPressShape.setVisibility(VISIBLE);
                } else {
                    tItem.get(0).setPress();
                    iChoice = 0;
                    adapter.notifyItemChanged(0);
                }
                changeNextBg(bChoice);
            }
        }

    }

    //step 2. change next page button background
    private void changeNextBg(boolean b){
        // The only place the button's look is switched; passing false also resets iChoice to -1,
        // overriding any index set just before.
        bChoice = b;
        if (bChoice) {
            setBgRes(next, R.drawable.pray_btn_next_active);
        } else {
            iChoice = -1;
            setBgRes(next, R.drawable.pray_btn_next);
        }
    }

    public WePrayPrayTypeItem getChoiceWePrayPrayTypeItem(){
        // -1 gives the global banner item, other negatives such as the initial -2 give a new empty
        // item, and 0 or more reads tItem.
        return iChoice<0?(iChoice == -1?WePraySystem.getPrayBanner():new WePrayPrayTypeItem()):tItem.get(iChoice);
    }

    //step 3. clear choice
    public void clearType(){
        // Unpresses every item and notifies the adapter of each so the grid redraws.
        for (int i = 0; i < tItem.size(); i++) {
            tItem.get(i).setUnPress();
            adapter.notifyItemChanged(i);
        }
        bannerImgPress.setVisibility(GONE);
        bannerImgPressShape.setVisibility(GONE);
        // changeNextBg(false) also sets iChoice to -1.
        bChoice = false; changeNextBg(bChoice);
    }

    // step4. get status (update data ----> type select)
    public int getiChoice() {
        // Returns -2 before any selection logic has run, -1 for the banner or after a reset,
        // otherwise the tItem index.
        return iChoice;
    }

    //*******************************************************************************
    //if next page from this class to update data and wait data to next page;
    public void setOnChangeListener(OnChangeListener listener) {onChangeListener = listener;}
    /**
     * itemChoice is called after a grid tap and after the preselection in models 1 and 3; nextPage
     * comes from the next button.
     */
    public interface OnChangeListener{
        void itemChoice(int iChoice);
        void nextPage();
    }

    /**
     * Posts the chosen type id; the reply is parsed but its values are not kept, and the queue is
     * stopped on success and on error alike.
     */
    private static void updateClick(final int item_id) {
        final RequestQueue queue = WePraySystem.getRequestQueue();

        WeprayStringRequest.updateClassCpcRequest request = new WeprayStringRequest.updateClassCpcRequest(item_id, Request.Method.POST, WePrayUrl.PRAY_CLASS_UPDATE_CPC,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both tests check for the same empty body.
                        if (!response.isEmpty() && response.length() != 0) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Integer.parseInt(obj.getString("status"));
                                obj.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        queue.stop();
                    }
                }, new Response.ErrorListener()  {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                });
        WePraySystem.sendRequestQueue(queue, request);
    }

    private void getBanner(){
        // Reset before sending so WaitDownload waits for this answer.
        bPrayBanner = false;
        final RequestQueue queue = WePraySystem.getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.POST, WePrayUrl.GET_PRAYTYPE_BANNER_ITEM,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty() && response.length() != 0) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int status = Integer.parseInt(obj.getString("status"));
                                JSONObject contentObject = obj.getJSONObject("data");

                                //解析完整Json
                                if (status == 200) {
                                    JSONArray jsonArray = contentObject.getJSONArray("item");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        WePrayPrayTypeItem jItem = new WePrayPrayTypeItem();
                                        jItem.setAllInfoToArray(jsonArray.getJSONObject(i));
                                        if (jItem.getSequence() == 0) {
                                            WePraySystem.setPrayBanner(jItem);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Set after parse failures too, so a bad reply still ends WaitDownload's
                        // loop.
                        bPrayBanner = true;
                        queue.stop();
                    }
                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also ends the wait, leaving the banner as it was.
                queue.stop();
                bPrayBanner = true;
            }
        });

        WePraySystem.sendRequestQueue(queue,request);
    }

    //Wait until icons and banner are loaded, then build the type list
    private class WaitDownload extends AsyncTask<String, Integer,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // Checks every 200 ms until the icons are ready and the banner request has
                // answered; an interrupt ends the wait early.
                while (!(WePraySystem.getPrayIcon() && bPrayBanner)) {
                    Thread.sleep(200);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {

            // Runs on the UI thread: copies the global types and images and clears every pressed
            // state before getGridType applies the model's preselection.
            tItem.clear();
            for (int i = 0; i < WePraySystem.getWePrayPrayTypeItem().size(); i++) {
                tItem.add(WePraySystem.getWePrayPrayTypeItem().get(i));
                tItem.get(i).setUnPress();
            }
            img.clear();
            for (int i = 0; i < WePraySystem.getWePrayPrayTypeImg().size(); i++) {
                img.add(WePraySystem.getWePrayPrayTypeImg().get(i));
            }
            imgPress.clear();
            for (int i = 0; i < WePraySystem.getWePrayPrayTypeImgPress().size(); i++) {
                imgPress.add(WePraySystem.getWePrayPrayTypeImgPress().get(i));
            }

            getGridType();
        }
    }
}
