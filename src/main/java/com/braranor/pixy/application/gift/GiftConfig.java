/*
 * Catalogue of gifts keyed by integer id, where each id's price, reward, tier, icon and name
 * resource live in separate switch tables. getNormalGifts and getVipGifts build display lists by
 * walking fixed id ranges (1 to 16 and 20 to 25) and pulling each attribute from those tables. A
 * gift only appears in a list if its id lies inside one of the loop ranges. Ids with no case, such
 * as 0 or 17 to 19, fall to a default of 0 in every lookup, so the tables and the loop bounds have
 * to be edited together.
 */
package com.braranor.pixy.application.gift;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftConfig {

    /**
     * Value holder for one gift. Its fields are set only by the constructors and have no setters.
     * icon holds whatever resource the caller passed, which both list builders take from
     * getIconRes with size 3.
     */
    public static class GiftItem {
        private int id, price, reward, icon, tier;

        public GiftItem(int id, int price, int reward, int icon) {
            // Delegates with tier 0, which is what normal gifts carry and also what getTier
            // returns for every id outside 20 to 25.
            this(id, price, reward, icon, 0);
        }
        /**
         * Used by getVipGifts so the item carries the tier looked up for its id.
         */
        public GiftItem(int id, int price, int reward, int icon, int tier) {
            this.id = id;
            this.price = price;
            this.reward = reward;
            this.icon = icon;
            this.tier = tier;
        }

        public int getPrice() {
            return price;
        }

        public int getReward() {
            return reward;
        }

        public int getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public int getTier() {
            return tier;
        }
    }

    /**
     * Builds the sixteen normal gifts, ids 1 to 16, each with its size-3 icon. For language "ar"
     * the two halves swap, so the list runs 9, 10, ..., 16 and then 1, 2, ..., 8. Any other code,
     * or null, gives 1 to 16 in ascending order. Each loop is half-open, so its upper bound is
     * excluded.
     */
    public static List<GiftItem> getNormalGifts() {
        List<GiftItem> items = new ArrayList<>();
        String languageCode = LanguageHelper.getInstance().getLanguageCode();
        // The null check lets a missing language code fall through to the default order instead of
        // throwing.
        if (languageCode != null && languageCode.equals("ar")) {
            for (int i = 9; i < 13; i++) {
                items.add(new GiftItem(i, getPrice(i), getReward(i), getIconRes(i, 3)));
            }
            // Ids 13 to 16 follow directly after 9 to 12, so the first two loops together cover 9
            // through 16 in ascending order.
            for (int i = 13; i < 17; i++) {
                items.add(new GiftItem(i, getPrice(i), getReward(i), getIconRes(i, 3)));
            }
            for (int i = 1; i < 5; i++) {
                items.add(new GiftItem(i, getPrice(i), getReward(i), getIconRes(i, 3)));
            }
            for (int i = 5; i < 9; i++) {
                items.add(new GiftItem(i, getPrice(i), getReward(i), getIconRes(i, 3)));
            }
        } else {
            for (int i = 1; i < 17; i++) {
                items.add(new GiftItem(i, getPrice(i), getReward(i), getIconRes(i, 3)));
            }
        }
        return items;
    }

    /**
     * Builds the six VIP gifts, ids 20 to 25, and, unlike the normal list, passes each id's tier
     * into the item. In both branches the result is the same ascending order, because 20 to 23
     * followed by 24 and 25 matches the single loop over 20 to 25.
     */
    public static List<GiftItem> getVipGifts() {
        List<GiftItem> items = new ArrayList<>();
        String languageCode = LanguageHelper.getInstance().getLanguageCode();
        if (languageCode != null && languageCode.equals("ar")) {
            for (int i = 20; i < 24; i++) {
                items.add(new GiftItem(i, getPrice(i), getReward(i), getIconRes(i, 3), getTier(i)));
            }
            for (int i = 24; i < 26; i++) {
                items.add(new GiftItem(i, getPrice(i), getReward(i), getIconRes(i, 3), getTier(i)));
            }
        } else {
            for (int i = 20; i < 26; i++) {
                items.add(new GiftItem(i, getPrice(i), getReward(i), getIconRes(i, 3), getTier(i)));
            }
        }
        return items;
    }

    /**
     * Returns the cost of a gift by id, or 0 for an unknown id. For every listed id, getReward
     * returns exactly ten times this price. For example, id 8 costs 3000 and rewards 30000, and id
     * 22 costs 200 and rewards 2000. Editing one table without the other changes that ratio.
     */
    public static int getPrice(int id) {
        switch (id) {
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 4;
            case 5:
                return 50;
            case 6:
                return 120;
            case 7:
                return 500;
            case 8:
                return 3000;
            case 9:
                return 1;
            case 10:
                return 1;
            case 11:
                return 1;
            case 12:
                return 2;
            case 13:
                return 5;
            case 14:
                return 150;
            case 15:
                return 500;
            case 16:
                return 5000;
            case 20:
                return 600;
            case 21:
                return 1200;
            case 22:
                return 200;
            case 23:
                return 600;
            case 24:
                return 200;
            case 25:
                return 1200;
            default:
                return 0;
        }
    }

    // Only VIP gifts (20..25) have a tier; all others are 0
    public static int getTier(int id) {
        // Tiers follow price among VIP gifts. Ids 22 and 24 cost 200 and are tier 1, ids 20 and 23
        // cost 600 and are tier 2, and ids 21 and 25 cost 1200 and are tier 3.
        switch (id) {
            case 20:
                return 2;
            case 21:
                return 3;
            case 22:
                return 1;
            case 23:
                return 2;
            case 24:
                return 1;
            case 25:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Returns the reward for a gift by id, or 0 for an unknown id, keeping the tenfold relation to
     * getPrice described there.
     */
    public static int getReward(int id) {
        switch (id) {
            case 1:
                return 10;
            case 2:
                return 10;
            case 3:
                return 10;
            case 4:
                return 40;
            case 5:
                return 500;
            case 6:
                return 1200;
            case 7:
                return 5000;
            case 8:
                return 30000;
            case 9:
                return 10;
            case 10:
                return 10;
            case 11:
                return 10;
            case 12:
                return 20;
            case 13:
                return 50;
            case 14:
                return 1500;
            case 15:
                return 5000;
            case 16:
                return 50000;
            case 20:
                return 6000;
            case 21:
                return 12000;
            case 22:
                return 2000;
            case 23:
                return 6000;
            case 24:
                return 2000;
            case 25:
                return 12000;
            default:
                return 0;
        }
    }

    // size: 1 = message icon, 2 = barrage icon, 3 = full icon
    public static int getIconRes(int id, int size) {
        // Each case tests size in turn and returns the matching resource. A size other than 1, 2
        // or 3 hits the break and reaches the final return of 0, as does any id without a case.
        // Ids 8 and 16 also return 0 for size 2, so callers can receive a zero resource even for a
        // valid id.
        switch (id) {
            case 1:
                if (size == 3) return R.mipmap.ic_star;
                if (size == 2) return R.mipmap.ic_star_barrage;
                if (size == 1) return R.mipmap.ic_star_message;
                break;
            case 2:
                if (size == 3) return R.mipmap.ic_bagel;
                if (size == 2) return R.mipmap.ic_bagel_barrage;
                if (size == 1) return R.mipmap.ic_bagel_message;
                break;
            case 3:
                if (size == 3) return R.mipmap.ic_banana;
                if (size == 2) return R.mipmap.ic_banana_barrage;
                if (size == 1) return R.mipmap.ic_banana_message;
                break;
            case 4:
                if (size == 3) return R.mipmap.ic_kiss;
                if (size == 2) return R.mipmap.ic_kiss_barrage;
                if (size == 1) return R.mipmap.ic_kiss_message;
                break;
            case 5:
                if (size == 3) return R.mipmap.ic_champagne;
                if (size == 2) return R.mipmap.ic_champagne_barrage;
                if (size == 1) return R.mipmap.ic_champagne_message;
                break;
            case 6:
                if (size == 3) return R.mipmap.ic_perfum;
                if (size == 2) return R.mipmap.ic_perfum_barrage;
                if (size == 1) return R.mipmap.ic_perfume_message;
                break;
            case 7:
                if (size == 3) return R.mipmap.ic_watch;
                if (size == 2) return R.mipmap.ic_watch_barrage;
                if (size == 1) return R.mipmap.ic_watch_message;
                break;
            case 8:
                if (size == 3) return R.mipmap.ic_car;
                if (size == 2) return 0;
                if (size == 1) return R.mipmap.ic_car_message;
                break;
            case 9:
                if (size == 3) return R.mipmap.ic_unicorn;
                if (size == 2) return R.mipmap.ic_unicorn_barrage;
                if (size == 1) return R.mipmap.ic_unicorn_message;
                break;
            case 10:
                if (size == 3) return R.mipmap.ic_cupcake;
                if (size == 2) return R.mipmap.ic_cupcake_barrage;
                if (size == 1) return R.mipmap.ic_cupcake_message;
                break;
            case 11:
                if (size == 3) return R.mipmap.ic_lollipop;
                if (size == 2) return R.mipmap.ic_lollipop_barrage;
                if (size == 1) return R.mipmap.ic_lollipop_message;
                break;
            case 12:
                if (size == 3) return R.mipmap.ic_chocolate;
                if (size == 2) return R.mipmap.ic_chocolate_barrage;
                if (size == 1) return R.mipmap.ic_chocolate_message;
                break;
            case 13:
                if (size == 3) return R.mipmap.ic_handcuffs;
                if (size == 2) return R.mipmap.ic_handcuffs_barrage;
                if (size == 1) return R.mipmap.ic_handcuffs_message;
                break;
            case 14:
                if (size == 3) return R.mipmap.ic_shoes;
                if (size == 2) return R.mipmap.ic_shoes_barrage;
                if (size == 1) return R.mipmap.ic_shoes_message;
                break;
            case 15:
                if (size == 3) return R.mipmap.ic_handbag;
                if (size == 2) return R.mipmap.ic_handbag_barrage;
                if (size == 1) return R.mipmap.ic_handbag_message;
                break;
            case 16:
                if (size == 3) return R.mipmap.ic_yacht;
                if (size == 2) return 0;
                if (size == 1) return R.mipmap.ic_yacht_message;
                break;
            case 20:
                if (size == 3) return R.mipmap.pb_ic_luxurygift_giant_plane;
                if (size == 2) return R.mipmap.pb_ic_luxurygift_giant_plane_barrage;
                if (size == 1) return R.mipmap.pb_ic_luxurygift_giant_plane_message;
                break;
            case 21:
                if (size == 3) return R.mipmap.pb_ic_luxurygift_hot_volcano;
                if (size == 2) return R.mipmap.pb_ic_luxurygift_hot_volcano_barrage;
                if (size == 1) return R.mipmap.pb_ic_luxurygift_hot_volcano_message;
                break;
            case 22:
                if (size == 3) return R.mipmap.pb_ic_luxurygift_royal_cart;
                if (size == 2) return R.mipmap.pb_ic_luxurygift_royal_cart_barrage;
                if (size == 1) return R.mipmap.pb_ic_luxurygift_royal_cart_message;
                break;
            case 23:
                if (size == 3) return R.mipmap.pb_ic_luxurygift_fancy_car;
                if (size == 2) return R.mipmap.pb_ic_luxurygift_fancy_car_barrage;
                if (size == 1) return R.mipmap.pb_ic_luxurygift_fancy_car_message;
                break;
            case 24:
                if (size == 3) return R.mipmap.pb_ic_luxurygift_cupid;
                if (size == 2) return R.mipmap.pb_ic_luxurygift_cupid_barrage;
                if (size == 1) return R.mipmap.pb_ic_luxurygift_cupid_message;
                break;
            case 25:
                if (size == 3) return R.mipmap.pb_ic_luxurygift_oscar;
                if (size == 2) return R.mipmap.pb_ic_luxurygift_oscar_barrage;
                if (size == 1) return R.mipmap.pb_ic_luxurygift_oscar_message;
                break;
        }
        // Shared fallback for unknown ids and for sizes that matched no branch inside a known id's
        // case.
        return 0;
    }

    /**
     * Returns the string resource for the gift's display name, or 0 for any id outside 1 to 16 and
     * 20 to 25.
     */
    public static int getNameRes(int id, int type) {
        switch (id) {
            case 1:
                return R.string.pixy_gift_no1;
            case 2:
                return R.string.pixy_gift_bagel;
            case 3:
                return R.string.pixy_gift_banana;
            case 4:
                return R.string.pixy_gift_kiss;
            case 5:
                return R.string.pixy_gift_no4;
            case 6:
                return R.string.pixy_gift_no3;
            case 7:
                return R.string.pixy_gift_no5;
            case 8:
                return R.string.pixy_gift_no7;
            case 9:
                return R.string.pixy_gift_unicorn;
            case 10:
                return R.string.pixy_gift_cupcake;
            case 11:
                return R.string.pixy_gift_lollipop;
            case 12:
                return R.string.pixy_gift_chocolate;
            case 13:
                return R.string.pixy_gift_handcuff;
            case 14:
                return R.string.pixy_gift_shoe;
            case 15:
                return R.string.pixy_gift_bag;
            case 16:
                return R.string.pixy_gift_no8;
            case 20:
                return R.string.prince_vipgift_plane;
            case 21:
                return R.string.prince_vipgift_volcano;
            case 22:
                return R.string.prince_vipgift_royalcart;
            case 23:
                return R.string.prince_vipgift_fancycar;
            case 24:
                return R.string.prince_vipgift_cupid;
            case 25:
                return R.string.prince_vipgift_oscar;
        }
        return 0;
    }
}
