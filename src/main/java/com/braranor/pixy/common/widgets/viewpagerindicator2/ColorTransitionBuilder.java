package com.braranor.pixy.common.widgets.viewpagerindicator2;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * How tab labels change between the selected and the unselected look: text colour and size are
 * blended by how far each tab is selected while the pager moves.
 */
public class ColorTransitionBuilder {
    private int selectedColor = 0xFF000000;
    private int unselectedColor = 0xFF999999;
    private float selectedSize = 14f;
    private float unselectedSize = 14f;

    public ColorTransitionBuilder setColor(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        return this;
    }

    /**
     * Text sizes in sp.
     */
    public ColorTransitionBuilder setSize(float selectedSize, float unselectedSize) {
        this.selectedSize = selectedSize;
        this.unselectedSize = unselectedSize;
        return this;
    }

    /**
     * Styles a tab that is selected by the given fraction (0 unselected, 1 selected). Tabs that are
     * not text views are left as they are.
     */
    void apply(View tab, float selected) {
        if (!(tab instanceof TextView)) {
            return;
        }
        TextView text = (TextView) tab;
        text.setTextColor(blend(unselectedColor, selectedColor, selected));
        // Size is interpolated linearly: sizes 16 and 12 at fraction 0.5 give 14 sp.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedSize + (selectedSize - unselectedSize) * selected);
    }

    private static int blend(int from, int to, float fraction) {
        // Unsigned shift so alpha comes out as 0 to 255 even when its top bit makes the int
        // negative.
        int a = mix(from >>> 24, to >>> 24, fraction);
        // Each channel is blended on its own; blending the packed ints would carry between
        // channels.
        int r = mix((from >> 16) & 0xFF, (to >> 16) & 0xFF, fraction);
        int g = mix((from >> 8) & 0xFF, (to >> 8) & 0xFF, fraction);
        int b = mix(from & 0xFF, to & 0xFF, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int mix(int from, int to, float fraction) {
        // Rounded to the nearest whole value: 0x99 to 0x00 at 0.5 gives 77.
        return Math.round(from + (to - from) * fraction);
    }
}
