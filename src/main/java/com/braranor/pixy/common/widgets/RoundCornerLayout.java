package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LanguageHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical linear layout that applies a background selector to each
 * visible child and separates the children with divider lines.
 */
public class RoundCornerLayout extends LinearLayout {
    /**
     * Kept for building dividers and reading item backgrounds after construction.
     */
    private Context context;

    private int dividerColor;
    private int dividerIndent;

    /**
     * Static, so every instance shares the last params built; init or setpingleft on one layout
     * changes the divider sizes used by all others created after it.
     */
    private static LayoutParams fullDividerParams;
    private static LayoutParams indentedDividerParams;

    public RoundCornerLayout(Context context) {
        super(context);
        this.context = context;

        // preview mode (visual editor)
        if (isInEditMode()) return;

        init();
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // preview mode (visual editor)
        if (isInEditMode()) return;

        TypedArray styleParams = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);

        // Index 0 is the divider colour, index 1 the indent, in the RoundCornerLayout styleable
        // order.
        dividerColor  = styleParams.getColor(0,
                context.getResources().getColor(R.color.color_c8c8c8));

        dividerIndent = (int)styleParams.getDimension(1, 0);

        styleParams.recycle();

        init();
    }

    private void init() {

        setOrientation(VERTICAL);
        setClickable(false);
        fullDividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        fullDividerParams.setMargins(0, 0, 0, 0);
        String current = LanguageHelper.getInstance().getLanguageCode();
        // Only the "ar" language code is treated as right to left; a null code counts as left to
        // right.
        boolean isLtr = (current != null && current.equals("ar"))?false:true;
        indentedDividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);

        if (isLtr)
            indentedDividerParams.setMargins(dividerIndent, 0, 0, 0);
        else
            indentedDividerParams.setMargins(0, 0, dividerIndent, 0);
    }

    /**
     * Re-adds the visible children with dividers between them and hides the layout entirely when
     * none is visible. Gone children are dropped from the view tree.
     */
    private void rebuildWithDividers() {
        // Only get visible children.
        List<View> visibleViews = getVisibleViews();
        int viewsCount = visibleViews.size();

        // Check if there are views at all.
        if (viewsCount < 1) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        // Remove all views.
        this.removeAllViews();

        // Check if there is only one view, if so add two dividers to indicate
        // that this is the only view - i.e. there would be a gap on both
        // top and bottom.
        if (viewsCount == 1) {
            this.addView(newDivider(context));
            this.addView(visibleViews.get(0));
            this.addView(newDivider(context));
            return;
        }

        // Top divider.
        this.addView(newDivider(context));

        // Go through each item and add a divider in between them.
        for (int i = 0; i < viewsCount - 1; i++) {
            this.addView(visibleViews.get(i));
            // Append to each item a divider.
            this.addView(newIndentedDivider(context));
        }

        // Add final item (without appending a divider to it).
        this.addView(visibleViews.get(viewsCount - 1));

        // Bottom divider.
        this.addView(newDivider(context));

    }

    private List<View> getVisibleViews() {
        List<View> result = new LinkedList<View>();

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child != null) {
                // Only add children that are visible.
                if (child.getVisibility() == View.VISIBLE) {
                    // Each visible child's background is replaced here, overriding any background
                    // set in XML.
                    child.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_background));
                    result.add(child);
                }
            }
        }

        return result;
    }

    public View newDivider(Context act) {
        View divider = new View(act);
        divider.setBackgroundColor(dividerColor);
        if(fullDividerParams != null) {
            divider.setLayoutParams(fullDividerParams);
        }
        return divider;
    }

    public void setItemVisibility(View cldView, int visibility) {
        if (cldView == null)
        return;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).equals(cldView)) {
                cldView.setVisibility(visibility);

		        // apply the same visibility to the nearest divider line above the item
                int dvIndex = i - 1;
                // Index 0 is never checked, so the top full-width divider is never toggled.
                if (dvIndex > 0) {
                    for (int j = dvIndex; j > 0; j--) {
			            View ct = getChildAt(j);
			            if (ct != null && ct.getLayoutParams().height == 1) {
                            ct.setVisibility(visibility);
                            invalidate();
                            return;
                        }
                    }
			    }
            }
        }
        invalidate();
    }

    public View newIndentedDivider(Context act) {
        View divider = new View(act);
        divider.setBackgroundColor(dividerColor);
        if(indentedDividerParams != null) {
            divider.setLayoutParams(indentedDividerParams);
        }
        return divider;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Views are removed on detach, so reattaching shows the layout empty.
        setOnClickListener(null);
        removeAllViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rebuildWithDividers();
    }

    /**
     * Value is in dp and converted here, unlike the XML indent which is already pixels; the margin
     * is always on the left, ignoring RTL. Affects only dividers built afterwards.
     */
    public void setpingleft(int pingLeft) {
        dividerIndent = pingLeft;
        fullDividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) HelperFunc.dpToPxFloat(1.0F));
        fullDividerParams.setMargins(0, 0, 0, 0);
        indentedDividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) HelperFunc.dpToPxFloat(1.0F));

        indentedDividerParams.setMargins((int)HelperFunc.dpToPxFloat((float) dividerIndent), 0, 0, 0);

    }
}
