/*
 * Chooses VIP-level decorations for user views: a badge icon per level and a bubble or border
 * background. A null user or a level of 0 or below gets the plain style, levels 1 to 3 have their
 * own branches, and in both background methods a higher level matches no branch, so the view keeps
 * its previous background. Gradient drawables are built fresh on every call, with sizes converted
 * from dp by HelperFunc.dipToPx.
 */
package com.braranor.pixy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.GradientBorderDrawable;
import com.braranor.pixy.common.widgets.GradientStrokeDrawable;
import com.braranor.pixy.dao.model.UserModel;

public class VipBadge {
    private static long[] emptyIds = new long[0];
    /**
     * Indexed by VIP level; slot 0 holds 0, so level 0 yields no icon and only levels 1 to 3 have
     * one.
     */
    private static int[] vipIcons = new int[]{0
            , R.mipmap.pb_ic_vip1_9px
            , R.mipmap.pb_ic_vip2_14px
            , R.mipmap.pb_ic_vip3_14px
    };

    /**
     * Any level outside 1..3 gives 0, e.g. level 4 fails 4 < vipIcons.length (4); showVipIcon
     * treats 0 as "hide".
     */
    public static int getVipIcon(int vipLevel) {
        return vipLevel > 0 && vipLevel < vipIcons.length ? vipIcons[vipLevel] : 0;
    }

    /**
     * Indexed by level 0 to 3; all four slots hold the same drawable, so levels 0 and 1 look alike
     * in applyVipBackground.
     */
    private static int[] bubbleBackgrounds = new int[]{R.drawable.bg_chat_msg_0
            , R.drawable.bg_chat_msg_0
            , R.drawable.bg_chat_msg_0
            , R.drawable.bg_chat_msg_0
    };

    /**
     * Levels of 0 or below and level 1 take their resource from bubbleBackgrounds; levels 2 and 3
     * get a GradientBorderDrawable built with 2dp and 9dp values.
     */
    public static void applyVipBackground(Context context, View view, UserModel user) {
        if (user == null) {
            view.setBackgroundResource(VipBadge.getBubbleBackground(0));
            return;
        }
        if (user.getVipLevel().intValue() <= 0) {
            view.setBackgroundResource(VipBadge.getBubbleBackground(0));
        } else if (user.getVipLevel().intValue() == 1) {
            view.setBackgroundResource(VipBadge.getBubbleBackground(1));
        } else if (user.getVipLevel().intValue() == 2) {
            GradientBorderDrawable borderDrawable = new GradientBorderDrawable(new String[]{
               ""
                    ,""
                    ,""
                    , ""
                    , ""

            }, HelperFunc.dipToPx(context, 2), HelperFunc.dipToPx(context, 9), "");
            view.setBackgroundDrawable(borderDrawable);
        } else if (user.getVipLevel().intValue() == 3) {
            GradientBorderDrawable borderDrawable = new GradientBorderDrawable(new String[]{
                    ""
                    ,""
                    ,""
                    , ""
                    , ""
            }, HelperFunc.dipToPx(context, 2), HelperFunc.dipToPx(context, 9), "");
            view.setBackgroundDrawable(borderDrawable);
        }
    }

    /**
     * Shows the level's icon and returns true, or hides the view and returns false when the level
     * has no icon. A null user returns false without changing the view's visibility.
     */
    public static boolean showVipIcon(@NonNull ImageView iv_vip, UserModel user) {
        if (user == null) {
            return false;
        }
        int vipIcon = VipBadge.getVipIcon(user.getVipLevel().intValue());
        if (vipIcon <= 0) {
            iv_vip.setVisibility(View.GONE);
            return false;
        } else {
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(vipIcon);
            return true;
        }
    }

    /**
     * Valid levels are 0 to 3, the array's indices; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getBubbleBackground(int vipLevel) {
        return bubbleBackgrounds[vipLevel];
    }

    /**
     * Same level split as applyVipBackground, but every case, including a null user, gets a
     * GradientStrokeDrawable built with 1dp and 18dp values.
     */
    public static void applyBubbleBackground(Context context, View view, UserModel user) {
        GradientStrokeDrawable strokeDrawable;
        if (user == null) {
            strokeDrawable = new GradientStrokeDrawable(new String[]{
                    ""
                    ,""
                    ,""
                    , ""
                    , ""
            }, "", HelperFunc.dipToPx(context, 1), HelperFunc.dipToPx(context, 18));
            view.setBackgroundDrawable(strokeDrawable);
            return;
        }
        if (user.getVipLevel().intValue() <= 0) {
            strokeDrawable = new GradientStrokeDrawable(new String[]{
                    ""
                    ,""
                    ,""
                    , ""
                    , ""
            }, "", HelperFunc.dipToPx(context, 1), HelperFunc.dipToPx(context, 18));
            view.setBackgroundDrawable(strokeDrawable);
        } else if (user.getVipLevel().intValue() == 1) {
            strokeDrawable = new GradientStrokeDrawable(new String[]{
                    ""
                    ,""
                    ,""
                    , ""
                    , ""
            }, "", HelperFunc.dipToPx(context, 1), HelperFunc.dipToPx(context, 18));
            view.setBackgroundDrawable(strokeDrawable);
        } else if (user.getVipLevel().intValue() == 2) {
            strokeDrawable = new GradientStrokeDrawable(new String[]{
                    ""
                    ,""
                    ,""
                    , ""
                    , ""
            }, "", HelperFunc.dipToPx(context, 1), HelperFunc.dipToPx(context, 18));
            view.setBackgroundDrawable(strokeDrawable);
        } else if (user.getVipLevel().intValue() == 3) {
            strokeDrawable = new GradientStrokeDrawable(new String[]{
                    ""
                    ,""
                    ,""
                    , ""
                    , ""
            }, "", HelperFunc.dipToPx(context, 1), HelperFunc.dipToPx(context, 18));
            view.setBackgroundDrawable(strokeDrawable);
        }
    }
}
