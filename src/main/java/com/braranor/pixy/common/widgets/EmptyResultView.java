/*
 * Builds a placeholder panel for lists with no results: an optional image and a message inside a
 * swipe-to-refresh layout inflated from view_noresult. The constructor's mode picks the variant.
 * Mode 0 allows swipe refresh and wires it to the retry listener, any other value disables swipe,
 * and mode 1 also shrinks the image to 44 dp. The view starts hidden, and every call to the
 * overridden setVisibility also turns the refresh spinner off. Retry comes from a swipe (mode 0
 * only) or from tapping the image, which starts the spinner before calling the listener.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

public class EmptyResultView extends FrameLayout {
    private Context context;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView imageView;
    private TextView textView;
    private int imageRes;
    private int textRes;
    private int mode;
    private boolean initialized = false;

    /**
     * Defaults mode to 0, so swipe refresh is enabled.
     */
    public EmptyResultView(Context context, int imageRes, int textRes) {
        this(context, imageRes, textRes, 0);
    }

    public EmptyResultView(Context context, int imageRes, int textRes, int mode) {
        super(context);
        this.context = context;
        this.imageRes = imageRes;
        this.textRes = textRes;
        this.mode = mode;

        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's root layout params are not applied;
        // MATCH_PARENT params are set below before the view is added to this frame.
        rootView = layoutInflater.inflate(R.layout.view_noresult, null, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        if (mode == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }

        imageView = (ImageView) rootView.findViewById(R.id.no_result_image);
        textView = (TextView) rootView.findViewById(R.id.no_result_text);

        imageView.setClickable(false);

        // -1 means no image: the image view is set GONE so it takes no space, instead of leaving
        // an empty slot.
        if (imageRes != -1) {
            imageView.setImageResource(imageRes);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }

        // textRes must be a valid string resource id, or getString throws.
        textView.setText(context.getResources().getString(textRes));

        if (mode == 1) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            lp.height = (int) HelperFunc.dpToPxFloat(44f);
            lp.width = (int) HelperFunc.dpToPxFloat(44f);

            imageView.setLayoutParams(lp);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);

        addView(rootView);

        // Must stay after refreshLayout is assigned, because the overridden setVisibility calls
        // stopRefreshing on it.
        setVisibility(View.GONE);

        setInfoPaddingEnabled(true);
    }

    public void stopRefreshing() {
        // Posted to the view's queue, so the spinner change runs later on the UI thread rather
        // than inside the caller's call.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });

    }

    public void setImageClickable(boolean enabled) {
        imageView.setClickable(enabled);
    }

    public void startRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(true);
            }
        });
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void setInfoPaddingEnabled(boolean enabled) {
        if (enabled) {
            rootView.findViewById(R.id.infos).setPadding(0, 0, 0, (int) HelperFunc.dpToPxFloat(24f));
        } else {
            rootView.findViewById(R.id.infos).setPadding(0, 0, 0, 0);
        }
    }

    public void setOnRefreshEvent(final OnRetryListener listener) {
        // A null listener is ignored, and any listeners set earlier stay in place.
        if (listener == null) {
            return;
        }

        // Only mode 0 gets the swipe handler; in other modes retry is reachable only through the
        // image tap.
        if (mode == 0) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    listener.onRetry();
                }
            });
        }

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner stays on until stopRefreshing or a setVisibility call turns it off.
                startRefreshing();
                listener.onRetry();
            }
        });
    }

    public void setTextStr(String str) {
        textView.setText(str);
    }

    @Override
    public void setVisibility(int visibility) {
        // Each show or hide also clears the spinner, so a retry that ends by changing visibility
        // need not stop it separately.
        super.setVisibility(visibility);
        stopRefreshing();
    }

    public interface OnRetryListener {
        void onRetry();
    }

}
