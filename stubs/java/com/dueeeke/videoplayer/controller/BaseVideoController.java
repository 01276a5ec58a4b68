/*
 * Stand-in for DKPlayer's BaseVideoController (com.dueeeke.videoplayer.controller, 2.x): the
 * video player's controller overlay. It inflates the subclass's layout into itself and is told
 * each play state by IjkVideoView; an error state shows the status view.
 */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseVideoController extends FrameLayout {

    /** Matches IjkVideoView.STATE_ERROR. */
    static final int STATE_ERROR = -1;

    protected View controllerView;
    protected int currentPlayState;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        controllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    public void setPlayState(int playState) {
        currentPlayState = playState;
        hideStatusView();
        if (playState == STATE_ERROR) {
            showStatusView();
        }
    }

    public void showStatusView() {
    }

    public void hideStatusView() {
    }
}
