/*
 * Recycler adapter for contributor rows, with an optional header and footer. Each row looks up the
 * contributor's UserModel by uid and fills the avatar, nickname and labels. It also shows the star
 * count highlighted inside a localized sentence and a rank badge. A click handler reports the
 * row's data index and item to itemClickListener. Header and footer views from the base class are
 * wrapped in plain holders and stretched to the display width.
 */
package com.braranor.pixy.application.setting.contribution;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.live.newchannel.NewLiveAdapter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserLookupCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.ListItemBackgroundAdapter;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.Locale;

public class ContributionAdapter extends ListItemBackgroundAdapter<RecyclerView.ViewHolder, ContributionItem> {

    UserLookupCallback userService = ServiceManager.getInstance().getAccountService();

    private ContributionContract.ItemClickListener itemClickListener;
    private Context context;

    /**
     * Set through setShowDivider. When false, bound rows hide their divider as INVISIBLE, so the
     * divider keeps its space.
     */
    private boolean showDivider = true;

    public ContributionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contribution, parent, false);
        return new ContributionViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.bindItemViewHolder(holder, position);
        // Adapter positions count the header, so with a header present adapter position 1 maps to
        // items index 0. Without a header the two are equal.
        int fixedPosition = position - (hasHeader() ? 1 : 0);

        // Avatar, name and labels come from this cached UserModel, while the star count below
        // comes from the ContributionItem itself.
        UserModel user = UserLevels.findUser(items.get(fixedPosition).uid);

        //bind view holder
        ContributionViewHolder viewHolder = (ContributionViewHolder) holder;

        // Gravity is set on every bind so that a recycled holder follows the current layout
        // direction.
        if (HelperFunc.isRtlLayout()) {
            viewHolder.baseLayout.setGravity(Gravity.RIGHT);
            viewHolder.starText.setGravity(Gravity.RIGHT);
        } else {
            viewHolder.baseLayout.setGravity(Gravity.LEFT);
            viewHolder.starText.setGravity(Gravity.LEFT);
        }
        // Placeholder drawable passed to loadAvatar along with the avatar URL, live type and VIP
        // level.
        ColorDrawable mBgDrawable = new ColorDrawable(viewHolder.avatar.getResources().getColor(R.color.color_d8d8d8));

          // avatarImg
        viewHolder.avatar.loadAvatar(user.getAvatarPreUrl(), user.getLiveType(), mBgDrawable, user.getVipLevel().intValue());

           // nickNameTv
        viewHolder.nameText.setText(user.getNickName());


        // Labels from the previously bound user are removed first; otherwise a recycled row would
        // pile up labels from every user it has shown.
        viewHolder.labelWrapper.removeAllViews();
        int[] labelTypes;
        // The two label sets differ only in their first type, chosen by isTalker; the last two
        // types are the same for everyone.
        if (user.isTalker()) {
            //labels of Talker type
            labelTypes = new int[]{257, 258, 260};
        } else {
            //labels of other users
            labelTypes = new int[]{256, 258, 260};
        }

        for (UserLabelView label : UserLabelView.createLabels(holder.itemView.getContext(), user, labelTypes)) {
            viewHolder.labelWrapper.addView(label);
        }

          // starTV
        long starCount = items.get(fixedPosition).stars;
        String starCountStr = String.format(Locale.ENGLISH, HelperFunc.formatLong(starCount));
        // start is the length of the count text, used below as the span length, not as a position.
        int start = starCountStr.length();

        String contributionLable = viewHolder.itemView.getContext().getResources().getString(R.string.pixy_contribution_stars, starCountStr);

        SpannableString builder = new SpannableString(contributionLable);

        // The span is found by searching for the count text inside the translated sentence, so it
        // works wherever a translation puts the placeholder. For example, if the count text is
        // "1234" and it begins at index 5, the span covers characters 5 through 8.
        int index = contributionLable.indexOf(starCountStr);

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_f24d5b));
        builder.setSpan(blueSpan, index, index + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.starText.setText(builder);

        // the top three get a rank icon, the rest a rank text
        if (fixedPosition <= 2) {
            viewHolder.rankIcon.setVisibility(View.VISIBLE);
            viewHolder.rankText.setVisibility(View.GONE);

            // These indices are data indices, so the first contributor gets the first icon whether
            // or not a header is present.
            if (fixedPosition == 0) {
                viewHolder.rankIcon.setImageResource(R.mipmap.ic_no1);
            } else if (fixedPosition == 1) {
                viewHolder.rankIcon.setImageResource(R.mipmap.ic_no2);
            } else if (fixedPosition == 2) {
                viewHolder.rankIcon.setImageResource(R.mipmap.ic_no3);
            }

        } else {
            viewHolder.rankIcon.setVisibility(View.GONE);
            viewHolder.rankText.setVisibility(View.VISIBLE);
            // Text ranks are 1-based: data index 3 shows NO.4.
            viewHolder.rankText.setText("NO." + (fixedPosition + 1));
        }

        if (!showDivider) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }

        // fixedPosition is captured at bind time, and the click reports it together with the item
        // at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemPosition(fixedPosition, items.get(fixedPosition));
                }
            }
        });

    }

    public void setItemClickListener(ContributionContract.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * Caches a row's subviews once for each inflated item_contribution view, so binding does no
     * view lookups.
     */
    static class ContributionViewHolder extends RecyclerView.ViewHolder {
        public ImageView rankIcon;
        public TextView rankText;
        public PixyAvatarView avatar;
        public TextView nameText;
        public TextView starText;
        public View divider;
        public RelativeLayout baseLayout;
        public LinearLayout labelWrapper;

        public ContributionViewHolder(View itemView) {
            super(itemView);
            this.rankIcon = (ImageView) itemView.findViewById(R.id.iv_contribution);
            this.rankText = (TextView) itemView.findViewById(R.id.tv_contribution);
            this.avatar = (PixyAvatarView) itemView.findViewById(R.id.item_head);
            this.nameText = (TextView) itemView.findViewById(R.id.item_name);
            this.starText = (TextView) itemView.findViewById(R.id.contribute_star_number);
            this.divider = itemView.findViewById(R.id.divider);
            this.baseLayout = (RelativeLayout) itemView.findViewById(R.id.base_layout);
            this.labelWrapper = (LinearLayout) itemView.findViewById(R.id.person_label_wrapper);
        }
    }

    /**
     * Wraps the single headerView in a NewLiveAdapter.EmptyHolder; with no header view set, it
     * returns null.
     */
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (headerView != null) {
            viewHolder = new NewLiveAdapter.EmptyHolder(headerView);
        }
        return viewHolder;
    }

    /**
     * Forces the header to the full display width. If the view has no layout params, it creates
     * MATCH_PARENT by WRAP_CONTENT params first; existing params keep their height.
     */
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.view.ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp == null) {
            lp = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = display.getWidth();
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (footerView != null) {
            viewHolder = new NewLiveAdapter.EmptyHolder(footerView);
        }
        return viewHolder;
    }

    /**
     * Uses the same width rule as the header, but newly created params here default to
     * MATCH_PARENT height.
     */
    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.view.ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp == null) {
            lp = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.width = display.getWidth();
        holder.itemView.setLayoutParams(lp);
    }


}
