/*
 * Builds a full-screen editor for issues and their choices: a list panel, a detail editor and a
 * temporary editor are stacked inside main, and only one of them is visible at a time. The
 * constructor loads issues from WePraySystem into arrayList, and tapping a row checks it and
 * reports it through OnChangeListener.onChoice. The editors work on tempChoice, a copy of the
 * choices. saveIntoDB(true) writes that copy to storage and to the list. saveIntoDB(false) keeps
 * it as the pending newAddIssueItem, which the cover dialogs later store or drop. iPosition,
 * iPositionChoice, iLastId and bFirstToSec are shared by every panel and decide where a save lands
 * and where closing an editor returns to.
 */
package com.talriro.weprayissue.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayIssueChoiceItem;
import com.talriro.general.item.WePrayIssueItem;
import com.talriro.general.libsUi.SweetAlert.SweetAlertDialog;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.SlowScrollView;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayissue.R;

import java.util.ArrayList;

public class IssueListStructure extends WePrayFrameLayout {


    StructureView mainStructure;
    FrameLayout main;

    ImageView close;
    TextView save;
    TextView listtitle;
    FrameLayout listArea;
    SlowScrollView choiceScroll;
    FrameLayout choiceScrollMain;
    TextView addNewIssue;
    /**
     * Rows shown by issueListRecyclerAdapter. The constructor fills it with the items returned by
     * WePraySystem.getIssue().get(i). Rows are appended by saveIntoDB and saveTemp and removed by
     * the delete dialog.
     */
    private ArrayList<WePrayIssueItem> arrayList = new ArrayList<WePrayIssueItem>();
    private IssueListRecyclerAdapter issueListRecyclerAdapter;
    ZRecycler choiceList;
    /**
     * A new issue saved only as temporary by saveIntoDB(false). While it is non-null, tapping a
     * row or the add button first opens a cover dialog. saveTemp and clearNewItem set it back to
     * null.
     */
    WePrayIssueItem newAddIssueItem;
    /**
     * True when an editor was opened from the list panel. closeDetail and backFirstStep then
     * return to the list and reset it. When it is false, closeDetail calls onExit instead.
     */
    boolean bFirstToSec = false;

    /**
     * Index in arrayList that the open editor writes back to. A value equal to arrayList.size()
     * means a new issue that saveIntoDB appends. The delete dialog sets it to -1 when the checked
     * row goes.
     */
    private int iPosition=-1;
    /**
     * Index of the checked row, or -1 when no row is checked. setDetailChoice opens this row for
     * editing.
     */
    private int iPositionChoice=-1;

    private int iOldSize=0;
    /**
     * Type id and title that each newly added choice receives. They are set from the opened
     * issue's choices or from iLastId for a new issue.
     */
    private int iNowTypeId=0;
    private String iNowTypeTitle="";
    /**
     * Highest typeId among the loaded issues, used to mint ids for new issues. With type ids 3, 7,
     * 5 it ends at 7, and the next new issue gets 8.
     */
    private int iLastId=0;

    /**
     * Set true when an editor opens for a new or pending issue, and false when it opens for the
     * checked existing issue.
     */
    boolean bNewAdd=false;

    private FrameLayout detailArea;
    ImageView close2;
    TextView save2;
    private EditText listDetailtitle;
    SlowScrollView detailScroll;
    FrameLayout detailScrollMain;
    private ZRecycler detailZList;
    /**
     * Working copy of the choices of the issue being edited. Both editor adapters are built over
     * this same list, so adding or deleting a choice changes what either editor shows. arrayList
     * is untouched until saveIntoDB.
     */
    private ArrayList<WePrayIssueChoiceItem> tempChoice = new ArrayList<WePrayIssueChoiceItem>();
    IssueDetailListRecyclerAdapter issueDetailListRecyclerAdapter;
    ImageView DetailBg;

    FrameLayout addItemArea;
    private EditText addEdit;
    TextView addItem;


    private FrameLayout temporaryArea;
    ImageView temporaryClose;
    TextView temporaryStartGame;
    TextView temporaryTitle;
    SlowScrollView temporaryScroll;
    FrameLayout temporaryScrollMain;
    private ZRecycler temporaryListTemp;
    IssueDetailListRecyclerAdapter temporaryIssueTempListRecyclerAdapter;
    ImageView temporaryBg;
    FrameLayout temporaryAddItemArea;
    private EditText temporaryAddEdit;
    TextView temporaryAddItem;


    /**
     * Copies the issues, computes iLastId, then builds the three panels. The detail and temporary
     * adapters are not created here; resetDetailAdapter and resetTempAdapter create them when an
     * editor first opens.
     */
    public IssueListStructure(Context context) {
        super(context);

        setBgColor(this, R.color.issue_list_bg);

        // Every row starts unchecked, so no issue counts as chosen until setChoiceItem runs.
        arrayList.clear();
        for (int i = 0; i < WePraySystem.getIssue().size() ; i++) {
            WePraySystem.getIssue().get(i).setCheck(false);
            arrayList.add(WePraySystem.getIssue().get(i));

            // Keeps the largest typeId. The first item seeds the value; after that, only a larger
            // id replaces it.
            if(iLastId==0){
                iLastId=WePraySystem.getIssue().get(i).getTypeId();
            }else{
                if(iLastId<WePraySystem.getIssue().get(i).getTypeId())
                    iLastId=WePraySystem.getIssue().get(i).getTypeId();
            }

        }


        mainStructure = new StructureView(context, StructureView.FULLWITHALL);
        main = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        main.setLayoutParams(wpLayout.getWPLayout());
        // main holds listArea, detailArea and temporaryArea, each MATCH_PARENT, so the visibility
        // flags alone choose which panel shows.
        mainStructure.addCenter(main);
        setBgColor(main, R.color.issue_list_top_bg);

        addView(mainStructure);

        // The listeners registered in initList refer to detailArea and temporaryArea only when
        // clicked, so those panels only have to exist before the first click.
        initList();
        initDetail();
        initTemp();

    }

