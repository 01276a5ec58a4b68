/*
 * Base recycler adapter for talk lists, typed by item, with header and footer support.
 */
package com.braranor.pixy.application.talk;

import android.support.v7.widget.RecyclerView;

import com.braranor.pixy.common.widgets.adapter.HeaderFooterRecyclerAdapter;

public abstract class TalkAdapter<T> extends HeaderFooterRecyclerAdapter<RecyclerView.ViewHolder,T> {

}
