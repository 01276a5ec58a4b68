/*
 * Fragment base that builds the same toolbar layout as the activity base inside its own root view
 * and lets subclasses fill the subcontainer. onAttach stores the activity, and onCreateView uses
 * it to inflate the layout. It then wires the left text and navigation button to onLeftClick and
 * the right text to onRightClick, clears the navigation icon and finally calls initContent. The
 * resumed flag follows markVisible and markInvisible, so subclasses can check whether the fragment
 * is currently shown.
 */
package com.braranor.pixy.application.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ToolbarFragment extends BaseFragment {
    protected Activity activity;
    protected ViewGroup rootView;
    protected ToolbarManager toolbarHelper;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleView;
    public LinearLayout subContainer = null;
    /**
     * Starts false, is set true by markVisible and false by markInvisible.
     */
    protected AtomicBoolean resumed = new AtomicBoolean(false);

    /**
     * Needs the stored activity and subContainer, so call it from initContent or later. With a
     * null parent the XML root's params are ignored, and the MATCH_PARENT params apply.
     */
    protected View inflateContent(int layoutResId) {
        View contentView = activity.getLayoutInflater().inflate(layoutResId, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        subContainer.addView(contentView, lp);
        return contentView;
    }

    /**
     * Called at the end of onCreateView, after every toolbar view is found, so implementations can
     * use inflateContent and the toolbar setters.
     */
    protected abstract void initContent();

    /**
     * Replaces the default listener, so onLeftClick no longer runs for the left text, although the
     * navigation button still calls it.
     */
    public void setLeftClickListener(View.OnClickListener onClickListener) {
        leftTextView.setOnClickListener(onClickListener);
    }

    public void setTitleRes(int title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the default listener that forwards to onRightClick.
     */
    public void setRightClickListener(View.OnClickListener onClickListener) {
        rightTextView.setOnClickListener(onClickListener);
    }

    public void setLeftText(int resours) {
        toolbarHelper.setNavigationBack(false);
        leftTextView.setText(resours);
        leftTextView.setVisibility(View.VISIBLE);
    }

    protected void onLeftClick() {

    }

    public void setRightText(int resours) {
        // -1 hides the right text; any other value is used as a string resource id.
        if (resours == -1) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setText(resours);
            rightTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftText() {
        leftTextView.setVisibility(View.GONE);
    }


    protected void onRightClick() {

    }

    @Override
    public void markVisible() {
        super.markVisible();
        resumed.set(true);
    }

    @Override
    public void markInvisible() {
        super.markInvisible();
        resumed.set(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent and returned as the fragment's view; the container argument is
        // not used for inflation.
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.activity_action_bar_base, null);
        this.toolbarHelper = new ToolbarManager((Toolbar) rootView.findViewById(R.id.tool_bar));
        leftTextView = (TextView) rootView.findViewById(R.id.toolbar_lefttext);
        titleView =  (TextView) rootView.findViewById(R.id.toolbar_ctitle);
        rightTextView = (TextView) rootView.findViewById(R.id.toolbar_righttext);
        subContainer = (LinearLayout) rootView.findViewById(R.id.subcontainer);

        toolbarHelper.setNavigationIcon(R.drawable.back_selector);

        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick();
            }
        });
        toolbarHelper.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        // Fragments show no navigation icon
        toolbarHelper.toolbar.setNavigationIcon(null);
        // Runs last so subclasses find every view field already set.
        initContent();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
