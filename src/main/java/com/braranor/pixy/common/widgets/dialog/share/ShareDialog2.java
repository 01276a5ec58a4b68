/*
 * Shows a bottom dialog with a horizontal row of share targets and sends the shared ShareContent
 * to whichever target is tapped. The constructor inflates the layout, wires the RecyclerView and
 * its adapter, and wraps the view in a BottomDialog. The adapter builds one TextView per target
 * from three parallel arrays, tags it with the target code and attaches the single click listener.
 * That listener closes the dialog and passes the content to one of the protected share hooks.
 */
package com.braranor.pixy.common.widgets.dialog.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.PageTracker;
import com.braranor.pixy.common.util.ShareHelper;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;

public class ShareDialog2 {

    private BaseActivity host;
    private LayoutInflater inflater;
    private BottomDialog dialog;
    private RecyclerView shareList;
    private ShareContent content;
    /**
     * The three arrays are indexed by adapter position and must stay the same length and order.
     * getItemCount uses only shareLabelIds.length, so a shorter icon or type array would throw
     * while binding.
     */
    private int[] shareLabelIds = new int[]{R.string.pixy_signup_openid_fb, R.string.pixy_signup_openid_twt, R.string.pixy_livepre_share_snapchat, R.string.pixy_livepre_share_kik, R.string.pixy_livepre_share_whatsapp, R.string.pixy_signup_email, R.string.pixy_live_share_message, R.string.pixy_live_share_copylink};
    private int[] shareIconIds = new int[]{R.drawable.facebookcolor_selector, R.drawable.twittercolor_selector, R.drawable.snapcolor_selector, R.drawable.kikcolor_selector, R.drawable.whatsappcolor_selector, R.drawable.emailcolor_selector, R.drawable.messagecolor_selector, R.drawable.linkcolor_selector};
    /**
     * Each value is the tag code the click listener switches on. Position 7, for example, carries
     * code 7, which selects copy-link.
     */
    private int[] shareTypes = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Runs for every item in the row, because the adapter attaches this one instance to each label
     * and sets that label's tag to the target code.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The dialog is dismissed before sharing, so it is already closed while the chosen
            // target's share screen opens.
            ShareDialog2.this.dismissDialog();
            String link = ShareDialog2.this.content.link;
            String subject = ShareDialog2.this.content.subject;
            String message = ShareDialog2.this.content.message;
            String page;
            // The tag must be the Integer set in bindItemViewHolder, and any code outside 0–7
            // falls to default and does nothing.
            switch(((Integer)v.getTag()).intValue()) {
                case 0:
                    page = "facebookshare";
                    ShareDialog2.this.shareFacebook(ShareDialog2.this.host, link, message, subject);
                    break;
                case 1:
                    page = "twittershare";
                    ShareDialog2.this.shareTwitter(ShareDialog2.this.host, link, message);
                    break;
                case 2:
                    page = "snapchatshare";
                    ShareDialog2.this.shareSnapchat(ShareDialog2.this.host, link);
                    break;
                case 3:
                    page = "kikshare";
                    ShareDialog2.this.shareKik(ShareDialog2.this.host, link);
                    break;
                case 4:
                    page = "whatsappshare";
                    ShareDialog2.this.shareWhatsapp(ShareDialog2.this.host, link);
                    break;
                // Email, message and copy-link return here, so only codes 0–4 reach the page-view
                // log below.
                case 5:
                    ShareDialog2.this.shareEmail(ShareDialog2.this.host, link);

                    return;
                case 6:
                    ShareDialog2.this.shareMessage(ShareDialog2.this.host, link);
                    return;
                case 7:
                    ShareDialog2.this.copyToClipboard(link);
                    ShareDialog2.this.host.showToastResourceIfResumed(R.string.pixy_share_linkcopied);
                    return;
                default:
                    return;
            }

