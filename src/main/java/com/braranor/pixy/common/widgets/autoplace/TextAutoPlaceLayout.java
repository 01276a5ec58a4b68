/*
 * Shows RelationStatusItems as tappable text chips in the wrapping AutoPlaceLayout and highlights
 * one of them. addItem inflates one chip per item and adds it as a child. As long as only addItem
 * adds children, the nth item added is child n-1. Tapping a chip selects it through setCurrentItem
 * and then calls that item's listener.
 */
package com.braranor.pixy.common.widgets.autoplace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;

import java.util.ArrayList;
import java.util.List;

public class TextAutoPlaceLayout extends AutoPlaceLayout {

    private List<RelationStatusItem> items = new ArrayList<>();
    /**
     * -1 means no chip has been highlighted yet.
     */
    private int currentIndex = -1;

    public TextAutoPlaceLayout(Context context) {
        super(context);
    }

    public TextAutoPlaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAutoPlaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextAutoPlaceLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

	public void addItem(final RelationStatusItem item) {
        if (item != null) {
            items.add(item);
        }
        // Taken after the add, so index - 1 is the new item's position; the third item gives 3 and
        // selects child 2.
        final int index = items.size();

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_autoplace_text,null,false);
        TextView tv = (TextView)layout.findViewById(R.id.relation);
        tv.setText(RelationStatusItem.getLabel(item.getStatus()));
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip is highlighted before the item's listener runs.
                setCurrentItem(index - 1);


                // listener
                RelationStatusItem.OnRelationClickListener onItemClickListener = item.getListener();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(item);
                }
            }
        });
        addView(layout);
    }

    public void setCurrentItem(int index) {
        // Selecting the chip that is already current does nothing.
        if (index == currentIndex) {
            return;
        }
        // On the first selection the old and new chip are the same, so the normal style is applied
        // and then replaced by the selected style.
        if (currentIndex == -1) {
            currentIndex = index;
        }
        View layout1 = getChildAt(currentIndex);
        TextView tv1 = (TextView) layout1.findViewById(R.id.relation);
        tv1.setTextColor(getResources().getColor(R.color.color_888888));
        tv1.setBackgroundResource(R.drawable.bg_relation_normal);

        // index must refer to an existing child holding a view with the relation id.
        View layout2 = getChildAt(index);
        TextView tv = (TextView)layout2.findViewById(R.id.relation);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundResource(R.drawable.bg_relation_on);

        currentIndex = index;
    }


}
