/*
 * Lets the user edit their interests on a two-level screen: a list of four category summaries
 * built from the saved comma-separated id string, with a hidden tag cloud per category that slides
 * in when its row is tapped. reloadViewValue parses the saved ids, initAllTag turns them into
 * per-category selection lists and click handlers, and resetValue rebuilds the summary adapter
 * from the same string. Tag clicks toggle the shared flag lists, capped at ten picks across all
 * categories, and report the running count through OnTagChoiceListener. getMyFateItemWithNewValue
 * turns the flags back into a string, and backFirstLevel closes the open cloud and reloads from
 * the saved value.
 */
package com.talriro.weprayfate.view.fateMyInfoEdit;

import android.content.Context;
import android.widget.FrameLayout;

import com.talriro.general.WePraySystem;
import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.libsUi.TagCloudView;
import com.talriro.general.weprayUi.RVItemDecoration;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.general.weprayUi.ui.ZRecycler;
import com.talriro.weprayfate.R;
import com.talriro.weprayfate.WePrayFateSystem;
import com.talriro.weprayfate.infoclass.FateInfoInterest;
import com.talriro.weprayfate.viewElement.FatePersonalityListAdapter;

import java.util.ArrayList;

/**
 * All selection state lives in the per-category lists below and is rebuilt wholesale on every
 * reload; the tag clouds and the list only display it.
 */
public class MyInfoInterestEditView extends WePrayFrameLayout {
    /**
     * Read once in the constructor; every reload takes its interest string as the source of truth,
     * not the in-memory selections.
     */
    WePrayUserItem my;

    /**
     * The cap counts picks across all four categories together, not per category.
     */
    final int maxChoice = 10;
    /**
     * Only setTagNum writes a real value here, by recounting every chosen flag, so it is current
     * only right after that call.
     */
    int TagNum;
    /**
     * True while one of the tag clouds is shown instead of the summary list.
     */
    boolean bSecLevel;

    FrameLayout infoArea;
    ZRecycler listView;
    FatePersonalityListAdapter adapter;

    TagCloudView tagView, tagView2, tagView3, tagView4;
    /**
     * Ids parsed from the saved interest string; initAllTag checks each tag's id against this list
     * to decide its starting state.
     */
    ArrayList<Integer> tempTags = new ArrayList<Integer>();
    /**
     * The four lists of each category are parallel: index k holds the label, the FateInfoInterest
     * id, the background color and the chosen flag of one tag, and click handlers update color and
     * flag together to keep them in step.
     */
    ArrayList<String> tagsForMusic = new ArrayList<String>();
    ArrayList<Integer> numTagsForMusic = new ArrayList<Integer>();
    ArrayList<Integer> colorForMusic = new ArrayList<Integer>();
    ArrayList<Boolean> bTagsForMusic = new ArrayList<Boolean>();
    ArrayList<String> tagsForMovie = new ArrayList<String>();
    ArrayList<Integer> numTagsForMovie = new ArrayList<Integer>();
    ArrayList<Integer> colorForMovie = new ArrayList<Integer>();
    ArrayList<Boolean> bTagsForMovie = new ArrayList<Boolean>();
    ArrayList<String> tagsForSport = new ArrayList<String>();
    ArrayList<Integer> numTagsForSport = new ArrayList<Integer>();
    ArrayList<Integer> colorForSport = new ArrayList<Integer>();
    ArrayList<Boolean> bTagsForSport = new ArrayList<Boolean>();
    ArrayList<String> tagsForOther = new ArrayList<String>();
    ArrayList<Integer> numTagsForOther = new ArrayList<Integer>();
    ArrayList<Integer> colorForOther = new ArrayList<Integer>();
    ArrayList<Boolean> bTagsForOther = new ArrayList<Boolean>();
    /**
     * Row headings, per-row tag labels and per-row colors handed to the summary adapter; row k of
     * each belongs to the same category.
     */
    ArrayList <String> nameArray = new ArrayList<String>();
    ArrayList <ArrayList<String>> contentArray = new ArrayList<ArrayList<String>>();
    ArrayList <ArrayList<Integer>> colorArray = new ArrayList<ArrayList<Integer>>();

    /**
     * -1 until a category is first opened, then 1 to 4 for the open tag cloud, and 0 after
     * backFirstLevel returns to the list.
     */
    int iNowChoiceType = -1;

