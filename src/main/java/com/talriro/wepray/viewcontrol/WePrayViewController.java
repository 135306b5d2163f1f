/*
 * Shows one page fragment at a time inside a single FrameLayout, picking the fragment class from
 * an integer page value. The constructor shows a first page, or the logo page when given -1.
 * replacePage builds a fresh fragment through choiceFragment and skips the swap when that page is
 * already showing. Otherwise it picks slide animations for certain sub-page transitions, then
 * commits and runs the transaction at once. The current fragment and its page value are kept
 * between calls, so back-key and camera events can be forwarded to it and callers can ask which
 * page is showing.
 */
package com.talriro.wepray.viewcontrol;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.talriro.general.fragment.WePrayFragment;
import com.talriro.general.fragment.WePrayFragmentWeb;
import com.talriro.general.fragment.WePrayItemPage;
import com.talriro.wepray.R;
import com.talriro.wepray.fragment.WePrayPhone_Fragment;
import com.talriro.weprayfate.fragment.WePrayLoading_Fate_Fragment;
import com.talriro.weprayfate.fragment.WePray_Fate_Fragment;
import com.talriro.weprayfate.fragment.WePray_Fate_Guide_Fragment;
import com.talriro.weprayfate.fragment.WePray_Fate_ImageInfo_Fragment;
import com.talriro.weprayfate.fragment.WePray_Fate_MyInfo_Fragment;
import com.talriro.weprayfate.fragment.WePray_Fate_NewInfo_Fragment;
import com.talriro.weprayissue.WePrayLoading_Issue_Fragment;
import com.talriro.weprayissue.WePray_Issue_Fragment;
import com.talriro.wepraylogo.WePrayLoading_LogoWeb_Fragment;
import com.talriro.wepraylogo.WePrayLoading_Logo_Fragment;
import com.talriro.wepraymain.WePray_Main_Fragment;
import com.talriro.wepraymain.WePray_NewPray_Fragment;
import com.talriro.wepraymoney.WePrayLoading_Money_Fragment;
import com.talriro.wepraymoney.WePray_MoneyGame_Fragment;
import com.talriro.wepraymoney.WePray_Money_Fragment;
import com.talriro.wepraymoney.WePray_Money_Guide_Fragment;
import com.talriro.wepraymoney.WePray_Money_Success_Fragment;
import com.talriro.wepraymy.WePray_My_Fragment;
import com.talriro.wepraymy.WePray_My_Friends_Fragment;
import com.talriro.wepraypray.fragment.WePrayLoading_Pray_Fragment;
import com.talriro.wepraypray.fragment.WePray_Pray_Fragment;
import com.talriro.weprayshop.WePrayLoading_Shop_Fragment;
import com.talriro.weprayshop.WePray_Shop_Fragment;
import com.talriro.wepraytemple.WePrayLoading_Temple_Fragment;
import com.talriro.wepraytemple.WePray_Temple_Fragment;
import com.talriro.wepraywall.WePrayLoading_Wall_Fragment;
import com.talriro.wepraywall.WePray_Wall_Fragment;

public class WePrayViewController {
    private FragmentManager fragmentManager;
    /**
     * The fragment currently in the container; null until the first successful replacePage, and
     * the receiver of forwarded key and camera events.
     */
    private WePrayFragment wePrayFragment;
    private FrameLayout itemFrameLayout;

    /**
     * Integer value of the last committed page; stays 0 until a page has been committed.
     */
    private int nowpage = 0;

    /**
     * Every later transaction targets this layout's id as its container, so the layout passed here
     * is where all pages appear.
     */
    public WePrayViewController(FragmentActivity context, FrameLayout layout , int page){
        fragmentManager = context.getSupportFragmentManager();
        itemFrameLayout = layout;

        if(page == -1){
            // no start page given: begin with the logo page
            replacePage(WePrayItemPage.LOGO.getValue());

        }else{
            // Any other value goes to replacePage as given; if it matches no page, choiceFragment
            // returns null and nothing is shown.
            replacePage(page);
        }

    }

