/*
 * Lets the user pick a gender option and a language that filter either the talk list or the live
 * list, chosen by an intent extra. Each choice is saved to LocaleSettings at once: the secondary
 * slots serve talk and the primary slots serve live. onCreate must inflate the layout before
 * initOptionViews looks up the three option views, and setupViews then fills the language list and
 * restores both saved selections. Picking a language, or the prepare hook, sends a filter-changed
 * broadcast and closes the screen; tapping a gender option only saves it.
 */
package com.braranor.pixy.application.live;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.base.LanguageItem;
import com.braranor.pixy.base.LanguageManager;
import com.braranor.pixy.common.util.LocaleSettings;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.adapter2.LanguageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterActivity extends ToolbarActivity {
	
	private int selectedFilterId;
	
	String selectedValue;
	
	private ListView languageList;

	private List<LanguageItem> filterItems;
	
	private LanguageAdapter languageAdapter;

	/**
	 * Only the talk and live values are acted on; with any other value, no LocaleSettings slot is
	 * written.
	 */
	private String filterType = "prefrence_filter_talk";
	
	/**
	 * Keyed by option view resource id; each holder carries the stored option index 0, 1 or 2.
	 */
	private HashMap<Integer, FilterOptionHolder> optionViews = new HashMap<Integer, FilterOptionHolder>();
	/**
	 * Holds a view resource id, not an option index; restoreSelection replaces the initial 0
	 * before any lookup.
	 */
	private int currentOptionId = 0;
	/**
	 * Maps option index to view resource id, the reverse of the holders' optionId.
	 */
	private HashMap<Integer, Integer> ids = new HashMap<Integer, Integer>();

	private static class FilterOptionHolder {
		public View view;
		public PixyImageView imageView;
		public int optionId;
		
		public FilterOptionHolder(View view, PixyImageView imageView, int optionId){
			this.view = view;
			this.imageView = imageView;
			this.optionId = optionId;
		}

	}
	
	private void sendFilterChangedBroadcast(){
		Intent intent = new Intent();
		intent.setAction("action_fresh_by_change_filter");
		// Marks the refresh as user-triggered, and the next extra carries which filter type
		// changed.
		intent.putExtra("key_from_manual", true);
		intent.putExtra("prefrence_filter_activity_type", filterType);
		LocalBroadcast.send(intent);
	}

	private void initOptionViews(){
		ids.put(0, R.id.ll_all);
		ids.put(1, R.id.ll_female);
		ids.put(2, R.id.ll_male);
		
		optionViews.put(R.id.ll_all, new FilterOptionHolder(findViewById(R.id.ll_all), (PixyImageView) findViewById(R.id.iv_all_bg), 0));
		optionViews.put(R.id.ll_female, new FilterOptionHolder(findViewById(R.id.ll_female), (PixyImageView) findViewById(R.id.iv_female_bg), 1));
		optionViews.put(R.id.ll_male, new FilterOptionHolder(findViewById(R.id.ll_male), (PixyImageView) findViewById(R.id.iv_male_bg), 2));
	}
	
	private void restoreSelection(){
		if(filterType.equals("prefrence_filter_talk")){
			// The stored count must be 0, 1 or 2, the only keys in ids; for example, a stored 1
			// maps to R.id.ll_female, and that option is colored.
			selectedFilterId = LocaleSettings.getInstance().getSecondaryCount();
		}else if(filterType.equals("prefrence_filter_live")){
			selectedFilterId = LocaleSettings.getInstance().getPrimaryCount();
		}
		
		// Setting currentOptionId first makes selectOption see no previous option, so no other
		// option is reset.
		currentOptionId = this.ids.get(selectedFilterId);
		selectOption(this.currentOptionId);
	}

	private void restoreLanguageSelection(){
		if(filterType.equals("prefrence_filter_talk")){
			selectedValue = LocaleSettings.getInstance().getSecondaryLanguage();
		}else if(filterType.equals("prefrence_filter_live")){
			selectedValue = LocaleSettings.getInstance().getPrimaryLanguage();
		}
		int index = -1;
		// Linear scan in which the last matching name wins; with no match, index 0, the "all"
		// entry, is selected.
		for(int i = 0; i < filterItems.size(); i++){
			if(selectedValue.equals(filterItems.get(i).name)){
				index = i;
			}
		}
		if(index == -1){
			index = 0;
		}
		languageAdapter.selectPosition(index);
		languageAdapter.notifyDataSetChanged();
    }

	private void selectOption(int optionId){
		if(currentOptionId != optionId){
			// The previous option's background returns to color_dbdbdb before the new one is
			// colored.
			this.optionViews.get(currentOptionId).imageView.loadImage("", new ColorDrawable(getResources().getColor(R.color.color_dbdbdb)));
		}
		currentOptionId = optionId;
		if (optionId == R.id.ll_female) {
			this.optionViews.get(optionId).imageView.loadImage("", new ColorDrawable(getResources().getColor(R.color.color_FF7596)));
		} else if (optionId == R.id.ll_all) {
			this.optionViews.get(optionId).imageView.loadImage("", new ColorDrawable(getResources().getColor(R.color.color_00ba9b)));
		} else {
			this.optionViews.get(optionId).imageView.loadImage("", new ColorDrawable(getResources().getColor(R.color.color_3AAEF5)));
		}
		
		// The option index, not the view id, is saved, on every tap and without a broadcast.
		if(filterType.equals("prefrence_filter_talk")){
			LocaleSettings.getInstance().setSecondaryCount(this.optionViews.get(currentOptionId).optionId);
		}else if(filterType.equals("prefrence_filter_live")){
			LocaleSettings.getInstance().setPrimaryCount(this.optionViews.get(currentOptionId).optionId);
		}
	}

	private void initTitle() {
		setTitle(R.string.pixy_filter_title);
		setRightText(R.string.pixy_signup_gender_done);
	}

	private void loadFilterItems() {
		filterItems = new ArrayList<LanguageItem>();
		filterItems.addAll(LanguageManager.getInstance().getItems());
		
		// The "all" entry has an empty name and goes first, so positions are one higher than in
		// LanguageManager's list, and picking it stores an empty language.
		LanguageItem allFilterItem = new LanguageItem(R.string.pixy_filter_all, "");
		filterItems.add(0,allFilterItem);

		languageAdapter.setLanguages(filterItems);
		languageAdapter.notifyDataSetChanged();
	}
	
	private void setupViews() {
		languageList = (ListView) findViewById(R.id.language_list);
		// The adapter must exist before loadFilterItems, which hands it the list.
		languageAdapter = new LanguageAdapter(this);
		loadFilterItems();
		languageList.setAdapter(languageAdapter);

		languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				languageAdapter.selectPosition(position);
				languageAdapter.notifyDataSetChanged();
				if(filterType.equals("prefrence_filter_talk")){
					LocaleSettings.getInstance().setSecondaryLanguage(filterItems.get(position).name);
					sendFilterChangedBroadcast();
				}else if(filterType.equals("prefrence_filter_live")){
					LocaleSettings.getInstance().setPrimaryLanguage(filterItems.get(position).name);
					sendFilterChangedBroadcast();
				}
				finish();
			}
		});
		
		
		initTitle();
		
		// Each listener captures its option's view id, which is what selectOption expects.
		for(final Map.Entry<Integer, FilterOptionHolder> entry : optionViews.entrySet()){
			final int optionId = entry.getKey();
			entry.getValue().view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectOption(optionId);
				}
			});
		}
		
		// Both restores run last, once the list is filled and the option views are known.
		restoreLanguageSelection();
		restoreSelection();
	}
	
	@Override
	protected void prepare() {
		sendFilterChangedBroadcast();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflateContent(R.layout.activity_filter);
		
		Intent intent = getIntent();
		if (intent != null) {
            if (intent.hasExtra("prefrence_filter_activity_type")) {
            	filterType = intent.getStringExtra("prefrence_filter_activity_type");
            }
        }
		
		initOptionViews();
		setupViews();
	}
}
