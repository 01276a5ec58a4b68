/*
 * Builds a bottom-sheet dialog with a horizontal row of share targets for a live room, and sends a
 * share message when one is tapped. The constructor inflates the layout, attaches a RecyclerView
 * whose adapter reads three parallel arrays by position, and wraps the view in a BottomDialog.
 * Each row stores its share type as a view tag. One shared click listener dismisses the dialog,
 * builds the message from the current user and the room, then dispatches on that tag. The room is
 * marked shared only when the chosen channel sets the success flag.
 */
package com.braranor.pixy.application.living;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.PageTracker;
import com.braranor.pixy.common.util.ShareHelper;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;
import com.braranor.pixy.dao.model.CurrentUser;

public class LivingShareDialog {
    /**
     * Title, icon and type arrays are parallel: index i gives row i's label, icon and share type.
     * They must keep the same length and order, because getItemCount uses this array's length and
     * bindHolder indexes the other two with the same position.
     */
    private int[] shareTitleIds = new int[] {
            R.string.pixy_signup_openid_fb,
            R.string.pixy_signup_openid_twt,
            R.string.pixy_livepre_share_snapchat,
            R.string.pixy_livepre_share_kik,
            R.string.pixy_livepre_share_whatsapp,
            R.string.pixy_signup_email,
            R.string.pixy_live_share_message,
            R.string.pixy_live_share_copylink
    };
    private int[] shareIconIds = new int[] {
            R.drawable.facebookcolor_selector,
            R.drawable.twittercolor_selector,
            R.drawable.snapcolor_selector,
            R.drawable.kikcolor_selector,
            R.drawable.whatsappcolor_selector,
            R.drawable.emailcolor_selector,
            R.drawable.messagecolor_selector,
            R.drawable.linkcolor_selector
    };
    /**
     * Each value must match a case label in onShareClick. For example, the row at index 4 is
     * tagged 4, which routes to the WhatsApp branch.
     */
    private int[] shareTypes = new int[] {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7
    };

    private BaseActivity activity;
    private LayoutInflater inflater;
    private BottomDialog dialog;
    private RecyclerView shareList;
    private LivingRoomInfo livingModel;

    private View.OnClickListener onShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed first, so it closes even when no user is signed in and the
            // method returns early.
            dismiss();

            final CurrentUser me = UserSession.getCurrentUser();

            if (null == me) {
                return;
            }

            boolean ok = false;

            long hostId = livingModel.getOwnerId();
            String profileUrl = ShareHelper.getUserProfileUrl(livingModel.getOwnerId());
            String shareContent = null;
            String displayName = null;
            // When the user owns the room, the nickname is used, falling back to the login id.
            // Otherwise the room's cover URL value is used, falling back to the owner id as a
            // string.
            if (me.getUserId() == hostId) {
                displayName = me.getNickName();
                if (TextUtils.isEmpty(displayName)){
                    displayName = me.getLoginId();
                }
                // The message is the formatted string, a space, the owner's profile URL, and a
                // trailing space.
                shareContent = activity.getString(R.string.pixy_share_mine, displayName) + " " + profileUrl  + " ";
            } else {
                displayName = livingModel.getCoverUrl();
                if (TextUtils.isEmpty(displayName)){
                    displayName = String.valueOf(livingModel.getOwnerId());
                }
                shareContent = activity.getString(R.string.pixy_share_others, displayName) + " " + profileUrl  + " ";
                // This branch requires the activity to be a LivingActivity, otherwise the cast
                // throws. Hiding the toast view keeps it from covering the live view while
                // sharing.
                View livingMask = ((LivingActivity)activity).getLivingView().getToastView();
                if (livingMask != null){
                    livingMask.setVisibility(View.INVISIBLE);
                }
            }

