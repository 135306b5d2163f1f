/*
 * Hosts three pages (the card page, the chat page and the user's own info page) in a swipeable
 * pager below a FateControl bar that is handed the pager, and funnels all of their events into one
 * outer listener. The constructor builds the three page views once. It wires each page's own
 * listener to forward into OnPagerViewItemClickListener, then may jump to a start page chosen by
 * WePraySystem.getFriendsPage(). Each page change updates the control bar, notifies the outer
 * listener and closes the chat view's dialog. The public methods after the constructor are
 * pass-throughs, so the owner can act on a page without holding it.
 */
package com.talriro.weprayfate.view.major;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talriro.general.ViewCreateHelper;
import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.view.control.FateControl;
import com.talriro.weprayfate.viewElement.SelectiveViewPager;

import java.util.ArrayList;

public class FateMajorView extends WePrayFrameLayout {

    ViewPager viewPager;
    FateControl fateControl;
    /**
     * The three page views are created once and kept for the life of this view; the adapter
     * attaches and detaches these same instances rather than building new ones.
     */
    FateMainView fateSystem;
    ChatMainView chatSystem;
    MyInfoMainView myInfoMainView;
    /**
     * Single outer receiver for every forwarded event; it stays null until setPageViewListener is
     * called, and each forwarder checks it, so events before that are dropped.
     */
    private OnPagerViewItemClickListener onPagerViewItemClickListener;

    /**
     * Page titles are indexed by pager position, so their order must match viewList: fate, chat,
     * my info.
     */
    CharSequence[] name = new CharSequence[]{
            ViewCreateHelper.getTextString(R.string.fate_control_main_fate),
            ViewCreateHelper.getTextString(R.string.fate_control_main_chat),
            ViewCreateHelper.getTextString(R.string.fate_control_main_my)
    };
    ArrayList<View> viewList;

    /**
     * Union of the card, chat and info page events plus page changes; the owner of this view
     * implements it to receive everything in one place.
     */
    interface OnPagerViewItemClickListener {
        void topCardTapped(WePrayUserItem wePrayUserItem);

        void cardSuperLike(WePrayUserItem wePrayUserItem);

        void cardLike(WePrayUserItem wePrayUserItem);

        void cardDislike(WePrayUserItem wePrayUserItem);

        void gotoMoney();

        void pagerChange(int position);

        void ChatRoomClick(WePrayUserItem wePrayUserItem);

        void ChatInfoClick(WePrayUserItem wePrayUserItem);

        void InfoInfoClick();

        void InfoStoredClick();

        void InfoCustomerClick();

        void StoredPupClick();
    }