    /**
     * Builds the list panel: close and save buttons, a title, a scrolling list of issues and an
     * add-new bar at the bottom. It also wires the row callbacks that open the editors or the
     * delete dialog.
     */
    private void initList(){

        listArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listArea.setLayoutParams(wpLayout.getWPLayout());
        main.addView(listArea);

        close = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(40, 40).reWPMarge(15, 30, 0, 0);
        close.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(close, R.drawable.issuu_game1_btn_close);
        listArea.addView(close);

        save = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(60, 40).reWPMarge(0, 30, 5, 0).reGravity(Gravity.END);
        addTextView(listArea, save, wpLayout.getWPLayout(), R.color.issue_list_save, R.dimen.issue_list_save_size, Gravity.CENTER, getTextString(R.string.issue_list_save));

        listtitle = new TextView(context);
        // The left margin is scaled to the screen width. With widthPixels 1080 it is 1080*60/375 =
        // 172 px.
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50).reMarge(widthPixels * 60 / 375, topHeightPixels, 0, 0);
        addTextView(listArea, listtitle, wpLayout.getWPLayout(), R.color.issue_list_title, R.dimen.issue_list_title_size, Gravity.CENTER_VERTICAL, getTextString(R.string.issue_list_title));

        choiceScroll = new SlowScrollView(context);
        // The height leaves room for the 50-unit title and the 55-unit bottom bar, which is 105
        // design units in all. At widthPixels 1080 that reserves 1080*105/375 = 302 px. The top
        // margin is topHeightPixels plus 144 px.
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - widthPixels * 105 / 375)
                .reMarge(0, topHeightPixels + widthPixels * 50 / 375, 0, 0);
        choiceScroll.setLayoutParams(wpLayout.getWPLayout());
        // Fill-viewport stretches choiceScrollMain to the full scroll height even when it has only
        // a few rows.
        choiceScroll.setFillViewport(true);
        choiceScrollMain = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        choiceScrollMain.setLayoutParams(params);
        choiceScroll.addView(choiceScrollMain);
        listArea.addView(choiceScroll);

        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        choiceList = new ZRecycler(context, choiceScrollMain, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, false).setItemAnimator(new RVItemDecoration(1,1,getColor(R.color.issue_list_title),1))
                .setBgColor(R.color.issue_list_bg);
        issueListRecyclerAdapter = new IssueListRecyclerAdapter(context, arrayList, widthPixels);
        choiceList.setAdapter(issueListRecyclerAdapter);

        addNewIssue = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 55).reGravity(Gravity.BOTTOM);
        addNewIssue.setLayoutParams(wpLayout.getWPLayout());
        addTextView(listArea, addNewIssue, wpLayout.getWPLayout(), R.color.issue_list_add_new_txt, R.dimen.issue_list_add_new_size, Gravity.CENTER, getTextString(R.string.issue_list_add_new));
        setBgColor(addNewIssue, R.color.issue_list_add_new_bg);

        // Row callbacks from IssueListRecyclerAdapter, all receiving an index into arrayList.
        issueListRecyclerAdapter.setOnItemClickListener(new IssueListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // While a pending temporary issue exists, choosing another row first asks whether
                // to keep it.
                if(newAddIssueItem!=null){
                    showCoverNewDialog(position);
                }else{
                    setChoiceItem(position);
                }
            }

            @Override
            public void onItemEdit(int position) {
                // Opens the detail editor for the tapped row. bFirstToSec is set so that closing
                // the editor returns to this list.
                iPosition=position ;
                bFirstToSec = true;

                tempChoice.clear();
                // Each choice is copied into a new item so that cancelling the editor leaves the
                // list's objects unchanged. iNowTypeId and iNowTypeTitle end up holding the values
                // of the last choice.
                ArrayList<WePrayIssueChoiceItem> tarray=arrayList.get(iPosition).getArrayList();
                iOldSize = tarray.size();
                for (int i = 0; i < iOldSize; i++) {

                    iNowTypeId=tarray.get(i).getTypeId();
                    iNowTypeTitle=tarray.get(i).getTypeTitle();

                    WePrayIssueChoiceItem choiceItem = new WePrayIssueChoiceItem();
                    choiceItem.setId(tarray.get(i).getId());
                    choiceItem.setTypeId(iNowTypeId);
                    choiceItem.setTypeTitle(iNowTypeTitle);
                    choiceItem.setChoiceId(tarray.get(i).getChoiceId());
                    choiceItem.setChoiceTitle(tarray.get(i).getChoiceTitle());
                    tempChoice.add(choiceItem);
                }

                // Must run after tempChoice is filled, because it sizes the scroll area and shows
                // or hides DetailBg from the list's size.
                resetDetailAdapter();

                listArea.setVisibility(GONE);
                detailArea.setVisibility(VISIBLE);
                temporaryArea.setVisibility(GONE);

                listDetailtitle.setText(arrayList.get(position).getTypeTitle());
            }

            @Override
            public void onItemDelete(final int position) {
                showDeleteDialog(position);
            }
        });

        // Both the close and the save button on the list panel only call onExit. Issue edits are
        // committed in the editors, not here.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.onExit();
                }
            }
        });
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.onExit();
                }
            }
        });

        // With a pending issue, the cover dialog decides its fate first. Otherwise the detail
        // editor opens directly for a brand-new issue that will be saved to storage.
        addNewIssue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(newAddIssueItem!=null){

                    showCoverNewDialogForCreate();

                }else{
                    bFirstToSec = true;
                    addNewChoiceForSave();
                }

            }
        });
    }

    /**
     * Asks before deleting a row. On confirm it removes the issue from storage and from arrayList
     * and keeps iPositionChoice pointing at the same checked issue.
     */
    private void showDeleteDialog(final int position) {
        new SweetAlertDialog(context, 3).setTitleText(ViewCreateHelper.getTextString(R.string.alert_delete_list_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_delete_list_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_delete_list_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_delete_list_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Deleting the checked row clears both indices and tells the listener
                            // that nothing is chosen by passing null.
                            if(arrayList.get(position).isCheck()){
                                iPosition= -1;
                                iPositionChoice=-1;

                                if(onChangeListener!=null){
                                    onChangeListener.onChoice(null);
                                }

                            }else if(position < iPositionChoice){
                                // A row above the checked one goes, so the checked row moves up.
                                iPositionChoice--;
                            }
                            // The storage delete runs before remove(position), while the index
                            // still addresses the issue. For example, with the checked row at 4,
                            // deleting row 1 moves the checked row to 3.
                            WePraySystem.deleteIssueRealType(arrayList.get(position).getTypeId());
                            arrayList.remove(position);
                            issueListRecyclerAdapter.notifyDataSetChanged();


                            sDialog.cancel();
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.cancel();
                }
            }).show();
                                    }

    /**
     * Checks the row at position and unchecks every other row, then reports that item through
     * onChoice. position must be a valid index into arrayList.
     */
    private void setChoiceItem(int position) {
        iPositionChoice = position;

        for (int i = 0; i < arrayList.size(); i++) {
            if(position==i){
                arrayList.get(i).setCheck(true);
            }else{
                arrayList.get(i).setCheck(false);
            }
        }
        issueListRecyclerAdapter.notifyDataSetChanged();
        if (onChangeListener != null) {
            onChangeListener.onChoice(arrayList.get(position));
        }
    }

    /**
     * Builds the detail editor: an editable title, a scrolling list of tempChoice, a placeholder
     * image shown when the list is empty, and a bottom bar for adding a choice. The panel starts
     * hidden.
     */
    private void initDetail(){

        detailArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        detailArea.setLayoutParams(wpLayout.getWPLayout());
        main.addView(detailArea);
        detailArea.setVisibility(GONE);

        close2 = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(40, 40).reWPMarge(15, 30, 0, 0);
        close2.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(close2, R.drawable.issuu_game1_btn_close);
        detailArea.addView(close2);

        save2 = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(60, 40).reWPMarge(0, 30, 5, 0).reGravity(Gravity.END);
        addTextView(detailArea, save2, wpLayout.getWPLayout(), R.color.issue_list_save, R.dimen.issue_list_save_size, Gravity.CENTER, getTextString(R.string.issue_list_save));

        listDetailtitle = new EditText(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50).reMarge(0, topHeightPixels, 0, 0);
        listDetailtitle.setLayoutParams(wpLayout.getWPLayout());
        setEditTextColorSize(listDetailtitle, R.color.issue_list_title, R.dimen.issue_list_title_size);
        detailArea.addView(listDetailtitle);
        listDetailtitle.setGravity(Gravity.CENTER_VERTICAL);
        listDetailtitle.setSingleLine();
        // The left padding lines the text up with the list title, about 172 px when widthPixels is
        // 1080.
        listDetailtitle.setPadding(widthPixels * 60 / 376, 0, 0, 0);
        setBgRes(listDetailtitle, R.drawable.issuu_game1_bg_title);

        detailScroll = new SlowScrollView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - widthPixels * 105 / 375)
                .reMarge(0, topHeightPixels + widthPixels*50/375, 0, 0);
        detailScroll.setLayoutParams(wpLayout.getWPLayout());
        detailScroll.setFillViewport(true);
        detailScrollMain = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        detailScrollMain.setLayoutParams(params);
        detailScroll.addView(detailScrollMain);
        detailArea.addView(detailScroll);

        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Created without an adapter. resetDetailAdapter attaches a new one each time the editor
        // opens.
        detailZList = new ZRecycler(context, detailScrollMain, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, false)
                .setBgColor(R.color.issue_list_detail_bg);

        // Placeholder image shown only while tempChoice is empty. Its margins keep it between the
        // title and the bottom bar.
        DetailBg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(280, 350)
                .reMarge(0, topHeightPixels + widthPixels * 50 / 375, 0, widthPixels*55/375).reGravity(Gravity.CENTER);
        DetailBg.setLayoutParams(wpLayout.getWPLayout());
        detailArea.addView(DetailBg);
        setImageSrc(DetailBg, R.drawable.issuu_game1_info_input);

        addItemArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 55).reGravity(Gravity.BOTTOM);
        addItemArea.setLayoutParams(wpLayout.getWPLayout());
        detailArea.addView(addItemArea);
        setBgColor(addItemArea, R.color.issue_list_detail_add_bg);

        addEdit = new EditText(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(300, 40).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        addEdit.setLayoutParams(wpLayout.getWPLayout());
        setEditTextColorSize(addEdit, R.color.issue_edit_txt, R.dimen.issue_edit_txt_size);
        setBgRes(addEdit, R.drawable.edit_background);
        addEdit.setSingleLine();
        addItemArea.addView(addEdit);
        addEdit.setHint(getTextString(R.string.issue_new_edit_hint));
        addEdit.setHintTextColor(getColor(R.color.issue_edit_hint));


        addItem = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(60, 40).reWPMarge(0, 0, 5, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addTextView(addItemArea, addItem, wpLayout.getWPLayout(), R.color.issue_list_add_item, R.dimen.issue_list_add_item_size, Gravity.CENTER, getTextString(R.string.issue_list_add_item));


        // Leaving with choices in the editor asks whether to save. With none, it leaves through
        // closeDetail without asking.
        close2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tempChoice.size()>0){
                    showExitDialog();
                }else{
                    closeDetail();
                }

            }
        });
        // An issue needs at least two choices to be saved. With zero or one choice, the dialog
        // appears and nothing is written.
        save2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tempChoice.size()<2){
                    showSaveDialogForTwo();
                }else{

                    saveIntoDB(true);
                }

            }
        });

        // Takes the typed text, empties the field and hides the keyboard before deciding. Empty
        // text adds nothing. Whitespace-only text has length above zero, so it is added.
        addItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

               String addText = addEdit.getText().toString();
                addEdit.setText("");
                WePraySystem.closeKeyBoard(addEdit);

                if(addText.length()>0){
                    WePrayIssueChoiceItem choiceItem = new WePrayIssueChoiceItem();

                    choiceItem.setTypeId(iNowTypeId);
                    choiceItem.setTypeTitle(iNowTypeTitle);
                    // choiceId follows the list size, so ids stay 1..n in order. With three
                    // choices, the new one gets id 4.
                    choiceItem.setChoiceId(tempChoice.size() + 1);
                    choiceItem.setChoiceTitle(addText);
                    tempChoice.add(choiceItem);
                    // Only one item was appended, so addDetailItem inserts a single row instead of
                    // rebuilding the adapter.
                    addDetailItem();
                }

            }
        });

        // Makes the field focusable and shows the cursor on the first touch. Returning false lets
        // the EditText still handle the touch itself.
        listDetailtitle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listDetailtitle.setFocusable(true);
                    listDetailtitle.setFocusableInTouchMode(true);
                    listDetailtitle.setCursorVisible(true);
                }
                return false;
            }
        });
        // Done, Next or Enter hides the keyboard and the cursor. Returning true consumes the
        // action so the IME does not move focus.
        listDetailtitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    WePraySystem.closeKeyBoard(listDetailtitle);
                    listDetailtitle.setCursorVisible(false);
                    handled = true;
                }
                return handled;
            }
        });
        // Losing focus hides the keyboard and the cursor, the same as pressing Done.
        listDetailtitle.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    WePraySystem.closeKeyBoard(listDetailtitle);
                    listDetailtitle.setCursorVisible(false);
                }
            }
        });
        listDetailtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The add field uses the same focus, cursor and keyboard handling as the title field.
        addEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    addEdit.setFocusable(true);
                    addEdit.setFocusableInTouchMode(true);
                    addEdit.setCursorVisible(true);
                }
                return false;
            }
        });
        addEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    WePraySystem.closeKeyBoard(addEdit);
                    addEdit.setCursorVisible(false);
                    handled = true;
                }
                return handled;
            }
        });
        addEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    WePraySystem.closeKeyBoard(addEdit);
                    addEdit.setCursorVisible(false);
                }
            }
        });
        addEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Builds the temporary editor. It has the same layout as the detail editor, but its title is a
     * fixed TextView and its save button stores the issue only as pending through
     * saveIntoDB(false). The panel starts hidden.
     */
    private void initTemp(){

        temporaryArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        temporaryArea.setLayoutParams(wpLayout.getWPLayout());
        main.addView(temporaryArea);
        temporaryArea.setVisibility(GONE);

        temporaryClose = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(40, 40).reWPMarge(15, 30, 0, 0);
        temporaryClose.setLayoutParams(wpLayout.getWPLayout());
        setImageSrc(temporaryClose, R.drawable.issuu_game1_btn_close);
        temporaryArea.addView(temporaryClose);

        temporaryStartGame = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(60, 40).reWPMarge(0, 30, 5, 0).reGravity(Gravity.END);
        addTextView(temporaryArea, temporaryStartGame, wpLayout.getWPLayout(), R.color.issue_list_save, R.dimen.issue_list_save_size, Gravity.CENTER, getTextString(R.string.issue_list_save));


        temporaryTitle = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 50).reMarge(0, topHeightPixels, 0, 0);
        addTextView(temporaryArea, temporaryTitle, wpLayout.getWPLayout(), R.color.issue_new_title, R.dimen.issue_new_title_size, Gravity.CENTER_VERTICAL, getTextString(R.string.issue_new_title));
        // Small left indent for the fixed title, 1080*15/376 = 43 px when widthPixels is 1080.
        temporaryTitle.setPadding(widthPixels*15/376,0,0,0);


        temporaryScroll = new SlowScrollView(context);
        wpLayout = new WPLayout(widthPixels, 375, widthPixels, CBHeightPixels - widthPixels * 105 / 375)
                .reMarge(0, topHeightPixels + widthPixels*50/375, 0, 0);
        temporaryScroll.setLayoutParams(wpLayout.getWPLayout());
        temporaryScroll.setFillViewport(true);
        temporaryScrollMain = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        temporaryScrollMain.setLayoutParams(params);
        temporaryScroll.addView(temporaryScrollMain);
        temporaryArea.addView(temporaryScroll);

        wpLayout = new WPLayout(widthPixels, 375, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Filled by resetTempAdapter, which shares tempChoice with the detail editor.
        temporaryListTemp = new ZRecycler(context, temporaryScrollMain, wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true)
                .setBgColor(R.color.issue_list_detail_bg);

        temporaryBg = new ImageView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(280, 350)
                .reMarge(0, topHeightPixels + widthPixels * 50 / 375, 0, widthPixels*55/375).reGravity(Gravity.CENTER);
        temporaryBg.setLayoutParams(wpLayout.getWPLayout());
        temporaryArea.addView(temporaryBg);
        setImageSrc(temporaryBg, R.drawable.issuu_game1_info_input);

        temporaryAddItemArea = new FrameLayout(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(375, 55).reGravity(Gravity.BOTTOM);
        temporaryAddItemArea.setLayoutParams(wpLayout.getWPLayout());
        temporaryArea.addView(temporaryAddItemArea);
        setBgColor(temporaryAddItemArea, R.color.issue_list_detail_add_bg);

        temporaryAddEdit = new EditText(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(300, 40).reWPMarge(5, 0, 0, 0).reGravity(Gravity.CENTER_VERTICAL);
        temporaryAddEdit.setLayoutParams(wpLayout.getWPLayout());
        setEditTextColorSize(temporaryAddEdit, R.color.issue_edit_txt, R.dimen.issue_edit_txt_size);
        setBgRes(temporaryAddEdit, R.drawable.issue_edit_background);
        temporaryAddEdit.setSingleLine();
        temporaryAddItemArea.addView(temporaryAddEdit);
        temporaryAddEdit.setHint(getTextString(R.string.issue_new_edit_hint));
        temporaryAddEdit.setPadding(10,0,0,0);
        temporaryAddEdit.setHintTextColor(getColor(R.color.issue_edit_hint));

        temporaryAddItem = new TextView(context);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0).reSize(60, 40).reWPMarge(0, 0, 5, 0).reGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addTextView(temporaryAddItemArea, temporaryAddItem, wpLayout.getWPLayout(), R.color.issue_list_add_item, R.dimen.issue_list_add_item_size, Gravity.CENTER, getTextString(R.string.issue_list_add_item));

        // Leaving with choices asks whether to keep them as a pending issue. With none, it leaves
        // directly.
        temporaryClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tempChoice.size()>0){
                    showNewAddExitDialog();
                }else{
                    closeDetail();
                }
            }
        });
        // Needs two or more choices, as in the detail editor. A passing list becomes
        // newAddIssueItem and is not written to storage.
        temporaryStartGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tempChoice.size()<2){
                    showSaveDialogForTwo();
                }else{
                    saveIntoDB(false);
                }

            }
        });
        // Same add flow as the detail editor. The new choice takes iNowTypeId, which addNewChoice
        // set to a fresh id from iLastId.
        temporaryAddItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String addText = temporaryAddEdit.getText().toString();
                temporaryAddEdit.setText("");
                WePraySystem.closeKeyBoard(temporaryAddEdit);

                if(addText.length()>0){
                    WePrayIssueChoiceItem choiceItem = new WePrayIssueChoiceItem();

                    choiceItem.setTypeId(iNowTypeId);
                    choiceItem.setTypeTitle(iNowTypeTitle);
                    choiceItem.setChoiceId(tempChoice.size() + 1);
                    choiceItem.setChoiceTitle(addText);
                    tempChoice.add(choiceItem);
                    addTemporaryItem();
                }

            }
        });

        temporaryAddEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    temporaryAddEdit.setFocusable(true);
                    temporaryAddEdit.setFocusableInTouchMode(true);
                    temporaryAddEdit.setCursorVisible(true);
                }
                return false;
            }
        });
        temporaryAddEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    WePraySystem.closeKeyBoard(temporaryAddEdit);
                    temporaryAddEdit.setCursorVisible(false);
                    handled = true;
                }
                return handled;
            }
        });
        temporaryAddEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    WePraySystem.closeKeyBoard(temporaryAddEdit);
                    temporaryAddEdit.setCursorVisible(false);
                }
            }
        });
        temporaryAddEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the choice just appended to tempChoice and keeps the scroll area tall enough for every
     * row. Rows are 50 design units high. With four choices at widthPixels 1080 the minimum height
     * is 4*1080*50/375 = 576 px.
     */
    private void addDetailItem(){

        // Uses the last index because the caller has already appended the item.
        issueDetailListRecyclerAdapter.notifyItemInserted(tempChoice.size()-1);
        detailZList.scrollToPosition(tempChoice.size()-1);

        if(tempChoice.size()==0){
            DetailBg.setVisibility(VISIBLE);
        }else{
            DetailBg.setVisibility(GONE);
        }

        detailScrollMain.setMinimumHeight(tempChoice.size() * widthPixels * 50 / 375);
        // Posted so that the scroll to the bottom runs after the next layout has applied the new
        // minimum height. Scrolling at once would still use the old height.
        detailScroll.post(new Runnable() {
            @Override
            public void run() {
                detailScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Attaches a new adapter over tempChoice. It is used when an editor opens and after any
     * delete, where a full rebuild is simpler than an item notify. It then resets the placeholder,
     * resizes the scroll area and scrolls to the top.
     */
    private void resetDetailAdapter(){

        issueDetailListRecyclerAdapter = new IssueDetailListRecyclerAdapter(context,tempChoice,widthPixels);
        detailZList.setAdapter(issueDetailListRecyclerAdapter);

        issueDetailListRecyclerAdapter.setOnItemClickListener(new IssueDetailListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemDelete(int position) {
                // After a removal the remaining choices are renumbered from 1. For example, ids 1,
                // 2, 3 with the first deleted become 1, 2. The adapter is then rebuilt, which also
                // registers this handler again.
                tempChoice.remove(position);
                    for (int i = 0; i < tempChoice.size(); i++) {
                        tempChoice.get(i).setChoiceId(i + 1);
                    }

                resetDetailAdapter();
            }
        });

        if(tempChoice.size()==0){
            DetailBg.setVisibility(VISIBLE);
        }else{
            DetailBg.setVisibility(GONE);
        }

        detailScrollMain.setMinimumHeight(tempChoice.size() * widthPixels * 50 / 375);
        detailScroll.post(new Runnable() {
            @Override
            public void run() {
                detailScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Temporary-editor counterpart of addDetailItem: it inserts the last row, hides the
     * placeholder and scrolls to the bottom after layout.
     */
    private void addTemporaryItem(){

        temporaryIssueTempListRecyclerAdapter.notifyItemInserted(tempChoice.size()-1);
        temporaryListTemp.scrollToPosition(tempChoice.size()-1);

        if(tempChoice.size()==0){
            temporaryBg.setVisibility(VISIBLE);
        }else{
            temporaryBg.setVisibility(GONE);
        }

        temporaryScrollMain.setMinimumHeight(tempChoice.size() * widthPixels * 50 / 375);
        temporaryScroll.post(new Runnable() {
            @Override
            public void run() {
                temporaryScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Temporary-editor counterpart of resetDetailAdapter, with the same renumber-and-rebuild
     * delete handling.
     */
    private void resetTempAdapter(){

        temporaryIssueTempListRecyclerAdapter = new IssueDetailListRecyclerAdapter(context,tempChoice,widthPixels);
        temporaryListTemp.setAdapter(temporaryIssueTempListRecyclerAdapter);

        temporaryIssueTempListRecyclerAdapter.setOnItemClickListener(new IssueDetailListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemDelete(int position) {
                tempChoice.remove(position);
                for (int i = 0; i < tempChoice.size(); i++) {
                    tempChoice.get(i).setChoiceId(i + 1);
                }

                resetTempAdapter();
            }
        });

        if(tempChoice.size()==0){
            temporaryBg.setVisibility(VISIBLE);
        }else{
            temporaryBg.setVisibility(GONE);
        }

        temporaryScrollMain.setMinimumHeight(tempChoice.size() * widthPixels * 50 / 375);
        temporaryScroll.post(new Runnable() {
            @Override
            public void run() {
                temporaryScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Opens the temporary editor for a new issue. iPosition equal to the list size marks it as new
     * for saveIntoDB. iLastId is incremented so the issue gets an unused type id. The title comes
     * from a fixed string resource.
     */
    public void addNewChoice(){
        tempChoice.clear();

        iPosition=arrayList.size() ;

        iOldSize = 0;

        iLastId++;

        iNowTypeId=iLastId;
        iNowTypeTitle=getTextString(R.string.issue_list_title3);


        resetTempAdapter();

        listArea.setVisibility(GONE);
        temporaryArea.setVisibility(VISIBLE);
        detailArea.setVisibility(GONE);

        bNewAdd=true;

    }

    /**
     * Same start as addNewChoice, but it opens the detail editor. There the title is editable, and
     * saving writes the issue to storage and appends it to the list.
     */
    public void addNewChoiceForSave(){
        tempChoice.clear();

        iPosition=arrayList.size();

        iOldSize = 0;

        iLastId++;
        iNowTypeId=iLastId;
        iNowTypeTitle=getTextString(R.string.issue_list_title4);


        // The default title is put into the editable field because saveIntoDB(true) reads the
        // final title back from it.
        listDetailtitle.setText(iNowTypeTitle);
        resetDetailAdapter();

        listArea.setVisibility(GONE);
        temporaryArea.setVisibility(GONE);
        detailArea.setVisibility(VISIBLE);

        bNewAdd=true;
    }

    /**
     * Shows only the list panel and changes no other state.
     */
    public void setListChoice(){
        listArea.setVisibility(VISIBLE);
        detailArea.setVisibility(GONE);
        temporaryArea.setVisibility(GONE);
    }
    /**
     * Opens the detail editor for the checked row. It needs iPositionChoice to be a valid index,
     * and after reloadList or deleting the checked row it is -1. bFirstToSec is left as it is, so
     * closing may call onExit.
     */
    public void setDetailChoice(){

        iPosition=iPositionChoice;

        tempChoice.clear();
        ArrayList<WePrayIssueChoiceItem> tarray=arrayList.get(iPosition).getArrayList();
        iOldSize = tarray.size();
        for (int i = 0; i < iOldSize; i++) {
            iNowTypeId=tarray.get(i).getTypeId();
            iNowTypeTitle=tarray.get(i).getTypeTitle();

            WePrayIssueChoiceItem choiceItem = new WePrayIssueChoiceItem();
            choiceItem.setId(tarray.get(i).getId());
            choiceItem.setTypeId(iNowTypeId);
            choiceItem.setTypeTitle(iNowTypeTitle);
            choiceItem.setChoiceId(tarray.get(i).getChoiceId());
            choiceItem.setChoiceTitle(tarray.get(i).getChoiceTitle());
            tempChoice.add(choiceItem);
        }

        resetDetailAdapter();

        listArea.setVisibility(GONE);
        detailArea.setVisibility(VISIBLE);
        temporaryArea.setVisibility(GONE);

        listDetailtitle.setText(arrayList.get(iPosition).getTypeTitle());


        bNewAdd=false;
    }

    /**
     * Reopens the pending issue in the temporary editor and needs newAddIssueItem to be non-null.
     * Its choices are copied, so editing does not touch the pending item until the next save.
     */
    public void setTempDetailChoice(){
        tempChoice.clear();
        // The pending issue is not in arrayList, so saveIntoDB must treat it as new.
        iPosition=arrayList.size();
        ArrayList<WePrayIssueChoiceItem> tarray=newAddIssueItem.getArrayList();
        iOldSize = tarray.size();
        for (int i = 0; i < iOldSize; i++) {
            iNowTypeId=tarray.get(i).getTypeId();
            iNowTypeTitle=tarray.get(i).getTypeTitle();

            WePrayIssueChoiceItem choiceItem = new WePrayIssueChoiceItem();
            choiceItem.setId(tarray.get(i).getId());
            choiceItem.setTypeId(iNowTypeId);
            choiceItem.setTypeTitle(iNowTypeTitle);
            choiceItem.setChoiceId(tarray.get(i).getChoiceId());
            choiceItem.setChoiceTitle(tarray.get(i).getChoiceTitle());
            tempChoice.add(choiceItem);
        }

        resetTempAdapter();

        listArea.setVisibility(GONE);
        detailArea.setVisibility(GONE);
        temporaryArea.setVisibility(VISIBLE);


        bNewAdd=true;
    }

    // bSaveIntoDB false keeps the new issue only as a temporary item
    private void saveIntoDB(boolean bSaveIntoDB){
        closeDetail();
        ArrayList<WePrayIssueChoiceItem> array = new ArrayList<WePrayIssueChoiceItem>();

        // Storage is replaced, not merged: every stored choice of this type is deleted and the
        // current choices are inserted again. The same ids are reused, so the deletes and inserts
        // cover the same set.
        if(bSaveIntoDB)
            WePraySystem.deleteIssueRealType(iNowTypeId);

        // In save mode the title comes from listDetailtitle; a temporary issue keeps the title
        // addNewChoice gave it. It is copied into every choice so they all carry the type title.
        if(bSaveIntoDB)
            iNowTypeTitle = listDetailtitle.getText().toString();
        int i;
        for (i = 0; i < tempChoice.size(); i++) {
            tempChoice.get(i).setTypeTitle(iNowTypeTitle);
            array.add(tempChoice.get(i));

            if(bSaveIntoDB)
                WePraySystem.insertIssue(tempChoice.get(i));

        }

        // An existing row gets the new title and choices in place and then becomes the checked
        // row.
        if(iPosition< arrayList.size()){
            arrayList.get(iPosition).setTypeTitle(iNowTypeTitle);
            arrayList.get(iPosition).setArrayList(array);
            // The edited issue becomes the checked row, as it is the one now chosen.
            setChoiceItem(iPosition);

        }else if(iPosition== arrayList.size()){
            // A new issue is built from the working state and takes the fresh type id minted from
            // iLastId.
            WePrayIssueItem issueItem = new WePrayIssueItem();

            issueItem.setTypeId(iNowTypeId);
            issueItem.setTypeTitle(iNowTypeTitle);
            issueItem.setArrayList(array);

            // Saved issues are appended and checked, and the listener receives them as the new
            // choice.
            if(bSaveIntoDB){
                arrayList.add(issueItem);
                iPositionChoice=arrayList.size()-1;

                for (i = 0; i < arrayList.size(); i++) {
                    if(iPositionChoice==i){
                        arrayList.get(i).setCheck(true);
                    }else{
                        arrayList.get(i).setCheck(false);
                    }
                }
                issueListRecyclerAdapter.notifyDataSetChanged();

                if(onChangeListener!=null){
                    onChangeListener.onChoice(arrayList.get(iPositionChoice));
                }

            }else{
                // A temporary issue is only held here and reported through onChoiceForTemp. The
                // list does not show it until saveTemp runs.
                newAddIssueItem = issueItem;
                if(onChangeListener!=null){
                    onChangeListener.onChoiceForTemp(issueItem);
                }
            }
        }
        issueListRecyclerAdapter.notifyDataSetChanged();
        // Keeps the list's scroll area as tall as its rows, 50 design units each, as in
        // addDetailItem.
        choiceScrollMain.setMinimumHeight(arrayList.size() * widthPixels * 50 / 375);
    }

    /**
     * Callbacks to the host. onChoice receives the chosen issue, or null after the checked row is
     * deleted. onChoiceForTemp receives a pending issue, and onExit asks the host to leave this
     * view.
     */
    public interface OnChangeListener {
        void onChoiceForTemp(WePrayIssueItem WePrayIssueItem);
        void onChoice(WePrayIssueItem WePrayIssueItem);
        void onExit();
    }

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Lets the host check whether an editor is open over the list before deciding how to handle
     * back navigation.
     */
    public boolean isbFirstToSec() {
        return bFirstToSec;
    }

    /**
     * Returns from an editor to the list when it was opened from there. Unlike closeDetail, it
     * does nothing otherwise and never calls onExit.
     */
    public void backFirstStep(){
        if(bFirstToSec){
            listArea.setVisibility(VISIBLE);
            detailArea.setVisibility(GONE);
            temporaryArea.setVisibility(GONE);
            bFirstToSec = false;
        }
    }

    /**
     * Confirm saves to storage, going through the two-choice check. Cancel leaves without saving
     * through closeDetail. tempChoice is not cleared here; the next editor open refills it.
     */
    private void showExitDialog() {

        SweetAlertDialog alertDialog=new SweetAlertDialog(context, 3).setTitleText(ViewCreateHelper.getTextString(R.string.alert_save_exit_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_save_exit_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_save_exit_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_save_exit_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();

                        if(tempChoice.size()<2){
                            showSaveDialogForTwo();
                        }else{
                            saveIntoDB(true);
                        }
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                            closeDetail();
                    }
                });
        // Not cancelable, so the dialog closes only through one of its two buttons, each of which
        // decides between saving and leaving.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Confirm only closes the dialog so the user can keep adding choices. Cancel drops the edit
     * and leaves the editor through closeDetail.
     */
    private void showSaveDialogForTwo() {

        SweetAlertDialog alertDialog=new SweetAlertDialog(context, 3).setTitleText(ViewCreateHelper.getTextString(R.string.alert_can_do_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_can_do_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_can_do_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_can_do_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        closeDetail();
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Temporary-editor version of showExitDialog. Confirm keeps the choices as a pending issue
     * through saveIntoDB(false) instead of writing them to storage.
     */
    private void showNewAddExitDialog() {

        SweetAlertDialog alertDialog=new SweetAlertDialog(context, 3).setTitleText(ViewCreateHelper.getTextString(R.string.alert_save_exit_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_save_exit_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_save_exit_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_save_exit_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();

                        if(tempChoice.size()<2){
                            showSaveDialogForTwo();
                        }else{
                            saveIntoDB(false);
                        }


                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        closeDetail();
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Asked before choosing a row while a pending issue exists. Confirm stores the pending issue
     * with saveTemp and cancel drops it. Either way, position still addresses the tapped row,
     * because saveTemp only appends at the end.
     */
    private void showCoverNewDialog(final int position) {

        SweetAlertDialog alertDialog=new SweetAlertDialog(context, 3).setTitleText(ViewCreateHelper.getTextString(R.string.alert_cover_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_cover_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_cover_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_cover_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();

                        saveTemp();
                        setChoiceItem(position);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        clearNewItem();
                        setChoiceItem(position);
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Asked before creating another issue while one is pending. After storing or dropping the
     * pending issue, it opens the temporary editor through addNewChoice, not the detail editor
     * used when nothing is pending.
     */
    private void showCoverNewDialogForCreate() {

        SweetAlertDialog alertDialog=new SweetAlertDialog(context, 3).setTitleText(ViewCreateHelper.getTextString(R.string.alert_cover_title))
                .setContentText(ViewCreateHelper.getTextString(R.string.alert_cover_content))
                .setCancelText(ViewCreateHelper.getTextString(R.string.alert_cover_no))
                .setConfirmText(ViewCreateHelper.getTextString(R.string.alert_cover_yes))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();

                        saveTemp();
                        bFirstToSec = true;
                        addNewChoice();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        clearNewItem();
                        bFirstToSec = true;
                        addNewChoice();

                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Writes the pending issue to storage and to the end of the list under a fixed title, then
     * clears it. newAddIssueItem must be non-null. Each choice is inserted without a prior delete
     * of its type.
     */
    public void saveTemp(){
        newAddIssueItem.setTypeTitle(getTextString(R.string.issue_list_title4));
        ArrayList<WePrayIssueChoiceItem> temp=newAddIssueItem.getArrayList();
        for (int i = 0; i < temp.size(); i++) {
            temp.get(i).setTypeTitle(getTextString(R.string.issue_list_title4) );
            WePraySystem.insertIssue(temp.get(i));
        }
        arrayList.add(newAddIssueItem);
        issueListRecyclerAdapter.notifyDataSetChanged();

        newAddIssueItem=null;

    }
    /**
     * Drops the pending issue without storing it, so the cover dialogs stop appearing.
     */
    public void clearNewItem() {
        newAddIssueItem=null;
    }
    public boolean isNewAddExist(){
        return newAddIssueItem !=null ;
    }

    /**
     * Leaves the current editor. If it was opened from the list, the list shows again and the flag
     * resets; otherwise the host is told to exit. It never changes tempChoice or arrayList.
     */
    private void closeDetail(){
        if(bFirstToSec){
            listArea.setVisibility(VISIBLE);
            detailArea.setVisibility(GONE);
            temporaryArea.setVisibility(GONE);
            bFirstToSec=false;
        }else{
            if (onChangeListener != null) {
                onChangeListener.onExit();
            }
        }
    }

    /**
     * Unchecks every row and clears iPositionChoice without calling onChoice. A later
     * setDetailChoice needs a row to be chosen again first.
     */
    public void reloadList(){
        iPositionChoice= -1;
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setCheck(false);
        }
        issueListRecyclerAdapter.notifyDataSetChanged();
    }

}
