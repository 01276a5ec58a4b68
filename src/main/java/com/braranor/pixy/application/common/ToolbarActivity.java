/*
 * Activity base that installs a shared toolbar layout and hosts each subclass's screen in a
 * content container. onCreate must run first: it sets the content view, looks up the toolbar text
 * views and container, and wires the clicks. The left text and navigation button call isPlaying,
 * which by default goes back, and the right text calls the empty prepare hook. Subclasses then add
 * their views through inflateContent or addContentView and adjust the toolbar through the title
 * and text setters.
 */
package com.braranor.pixy.application.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;

public abstract class ToolbarActivity extends BaseActivity {
    protected ToolbarManager toolbarHelper;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleView;
    private LinearLayout contentContainer;

    public TextView getRightTextView() {
        return rightTextView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass gets this same layout, and its own content goes into the subcontainer
        // instead of a separate setContentView call.
        setContentView(R.layout.activity_action_bar_base);

        this.toolbarHelper = new ToolbarManager((Toolbar) findViewById(R.id.tool_bar));
        leftTextView = (TextView) findViewById(R.id.toolbar_lefttext);
        titleView =  (TextView) findViewById(R.id.toolbar_ctitle);
        rightTextView = (TextView) findViewById(R.id.toolbar_righttext);
        contentContainer = (LinearLayout) findViewById(R.id.subcontainer);

        toolbarHelper.setNavigationIcon(R.drawable.back_selector);

        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlaying();
            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepare();
            }
        });
        toolbarHelper.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlaying();
            }
        });
    }

    public ToolbarManager getToolbarHelper() {
        return toolbarHelper;
    }

    public LinearLayout getContentContainer() {
        return contentContainer;
    }

    /**
     * Inflating with a null parent drops the layout params of the XML root, so the MATCH_PARENT
     * params below set the size. Views are appended, so two calls stack two views in the
     * container.
     */
    protected View inflateContent(int layoutResId) {
        View contentView = getLayoutInflater().inflate(layoutResId, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentContainer.addView(contentView, lp);
        return contentView;
    }
    /**
     * A null view is not added, and null is returned.
     */
    protected View addContentView(View view) {
        if (view == null) {
            return null;
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentContainer.addView(view, lp);
        return view;
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Both setTitle overloads also write the toolbar's own title view, which exists only after
        // onCreate.
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Hook run when the right text is clicked; it does nothing by default.
     */
    protected void prepare() {


    }

    public void setLeftText(int resours) {
        // Passes false to setNavigationBack on the helper before showing the left text.
        toolbarHelper.setNavigationBack(false);
        leftTextView.setText(resours);
        leftTextView.setVisibility(View.VISIBLE);
    }

    public  void setRightText(int resours){
        // -1 is a sentinel that hides the right text; any other value is used as a string resource
        // id.
        if (resours==-1){
            rightTextView.setVisibility(View.GONE);
        }else {
            rightTextView.setText(resours);
            rightTextView.setVisibility(View.VISIBLE);
        }
    }
    public void setRightText(CharSequence resours){
        // Null or empty text hides the right text instead of showing an empty label.
        if (TextUtils.isEmpty(resours)){
            rightTextView.setVisibility(View.GONE);
        }else {
            rightTextView.setText(resours);
            rightTextView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shared handler for the left text and the navigation button; override it to replace the
     * default back action.
     */
    protected void isPlaying() {
        onBackPressed();
    }

}