    /**
     * A new fragment is created before any comparison, so asking for the page already shown builds
     * an instance that is then dropped without being attached.
     */
    public void replacePage(int Page){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        WePrayFragment wefragment = choiceFragment(Page);

        if(wefragment != null){
            if(wePrayFragment != null){
                // Pages are compared by their page constant rather than by instance, so asking for
                // the shown page again commits nothing and leaves nowpage unchanged.
                if(!(wePrayFragment.getPage() == wefragment.getPage())){
                    // Returning from one of four sub-pages to its parent uses the right-side
                    // animation pair: MONEY_GAME or MONEY_GUIDE back to MONEY, and FATE_INFO_EDIT
                    // or FATE_GUIDE_1 back to FATE.
                    if(wePrayFragment.getPage() == WePrayItemPage.MONEY_GAME && wefragment.getPage() == WePrayItemPage.MONEY){
                        fragmentTransaction.setCustomAnimations(R.anim.right_out, R.anim.right_in);
                    }else if(wePrayFragment.getPage() == WePrayItemPage.FATE_INFO_EDIT && wefragment.getPage() == WePrayItemPage.FATE){
                        fragmentTransaction.setCustomAnimations(R.anim.right_out, R.anim.right_in);
                    }else if(wePrayFragment.getPage() == WePrayItemPage.FATE_GUIDE_1 && wefragment.getPage() == WePrayItemPage.FATE){
                        fragmentTransaction.setCustomAnimations(R.anim.right_out, R.anim.right_in);
                    }else if(wePrayFragment.getPage() == WePrayItemPage.MONEY_GUIDE && wefragment.getPage() == WePrayItemPage.MONEY){
                        fragmentTransaction.setCustomAnimations(R.anim.right_out, R.anim.right_in);
                    }

                    // The field is switched before the next checks, so they test the destination
                    // page rather than the one being left.
                    wePrayFragment = wefragment;

                    // Entering one of the same four sub-pages uses the left-side pair. These
                    // destinations are never FATE or MONEY, so at most one of the two blocks sets
                    // animations: MONEY to MONEY_GAME gets left_in/left_out, and MONEY_GAME to
                    // MONEY gets right_out/right_in.
                    if(wePrayFragment.getPage() == WePrayItemPage.MONEY_GAME){
                        fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.left_out);
                    }else if(wePrayFragment.getPage() == WePrayItemPage.FATE_INFO_EDIT){
                        fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.left_out);
                    }else if(wePrayFragment.getPage() == WePrayItemPage.FATE_GUIDE_1){
                        fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.left_out);
                    }else if(wePrayFragment.getPage() == WePrayItemPage.MONEY_GUIDE){
                        fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.left_out);
                    }

