/*
 * Builds a fixed list of tabs once, as a lazily created singleton. The constructor turns each id
 * in tabTypes into a TagItem carrying its title resource. PrinceListFragment reads getChannels,
 * getTitle and createTabFragment to make one titled DiscoverFragment page per entry.
 */
package com.braranor.pixy.application.prince;

import android.os.Bundle;

import com.braranor.pixy.R;
import com.braranor.pixy.application.feed.DiscoverFragment;
import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.ArrayList;
import java.util.List;

public final class PrinceTabs {

    private static PrinceTabs instance;

    public int[] tabTypes = {
            1000, 1001, 1002
    };

    public List<TagItem> channels = new ArrayList<>();

    private PrinceTabs() {
        loadChannels();
    }

    /**
     * Unknown types fall back to the hot title. 1003 has a title but is not in tabTypes, so no tab
     * is built for it.
     */
    public static int getTitleResId(int tabType) {
        int titleResId = R.string.pixy_home_hot;
        switch (tabType) {
            case 1000:
                titleResId = R.string.prince_homepage_trending;
                break;
            case 1001:
                titleResId = R.string.prince_homepage_live;
                break;
            case 1002:
                titleResId = R.string.prince_homepage_video;
                break;
            case 1003:
                titleResId = R.string.zarlla_1v1chat;
                break;
        }

        return titleResId;
    }

    /**
     * The tag goes into the arguments under PIXY_TAG only when it is non-null, but it is passed to
     * setListType either way.
     */
    public static DiscoverFragment createTabFragment(TagItem tab) {
        DiscoverFragment fragment = new DiscoverFragment();

        Bundle bundle = new Bundle();

        // put serializable data
        if (null != tab) {
            bundle.putSerializable("PIXY_TAG", tab);
        }

        fragment.setArguments(bundle);
        fragment.setListType(tab);

        return fragment;
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized PrinceTabs getInstance() {
        if (instance == null) {
            instance = new PrinceTabs();
        }

        return instance;
    }

    public static String getTitle(int label) {
        return HelperFunc.getString(getTitleResId(label)) ;
    }

    private void loadChannels() {
        for (int tabType : tabTypes) {
            TagItem tag = new TagItem();
            tag.tagId = tabType;
            tag.labelResId = getTitleResId(tag.tagId);
            channels.add(tag);
        }
    }

    /**
     * Returns the instance's own list, not a copy, so changes by a caller affect every later
     * reader.
     */
    public List<TagItem> getChannels() {
        return channels;
    }
}
