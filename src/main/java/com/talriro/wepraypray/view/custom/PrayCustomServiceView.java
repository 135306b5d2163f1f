/*
 * Customer-service panel with a list of three entries (ask, answers, all) and three detail pages
 * stacked in one frame; each page is built hidden and swapped in by animated visibility changes. A
 * tap on list entry n stores n in iNowChoice, tells the OnChangeListener and shows page n.
 * iNowChoiceLevel records the depth, so backStep knows what to undo. The ask page collects a
 * category from a SweetSheet menu plus free text and posts them with AddQuestionRequest. The
 * answers page is filled from getQuestionRequest at construction and after each successful post,
 * and the third page loads a web page into a WebStructure.
 */
package com.talriro.wepraypray.view.custom;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talriro.general.WePraySystem;
import com.talriro.general.finalItem.WePrayUrl;
import com.talriro.general.item.WePrayQuestionItem;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.BlurEffect;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.RecyclerViewDelegate;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.request.WeprayStringRequest;
import com.talriro.general.weprayUi.FateCustomListAdapter;
import com.talriro.general.weprayUi.PrayCustomAnsAdapter;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.WebStructure;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.wepraypray.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrayCustomServiceView extends WePrayFrameLayout implements WeprayStringRequest {
    //list
    FrameLayout ListArea;
    ZRecycler listView;
    FateCustomListAdapter adapter;
    /**
     * Category picked on the ask page: 0 means none, and 1 to 6 are the six sheet entries in
     * order. The sheet click handler sets it (position + 1), and setChoiceView and sendQuestion
     * read it.
     */
    int iChoice = 0;
    /**
     * The entry order here is the index the list hands back as position; showView and
     * PrayCustomStructure both rely on 0 ask, 1 answers, 2 all.
     */
    ArrayList<String> nameArray = new ArrayList<>();

    //ask
    int iNowChoiceLevel = 0;
    /**
     * iNowChoiceLevel is 0 while the list shows, 1 on a detail page, and 2 while the category
     * sheet is open over the ask page. iNowChoice holds the list entry opened last and is only
     * overwritten by the next list tap.
     */
    int iNowChoice = 0;
    FrameLayout askArea;
    TextView askChoiceTitle, askChoiceValue, askEditTitle, send;
    EditText askEdit;
    RecyclerViewDelegate mDelegate;
    private SweetSheet mSweetSheet;

    //ans
    FrameLayout ansView;
    ZRecycler ansList;
    ArrayList<WePrayQuestionItem> ansArray = new ArrayList<>();
    PrayCustomAnsAdapter ansAdapter;
    /**
     * Set true at the start of each page switch and cleared by animTask 200 ms later.
     */
    boolean bAnim = false;
    Handler handler = new Handler();
    private Runnable animTask = new Runnable() {
        @Override
        public void run() {
            bAnim = false;
        }
    };

    //AllView
    FrameLayout askAllArea;
    WebStructure webStructure;

    private OnChangeListener onChangeListener;

    TextView noAns;

    public PrayCustomServiceView( Context c ) {
        super( c );
        setBgColor( this , R.color.all_custom_bg );

        //create item name
        nameArray.add( getTextString( R.string.allCustomAsk ) );
        nameArray.add( getTextString( R.string.allCustomAns ) );
        nameArray.add( getTextString( R.string.allCustomAll ) );

        //custom list
        ListArea = new FrameLayout( c );
        // Every page is sized widthPixels by CBHeightPixels and added to this frame, so all four
        // overlap and visibility alone decides which one shows.
        wpLayout = new WPLayout( widthPixels , 375 , widthPixels , CBHeightPixels );
        ListArea.setLayoutParams( wpLayout.getWPLayout() );
        addView( ListArea );

        wpLayout = new WPLayout( widthPixels , 375 , widthPixels , CBHeightPixels );
        listView = new ZRecycler( context , ListArea , wpLayout , ZRecycler.ZRecyclerItem.LINE_VER , 0 , true )
                .setItemAnimator( new RVItemDecoration( 1 , 1 , getColor( R.color.all_custom_list_divider ) , 1 ) );
        //adapter
        adapter = new FateCustomListAdapter( context , nameArray , widthPixels );
        listView.setAdapter( adapter );
        adapter.setOnViewItemClickListener( new FateCustomListAdapter.OnItemClickListener() {
            @Override
            public void onViewItemClick( View view , int position ) {
                // The position is stored before showView runs, because showView picks the page
                // from iNowChoice.
                iNowChoice = position;
                if( onChangeListener != null )
                    onChangeListener.choice( position );
                showView();
            }
        } );

        // Each builder adds its page after ListArea and hides it, so after construction the list
        // is the only visible page.
        newAsk();
        newAnsView();
        newAllView();
    }


    private void newAsk() {
        askArea = new FrameLayout( context );
        wpLayout = new WPLayout( widthPixels , 375 , widthPixels , CBHeightPixels );
        askArea.setLayoutParams( wpLayout.getWPLayout() );
        addView( askArea );

        askChoiceTitle = new TextView( context );
        wpLayout = new WPLayout( widthPixels , 375 , 0 , 0 ).reSize( 375 , 50 );
        addTextView( askArea , askChoiceTitle , wpLayout.getWPLayout()
                , R.color.all_custom_ask_title , R.dimen.all_custom_ask_size , Gravity.CENTER_VERTICAL , getTextString( R.string.all_custom_ask_title ) );
        // Padding is scaled from a 375-unit design width: on a 1080-pixel-wide screen, 1080 * 20 /
        // 375 gives 57 pixels after integer division.
        askChoiceTitle.setPadding( widthPixels * 20 / 375 , 0 , 0 , 0 );

        askArea.setVisibility( View.GONE );

        askChoiceValue = new TextView( context );
        // The rows are stacked by top margins in design units: title 0 to 50, chosen category 50
        // to 100, content title 100 to 150, text box from 150, and the send bar in the bottom 60.
        wpLayout = new WPLayout( widthPixels , 375 , 0 , 0 ).reSize( 335 , 50 ).reWPMarge( 20 , 50 , 20 , 0 );
        addTextView( askArea , askChoiceValue , wpLayout.getWPLayout()
                , R.color.all_custom_ask_choice_title , R.dimen.all_custom_ask_choice_size , Gravity.CENTER_VERTICAL , "" );
        askChoiceValue.setPadding( widthPixels * 20 / 375 , 0 , 0 , 0 );
        setBgRes( askChoiceValue , R.drawable.customer_bt_choice );

        askEditTitle = new TextView( context );
        wpLayout = new WPLayout( widthPixels , 375 , 0 , 0 ).reSize( 375 , 50 ).reWPMarge( 0 , 100 , 0 , 0 );
        addTextView( askArea , askEditTitle , wpLayout.getWPLayout()
                , R.color.all_custom_ask_title , R.dimen.all_custom_ask_size , Gravity.CENTER_VERTICAL , getTextString( R.string.all_custom_ask_content ) );
        askEditTitle.setPadding( widthPixels * 20 / 375 , 0 , 0 , 0 );

        askEdit = new EditText( context );
        // The box height is what remains of CBHeightPixels below its 150-unit top margin and above
        // 80 units (a 20-unit margin plus the 60-unit send bar). With widthPixels 1080, that is
        // CBHeightPixels - 432 - 230, and the width is 1080 * 335 / 375 = 964.
        wpLayout = new WPLayout( widthPixels , 375 , widthPixels * 335 / 375 , CBHeightPixels - widthPixels * 150 / 375 - widthPixels * 80 / 375 )
                .reWPMarge( 20 , 150 , 20 , 20 );
        askEdit.setLayoutParams( wpLayout.getWPLayout() );
        setEditTextColorSize( askEdit , R.color.all_custom_ask_title , R.dimen.all_custom_ask_size );
        askEdit.setGravity( Gravity.TOP );
        setBgRes( askEdit , R.drawable.customer_bt_choice );
        askArea.addView( askEdit );

        send = new TextView( context );
        wpLayout = new WPLayout( widthPixels , 375 , 0 , 0 ).reSize( 375 , 60 ).reGravity( Gravity.BOTTOM );
        addTextView( askArea , send , wpLayout.getWPLayout()
                , R.color.all_custom_send_txt , R.dimen.all_custom_send_size , Gravity.CENTER , getTextString( R.string.allCustomSend ) );
        setBgColor( send , R.color.all_custom_send_bg );
        send.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                // sendQuestion ignores the tap when the text is empty or no category is picked.
                sendQuestion( askEdit.getText().toString() );
            }
        } );

        // The six entries follow the order of setChoiceView's cases 1 to 6, so each sheet position
        // maps to the label shown after the pick.
        ArrayList<MenuEntity> list = new ArrayList<>();
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.titleColor = getColor( R.color.all_custom_dialog_txt );
        menuEntity.title = getTextString( R.string.all_custom_pray_ask_choice1 );
        list.add( menuEntity );
        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.titleColor = getColor( R.color.all_custom_dialog_txt );
        menuEntity2.title = getTextString( R.string.all_custom_pray_ask_choice2 );
        list.add( menuEntity2 );
        MenuEntity menuEntity3 = new MenuEntity();
        menuEntity3.titleColor = getColor( R.color.all_custom_dialog_txt );
        menuEntity3.title = getTextString( R.string.all_custom_pray_ask_choice3 );
        list.add( menuEntity3 );
        MenuEntity menuEntity4 = new MenuEntity();
        menuEntity4.titleColor = getColor( R.color.all_custom_dialog_txt );
        menuEntity4.title = getTextString( R.string.all_custom_pray_ask_choice4 );
        list.add( menuEntity4 );
        MenuEntity menuEntity5 = new MenuEntity();
        menuEntity5.titleColor = getColor( R.color.all_custom_dialog_txt );
        menuEntity5.title = getTextString( R.string.all_custom_pray_ask_choice5 );
        list.add( menuEntity5 );
        MenuEntity menuEntity6 = new MenuEntity();
        menuEntity6.titleColor = getColor( R.color.all_custom_dialog_txt );
        menuEntity6.title = getTextString( R.string.all_custom_ask_choice_oth );
        list.add( menuEntity6 );

        mDelegate = new RecyclerViewDelegate( false );
        if( mSweetSheet != null && mSweetSheet.isShow() )
            mSweetSheet.dismiss();
        // The sheet is built once here, attached to this view, and afterwards is only shown or
        // dismissed.
        mSweetSheet = new SweetSheet( this );
        mSweetSheet.setMenuList( list );
        mSweetSheet.setDelegate( mDelegate );
        mSweetSheet.setBackgroundEffect( new BlurEffect( 8 ) );
        mSweetSheet.setOnMenuItemClickListener( new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick( int position , MenuEntity menuEntity1 ) {
                // Example: the third entry has position 2, giving iChoice 3 and the choice3 label.
                // The level drops back to 1 because the ask page is again the top layer.
                iChoice = position + 1;
                iNowChoiceLevel = 1;
                setChoiceView();
                return true;
            }
        } );
        mDelegate.setOnDismissListener( new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                if( mSweetSheet.isShow() )
                    mSweetSheet.dismiss();
                // however the sheet closed, the next back leaves the ask form
                iNowChoiceLevel = 1;
            }
        } );

        //打开dialog
        askChoiceValue.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View v ) {
                if( mSweetSheet != null ) {
                    if( mSweetSheet.isShow() )
                        mSweetSheet.dismiss();
                    mSweetSheet.show();
                    // Level 2 tells backStep that a back press should close the sheet rather than
                    // leave the ask page.
                    iNowChoiceLevel = 2;
                }
            }
        } );
        // Called here so the category row shows the placeholder text before anything is picked.
        setChoiceView();
    }

    private void newAnsView() {
        ansView = new FrameLayout( context );
        wpLayout = new WPLayout( widthPixels , 375 , widthPixels , CBHeightPixels );
        ansView.setLayoutParams( wpLayout.getWPLayout() );
        addView( ansView );
        ansView.setVisibility( GONE );

        noAns = new TextView( context );
        wpLayout = new WPLayout( widthPixels , 375 , widthPixels , CBHeightPixels );
        addTextView( ansView , noAns , wpLayout.getWPLayout() , R.color.pray_my_custom_no_ans , R.dimen.pray_my_custom_no_ans_size
                , Gravity.CENTER , getTextString( R.string.pray_custom_no_ans ) );

        wpLayout = new WPLayout( widthPixels , 375 , widthPixels , CBHeightPixels );
        ansList = new ZRecycler( context , ansView , wpLayout , ZRecycler.ZRecyclerItem.LINE_VER , 0 , true )
                .setItemAnimator( new RVItemDecoration( 1 , 1 , getColor( R.color.all_custom_list_divider ) , 1 ) );

        // The response handler uses ansAdapter and noAns, so setAnsAdapter must have run before a
        // response is handled; both are set up in this method.
        getFateAns();
        setAnsAdapter();
    }

    private void setAnsAdapter() {
        // Built from ansArray, the list that getFateAns clears and refills before notifying this
        // adapter.
        ansAdapter = new PrayCustomAnsAdapter( context , ansArray , widthPixels );
        ansList.setAdapter( ansAdapter );
    }

    private void newAllView(){
        askAllArea = new FrameLayout( context );
        wpLayout = new WPLayout( widthPixels , 375 , widthPixels , CBHeightPixels );
        askAllArea.setLayoutParams( wpLayout.getWPLayout() );
        addView( askAllArea );
        askAllArea.setVisibility( GONE );

        // The web page is requested as soon as the view is built, while its page is still hidden.
        webStructure = new WebStructure( context , 9 );
        webStructure.loadUrlForWebA( WePrayUrl.getWebUrl( "QA/" , "service.php" ) );
        askAllArea.addView( webStructure );
    }

    private void setChoiceView() {
        // Any iChoice outside 0 to 6 leaves the current label unchanged.
        if( iChoice == 0 ) {
            askChoiceValue.setText( getTextString( R.string.all_custom_ask_choice ) );
        } else if( iChoice == 1 ) {
            askChoiceValue.setText( getTextString( R.string.all_custom_pray_ask_choice1 ) );
        } else if( iChoice == 2 ) {
            askChoiceValue.setText( getTextString( R.string.all_custom_pray_ask_choice2 ) );
        } else if( iChoice == 3 ) {
            askChoiceValue.setText( getTextString( R.string.all_custom_pray_ask_choice3 ) );
        } else if( iChoice == 4 ) {
            askChoiceValue.setText( getTextString( R.string.all_custom_pray_ask_choice4 ) );
        } else if( iChoice == 5 ) {
            askChoiceValue.setText( getTextString( R.string.all_custom_pray_ask_choice5 ) );
        } else if( iChoice == 6 ) {
            askChoiceValue.setText( getTextString( R.string.all_custom_ask_choice_oth ) );
        }
    }



    //显示
    private void showView() {
        // Only the three indices from nameArray have pages. For the ask page the label is
        // refreshed, because backStep may have reset iChoice to 0 without updating the label.
        if( iNowChoice == 0 ) {
            pageAChangeNextB( ListArea , askArea );
            setChoiceView();
        } else if( iNowChoice == 1 ) {
            pageAChangeNextB( ListArea , ansView );
        }else if( iNowChoice == 2 ) {
            pageAChangeNextB( ListArea , askAllArea );
        }
        // Set for every index, so even an index with no page counts as depth 1.
        iNowChoiceLevel = 1;
    }

    /**
     * Undoes one level: from the sheet it only dismisses the sheet, and from any detail page it
     * slides back to the list. When the result is level 0, choiceInit lets the header restore its
     * default title.
     */
    public void backStep() {
        if( iNowChoice == 0 ) {
            if( iNowChoiceLevel == 1 ){
                pageBChangeBackA( ListArea , askArea );
                iNowChoiceLevel = 0;
                // Leaving the ask page forgets the picked category, so sendQuestion refuses until
                // one is picked again; the typed text in askEdit is kept.
                iChoice = 0;
            }else if( iNowChoiceLevel == 2 ){
                // If the sheet is already closed, the level stays 2 and nothing changes here; the
                // sheet's dismiss listener normally resets the level to 1 first.
                if( mSweetSheet.isShow() ) {
                    mSweetSheet.dismiss();
                    iNowChoiceLevel = 1;
                }
            }
        } else if( iNowChoice == 1 ) {
            pageBChangeBackA( ListArea , ansView );
            iNowChoiceLevel = 0;
        }else if( iNowChoice == 2 ) {
            pageBChangeBackA( ListArea , askAllArea );
            iNowChoiceLevel = 0;
        }
        if( iNowChoiceLevel == 0 ){
            if( onChangeListener != null )
                onChangeListener.choiceInit();
        }
    }

    public int getiNowChoiceLevel() {
        return iNowChoiceLevel;
    }

    //发送问卷
    private void sendQuestion( String s ) {
        // A category and some text are both required; otherwise no request is built.
        if( s.isEmpty() || iChoice == 0 )
            return;
        final RequestQueue queue2 = WePraySystem.getRequestQueue();
        final AddQuestionRequest stringRequest2 = new AddQuestionRequest(
                WePraySystem.getMyWePrayUserItem().getAccountId() ,
                s , 1000 , iChoice , 1 ,
                WePrayUrl.SET_QUESTION ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse( String response ) {
                        // An empty body is skipped, and the queue is still stopped below.
                        if( !response.isEmpty() && response.length() != 0 ) {
                            try {
                                JSONObject aJSONObject = new JSONObject( response );
                                final int status = Integer.parseInt( aJSONObject.getString( "status" ) );
                                // On status 200, the form text is cleared and backStep takes the
                                // ask page back to the list, resetting iChoice. A toast confirms
                                // the send and the answers list is requested again; any other
                                // status leaves the form untouched.
                                if( status == 200 ) {
                                    askEdit.setText( "" );
                                    backStep();
                                    Toast.makeText( context , getTextString( R.string.all_custom_ask_toast ) , Toast.LENGTH_SHORT ).show();
                                    getFateAns();
                                }
                            } catch( JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                        // The queue obtained for this request is stopped once its response
                        // arrives, and likewise on error below.
                        queue2.stop();
                    }
                } ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        queue2.stop();
                    }
                }
        );
        WePraySystem.sendRequestQueue( queue2 , stringRequest2 );
    }

    private void getFateAns() {
        final RequestQueue queue2 = WePraySystem.getRequestQueue();
        getQuestionRequest request2 = new getQuestionRequest(
                WePraySystem.getMyWePrayUserItem().getAccountId() ,
                1000 , 1 ,
                WePrayUrl.GET_QUESTION ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse( final String response ) {
                        if( !response.isEmpty() && response.length() != 0 ) {
                            try {
                                JSONObject aJSONObject = new JSONObject( response );
                                final int status = Integer.parseInt( aJSONObject.getString( "status" ) );
                                // A missing data object throws here before the list is cleared, so
                                // the previous answers stay shown.
                                final JSONObject data = aJSONObject.getJSONObject( "data" );
                                // From here the old answers are dropped and the empty-list text is
                                // shown. Any status other than 200 ends in that empty state; a
                                // parse error partway leaves the items read so far with the
                                // empty-list text still visible.
                                ansArray.clear();
                                ansAdapter.notifyDataSetChanged();
                                noAns.setVisibility( VISIBLE );
                                if( status == 200 ) {
                                    JSONArray dataArray = data.getJSONArray( "item" );
                                    for( int i = 0; i < dataArray.length(); i++ ) {
                                        WePrayQuestionItem aItem = new WePrayQuestionItem();
                                        aItem.setAllInfoToArray( dataArray.getJSONObject( i ) );
                                        ansArray.add( aItem );
                                        ansAdapter.notifyDataSetChanged();
                                    }
                                    // The empty-list text is hidden only when at least one item
                                    // was read.
                                    if(ansArray.size() != 0 ) noAns.setVisibility( GONE );
                                }
                            } catch( JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                        queue2.stop();
                    }
                } ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        queue2.stop();
                    }
                }
        );
        WePraySystem.sendRequestQueue( queue2 , request2 );
    }


    /**
     * Shows page b and hides page a at once, and plays WePraySystem's shared animations over that
     * change; a is the list and b the detail page being opened.
     */
    private void pageAChangeNextB( FrameLayout a , FrameLayout b ) {
        bAnim = true;
        handler.postDelayed( animTask , 200 );
        b.setVisibility( VISIBLE );
        b.startAnimation( WePraySystem.retreeRTL );
        a.setVisibility( GONE );
        a.startAnimation( WePraySystem.mainRTL );
    }

    /**
     * The reverse of pageAChangeNextB: b is the detail page being hidden, and a is the list being
     * shown again.
     */
    private void pageBChangeBackA( FrameLayout a , FrameLayout b ) {
        bAnim = true;
        handler.postDelayed( animTask , 200 );
        b.setVisibility( GONE );
        b.startAnimation( WePraySystem.retreeLTR );
        a.setVisibility( VISIBLE );
        a.startAnimation( WePraySystem.mainLTR );
    }

    public void setOnChangeListener( OnChangeListener l ) {
        onChangeListener = l;
    }

    /**
     * choice receives the list position as soon as an entry is tapped; choiceInit fires whenever
     * backStep ends at level 0.
     */
    public interface OnChangeListener {
        void choice( int i );
        void choiceInit();
    }

}