                    // commitAllowingStateLoss lets the swap go ahead even after the activity has
                    // saved its state, in which case this change may not survive a restore. The
                    // page's string value becomes the fragment tag.
                    fragmentTransaction.replace(itemFrameLayout.getId(), wePrayFragment, wePrayFragment.getPage().getStringValue()).commitAllowingStateLoss();
                    // Running pending transactions makes the replacement take effect
                    // synchronously, so the new fragment is attached before replacePage returns.
                    fragmentManager.executePendingTransactions();
                    // nowpage changes only after a transaction has been committed, so it always
                    // matches the fragment actually placed.
                    nowpage= wePrayFragment.getPage().getValue();
                }
            }else{
                // First page shown: there is no previous fragment to compare against, so it is
                // placed without custom animations.
                wePrayFragment = wefragment;
                fragmentTransaction.replace(itemFrameLayout.getId(), wePrayFragment, wePrayFragment.getPage().getStringValue()).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                nowpage= wePrayFragment.getPage().getValue();
            }
        }
    }

    /**
     * Returns the cached value, which is 0 before any page has been committed.
     */
    public int nowPage(){
        return nowpage;
    }

    /**
     * Nothing happens when no page has been shown yet.
     */
    public void setKeyBack(){
        if(wePrayFragment != null){
            wePrayFragment.setKeyBack();
        }
    }

    public void setCameraChange(Bitmap bitmap) {
        // A camera result is passed only to the fragment shown now; if no page is shown, the
        // bitmap is ignored.
        if(wePrayFragment != null){
            wePrayFragment.setCameraChange(bitmap);
        }
    }

    /**
     * Unlike nowPage, this reads through the current fragment, so it throws NullPointerException
     * when no page has been shown.
     */
    public int getNowFragment(){
        return wePrayFragment.getPage().getValue();
    }

    /**
     * Tests the value against each WePrayItemPage constant in turn, and the first match returns a
     * new instance. For example, the FATE_INFO_EDIT value yields a WePray_Fate_MyInfo_Fragment. A
     * value matching no constant yields null, which replacePage treats as a no-op.
     */
    private WePrayFragment choiceFragment(int Page) {
        return (Page == WePrayItemPage.LOGO.getValue()) ? new WePrayLoading_Logo_Fragment() :
               (Page == WePrayItemPage.LOGO_WEB.getValue()) ? new WePrayLoading_LogoWeb_Fragment() :
               (Page == WePrayItemPage.PRAYLOADING.getValue()) ? new WePrayLoading_Pray_Fragment() :
               (Page == WePrayItemPage.HOME.getValue()) ? new WePray_Main_Fragment() :
               (Page == WePrayItemPage.TEMPLE.getValue()) ? new WePray_Temple_Fragment() :
               (Page == WePrayItemPage.FATE.getValue()) ? new WePray_Fate_Fragment() :
               (Page == WePrayItemPage.SHOPLOADING.getValue()) ? new WePrayLoading_Shop_Fragment() :
               (Page == WePrayItemPage.TEMPLELOADING.getValue()) ? new WePrayLoading_Temple_Fragment() :
               (Page == WePrayItemPage.FATELOADING.getValue()) ? new WePrayLoading_Fate_Fragment() :
               (Page == WePrayItemPage.MONEYLOADING.getValue()) ? new WePrayLoading_Money_Fragment() :
               (Page == WePrayItemPage.WALLLOADING.getValue()) ? new WePrayLoading_Wall_Fragment() :
               (Page == WePrayItemPage.ISSUELOADING.getValue()) ? new WePrayLoading_Issue_Fragment() :
               (Page == WePrayItemPage.MY_FRIENDS.getValue()) ? new WePray_My_Friends_Fragment() :
               (Page == WePrayItemPage.PRAY.getValue()) ? new WePray_Pray_Fragment() :
               (Page == WePrayItemPage.WEBAD.getValue()) ? new WePrayFragmentWeb() :
               (Page == WePrayItemPage.WALL.getValue()) ? new WePray_Wall_Fragment() :
               (Page == WePrayItemPage.MONEY.getValue()) ? new WePray_Money_Fragment() :
               (Page == WePrayItemPage.MY.getValue()) ? new WePray_My_Fragment() :
               (Page == WePrayItemPage.SHOP.getValue()) ? new WePray_Shop_Fragment() :
               (Page == WePrayItemPage.ISSUE.getValue()) ? new WePray_Issue_Fragment() :
               (Page == WePrayItemPage.NEWPRAY.getValue()) ? new WePray_NewPray_Fragment() :
               (Page == WePrayItemPage.MONEY_PAY_SUCCESS.getValue()) ? new WePray_Money_Success_Fragment() :
               (Page == WePrayItemPage.MONEY_GAME.getValue()) ? new WePray_MoneyGame_Fragment() :
               (Page == WePrayItemPage.FATE_INFO_EDIT.getValue()) ? new WePray_Fate_MyInfo_Fragment() :
               (Page == WePrayItemPage.FATE_GUIDE_1.getValue()) ? new WePray_Fate_Guide_Fragment() :
               (Page == WePrayItemPage.MONEY_GUIDE.getValue()) ? new WePray_Money_Guide_Fragment() :
               (Page == WePrayItemPage.PHONE_LOGIN.getValue()) ? new WePrayPhone_Fragment() :
               (Page == WePrayItemPage.FATE_NEW_INFO.getValue()) ? new WePray_Fate_NewInfo_Fragment():
               (Page == WePrayItemPage.FATE_NEW_IMAGE.getValue()) ? new WePray_Fate_ImageInfo_Fragment():
               null;
    }
}
