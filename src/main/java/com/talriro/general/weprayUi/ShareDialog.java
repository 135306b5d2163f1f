/*
 * Wraps a SweetSheet bottom menu of four share entries, shown over the FrameLayout passed in. A
 * tap on an entry hands the entry's position to Share, along with the link, title, text and logo
 * type stored by setShareText. Callers store the share text and listener, then call show. A tap
 * shares, closes the sheet and reports doShare to OnChangeListener; the delegate's dismissal is
 * reported as OnDismiss.
 */
package com.talriro.general.weprayUi;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.FrameLayout;

import com.talriro.general.R;
import com.talriro.general.ViewCreateHelper;
import com.talriro.general.libsUi.mingle.entity.MenuEntity;
import com.talriro.general.libsUi.mingle.sweetpick.Delegate;
import com.talriro.general.libsUi.mingle.sweetpick.DimEffect;
import com.talriro.general.libsUi.mingle.sweetpick.SweetSheet;
import com.talriro.general.libsUi.mingle.sweetpick.ViewPagerDelegate;

import java.util.ArrayList;

public class ShareDialog extends WePrayFrameLayout{

    private SweetSheet mSweetSheetShare;
    ViewPagerDelegate ShareDelegate;
    /**
     * Start as empty strings and logo -1, so a tap before setShareText passes empty values to
     * Share.
     */
    private String Url="",SubJect="",Title="";
    private int logo=-1;
    /**
     * Values for setShareText's logotype; GENERAL equals logo's starting value of -1.
     */
    public final int GENERAL=-1,MONEY=1;
    OnChangeListener onChangeListener;
    public ShareDialog(Context c,FrameLayout view) {
        super(c);

        ArrayList<MenuEntity> list = new ArrayList<>();
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.titleColor = ViewCreateHelper.getColor(R.color.dialog_txt);
        menuEntity.title = ViewCreateHelper.getTextString(R.string.share_wechat_friends);

        menuEntity.icon= ResourcesCompat.getDrawable(getResources(), R.drawable.app_share_wechat, null);
        MenuEntity menuEntity1 = new MenuEntity();
        menuEntity1.titleColor = ViewCreateHelper.getColor(R.color.dialog_txt);
        menuEntity1.title = ViewCreateHelper.getTextString(R.string.share_wechat_time);
        menuEntity1.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.app_share_mo, null);

        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.titleColor = ViewCreateHelper.getColor(R.color.dialog_txt);
        menuEntity2.title = ViewCreateHelper.getTextString(R.string.share_sina);
        menuEntity2.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.app_share_sina, null);

        MenuEntity menuEntity3 = new MenuEntity();
        menuEntity3.titleColor = ViewCreateHelper.getColor(R.color.dialog_txt);
        menuEntity3.title = ViewCreateHelper.getTextString(R.string.share_more);
        menuEntity3.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.app_share_other, null);

        // The order of adding sets each entry's click position: 0 for menuEntity through 3 for
        // menuEntity3.
        list.add(menuEntity);
        list.add(menuEntity1);
        list.add(menuEntity2);
        list.add(menuEntity3);
        ShareDelegate = new ViewPagerDelegate(3);
        mSweetSheetShare = new SweetSheet(view);
        mSweetSheetShare.setMenuList(list);
        mSweetSheetShare.setDelegate(ShareDelegate);
        mSweetSheetShare.setBackgroundEffect(new DimEffect(0.5f));
        mSweetSheetShare.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity1) {
                // The fields are read at tap time, so the latest setShareText values are used; the
                // position is passed on as the share method.
                Share(Url,Title,SubJect,position,logo);
                mSweetSheetShare.dismiss();
                if(onChangeListener!=null)
                {
                    onChangeListener.doShare(Url,Title,SubJect,position);
                }
                return false;
            }
        });

        // Dismissal is observed on the delegate, not the sheet; the null check covers the case
        // where setOnChangeListener was never called.
        ShareDelegate.setOnDismissListener(new Delegate.OnDismissListener() {
            @Override
            public void OnDismiss() {
                if(onChangeListener != null)
                {
                    onChangeListener.OnDismiss();
                }
            }
        });
    }

    /**
     * Only stores the values; they take effect at the next tap on a menu entry.
     */
    public void setShareText(String url,String title,String content,int logotype)
    {
        Url =url;
        Title = title;
        SubJect = content;
        logo = logotype;
    }


    public boolean isShow()
    {
        return mSweetSheetShare.isShow();
    }

    public void dismiss()
    {
        mSweetSheetShare.dismiss();
    }

    public void show()
    {
        mSweetSheetShare.show();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener)
    {
        this.onChangeListener = onChangeListener;
    }

    /**
     * doShare receives the tapped entry's position as method, after Share has run and the sheet
     * has been dismissed.
     */
    public interface OnChangeListener{
        public void OnDismiss();
        public void doShare(String Url,String Title,String SubJect,int method);
    }
}