            // The tag was stored as an autoboxed Integer in bindHolder and is unboxed here. A tag
            // outside 0–7 matches no case, so nothing is shared and ok stays false.
            switch ((int) v.getTag()) {
                case 0:
                    // The Facebook and Twitter cases set ok unconditionally. Cases 2 to 6 use the
                    // boolean returned by ShareHelper, and case 7 never sets it.
                    ok = true;
                    ShareHelper.shareToFacebook(activity, shareContent, livingModel.getCoverUrl(), profileUrl);
                    PageTracker.logPageView("facebookshare");
                    break;
                case 1:
                    ok = true;
                    ShareHelper.shareToTwitter(activity, shareContent,livingModel.getCoverUrl());
                    PageTracker.logPageView("twittershare");
                    break;
                case 2:
                    ok = ShareHelper.shareToSnapchat(activity, shareContent);
                    PageTracker.logPageView("snapchatshare");
                    break;
                case 3:
                    ok = ShareHelper.shareToKik(activity, shareContent);
                    PageTracker.logPageView("kikshare");
                    break;
                case 4:
                    ok = ShareHelper.shareToWhatsApp(activity, shareContent);
                    PageTracker.logPageView("whatsappshare");
                    break;
                case 5:
                    ok = ShareHelper.sendEmail(activity, shareContent);
                    break;
                case 6:
                    ok = ShareHelper.sendSms(activity, shareContent);
                    break;
                case 7:
                    // Copying the link only shows a toast, and since ok stays false the room is
                    // not marked shared.
                    HelperFunc.copyToClipboard(shareContent);
                    activity.showToastResourceIfResumed(R.string.pixy_share_linkcopied);
                    break;
            }

            if (ok) {
                livingModel.setShared(true);
            }
        }
    };

    public LivingShareDialog(BaseActivity activity, LivingRoomInfo livingRoomInfo) {
        this.activity = activity;
        this.livingModel = livingRoomInfo;
        inflater = LayoutInflater.from(activity);

        // share list
        View shareView = inflater.inflate(R.layout.living_share_alertview, null);

        // The list scrolls horizontally and gets a 15-pixel right-offset decoration for spacing
        // between icons.
        shareList = (RecyclerView) shareView.findViewById(R.id.share_recycleView);

        LinearLayoutManager llm = new LinearLayoutManager(this.activity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareList.setLayoutManager(llm);
        shareList.addItemDecoration(new RecyclerView.ItemDecoration() {
           @Override
           public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
               outRect.set(0, 0, 15, 0);
               super.getItemOffsets(outRect, view, parent, state);
           }
        });

        shareList.setAdapter(new ShareAdapter());

        // Explicit layout params are needed because the view was inflated with a null parent,
        // which leaves it without any.
        shareView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The dialog is created once here and reused by show and dismiss, so every call acts on
        // this same instance.
        dialog = new BottomDialog(activity, shareView, Gravity.BOTTOM);

    }

    public void show(){
        // Returning early makes repeated show calls harmless while the dialog is already open.
        if (isShowing()){
            return;
        }

        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // The check means dismiss does nothing when the dialog is hidden, as it may be when
        // onShareClick calls it.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Context getContext(){
        return activity;
    }

    /**
     * Requires the item_share layout's root view to be a TextView, since itemView is cast
     * directly.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ShareViewHolder(View itemView) {
            super(itemView);
            label = (TextView)itemView;
        }
    }

    /**
     * The RecyclerView callbacks delegate to createHolder and bindHolder, which work with the
     * typed ShareViewHolder instead of the raw holder.
     */
    private class ShareAdapter extends RecyclerView.Adapter {

        public ShareViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_share, parent, false);
            ShareViewHolder vh = new ShareViewHolder(v);
            return vh;
        }

        public void bindHolder(ShareViewHolder vh, int position) {
            vh.label.setText(shareTitleIds[position]);
            // getDrawable(int) on Resources resolves the selector without a theme, so the icon's
            // state changes come from the selector XML.
            Drawable icon = getContext().getResources().getDrawable(shareIconIds[position]);
            HelperFunc.setDrawables(vh.label, null, icon, null, null);
            // A recycled view gets a fresh tag and the same shared listener on every bind, so a
            // click always reports its current position's type.
            vh.label.setTag(shareTypes[position]);
            vh.label.setOnClickListener(onShareClick);
        }

        @Override
        public int getItemCount() {
            return shareTitleIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShareViewHolder myViewHolder = (ShareViewHolder)holder;
            bindHolder(myViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ShareViewHolder vh = createHolder(parent, viewType);
            return vh;
        }
    }
}