    public MyInfoInterestEditView(Context c) {
        super(c);

        // Each child below gets a fresh WPLayout assigned to the inherited wpLayout field just
        // before its layout params are taken from it.
        this.setBgColor(this, R.color.fate_card_info_area_bg);

        this.my = WePrayFateSystem.getMyWePrayUserItem();

        this.infoArea = new FrameLayout(context);
        this.wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        this.infoArea.setLayoutParams(wpLayout.getWPLayout());
        this.addView(infoArea);

        this.wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        // The list is built with infoArea as its container, so it shares that area with the tag
        // clouds added next.
        this.listView = new ZRecycler(context, this.infoArea, this.wpLayout, ZRecycler.ZRecyclerItem.LINE_VER, 0, true)
                .setItemAnimator(
                        new RVItemDecoration(1, 1,
                                getColor(R.color.fate_list_divider), 1))
                .setNestedScrollingEnabled(false);

        // The four clouds are stacked in infoArea and start GONE so the summary list is the
        // visible first level; itemClick shows one at a time.
        this.tagView = new TagCloudView(context, 16);
        this.wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        this.tagView.setLayoutParams(wpLayout.getWPLayout());
        this.tagView.singleLine(false);
        this.tagView.setOnTagClickAble(true);
        this.tagView.setVisibility(GONE);
        this.infoArea.addView(this.tagView);

        this.tagView2 = new TagCloudView(context, 16);
        this.wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        this.tagView2.setLayoutParams(wpLayout.getWPLayout());
        this.tagView2.singleLine(false);
        this.tagView2.setOnTagClickAble(true);
        this.tagView2.setVisibility(GONE);
        this.infoArea.addView(this.tagView2);

        this.tagView3 = new TagCloudView(context, 16);
        this.wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        this.tagView3.setLayoutParams(wpLayout.getWPLayout());
        this.tagView3.singleLine(false);
        this.tagView3.setOnTagClickAble(true);
        this.tagView3.setVisibility(GONE);
        this.infoArea.addView(this.tagView3);

        this.tagView4 = new TagCloudView(context, 16);
        this.wpLayout = new WPLayout(widthPixels, 375, -1, -1);
        this.tagView4.setLayoutParams(wpLayout.getWPLayout());
        this.tagView4.singleLine(false);
        this.tagView4.setOnTagClickAble(true);
        this.tagView4.setVisibility(GONE);
        this.infoArea.addView(this.tagView4);

        // Must run after all four clouds exist, because initAllTag calls setTags and
        // setOnTagClickListener on each of them.
        reloadViewValue();
    }

    /**
     * Re-reads the saved interests and rebuilds everything from them; any picks made in the clouds
     * that are not yet in that string are lost.
     */
    public void reloadViewValue() {
        TagNum = 0;
        this.tempTags.clear();
        String temp = my.getInterest();
        // An empty string leaves tempTags empty, so every tag starts unchosen; otherwise "3,x,12"
        // yields ids 3 and 12, and the non-numeric entry is dropped.
        if (!temp.isEmpty()) {
            String[] sp = temp.split(",");
            for (String aSp : sp) {
                try {
                    tempTags.add(Integer.parseInt(aSp));
                } catch (Exception e) {
                    // non-numeric entries are skipped
                }
            }
        }

        this.resetValue();
    }

