/*
 * Shows a friend list sorted by ChineseSortView below a PraySearchPeopleControl header, with both
 * held in a StructureView that is this layout's only child. Events from both children go to one
 * OnChangeListener: selection updates from the list, and share and back taps from the header.
 * Every forward checks for null, so events that arrive before setOnChangeListener is called are
 * dropped.
 */
package com.talriro.wepraypray.view.chineseStructure;

import android.content.Context;

import com.talriro.general.item.WePrayUserItem;
import com.talriro.general.weprayUi.StructureView;
import com.talriro.general.weprayUi.WePrayFrameLayout;
import com.talriro.general.weprayUi.ui.WPLayout;
import com.talriro.wepraypray.view.control.PraySearchPeopleControl;

import java.util.ArrayList;

public class ChineseStructure extends WePrayFrameLayout{

	ChineseSortView chineseSortView;
	PraySearchPeopleControl praySearchPeopleControl;
	StructureView people;
	private OnChangeListener onChangeListener;

	public ChineseStructure(Context context,ArrayList<WePrayUserItem> myFriendslist) {
		super(context);

		// The friend list goes straight to the sort view; this class keeps no reference to it.
		chineseSortView = new ChineseSortView(context,myFriendslist);
		wpLayout = new WPLayout(widthPixels, 375, -1, -1);
		chineseSortView.setLayoutParams(wpLayout.getWPLayout());

		people = new StructureView(context,StructureView.WITHOUTHOMECONTROL);
		praySearchPeopleControl = new PraySearchPeopleControl(context);
		people.addTop(praySearchPeopleControl);
		people.addCenter(chineseSortView);
		
		addView(people);
		
		// Passes each selection change from the sort view to the outer listener unchanged.
		chineseSortView.setOnChangeListener(new ChineseSortView.OnChangeListener() {
			
			@Override
			public void updateInfo(ArrayList<WePrayUserItem> array) {
				if(onChangeListener != null){
					onChangeListener.updateInfo(array);
				}
			}
		});
		
		praySearchPeopleControl.setOnFinishListener(new PraySearchPeopleControl.OnFinishListener() {
			
			@Override
			public void OnShare() {
				if(onChangeListener != null){
					onChangeListener.share();
				}
			}
			
			@Override
			public void OnBack() {
				// The outer OnBack handler runs before the sort view's clearList, so it sees the
				// list before it is cleared.
				if(onChangeListener != null){
					onChangeListener.OnBack();
				}
				chineseSortView.clearList();
			}
		});

	};
	
	public void resetView(){
		chineseSortView.setNotChoice();
	}
	
	public void setOldChoiceView(ArrayList<WePrayUserItem> choiceArray){
		chineseSortView.setOldChoice(choiceArray);
	}
	
	/**
	 * Replaces any earlier listener; passing null stops all three callbacks.
	 */
	public void setOnChangeListener(OnChangeListener Listener){
		onChangeListener = Listener;
	}
	
	public void notifyList(ArrayList<WePrayUserItem> data){
		chineseSortView.notifyList(data);
	}

	public interface OnChangeListener{
		void updateInfo(ArrayList<WePrayUserItem> newChoice);
		void OnBack();
		void share();
	}

}
