/*
 * Builds a home-page block with a header strip (title, two icons and a "more" link) above a
 * two-column staggered recycler, and fills the recycler from a POST request started in the
 * constructor. A successful response puts its first ten items into mDatas, which the adapter
 * shows, and stages the rest in mDatasTemple. Each addItem call then moves up to ten staged items
 * across and tells the adapter which range was appended. getViewHeight reports a fixed height
 * chosen only by whether any item is loaded, and tapping "more" or a card opens the shop page
 * through WePraySystem.
 */
package com.talriro.wepraymain.view;

import android.content.Context;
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
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.general.item.WePrayYourLikeItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraymain.R;
import com.talriro.wepraymain.SimpleRecyclerCardAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 你可能喜欢的东西
 *
 */
public class YourLikeView extends WePrayFrameLayout implements AutoHeight {

    /**
     * Items the adapter displays; the adapter is built over this same list, so items appended here
     * appear once the adapter is notified.
     */
    private ArrayList<WePrayYourLikeItem> mDatas = new ArrayList<WePrayYourLikeItem>();
    /**
     * Parsed items not yet shown, drained from the front by addItem.
     */
    private ArrayList<WePrayYourLikeItem> mDatasTemple = new ArrayList<WePrayYourLikeItem>();
    private ZRecycler waterfall;
    private SimpleRecyclerCardAdapter mSimpleRecyclerAdapter;

    /**
     * Created by a field initializer, which runs after the superclass constructor returns, so it
     * uses the inherited context; it holds the header widgets and is added to this view in the
     * constructor.
     */
    FrameLayout area = new FrameLayout( context );

    TextView title ;
    ImageView leftIcon;
    ImageView rightIcon;
    TextView more;

