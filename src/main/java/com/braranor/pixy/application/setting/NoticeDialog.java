/*
 * Shows an award notice with the awarded count as "+N"; for example, a count of 25 reads "+25".
 * Tapping the close button, the collect button or the content area dismisses it. Dismissal first
 * hides the background and plays a pop animation on the count, then closes the dialog for real 500
 * ms later through the activity's delayed runnable. The views are looked up in onCreate, so
 * dismiss relies on the dialog having been shown first.
 */
package com.braranor.pixy.application.setting;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;

public class NoticeDialog extends AlertDialog {
    private long awardCount;
    /**
     * Shared by all three tappable views; any other id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.award_close:
            case R.id.award_collect:
            case R.id.content_container:
                dismiss();
                break;
            default:
                break;
            }
        }

    };

    private BaseActivity activity;
    private Animation popAnimation;
    private View background;

    private TextView countText;

    public NoticeDialog(BaseActivity activity, long count) {
        super(activity);
        this.activity = activity;
        this.awardCount = count;
    }

    @Override
    public void dismiss() {
        background.setVisibility(View.INVISIBLE);
        countText.startAnimation(popAnimation);
        // Let the pop-up animation finish before closing
        activity.postDelayedRunnable(new Runnable() {

            @Override
            public void run() {
                // Calls AlertDialog's own dismiss, bypassing the override, which would otherwise
                // hide and animate again instead of closing.
                NoticeDialog.super.dismiss();
            }
        }, 500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        View view = activity.getLayoutInflater().inflate(R.layout.award_dialog, null);
        setContentView(view);
        findViewById(R.id.award_close).setOnClickListener(clickListener);
        findViewById(R.id.award_collect).setOnClickListener(clickListener);
        findViewById(R.id.content_container).setOnClickListener(clickListener);

        background = findViewById(R.id.award_bg);
        countText = (TextView) findViewById(R.id.award_count);
        countText.setText("+" + awardCount);
        popAnimation = AnimationUtils.loadAnimation(activity, R.anim.award_pop_up);
    }

    @Override
    public void show() {
        // super.show runs onCreate on first show, so background is only assigned after this call.
        super.show();
        background.setVisibility(View.VISIBLE);
    }
}
