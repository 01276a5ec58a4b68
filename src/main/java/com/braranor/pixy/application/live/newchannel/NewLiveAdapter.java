/*
 * Binds a list of ChannelInfo items into grid cells that show each owner's avatar, plus an
 * optional header (a BannerViewHolder) and footer built from the inherited headerView and
 * footerView. The base LiveListAdapter calls the create and bind hooks for each row type. Item
 * positions shift by one when a header is present. Taps on a cell go to the listener set through
 * setItemClickListener, which NewLiveFragment registers.
 */
package com.braranor.pixy.application.live.newchannel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.braranor.pixy.R;
import com.braranor.pixy.application.live.BannerViewHolder;
import com.braranor.pixy.application.live.LiveListAdapter;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.PixyImageView;

public class NewLiveAdapter extends LiveListAdapter<ChannelInfo> {
	private Context context;
	private NewLiveContract.ItemClickListener itemClickListener;

	public NewLiveAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_new, parent, false);
		return new ChannelHolder(view);
	}

	@Override protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Adapter positions count the header row, so tmpPos is the index into items; with a
		// header, adapter position 4 maps to items[3].
		final int offset = hasHeader() ? 1 : 0;
		final int tmpPos = position - offset;
		// cell height is one third of the screen width
		Display display = ((WindowManager) holder.itemView.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
		// With the fragment's three-span grid each cell is about a third of the display wide, so
		// this makes cells roughly square.
		params.height = display.getWidth() / 3;
		holder.itemView.setLayoutParams(params);

		// Padding in pixels by column: the left column pads 2 on the right, the middle pads 1 on
		// each side and the right column pads 2 on the left, so each gap between neighbours totals
		// 3 px. For example, tmpPos 4 gives 4 % 3 = 1, the middle column. Every cell also gets 1
		// dp at the bottom.
		if (tmpPos % 3 == 0) {
			holder.itemView.setPadding(0, 0, 2, (int) HelperFunc.dpToPxFloat(1));
		} else if (tmpPos % 3 == 1) {
			holder.itemView.setPadding(1, 0, 1, (int) HelperFunc.dpToPxFloat(1));
		} else {
			holder.itemView.setPadding(2, 0, 0, (int) HelperFunc.dpToPxFloat(1));
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (itemClickListener != null) {
					// position is captured at bind time, and position - offset equals tmpPos, so
					// the listener receives the same item this cell shows.
					itemClickListener.onItemPosition(position, items.get(position - offset));
				}
			}
		});

		String imageUrl = items.get(tmpPos).owner_avatar;
		((ChannelHolder) holder).coverImage
				.loadImage(imageUrl, holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_cover_default));
	}

	public void setItemClickListener(NewLiveContract.ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
		if (headerView != null) {
			return new BannerViewHolder(headerView);
		}
		return null;
	}

	@Override protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
		if (footerView != null) {
			return new EmptyHolder(footerView);
		}
		return null;
	}

	@Override protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	public static class ChannelHolder extends RecyclerView.ViewHolder {
		public PixyImageView coverImage;

		public ChannelHolder(View v) {
			super(v);
			coverImage = (PixyImageView) v.findViewById(R.id.image);
		}
	}

	public static class EmptyHolder extends RecyclerView.ViewHolder {
		public EmptyHolder(View v) {
			super(v);
		}

		private boolean visible = true;
	}

}
