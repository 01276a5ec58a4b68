package com.braranor.pixy.application.living.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.view.recyclerview.TuSdkTableView;

/**
 * The horizontal list of camera filters, one cell per filter code. Each cell shows the filter's
 * picture ("lsq_filter_thumb_" + code, when the app has one) and its code; the selected cell has
 * its border shown.
 */
public class FilterListView extends TuSdkTableView<String, FilterCellView> {

    public FilterListView(Context context) {
        super(context);
    }

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewBinded(FilterCellView view, int position) {
        // The model list holds the filter codes in display order.
        String code = getModeList().get(position);
        view.getTitleView().setText(code);
        // The thumbnail is looked up by a resource name built from the code.
        view.getImageView().setImageDrawable(TuSdkContext.getDrawable("lsq_filter_thumb_" + code));
        // The border is set both ways so that a recycled cell does not keep an old selection.
        view.getBorderView().setVisibility(position == getSelectedPosition() ? View.VISIBLE : View.GONE);
    }
}
