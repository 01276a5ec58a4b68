/*
 * Builds and serves the tag lists for home tabs, video categories and call-review options. The
 * singleton constructor parses the "pixy_tags" and "video_tags" remote-config entries once, each
 * in the form "label>id;label>id", and falls back to built-in id arrays when an entry is empty or
 * fails to parse; fixed leading tabs are then prepended. Static lookups map tag ids to label
 * string resources, and createTalkFragment turns a tag into the fragment for its tab. Review
 * options are parsed from config on every call.
 */
package com.braranor.pixy.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.braranor.pixy.R;
import com.braranor.pixy.application.talk.TalkListFragment;
import com.braranor.pixy.application.talk.follow.FollowFragment;
import com.braranor.pixy.application.talk.hot.HotFragment;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public final class TagManager {
    /**
     * Home tag ids used when "pixy_tags" is missing or unparsable; each has a label in
     * getTagTitleRes.
     */
    private static final int[] defaultTagIds = new int[]{
            11,12,13,14,15,16,17,18,19
    };
    /**
     * Video ids 1 to 16, one for each case in getVideoCategoryRes.
     */
    private static final int[] defaultVideoTagIds = new int[]{
            1,  2,  3,  4,  5,  6,   7,  8,  9,  10, 11, 12, 13, 14, 15, 16
    };
    /**
     * -1 is the following tab and 0 the hot tab, both added by buildHomeTags; 11 to 19 are topic
     * labels, and any other id falls back to the hot label.
     */
    public static int getTagTitleRes(int tagId) {
        switch (tagId) {
            case -1:
                return R.string.pixy_common_following;
            case 0:
                return R.string.pixy_home_hot;
            case 11:
                return R.string.pixy_tags_emotion;
            case 12:
                return R.string.pixy_tags_oversea;
            case 13:
                return R.string.pixy_tags_exercise;
            case 14:
                return R.string.pixy_tags_conste;
            case 15:
                return R.string.pixy_tags_food;
            case 16:
                return R.string.pixy_tags_travel;
            case 17:
                return R.string.pixy_tags_paternity;
            case 18:
                return R.string.pixy_tags_encorner;
            case 19:
                return R.string.pixy_tags_finance;
            default:
                return R.string.pixy_home_hot;
        }
    }

    /**
     * tagId -1 gets a FollowFragment and any other id a HotFragment; the tag travels in the
     * arguments under "PIXY_TAG". tag must not be null, as its tagId is read first.
     */
    public static TalkListFragment createTalkFragment(TagItem tag) {
        TalkListFragment<UserModel> fragment;
        if (tag.tagId == -1) {
            fragment = new FollowFragment();
        } else {
            fragment = new HotFragment();
        }
        Bundle args = new Bundle();
        if (null != tag) {
            args.putSerializable("PIXY_TAG", tag);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * -1 and 0 both map to the recommend label, which buildVideoTags uses for its leading entry;
     * unknown ids also get recommend.
     */
    public static int getVideoCategoryRes(int tagId) {
        switch (tagId) {
            case -1:
            case 0:
                return R.string.prince_video_category_recommend;
            case 1:
                return R.string.prince_video_category_music;
            case 2:
                return R.string.prince_video_category_movie;
            case 3:
                return R.string.prince_video_category_funny;
            case 4:
                return R.string.prince_video_category_food;
            case 5:
                return R.string.prince_video_category_sport;
            case 6:
                return R.string.prince_video_category_game;
            case 7:
                return R.string.prince_video_category_socialevent;
            case 8:
                return R.string.prince_video_category_fashion;
            case 9:
                return R.string.prince_video_category_entertainment;
            case 10:
                return R.string.prince_video_category_travel;
            case 11:
                return R.string.prince_video_category_creative;
            case 12:
                return R.string.prince_video_category_dailyskills;
            case 13:
                return R.string.prince_video_category_knowledge;
            case 14:
                return R.string.prince_video_category_technology;
            case 15:
                return R.string.prince_video_category_starshow;
            case 16:
                return R.string.prince_video_category_other;
        }
        return R.string.prince_video_category_recommend;
    }

    /**
     * Looks the label up through getTagTitleRes, the home-tag table, and returns the resolved
     * string.
     */
    public static String getVideoCategoryName(int tagId) {
        return HelperFunc.getString(getTagTitleRes(tagId));
    }

    private static TagManager instance;
    /**
     * Synchronized so concurrent first calls create one instance; the tag lists are built once
     * here, so config that arrives later is not reflected in them.
     */
    public static synchronized TagManager getInstance() {
        if (instance == null){
            instance = new TagManager();
        }
        return instance;
    }

    /**
     * Public and mutable, handed out without copying; homeTags and videoTagsWithRecommend are
     * derived from tags and videoTags by the build methods.
     */
    public List<TagItem> tags = new ArrayList<>();
    public List<TagItem> homeTags = new ArrayList<>();
    public List<TagItem> videoTags = new ArrayList<>();
    public List<TagItem> videoTagsWithRecommend = new ArrayList<>();

    private TagManager(){
        loadTags();
        loadVideoTags();
    }

    /**
     * Parses "pixy_tags" such as "a>11;b>12": for each ';'-separated item the text after the first
     * '>' is the id, giving tags 11 and 12. Items without '>' or starting with it are skipped. A
     * non-numeric id throws, and the catch replaces everything with the defaults.
     */
    private void loadTags() {
        String defaultTags = SomaConfigManager.getInstance().getConfigMap().get("pixy_tags");
        if (TextUtils.isEmpty(defaultTags)) {
            useDefaultTags();
            return;
        }
        try {
            String[] items = defaultTags.split(";");
            if (items != null) {
                int pos;
                for (String item : items) {
                    pos = item.indexOf(">");
                    if (pos > 0) {
                        String itemValue = item.substring(pos + 1);
                        int tagId = Integer.parseInt(itemValue);
                        TagItem tagItem = new TagItem();
                        tagItem.tagId = tagId;
                        tagItem.labelResId = getTagTitleRes(tagItem.tagId);
                        tags.add(tagItem);
                    }
                }
            }
            // Reached only when every item parsed; on failure useDefaultTags rebuilds the home
            // tabs instead.
            buildHomeTags();
        } catch (Throwable t) {
            useDefaultTags();
            return;
        }
    }

    /**
     * Same format and fallback as loadTags, for "video_tags", with labels from
     * getVideoCategoryRes.
     */
    private void loadVideoTags() {
        String defaultTags = SomaConfigManager.getInstance().getConfigMap().get("video_tags");
        if (TextUtils.isEmpty(defaultTags)) {
            useDefaultVideoTags();
            return;
        }
        try {
            String[] items = defaultTags.split(";");
            if (items != null) {
                int pos;
                for (String item : items) {
                    pos = item.indexOf(">");
                    if (pos > 0) {
                        String itemValue = item.substring(pos + 1);
                        int tagId = Integer.parseInt(itemValue);
                        TagItem tagItem = new TagItem();
                        tagItem.tagId = tagId;
                        tagItem.labelResId = getVideoCategoryRes(tagItem.tagId);
                        videoTags.add(tagItem);
                    }
                }
            }
            buildVideoTags();
        } catch (Throwable t) {
            useDefaultVideoTags();
            return;
        }
    }

    private void useDefaultTags() {
        // Cleared first so tags added before a parse failure don't mix with the defaults.
        tags.clear();
        int length = defaultTagIds.length;
        for (int i = 0; i < length; i++) {
            TagItem tagItem = new TagItem();
            tagItem.tagId = defaultTagIds[i];
            tagItem.labelResId = getTagTitleRes(tagItem.tagId);
            tags.add(tagItem);
        }
        buildHomeTags();
    }

    private void useDefaultVideoTags() {
        // Cleared first so video tags parsed before a failure are dropped.
        videoTags.clear();
        int length = defaultVideoTagIds.length;
        for (int i = 0; i < length; i++) {
            TagItem tagItem = new TagItem();
            tagItem.tagId = defaultVideoTagIds[i];
            tagItem.labelResId = getVideoCategoryRes(tagItem.tagId);
            videoTags.add(tagItem);
        }
        buildVideoTags();
    }

    /**
     * Home tabs are following (-1) and hot (0) followed by the parsed tags, so the defaults give 2
     * + 9 = 11 tabs.
     */
    private void buildHomeTags() {
        homeTags.clear();
        // following
        TagItem tagItem = new TagItem();
        tagItem.tagId = -1;
        tagItem.labelResId = getTagTitleRes(tagItem.tagId);
        homeTags.add(tagItem);
        // hot
        tagItem = new TagItem();
        tagItem.tagId = 0;
        tagItem.labelResId = getTagTitleRes(tagItem.tagId);
        homeTags.add(tagItem);

        homeTags.addAll(tags);
    }

    /**
     * videoTagsWithRecommend is recommend (-1) plus videoTags, 1 + 16 = 17 entries with the
     * defaults; videoTags itself stays without it.
     */
    private void buildVideoTags() {
        videoTagsWithRecommend.clear();
        TagItem tagItem = new TagItem();
        tagItem.tagId = -1;
        tagItem.labelResId = getVideoCategoryRes(tagItem.tagId);
        videoTagsWithRecommend.add(tagItem);

        videoTagsWithRecommend.addAll(videoTags);
    }

    /**
     * Only ids 11 to 15 and 18 have review labels; any other id is dropped, so the default ids 11
     * to 19 yield six options. A null list yields an empty list.
     */
    public List<TagItem> buildReviewOptions(List<Integer> defaultReviewOptions) {
        List<TagItem> reviewOptions = new ArrayList<>();
        if (defaultReviewOptions != null) {
            TagItem item = null;
            for (Integer tagId : defaultReviewOptions) {
                // Reset on each pass so an unmatched id does not add the previous item again.
                item = null;
                switch (tagId) {
                    case 11:
                        item = new TagItem();
                        item.tagId = tagId;
                        item.labelResId = R.string.pixy_call_review_options1;
                        break;
                    case 12:
                        item = new TagItem();
                        item.tagId = tagId;
                        item.labelResId = R.string.pixy_call_review_options2;
                        break;
                    case 13:
                        item = new TagItem();
                        item.tagId = tagId;
                        item.labelResId = R.string.pixy_call_review_options3;
                        break;
                    case 14:
                        item = new TagItem();
                        item.tagId = tagId;
                        item.labelResId = R.string.pixy_call_review_options4;
                        break;
                    case 15:
                        item = new TagItem();
                        item.tagId = tagId;
                        item.labelResId = R.string.pixy_call_review_options5;
                        break;
                    case 18:
                        item = new TagItem();
                        item.tagId = tagId;
                        item.labelResId = R.string.pixy_call_review_options8;
                        break;

                }
                if (item != null) {
                    reviewOptions.add(item);
                }
            }
        }

        return reviewOptions;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public List<TagItem> getHomeTags() {
        return homeTags;
    }


    /**
     * Reads "pixy_call_review_options" on every call, unlike the tag lists. An empty entry and a
     * parse failure both use ids 11 to 19, while an entry with no valid items gives an empty list.
     */
    public List<TagItem> getReviewOptions() {
        String defaultReviewOptions = SomaConfigManager.getInstance().getConfigMap().get("pixy_call_review_options");
        if (TextUtils.isEmpty(defaultReviewOptions)) {
            List<Integer> defaultOptionIds = new ArrayList<>();
            defaultOptionIds.add(11);
            defaultOptionIds.add(12);
            defaultOptionIds.add(13);
            defaultOptionIds.add(14);
            defaultOptionIds.add(15);
            defaultOptionIds.add(16);
            defaultOptionIds.add(17);
            defaultOptionIds.add(18);
            defaultOptionIds.add(19);

            return buildReviewOptions(defaultOptionIds);
        }
        try {
            List<Integer> defaultOptionIds = new ArrayList<>();
            String[] items = defaultReviewOptions.split(";");
            if (items != null) {
                int pos;
                for (String item : items) {
                    pos = item.indexOf(">");
                    if (pos > 0) {
                        String itemValue = item.substring(pos + 1);
                        int tagId = Integer.parseInt(itemValue);
                        defaultOptionIds.add(tagId);
                    }
                }
            }
            return buildReviewOptions(defaultOptionIds);
        } catch (Throwable t) {
            // Ids parsed before the failure are discarded along with their list.
            List<Integer> defaultOptionIds = new ArrayList<>();
            defaultOptionIds.add(11);
            defaultOptionIds.add(12);
            defaultOptionIds.add(13);
            defaultOptionIds.add(14);
            defaultOptionIds.add(15);
            defaultOptionIds.add(16);
            defaultOptionIds.add(17);
            defaultOptionIds.add(18);
            defaultOptionIds.add(19);

            return buildReviewOptions(defaultOptionIds);
        }
    }
}
