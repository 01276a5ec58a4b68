/*
 * Binds contribution items to follow-list rows in a RecyclerView, where each row shows a cached
 * user's name, labels, avatar, a highlighted star count and a follow or already-followed icon. The
 * item's userId is resolved through UserLevels.findUser at bind time, so the row shows the cached
 * user's state rather than fields of the item. Clicks on the follow button and on the row go to
 * the FollowContract.ItemClickListener set through setItemClickListener. Each click carries the
 * header-free item index and the uid, and does nothing while no listener is set. setIncludeSelf
 * controls whether the row divider is shown.
 */
package com.braranor.pixy.application.living.stars;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserLookupCallback;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.setting.follow.FollowContract;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.ListItemBackgroundAdapter;
import com.braranor.pixy.common.widgets.PixyAvatarView;
import com.braranor.pixy.common.widgets.UserLabelView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.Locale;

public class FollowListAdapter extends ListItemBackgroundAdapter<RecyclerView.ViewHolder, ContributionItem> {

    UserLookupCallback accountService = ServiceManager.getInstance().getAccountService();
    /**
     * Receives both kinds of click; it stays null until setItemClickListener is called, and each
     * click handler checks for null before using it.
     */
    private       FollowContract.ItemClickListener itemClickListener;
    /**
     * Defaults to true; only a false value changes binding, by hiding the divider.
     */
    private boolean includeSelf = true;
    /**
     * Used only to read the highlight colour for the star count.
     */
    private Context context;

    public FollowListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
        return new FollowViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindItemViewHolder(holder, position);

        // Adapter positions count the header row when one is present, while items does not; e.g.
        // with a header, position 3 maps to items index 2.
        final int index = position - (hasHeader() ? 1 : 0);

        FollowViewHolder followHolder = (FollowViewHolder) holder;

        final long uid = items.get(index).userId;
        // The user is looked up from a cache by uid. A user missing from the cache leaves the
        // row cleared.
        UserModel userModel = UserLevels.findUser(uid);
        // The name, labels, icons and listeners are reset here because a recycled holder would
        // otherwise keep the previous user's values and click targets.
        if (userModel == null) {
            followHolder.nameView.setText("");
            followHolder.signatureView.setText("");
            followHolder.labelWrapper.removeAllViews();
            followHolder.alreadyFollowIcon.setVisibility(View.GONE);
            followHolder.doFollowIcon.setVisibility(View.GONE);
            followHolder.followLayout.setOnClickListener(null);
            followHolder.itemView.setOnClickListener(null);
            return;
        }
        // Gravity follows the layout direction so the name block and star text line up on the side
        // where reading starts.
        if (HelperFunc.isRtlLayout()) {
            followHolder.baseLayout.setGravity(Gravity.RIGHT);
            followHolder.signatureView.setGravity(Gravity.RIGHT);
        } else {
            followHolder.baseLayout.setGravity(Gravity.LEFT);
            followHolder.signatureView.setGravity(Gravity.LEFT);
        }

        followHolder.nameView.setText(userModel.getNickName());
        // Labels are cleared before adding so a recycled row doesn't pile up labels from earlier
        // binds.
        followHolder.labelWrapper.removeAllViews();

        int[] labelTypes;
        // Talker users get a different first label type; the other two types are the same for
        // everyone.
        if (userModel.isTalker()) {
            labelTypes = new int[]{257, 258, 260};
        } else {
            labelTypes = new int[]{256, 258, 260};
        }
        for (UserLabelView view : UserLabelView.createLabels(holder.itemView.getContext(), userModel, labelTypes)) {
            followHolder.labelWrapper.addView(view);
        }

        long stars = items.get(index).stars;

        // Star count text with the number highlighted
        String starText = String.format(Locale.ENGLISH, HelperFunc.formatLong(stars));
        // Length of the number text, used as the span's length.
        int color_pos = starText.length();

        int count_pos = 0;
        String text = followHolder.itemView.getContext().getResources().getString(R.string.pixy_contribution_stars, starText);
        SpannableString sp = new SpannableString(text);
        // The span starts at the first occurrence of the number in the localized string; e.g. with
        // text "120 stars" and starText "120", count_pos is 0 and the colour covers characters 0
        // to 3.
        count_pos = text.indexOf(starText);

        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f24d5b)), count_pos, count_pos + color_pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        followHolder.signatureView.setText(sp);
        ColorDrawable placeholder = new ColorDrawable(followHolder.avatar.getResources().getColor(R.color.color_d8d8d8));
        followHolder.avatar.loadAvatar(userModel.getAvatarPreUrl(), userModel.getLiveType(), placeholder, userModel.getVipLevel());

        // The signed-in user's own row shows neither follow icon, though its follow button still
        // gets the click listener set below.
        if (uid == UserSession.getCurrentUser().getUserId()) {
            followHolder.alreadyFollowIcon.setVisibility(View.GONE);
            followHolder.doFollowIcon.setVisibility(View.GONE);
        } else {
            if (!userModel.getIsFollow()) {
                followHolder.alreadyFollowIcon.setVisibility(View.GONE);
                followHolder.doFollowIcon.setVisibility(View.VISIBLE);
            } else {
                followHolder.alreadyFollowIcon.setVisibility(View.VISIBLE);  //关注
                followHolder.doFollowIcon.setVisibility(View.GONE);
            }
        }
        // The follow button and the whole row report the same index (header already removed)
        // and uid: the button as a click, the row as the chosen item. The captured index is fixed
        // at bind time.
        followHolder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index, uid);
                }
            }
        });
        followHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemPosition(index, uid);
                }
            }
        });

        // INVISIBLE hides the divider but keeps its space in the layout.
        if (!includeSelf) {
            followHolder.divider.setVisibility(View.INVISIBLE);
        }
    }

    public void setItemClickListener(FollowContract.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setIncludeSelf(boolean includeSelf) {
        this.includeSelf = includeSelf;
    }

    /**
     * Caches the row's child views, looked up once by id when the holder is created so binding
     * doesn't search the view tree each time.
     */
    static class FollowViewHolder extends RecyclerView.ViewHolder {
        public PixyAvatarView avatar;
        public ImageView doFollowIcon;
        public ImageView alreadyFollowIcon;
        public TextView nameView;
        public TextView signatureView;
        public View divider;
        public LinearLayout labelWrapper;
        public RelativeLayout baseLayout;

        public View followLayout;

        public FollowViewHolder(View itemView) {
            super(itemView);
            avatar = (PixyAvatarView) itemView.findViewById(R.id.item_head);
            doFollowIcon = (ImageView) itemView.findViewById(R.id.iv_do_follow);
            alreadyFollowIcon = (ImageView) itemView.findViewById(R.id.iv_already_follow);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            signatureView = (TextView) itemView.findViewById(R.id.signature);
            divider = itemView.findViewById(R.id.divider);
            followLayout = itemView.findViewById(R.id.follow_layout);
            labelWrapper = (LinearLayout) itemView.findViewById(R.id.person_label_wrapper);
            baseLayout = (RelativeLayout) itemView.findViewById(R.id.base_layout);
        }
    }
}
