package com.braranor.pixy.application.video.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braranor.pixy.application.video.ViewPagerListener;

/**
 * A LinearLayoutManager that turns its RecyclerView into a pager: one full page snaps into place
 * after each fling or drag, and the page listener hears when the first page is laid out, when a
 * page settles as the selected one, and when a page leaves the screen.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private ViewPagerListener pageListener;
    /** Sign of the last scroll: positive while moving on to the next page. */
    private int drift;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // The first page laid out on an empty pager completes its start.
                    if (pageListener != null && getChildCount() == 1) {
                        // Runs on any attach that leaves exactly one child; with full-screen pages
                        // that is the first page of an empty pager.
                        pageListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (pageListener != null) {
                        // drift >= 0 counts a zero scroll as forward.
                        pageListener.onPageRelease(drift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setPageListener(ViewPagerListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // attachToRecyclerView throws when another fling listener is already set, so the snap
        // helper is added only when none is.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        // Paired with the removal in onDetachedFromWindow, so reattaching the view does not add
        // the listener twice.
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || pageListener == null) {
            return;
        }
        // The snapped page, read only once scrolling stops; null when no page is laid out.
        View page = snapHelper.findSnapView(this);
        if (page != null) {
            pageListener.onPageSelected(getPosition(page), drift >= 0);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Keeps the last step's sign, 0 included, for the release and selection direction.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