            // Every case that breaks rather than returns has assigned page first, so the variable
            // is always set here.
            PageTracker.logPageView(page);
        }
    };

    /**
     * Builds the whole view tree once, and the same dialog and adapter are reused on every show().
     */
    public ShareDialog2(BaseActivity context, ShareContent content) {
        this.host = context;
        this.content = content;
        this.inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout's root params are ignored and must be set
        // explicitly further down.
        View container = this.inflater.inflate(R.layout.living_share_alertview, (ViewGroup)null);
        this.shareList = (RecyclerView)container.findViewById(R.id.share_recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.host);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, which lays the targets out in a single
        // row.
        layoutManager.setOrientation(0);
        this.shareList.setLayoutManager(layoutManager);
        this.shareList.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 15 raw pixels, not dp, to the right of every item, including the last one.
                outRect.set(0, 0, 15, 0);
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        this.shareList.setAdapter(new ShareDialog2.ShareAdapter());
        // -1 is MATCH_PARENT, so the container fills the dialog in both directions.
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.dialog = new BottomDialog(context, container, 80);
    }

    /**
     * Calling this while the dialog is already visible does nothing.
     */
    public void show() {
        if (this.isShowing()) {
            return;
        }
        this.dialog.show();
    }

    /**
     * The share hooks are protected, so a subclass can override the handling for one target. Each
     * one here passes straight to ShareHelper or HelperFunc.
     */
    protected void shareTwitter(Activity context, String url, String content) {
        ShareHelper.shareToTwitter(context, url, content);
    }

    protected void shareFacebook(Activity context, String url, String content, String name) {
        ShareHelper.shareToFacebook(context, url, content, name);
    }

    protected void shareSnapchat(BaseActivity context, String url) {
        ShareHelper.shareToSnapchat(context, url);
    }

    protected void copyToClipboard(String url) {
        HelperFunc.copyToClipboard(url);
    }

    protected void shareKik(BaseActivity context, String url) {
        ShareHelper.shareToKik(context, url);
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    /**
     * Safe to call when the dialog is already hidden, because it checks first and does nothing
     * then.
     */
    public void dismissDialog() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    protected void shareWhatsapp(BaseActivity context, String url) {
        ShareHelper.shareToWhatsApp(context, url);
    }

    public Context getContext() {
        return this.host;
    }

    protected void shareEmail(BaseActivity context, String url) {
        ShareHelper.sendEmail(context, url);
    }

    protected void shareMessage(BaseActivity context, String url) {
        ShareHelper.sendSms(context, url);
    }

    private class ShareAdapter extends RecyclerView.Adapter {
        private ShareAdapter() {
        }

        /**
         * Reached through onCreateViewHolder. The item_share root must be a TextView, because
         * ShareViewHolder casts it.
         */
        public ShareDialog2.ShareViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = ShareDialog2.this.inflater.inflate(R.layout.item_share, parent, false);
            ShareDialog2.ShareViewHolder holder = new ShareDialog2.ShareViewHolder(view);
            return holder;
        }

        /**
         * Reached through onBindViewHolder. It sets the label and icon for the position, and
         * resets the tag and listener because recycled views may have shown another target.
         */
        public void bindItemViewHolder(ShareDialog2.ShareViewHolder holder, int position) {
            holder.label.setText(ShareDialog2.this.shareLabelIds[position]);
            Drawable drawable = ShareDialog2.this.getContext().getResources().getDrawable(ShareDialog2.this.shareIconIds[position]);
            HelperFunc.setDrawables(holder.label, (Drawable)null, drawable, (Drawable)null, (Drawable)null);
            holder.label.setTag(Integer.valueOf(ShareDialog2.this.shareTypes[position]));
            holder.label.setOnClickListener(ShareDialog2.this.itemClickListener);
        }

        public int getItemCount() {
            // The item count comes from the label array alone.
            return ShareDialog2.this.shareLabelIds.length;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            this.bindItemViewHolder((ShareDialog2.ShareViewHolder)viewHolder, position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemViewHolder(parent, viewType);
        }
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ShareViewHolder(View itemView) {
            super(itemView);
            // The cast fails with ClassCastException if item_share's root view is not a TextView.
            this.label = (TextView)itemView;
        }
    }
}
