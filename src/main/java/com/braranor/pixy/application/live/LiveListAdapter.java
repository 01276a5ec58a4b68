/*
 * An abstract recycler adapter for home items that only fixes the header/footer adapter's
 * view-holder type to the generic RecyclerView.ViewHolder.
 */
package com.braranor.pixy.application.live;

import android.support.v7.widget.RecyclerView;

import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.common.widgets.adapter.HeaderFooterRecyclerAdapter;

public abstract class LiveListAdapter<T extends HomeItemBean> extends HeaderFooterRecyclerAdapter<RecyclerView.ViewHolder, T> {
}