    public FateMajorView(Context c) {
        super(c);

        fateSystem = new FateMainView(context);
        chatSystem = new ChatMainView(context);
        myInfoMainView = new MyInfoMainView(context);

        // The pager's top margin of 40 equals the control bar's height of 40 set below, so the bar
        // takes the strip above the pages; -1 width and height fill the parent.
        wpLayout = new WPLayout(widthPixels, 375, -1, -1)
                .reWPMarge(0, 40, 0, 0);
        viewPager = new SelectiveViewPager(context);
        viewPager.setLayoutParams(wpLayout.getWPLayout());
        viewList = new ArrayList<>();
        viewList.add(fateSystem);
        viewList.add(chatSystem);
        viewList.add(myInfoMainView);
        // The order of the additions above sets the page indices (0 fate, 1 chat, 2 my info),
        // which the getFriendsPage handling and getPageTitle both rely on.
        viewPager.setAdapter(new MyViewPagerAdapter(viewList));
        viewPager.setCurrentItem(0);
        viewPager.setVisibility(VISIBLE);

        // FateControl receives the pager itself and is also told of each selection through
        // setPageSelect in the listener below.
        fateControl = new FateControl(context, viewPager);
        wpLayout = new WPLayout(widthPixels, 375, 0, 0)
                .reSize(375, 40);
        fateControl.setLayoutParams(wpLayout.getWPLayout());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                fateControl.setPageSelect(position);
                if (onPagerViewItemClickListener != null)
                    onPagerViewItemClickListener.pagerChange(position);

                chatSystem.setDismissDailog();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Chat taps are renamed on the way out: OnShow becomes ChatInfoClick and OnChat becomes
        // ChatRoomClick.
        chatSystem.setOnChatItemListener(new ChatMainView.OnChatItemListener() {
            @Override
            public void OnShow(WePrayUserItem chatItem) {
                if (onPagerViewItemClickListener != null)
                    onPagerViewItemClickListener.ChatInfoClick(chatItem);
            }

            @Override
            public void OnChat(WePrayUserItem chatItem) {
                if (onPagerViewItemClickListener != null)
                    onPagerViewItemClickListener.ChatRoomClick(chatItem);
            }

            @Override
            public void OnDelete(int position) {
            }
        });

        // The control bar is added first and the pager second; with the pager's top margin of 40
        // the two do not overlap in this frame.
        addView(fateControl);
        addView(viewPager);

        // Card events pass through under the same names, each guarded by the null check on the
        // outer listener.
        fateSystem.setOnFateListener(new FateMainView.OnFateListener() {
            @Override
            public void topCardTapped(WePrayUserItem wePrayUserItem) {
                if (onPagerViewItemClickListener != null) {
                    onPagerViewItemClickListener.topCardTapped(wePrayUserItem);
                }
            }

            @Override
            public void cardSuperLike(WePrayUserItem wePrayUserItem) {
                if (onPagerViewItemClickListener != null) {
                    onPagerViewItemClickListener.cardSuperLike(wePrayUserItem);
                }
            }

            @Override
            public void cardLike(WePrayUserItem wePrayUserItem) {
                if (onPagerViewItemClickListener != null) {
                    onPagerViewItemClickListener.cardLike(wePrayUserItem);
                }
            }

            @Override
            public void cardDislike(WePrayUserItem wePrayUserItem) {
                if (onPagerViewItemClickListener != null) {
                    onPagerViewItemClickListener.cardDislike(wePrayUserItem);
                }
            }

            @Override
            public void gotoMoney() {
                if (onPagerViewItemClickListener != null) {
                    onPagerViewItemClickListener.gotoMoney();
                }
            }
        });

        myInfoMainView.setOnViewClickListener(new MyInfoMainView.OnViewItemClickListener() {
            @Override
            public void InfoClick() {
                if (onPagerViewItemClickListener != null) {
                    onPagerViewItemClickListener.InfoInfoClick();
                }
            }

            @Override
            public void StoredClick() {
                if (onPagerViewItemClickListener != null) {
                    onPagerViewItemClickListener.InfoStoredClick();
                }
            }

            @Override
            public void CustomerClick() {
                if (onPagerViewItemClickListener != null) {
                    onPagerViewItemClickListener.InfoCustomerClick();
                }
            }

            @Override
            public void StoredPupClick() {
                if (onPagerViewItemClickListener != null) {
                    onPagerViewItemClickListener.StoredPupClick();
                }
            }
        });

        // Start-page choice, made after all listeners are attached: 1 opens chat with
        // setChatPageChange(false), 2 opens chat with setChatPageChange(true), and 3 opens my
        // info; 0 or any other value stays on page 0. Because onPageSelected is already
        // registered, fateControl and the chat view react to this jump. The outer listener cannot
        // have been set yet, so it gets no pagerChange for it.
        if (WePraySystem.getFriendsPage() != 0) {
            if (WePraySystem.getFriendsPage() == 1) {
                viewPager.setCurrentItem(1);
                chatSystem.setChatPageChange(false);
            } else if (WePraySystem.getFriendsPage() == 2) {
                viewPager.setCurrentItem(1);
                chatSystem.setChatPageChange(true);
            } else if (WePraySystem.getFriendsPage() == 3) {
                viewPager.setCurrentItem(2);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences all forwarding.
     */
    public void setPageViewListener(OnPagerViewItemClickListener searchListener) {
        onPagerViewItemClickListener = searchListener;
    }

    /**
     * Adapter over the fixed view list. It never creates views, only attaches and detaches the
     * stored ones, so each page keeps its state across swipes.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> mListViews;

        MyViewPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是我们的页卡
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page when the pager drops it from its offscreen range; the view itself
            // stays in mListViews for the next instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mListViews.get(position);
            // addView requires the view to have no parent, so destroyItem's removeView must have
            // run before a page is instantiated again.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mListViews.size();//返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return name[position];
        }
    }

    public void fateReSearch(ArrayList<String> searchFlag) {
        fateSystem.setFateReSearch(searchFlag);
    }

    public void onLike() {
        fateSystem.onLike();
    }

    public void onDisLike() {
        fateSystem.onDisLike();
    }

    public void onSuperLike() {
        fateSystem.onSuperLike();
    }

    public boolean bChatisShowDialog() {
        return chatSystem.bShowDialog();
    }

    public void setChatDialogDismiss() {
        chatSystem.setChatDialogDismiss();
    }

    public void reloadChatRoomMsg() {
        chatSystem.reloadChatRoomMsg();
    }

    /**
     * The page index is read at call time, so fateControl gets whichever page is showing when the
     * chat view is reset, not necessarily the chat page.
     */
    public void resetChatView() {
        chatSystem.resetChatView();
        fateControl.setNewChatGet(viewPager.getCurrentItem());
    }

    /**
     * Re-reads the global user item from WePraySystem rather than taking one, so call it after
     * that item has been updated.
     */
    public void setInfoReload() {
        myInfoMainView.setInfo(WePraySystem.getMyWePrayUserItem());
    }

    public void reloadMeet() {
        chatSystem.meetReload();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Moves back to the fate page; if the pager was elsewhere, onPageSelected fires and the outer
     * listener hears pagerChange(0).
     */
    public void setHomeCurrent0() {
        viewPager.setCurrentItem(0);
    }

    public void cardUndo() {
        fateSystem.cardUndo();
    }
}
