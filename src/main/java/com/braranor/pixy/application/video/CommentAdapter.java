/*
 * Shows a list of comment records in a RecyclerView, one inflated row per comment with author
 * name, relative age, text and avatar. RecyclerView calls onCreateViewHolder and onBindViewHolder,
 * which hand off to inflateViewHolder and bindViewHolder. The static formatTime turns each
 * comment's creation time into a label measured against the session's server clock. setComments
 * swaps the whole backing list and redraws every row, and a null list simply yields no rows.
 */
package com.braranor.pixy.application.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.util.DateUtil;
import com.braranor.pixy.R;
import com.braranor.pixy.app.video.proto.CommentPB;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.util.LanguageHelper;
import com.braranor.pixy.common.widgets.PixyAvatarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends RecyclerView.Adapter {
    /**
     * Backing list; may be null, in which case getItemCount reports zero and no row is bound.
     */
    private List<CommentPB> comments;
    private final String TAG = CommentAdapter.class.getName();
    private Context context;

    /**
     * Age is measured against the server time. For example, a
     * difference of 150000 ms gives 2 minutes, so "2 mins ago".
     */
    public static String formatTime(long ct, Context ctx) {

        // Integer division truncates toward zero, so 119999 ms is still 1 minute; a creation time
        // later than the server time gives a negative count.
        int min = (int) ((SessionManager.getInstance().getServerTime() - ct) / 60000);
        String rst = "";
        // Covers both ages under a minute and negative ages from timestamps ahead of the server
        // clock.
        if (min < 1) {
            rst = ctx.getString(R.string.baba_favorites_justnow);
        } else if (min == 1) {
            rst = ctx.getString(R.string.moments_min_ago, "1");
        } else if (min <= 59) {
            rst = ctx.getString(R.string.moments_mins_ago, min + "");
        } else {
            // Only reached at 60 minutes or more; 119 minutes gives hour 1 and the singular label,
            // 150 minutes gives hour 2.
            int hour = min / 60;
            if (hour <= 1) {
                rst = ctx.getString(R.string.moments_hour_ago, "1");
            } else if (hour <= 23) {
                rst = ctx
                        .getString(R.string.moments_hours_ago, hour + "");
            } else {
                // Only reached at 24 hours or more, so day is at least 1; 47 hours gives day 1,
                // and 50 hours gives day 2 and an absolute date.
                int day = hour / 24;
                if (day <= 1) {
                    rst = ctx.getString(R.string.moments_day_ago, day + "");
                } else {
                    String languageCode = LanguageHelper.getInstance()
                            .getLanguageCode();
                    Locale locale = null;
                    // TextUtils.isEmpty is true for null as well as for an empty string, so a
                    // missing language code falls back to English.
                    if (TextUtils.isEmpty(languageCode)) {
                        locale = Locale.ENGLISH;
                    } else {
                        locale = new Locale(languageCode);
                    }
                    // Dates in the server's current year drop the year and show month-day only;
                    // older ones carry year-month-day. SimpleDateFormat renders in the device's
                    // default time zone.
                    boolean b = DateUtil.isSameYear(SessionManager.getInstance().getServerTime(), ct);
                    if (b) {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", locale);
                        rst = sdf.format(new Date(ct));
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
                        rst = sdf.format(new Date(ct));
                    }
                }
            }
        }
        return rst;
    }


    public CommentAdapter(Context ctx, List<CommentPB> coms) {
        context = ctx;
        comments = coms;
    }

    public CommentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.watch_video_comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    public void bindViewHolder(CommentViewHolder holder, int position) {
        // The position comes from RecyclerView and is below getItemCount, so it is a valid index
        // into the current list.
        holder.nameView.setText(comments.get(position).uname);
        holder.timeView.setText(formatTime(comments.get(position).ctime, context));
        holder.contentView.setText(comments.get(position).content);
        holder.avatarView.loadAvatar(comments.get(position).avatar, 0);
    }

    public void setComments(List<CommentPB> comments) {
        this.comments = comments;
        // notifyDataSetChanged rebinds every visible row, since no per-item change information is
        // kept.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CommentViewHolder instances.
        bindViewHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private PixyAvatarView avatarView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.watch_vido_comment_name);
            timeView = (TextView) itemView.findViewById(R.id.watch_vido_comment_time);
            contentView = (TextView) itemView.findViewById(R.id.watch_vido_comment_content);
            avatarView = (PixyAvatarView) itemView.findViewById(R.id.watch_vido_comment_head_img);
        }
    }
}