    public YourLikeView(Context context) {
        super( context );

        wpLayout = new WPLayout( widthPixels,375,widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT );
        area.setLayoutParams( wpLayout.getWPLayout() );

        //头部
        title = new TextView( context );
        wpLayout = new WPLayout( widthPixels,375,0,0)
                .reSize( 375,50 );
        setBgColor( title,R.color.mainpage_yourlike_itembg );

        addTextView(area,title,wpLayout.getWPLayout(),R.color.mainpage_yourlike_title_txt,R.dimen.mainpage_yourlike_title_size, Gravity.CENTER,getTextString(R.string.mainpage_yourlike_title));
        addView( area );

        //Recycler
        setBgColor( this,R.color.mainpage_your_like_bg );
        wpLayout = new WPLayout( widthPixels,375,widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT )
                .reWPMarge( 0,50,0,0 );

        waterfall = new ZRecycler( context,this,wpLayout,ZRecycler.ZRecyclerItem.STAG_VER,2,false );

        leftIcon = new ImageView( context );
        wpLayout = new WPLayout( widthPixels,375,0,0 )
                .reSize( 35,30 )
                .reWPMarge( 115,7,0,0 );
        leftIcon.setLayoutParams( wpLayout.getWPLayout() );
        area.addView( leftIcon );
        setImageSrc( leftIcon,R.drawable.index_icon_heart );

        rightIcon = new ImageView( context );
        wpLayout = new WPLayout( widthPixels,375,0,0 )
                .reSize( 35,30 )
                .reWPMarge( 0,7,115,0 )
                .reGravity( Gravity.END );
        rightIcon.setLayoutParams( wpLayout.getWPLayout() );
        area.addView( rightIcon );
        setImageSrc( rightIcon,R.drawable.index_icon_end );

        more = new TextView( context );
        wpLayout = new WPLayout( widthPixels,375,0,0 )
                .reSize( 375,45 );
        addTextView(area,more,wpLayout.getWPLayout(),R.color.mainpage_more_txt,R.dimen.mainpage_more_title_size,Gravity.END| Gravity.CENTER_VERTICAL,getTextString(R.string.mainpage_more_title));
        // Right padding scales 12 units of a 375-wide design to the screen with integer division,
        // e.g. a 1080 px wide screen gives 12960 / 375 = 34 px.
        more.setPadding( 0,0,widthPixels * 12/375,0 );


        // The request is asynchronous, so the recycler has no adapter until a response with status
        // 200 has been parsed.
        getProduct();

        more.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                WePraySystem.setShopInit();
                gotoPage( WePrayItemPage.SHOP.getValue() );
            }
        });
    }

    @Override
    public int getViewHeight() {
        // Height depends only on whether the list is empty, not on how many items it holds: on a
        // 1080 px screen it is 1080 * 100 / 750 = 144 px when empty and 1080 * 1452 / 750 = 2090
        // px otherwise.
        return mDatas.size() == 0 ? widthPixels * 100 / 750 : widthPixels * 1452 / 750 ;
    }

    private void setAdapterForView(){
        // A new adapter is made on every successful response, replacing any earlier one on the
        // recycler.
        mSimpleRecyclerAdapter = new SimpleRecyclerCardAdapter( context,mDatas );
        waterfall.setAdapter( mSimpleRecyclerAdapter );
        mSimpleRecyclerAdapter.setOnClickListener(new SimpleRecyclerCardAdapter.OnItemClickListener() {
            @Override
            public void ItemClickListener(View view, int postion) {
                // The click position indexes mDatas directly, which matches the adapter because
                // both use that list.
                WePraySystem.setShopId( mDatas.get( postion ).getId(),0 );
                gotoPage( WePrayItemPage.SHOP.getValue() );
            }

            @Override
            public void ItemLongClickListener(View view, int postion) {
            }
        });
    }

    public void addItem( ){
        // Captured before appending so the notified range starts at the first new position.
        int tempSize = mDatas.size();
        if( mDatasTemple.size() != 0 ) {
            // Example with 25 staged items: the first call moves 10 (15 left), the second moves 10
            // (5 left), the third moves the last 5, and later calls add nothing and notify an
            // empty range.
            if( mDatasTemple.size() > 10 ){
                for( int i = 0;i < 10;i++ ){
                    mDatas.add( mDatasTemple.get( i ) );
                }
                for( int i = 0;i < 10;i++ ) {
                    // Removing index 0 ten times drops exactly the ten items just copied, since
                    // each removal shifts the rest forward.
                    mDatasTemple.remove(0);
                }
            }else{
                for( int i = 0;i < mDatasTemple.size();i++ ) {
                    mDatas.add(mDatasTemple.get(i));
                }
                mDatasTemple.clear();
            }
        }
        int newSize = mDatas.size();
        // Null until a successful response has set the adapter; in that case the lists still
        // change but nothing is notified.
        if( mSimpleRecyclerAdapter != null ){
            mSimpleRecyclerAdapter.notifyItemRangeInserted( tempSize,newSize - tempSize );
        }
    }

    private void getProduct(){
        final RequestQueue queue = WePraySystem.getRequestQueue();
        StringRequest request = null;
        request = new StringRequest( Request.Method.POST,
                WePrayUrl.GET_YOUR_LIKE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Empty responses skip parsing but still reach the queue stop below.
                if( !response.isEmpty() && response.length() != 0 ){
                    try {
                        // Both lists are cleared before parsing so a repeated request replaces
                        // items instead of appending; this happens even when the status later
                        // proves not to be 200.
                        mDatas.clear();
                        mDatasTemple.clear();

                        JSONObject obj = new JSONObject( response );
                        int status = Integer.parseInt( obj.getString( "status" ) ); //获取Json返回状态 200 成功返回
                        // Read before the status check, so a response without a "data" object
                        // throws JSONException, which the catch only logs.
                        JSONObject dataObject = obj.getJSONObject( "data" );
                        if( status == 200 ){    //成功返回
                            JSONArray jsonArray = dataObject.getJSONArray( "item" );
                            int rSize = jsonArray.length();

                            // 前10条直接显示，其余暂存，由addItem分批加入
                            if( rSize > 10 ){
                                for( int i = 0;i < 10;i ++ ){
                                    WePrayYourLikeItem item = new WePrayYourLikeItem();
                                    item.setAllInfoToArray( jsonArray.getJSONObject( i ) );
                                    mDatas.add( item );
                                }

                                for( int i = 10;i < rSize;i++ ){
                                    WePrayYourLikeItem item = new WePrayYourLikeItem();
                                    item.setAllInfoToArray( jsonArray.getJSONObject( i ) );
                                    mDatasTemple.add( item );
                                }

                            }else{
                                for( int i = 0;i < rSize;i ++ ){
                                    WePrayYourLikeItem item = new WePrayYourLikeItem();
                                    item.setAllInfoToArray( jsonArray.getJSONObject( i ) );
                                    mDatas.add( item );
                                }
                            }

                            setAdapterForView();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                queue.stop();
                //响应了仍然要停止
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path stops the queue as well, so either outcome ends it.
                queue.stop();
            }
        });

        WePraySystem.sendRequestQueue( queue,request );
    }

}