    /**
     * Rebuilds the four parallel list groups from scratch and registers a fresh click handler on
     * each cloud, so calling it again replaces the previous state and handlers.
     */
    private void initAllTag() {
        this.tagsForMusic.clear();
        this.numTagsForMusic.clear();
        this.colorForMusic.clear();
        this.bTagsForMusic.clear();
        this.tagsForMovie.clear();
        this.numTagsForMovie.clear();
        this.colorForMovie.clear();
        this.bTagsForMovie.clear();
        this.tagsForSport.clear();
        this.numTagsForSport.clear();
        this.colorForSport.clear();
        this.bTagsForSport.clear();
        this.tagsForOther.clear();
        this.numTagsForOther.clear();
        this.colorForOther.clear();
        this.bTagsForOther.clear();

        // Music covers ids 1 through getMusicSize() inclusive; id 0 is never a tag here and is
        // only used as the empty placeholder in resetValue.
        for (int i = 1; i <= new FateInfoInterest().getMusicSize(); i++) {
            this.tagsForMusic.add(new FateInfoInterest(i).getValueString());
            this.numTagsForMusic.add(i);
            boolean bCheck = false;
            // Linear search, so a duplicate id in the saved string still marks the tag only once.
            for (int j = 0; j < this.tempTags.size(); j++) {
                if (i == this.tempTags.get(j)) {
                    bCheck = true;
                    break;
                }
            }
            if (bCheck) {
                this.colorForMusic.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                this.bTagsForMusic.add(true);
            } else {
                this.colorForMusic.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                this.bTagsForMusic.add(false);
            }
        }
        this.tagView.setTags(this.tagsForMusic, this.colorForMusic);
        // The handler uses the click position as the index into the music lists, so it relies on
        // the cloud showing tags in the order they were added.
        this.tagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // Position -1 means the click did not land on a tag and is ignored.
                if (position != -1) {
                    // Recount before toggling so the cap check uses the current total across all
                    // categories.
                    setTagNum();
                    if (bTagsForMusic.get(position)) {
                        colorForMusic.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                        bTagsForMusic.set(position, false);
                    } else {
                        // Deselecting is always allowed, but selecting only happens under the cap:
                        // with 10 tags chosen, tapping an unchosen one leaves it gray and only
                        // redraws.
                        if (TagNum < maxChoice) {
                            colorForMusic.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                            bTagsForMusic.set(position, true);
                        }
                    }
                    // The second recount reports the new total to the listener, and setTags
                    // redraws the cloud with the updated colors.
                    setTagNum();
                    tagView.setTags(tagsForMusic, colorForMusic);
                }
            }
        });

        // Movie ids follow music: with, say, 5 music and 4 movie entries, this range is 6 through
        // 9.
        for (int i = new FateInfoInterest().getMusicSize() + 1; i <= new FateInfoInterest().getMusicSize() + new FateInfoInterest().getMovieSize(); i++) {
            this.tagsForMovie.add(new FateInfoInterest(i).getValueString());
            this.numTagsForMovie.add(i);
            boolean bCheck = false;
            for (int j = 0; j < this.tempTags.size(); j++) {
                if (i == this.tempTags.get(j)) {
                    bCheck = true;
                    break;
                }
            }
            if (bCheck) {
                this.colorForMovie.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                this.bTagsForMovie.add(true);
            } else {
                this.colorForMovie.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                this.bTagsForMovie.add(false);
            }
        }
        this.tagView2.setTags(this.tagsForMovie, this.colorForMovie);
        this.tagView2.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (position != -1) {
                    setTagNum();
                    if (bTagsForMovie.get(position)) {
                        colorForMovie.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                        bTagsForMovie.set(position, false);
                    } else {
                        if (TagNum < maxChoice) {
                            colorForMovie.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                            bTagsForMovie.set(position, true);
                        }
                    }
                    setTagNum();
                    tagView2.setTags(tagsForMovie, colorForMovie);
                }
            }
        });

        // Sport ids start right after the last movie id and run to the sum of all three sizes
        // inclusive.
        for (int i = new FateInfoInterest().getMusicSize() + new FateInfoInterest().getMovieSize() + 1; i <= new FateInfoInterest().getMusicSize() + new FateInfoInterest().getMovieSize() + new FateInfoInterest().getSportSize(); i++) {
            this.tagsForSport.add(new FateInfoInterest(i).getValueString());
            this.numTagsForSport.add(i);
            boolean bCheck = false;
            for (int j = 0; j < this.tempTags.size(); j++) {
                if (i == this.tempTags.get(j)) {
                    bCheck = true;
                    break;
                }
            }
            if (bCheck) {
                this.colorForSport.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                this.bTagsForSport.add(true);
            } else {
                this.colorForSport.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                this.bTagsForSport.add(false);
            }
        }
        this.tagView3.setTags(this.tagsForSport, this.colorForSport);
        this.tagView3.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (position != -1) {
                    setTagNum();
                    if (bTagsForSport.get(position)) {
                        colorForSport.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                        bTagsForSport.set(position, false);
                    } else {
                        if (TagNum < maxChoice) {
                            colorForSport.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                            bTagsForSport.set(position, true);
                        }
                    }
                    setTagNum();
                    tagView3.setTags(tagsForSport, colorForSport);
                }
            }
        });

        // The other range stops before getSize(), so the id equal to getSize() gets no tag in this
        // cloud.
        for (int i = new FateInfoInterest().getMusicSize() + new FateInfoInterest().getMovieSize() + new FateInfoInterest().getSportSize() + 1; i < new FateInfoInterest().getSize(); i++) {
            this.tagsForOther.add(new FateInfoInterest(i).getValueString());
            this.numTagsForOther.add(i);
            boolean bCheck = false;
            for (int j = 0; j < this.tempTags.size(); j++) {
                if (i == this.tempTags.get(j)) {
                    bCheck = true;
                    break;
                }
            }
            if (bCheck) {
                this.colorForOther.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                this.bTagsForOther.add(true);
            } else {
                this.colorForOther.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                this.bTagsForOther.add(false);
            }
        }
        this.tagView4.setTags(this.tagsForOther, this.colorForOther);
        this.tagView4.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (position != -1) {
                    setTagNum();
                    if (bTagsForOther.get(position)) {
                        colorForOther.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_GRAY);
                        bTagsForOther.set(position, false);
                    } else {
                        if (TagNum < maxChoice) {
                            colorForOther.set(position, TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                            bTagsForOther.set(position, true);
                        }
                    }
                    setTagNum();
                    tagView4.setTags(tagsForOther, colorForOther);
                }
            }
        });

        // Reports the starting count to the listener once all four lists are filled.
        setTagNum();
    }

    /**
     * Calls initAllTag first, then builds the summary rows from the saved string and installs a
     * new adapter, replacing the previous one.
     */
    public void resetValue() {
        this.initAllTag();

        this.nameArray.clear();
        // The heading order fixes the row positions 0 to 3 that itemClick maps to the four clouds.
        this.nameArray.add(getTextString(R.string.fate_personality_interest_music));
        this.nameArray.add(getTextString(R.string.fate_personality_interest_movie));
        this.nameArray.add(getTextString(R.string.fate_personality_interest_sport));
        this.nameArray.add(getTextString(R.string.fate_personality_interest_other));

        this.contentArray.clear();
        this.colorArray.clear();
        ArrayList<String> tags = new ArrayList<String>();
        ArrayList<Integer> color = new ArrayList<Integer>();
        ArrayList<String> tags_2 = new ArrayList<String>();
        ArrayList<Integer> color_2 = new ArrayList<Integer>();
        ArrayList<String> tags_3 = new ArrayList<String>();
        ArrayList<Integer> color_3 = new ArrayList<Integer>();
        ArrayList<String> tags_4 = new ArrayList<String>();
        ArrayList<Integer> color_4 = new ArrayList<Integer>();

        tags.clear();
        color.clear();
        tags_2.clear();
        color_2.clear();
        tags_3.clear();
        color_3.clear();
        tags_4.clear();
        color_4.clear();

        // Re-parses the saved string instead of reading tempTags, bucketing each id by the
        // cumulative category bounds in the same order as initAllTag.
        String temp = my.getInterest();
        if (!temp.isEmpty()) {
            String[] sp = temp.split(",");

            for (String aSp : sp) {
                try {
                    // The first bound the id fits under wins: with 5 music and 4 movie entries, id
                    // 7 fails the music test and lands in movie; an id of 0 or below lands in
                    // music, and ids above getSize() match no branch and are dropped.
                    if (Integer.parseInt(aSp) <= new FateInfoInterest().getMusicSize()) {
                        tags.add(new FateInfoInterest(Integer.parseInt(aSp)).getValueString());
                        color.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                    } else if (Integer.parseInt(aSp) <= new FateInfoInterest().getMusicSize() + new FateInfoInterest().getMovieSize()) {
                        tags_2.add(new FateInfoInterest(Integer.parseInt(aSp)).getValueString());
                        color_2.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                    } else if (Integer.parseInt(aSp) <= new FateInfoInterest().getMusicSize() + new FateInfoInterest().getMovieSize() + new FateInfoInterest().getSportSize()) {
                        tags_3.add(new FateInfoInterest(Integer.parseInt(aSp)).getValueString());
                        color_3.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                    } else if (Integer.parseInt(aSp) <= new FateInfoInterest().getSize()) {
                        tags_4.add(new FateInfoInterest(Integer.parseInt(aSp)).getValueString());
                        color_4.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
                    }
                } catch (Exception e) {
                    // non-numeric entries are skipped
                }
            }
            // A category with no saved ids shows the single label of id 0 so its row is never
            // empty.
            if (0 == tags.size()) {
                tags.add(new FateInfoInterest(0).getValueString());
                color.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
            }
            if (0 == tags_2.size()) {
                tags_2.add(new FateInfoInterest(0).getValueString());
                color_2.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
            }
            if (0 == tags_3.size()) {
                tags_3.add(new FateInfoInterest(0).getValueString());
                color_3.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
            }
            if (0 == tags_4.size()) {
                tags_4.add(new FateInfoInterest(0).getValueString());
                color_4.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
            }
            // Rows go in heading order, so contentArray and colorArray line up with nameArray.
            this.contentArray.add(tags);
            this.colorArray.add(color);
            this.contentArray.add(tags_2);
            this.colorArray.add(color_2);
            this.contentArray.add(tags_3);
            this.colorArray.add(color_3);
            this.contentArray.add(tags_4);
            this.colorArray.add(color_4);
        } else {
            // With nothing saved, one list holding the id 0 label is added as all four rows; the
            // rows share that list object rather than holding copies.
            tags.add(new FateInfoInterest(0).getValueString());
            color.add(TagCloudView.DEFAULT_TEXT_BACKGROUND_RED);
            this.contentArray.add(tags);
            this.colorArray.add(color);
            this.contentArray.add(tags);
            this.colorArray.add(color);
            this.contentArray.add(tags);
            this.colorArray.add(color);
            this.contentArray.add(tags);
            this.colorArray.add(color);
        }

        // The adapter gets the edit flag set to true, and its item edit callback below drives the
        // switch to the second level.
        adapter = new FatePersonalityListAdapter(context, this.nameArray, this.contentArray, this.colorArray, this.widthPixels, true);
        this.listView.setAdapter(adapter);
        this.adapter.setOnItemEditListener(new FatePersonalityListAdapter.OnItemEditListener() {
            @Override
            public void itemClick(int position) {
                // Each row position 0 to 3 opens its cloud with the right-to-left animation, hides
                // the list and records the open category as 1 to 4 for backFirstLevel.
                if (position == 0) {
                    tagView.setVisibility(VISIBLE);
                    tagView.startAnimation(WePraySystem.retreeRTL);
                    listView.setAnimVisible(WePraySystem.mainRTL, GONE);
                    bSecLevel = true;
                    iNowChoiceType = 1;
                } else if (position == 1) {
                    tagView2.setVisibility(VISIBLE);
                    tagView2.startAnimation(WePraySystem.retreeRTL);
                    listView.setAnimVisible(WePraySystem.mainRTL, GONE);
                    bSecLevel = true;
                    iNowChoiceType = 2;
                } else if (position == 2) {
                    tagView3.setVisibility(VISIBLE);
                    tagView3.startAnimation(WePraySystem.retreeRTL);
                    listView.setAnimVisible(WePraySystem.mainRTL, GONE);
                    bSecLevel = true;
                    iNowChoiceType = 3;
                } else if (position == 3) {
                    tagView4.setVisibility(VISIBLE);
                    tagView4.startAnimation(WePraySystem.retreeRTL);
                    listView.setAnimVisible(WePraySystem.mainRTL, GONE);
                    bSecLevel = true;
                    iNowChoiceType = 4;
                }
            }
        });
    }

    /**
     * Returns a new user item carrying only the account id and the edited interest string; other
     * fields are left at whatever WePrayUserItem defaults to.
     */
    public WePrayUserItem getMyFateItemWithNewValue() {
        WePrayUserItem item = new WePrayUserItem();

        item.setAccountId(my.getAccountId());

        //interest
        String temp = "";
        // Chosen ids are written in category order and then tag order, joined by commas with no
        // leading comma: music 2 and 3 plus sport 12 give "2,3,12", and no picks give an empty
        // string.
        for (int i = 0; i < this.bTagsForMusic.size(); i++) {
            if (this.bTagsForMusic.get(i)) {
                if (temp.isEmpty()) {
                    temp += String.valueOf((this.numTagsForMusic.get(i)));
                } else {
                    temp += "," + String.valueOf((this.numTagsForMusic.get(i)));
                }
            }
        }
        for (int i = 0; i < this.bTagsForMovie.size(); i++) {
            if (this.bTagsForMovie.get(i)) {
                if (temp.isEmpty()) {
                    temp += String.valueOf((this.numTagsForMovie.get(i)));
                } else {
                    temp += "," + String.valueOf((this.numTagsForMovie.get(i)));
                }
            }
        }
        for (int i = 0; i < this.bTagsForSport.size(); i++) {
            if (this.bTagsForSport.get(i)) {
                if (temp.isEmpty()) {
                    temp += String.valueOf((this.numTagsForSport.get(i)));
                } else {
                    temp += "," + String.valueOf((this.numTagsForSport.get(i)));
                }
            }
        }
        for (int i = 0; i < this.bTagsForOther.size(); i++) {
            if (this.bTagsForOther.get(i)) {
                if (temp.isEmpty()) {
                    temp += String.valueOf((this.numTagsForOther.get(i)));
                } else {
                    temp += "," + String.valueOf((this.numTagsForOther.get(i)));
                }
            }
        }
        // The result reflects the live flag lists, so it must be read before backFirstLevel
        // reloads them from the saved value.
        item.setInterest(temp);


        return item;
    }

    /**
     * Lets the host decide whether a back action should close a cloud or leave the screen.
     */
    public boolean isSecLevel() {
        return this.bSecLevel;
    }

    /**
     * Hides the open cloud, slides the list back in and reloads from the saved interests, then
     * clears the second-level flag and notifies the host.
     */
    public void backFirstLevel() {
        // Nothing happens before any cloud has been opened; afterwards the value is 0 between
        // visits, which passes this check but matches no branch, so only the flag reset and
        // listener call run.
        if (iNowChoiceType != -1) {
            if (iNowChoiceType == 1) {
                tagView.setVisibility(GONE);
                tagView.startAnimation(WePraySystem.retreeLTR);
                listView.setAnimVisible(WePraySystem.mainLTR, VISIBLE);
                // Reloading restores selections from my.getInterest(), so picks not already saved
                // there are reset here.
                reloadViewValue();
            } else if (iNowChoiceType == 2) {
                tagView2.setVisibility(GONE);
                tagView2.startAnimation(WePraySystem.retreeLTR);
                listView.setAnimVisible(WePraySystem.mainLTR, VISIBLE);
                reloadViewValue();
            } else if (iNowChoiceType == 3) {
                tagView3.setVisibility(GONE);
                tagView3.startAnimation(WePraySystem.retreeLTR);
                listView.setAnimVisible(WePraySystem.mainLTR, VISIBLE);
                reloadViewValue();
            } else if (iNowChoiceType == 4) {
                tagView4.setVisibility(GONE);
                tagView4.startAnimation(WePraySystem.retreeLTR);
                listView.setAnimVisible(WePraySystem.mainLTR, VISIBLE);
                reloadViewValue();
            }
            bSecLevel = false;
            // Resetting to 0 rather than -1 means later calls still reach the listener.
            iNowChoiceType = 0;

            // The listener is optional, and it fires only after the state above has been reset.
            if (onLevelChangeListener != null) {
                onLevelChangeListener.beLevelFirst();
            }
        }
    }

    /**
     * Implemented by the host to learn when the view has returned to the summary list.
     */
    interface OnLevelChangeListener {
        public void beLevelFirst();
    }

    OnLevelChangeListener onLevelChangeListener;
    public void setOnLevelChangeListener(OnLevelChangeListener listener) {
        this.onLevelChangeListener = listener;
    }

    /**
     * Counts chosen flags across all four categories into TagNum, then reports the count with the
     * cap; the click handlers call it both before and after each toggle.
     */
    private void setTagNum() {
        TagNum = 0;
        for (int i = 0; i < this.bTagsForMusic.size(); i++) {
            if (this.bTagsForMusic.get(i)) {
                TagNum++;
            }
        }
        for (int i = 0; i < this.bTagsForMovie.size(); i++) {
            if (this.bTagsForMovie.get(i)) {
                TagNum++;
            }
        }
        for (int i = 0; i < this.bTagsForSport.size(); i++) {
            if (this.bTagsForSport.get(i)) {
                TagNum++;
            }
        }
        for (int i = 0; i < this.bTagsForOther.size(); i++) {
            if (this.bTagsForOther.get(i)) {
                TagNum++;
            }
        }
        // Without a listener the count is only kept in TagNum for the cap check.
        if (onTagChoiceListener != null) {
            onTagChoiceListener.setChoiceNum(TagNum, maxChoice);
        }
    }

    /**
     * Receives the current number of chosen tags and the cap after every recount, including the
     * first one in initAllTag.
     */
    interface OnTagChoiceListener {
        public void setChoiceNum(int choiceNum, int maxNum);
    }

    OnTagChoiceListener onTagChoiceListener;
    public void setOnTagChoiceListener(OnTagChoiceListener listener) {
        this.onTagChoiceListener = listener;
    }



}
