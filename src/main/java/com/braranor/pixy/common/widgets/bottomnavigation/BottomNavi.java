package com.braranor.pixy.common.widgets.bottomnavigation;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of equally weighted items; the position of each item in the items list must
 * match its child index, since selection walks both by the same index.
 */
public class BottomNavi extends LinearLayout {
    private List<NaviItem> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int currentItem;

    private final int naviHeight = (int)getResources().getDimension(R.dimen.bottom_navi_height);
    private Context context;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public BottomNavi(Context context) {
        this(context, null);
    }

    public BottomNavi(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomNavi(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        applyAttributes(attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Iterates over child views but indexes the items list, so the two must stay the same length;
     * only the item at index shows its selected image.
     */
    private void updateSelection(int index) {
        for (int i = 0; i < getChildCount(); ++i) {
            items.get(i).setSelected(i == index);
        }
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final Resources r = getResources();
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.BottomNavi);
            setPadding(0, 0, 0,0);
        }
    }

    /**
     * The index wraps modulo the item count, so 5 with four items marks item 1; with no items the
     * modulo throws ArithmeticException.
     */
    public void setItemUnread(final int index, final boolean unread, final int unreadNumber) {
        items.get(index % items.size()).setUnread(unread, unreadNumber);
    }

    /**
     * The click index is captured as the child count before addView, so it equals the item's
     * position only while children are added solely through these add methods.
     */
    public void addItem(NaviItem item) {
        if (item == null) {
            throw new IllegalArgumentException("navi item cannot be null");
        }

        items.add(item);

        // Zero width with weight 1 splits the width evenly among items.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        View v = item.inflateView(context);
        v.setLayoutParams(lp);
        final int index = getChildCount();
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(index);
            }
        });
        addView(v);
    }

    public void addImageItem(NaviItem item) {
        if (item == null) {
            throw new IllegalArgumentException("navi item cannot be null");
        }

        items.add(item);

        // Image items are a fixed 56dp high and sit at the bottom, so they can stand taller or
        // shorter than the strip's own height.
        int size = HelperFunc.dipToPx(getContext(), 56f);
        LayoutParams lp = new LayoutParams(0, size);
        lp.weight = 1f;
        lp.gravity = Gravity.BOTTOM;
        View v = item.createImageView(getContext());
        v.setLayoutParams(lp);
        final int index = getChildCount();
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(index);
            }
        });
        addView(v);
    }


    public int getCurrentItem() {
        return currentItem;
    }


    /**
     * Under an AT_MOST constraint the height is replaced by naviHeight in pixels, passed as a raw
     * value rather than a packed measure spec; any other mode passes the parent's spec through
     * unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightSize = naviHeight;
        } else {
            heightSize = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSize);
    }

    /**
     * The listener hears the new index before currentItem and the icons change, so inside the
     * callback getCurrentItem still returns the old index.
     */
    public void setCurrentItem(int index) {
        if (listener != null) {
            listener.onItemSelected(index);
        }
        currentItem = index;
        updateSelection(currentItem);
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
