/*
 * Builds the two styled strings that the chat list shows for a ChannelMessage and stores them back
 * on the message: the name part with setSpannedContent and the body with setSpannedSummary.
 * onMessage chooses the colors, inline images and layout by message type. Names go through
 * buildColoredText, which cuts long names to fit a fixed width. The constructor's values stay
 * fixed for each instance: userId is set as the host id on follow messages, and isSelf shapes the
 * mute notice text. handler receives a message when a gift sender's name is tapped.
 */
package com.braranor.pixy.application.speech;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.channelevent.FollowMessage;
import com.braranor.pixy.biz.service.channelevent.HighLevelJoinNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.JoinChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.LikeNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.MuteUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.PauseLiveEvent;
import com.braranor.pixy.biz.service.channelevent.ResumeLiveEvent;
import com.braranor.pixy.biz.service.channelevent.ShareMessage;
import com.braranor.pixy.biz.service.channelevent.SystemTextNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UnmuteUserNotifyEvent;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.chat.GiftMessage;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.widgets.CachedImageSpan;
import com.braranor.pixy.dao.model.UserModel;

/**
 * 生成直播里的一条消息
 */
public class SpeechRecognizer {
	/**
	 * Given to each FollowMessage as its host user id.
	 */
	private long userId;
	/**
	 * Passed to MuteUserNotifyEvent.buildText, which words the notice depending on this value.
	 */
	private boolean isSelf;
	private Context context;
	/**
	 * Receives a message with what = 109 and the sender's id as obj when a gift sender span is
	 * tapped.
	 */
	private Handler handler;
	
	public SpeechRecognizer(Context context, long userId, boolean isSelf, Handler handler) {
		this.userId = userId;
		this.isSelf = isSelf;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Measures the text in a bold paint against a maximum width of 227 density-scaled pixels. Text
	 * that fits gets one trailing space. Longer text is cut and "..." is added. The color span
	 * covers the whole result, including the space or the dots.
	 */
	private SpannableString buildColoredText(String text, int color) {
		SpannableString spannedText;
		int len = text.length();
		ForegroundColorSpan colorSpan;
		// The text size is 15 scaled by screen density, rounded by adding 0.5.
		float textSize = ScreenUtil.getDensity() * 15 + 0.5f;
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		float textmaxWidth = ScreenUtil.getDensity() * 227;

		float ww = paint.measureText(text);

		if (ww > textmaxWidth) {

			float fw = 0;
			float[] w = new float[text.length()];
			paint.getTextWidths(text, 0, text.length(), w);

			// Adds up the character widths and stops at the first index where the running total
			// has reached the maximum. The text is cut 4 characters before that index. For
			// example, with density 2 the maximum is 454; with 20-pixel characters the total
			// reaches 460 at index 23, so 19 characters are kept. If only the last character
			// pushes the total over, no stop index is found, len stays the full length, and the
			// whole text gets "...".
			for (int i = 0; i < w.length; i++) {
				if (fw >= textmaxWidth) {
					len = i - 4;
					break;
				}
				fw += w[i];
			}

			// Keeps len from going negative when the stop index is below 4.
			len = len >= 0 ? len : 0;

			String nickname = text.substring(0, len);
			spannedText = new SpannableString(nickname + "...");
			colorSpan = new ForegroundColorSpan(color);

		} else {
			spannedText = new SpannableString(text + " ");
			colorSpan = new ForegroundColorSpan(color);
		}
		spannedText
				.setSpan(colorSpan, 0, spannedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannedText;
	}

	/**
	 * The user is looked up by the message id. Chat and notice types take their name from that
	 * user, while system events take theirs from their own display name. Types 117 and 118 get no
	 * name part, and the adapter fills their name differently.
	 */
	public void onMessage(ChannelMessage message) {
        SpannableString nameText = null;
        SpannableString contentText = null;
        UserModel user = UserLevels.findUser(message.getMessageId());
       
        switch (message.getType()) {
        // Types 1 and 3 show the user's name and the message text, both in the same color.
        case 1:
        case 3:{
            nameText = buildColoredText(user.getNickName(), 0xFFFFFFFF);
            contentText = new SpannableString(message.getContent());
            contentText.setSpan(new ForegroundColorSpan(0xffffffff),
                    0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        case 113:{
            HighLevelJoinNotifyEvent highLevelJoinNotifyEvent = (HighLevelJoinNotifyEvent)message;
            nameText = buildColoredText(user.getNickName(), 0xFFE4AA1E);
            contentText = new SpannableString(highLevelJoinNotifyEvent.getContent());
            contentText.setSpan(new ForegroundColorSpan(0xFF7BD1EB),
                    0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        case 101:{
            // Join notices take the name of the user found by the event's own user id, not by the
            // message id. The body comes from a string resource.
            JoinChannelNotifyEvent joinChannelNotifyEvent = (JoinChannelNotifyEvent)message;
            UserModel joinUser = UserLevels.findUser(joinChannelNotifyEvent.getUserId());
            nameText = buildColoredText(joinUser.getNickName(), 0xFFE4AA1E);
            String str = ApplicationHelper.getContext().getString(R.string.pixy_watch_join);
            contentText = new SpannableString(str);
            contentText.setSpan(new ForegroundColorSpan(0xFF7BD1EB),
                    0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        case 109:
            nameText = buildColoredText(user.getNickName(), 0xFFFFFFFF);
            LikeNotifyEvent lk = (LikeNotifyEvent) message;
            // The heart icon is drawn over one space, and another space separates it from the
            // text. Right to left, for the content "liked", the text is "  liked": the icon covers
            // index 0 and the color covers indexes 2 to 7. Otherwise the text is "liked  ": the
            // color covers 0 to 5 and the icon covers index 6.
            if (HelperFunc.isRtlLayout()) {
                contentText = new SpannableString("  " + lk.getContent());
                int textLength = (" ".length());
                contentText.setSpan(new CachedImageSpan(lk.getHeartIcon()), 0, textLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setSpan(new ForegroundColorSpan(0xffffffff), "  ".length(),
                        contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                contentText = new SpannableString(lk.getContent() + "  ");
                contentText.setSpan(new ForegroundColorSpan(0xffffffff), 0, lk.getContent().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setSpan(new CachedImageSpan(lk.getHeartIcon()), (lk.getContent() + " ").length(),
                        (lk.getContent() + "  ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;
        // Types 100, 104, 105, 106 and 111 are cast to their event classes. They share one name
        // color and one body color, and only the source of the body text differs.
        case 100:{
        	SystemTextNotifyEvent systemTextNotifyEvent = (SystemTextNotifyEvent)message;
            nameText = buildColoredText(systemTextNotifyEvent.getDisplayName(), 0xFFE4AA1E);
            contentText = new SpannableString(systemTextNotifyEvent.getContent());
            contentText.setSpan(new ForegroundColorSpan(0xFF7BD1EB),
                    0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        case 104:{
        	PauseLiveEvent pauseLiveEvent = (PauseLiveEvent)message;
        	nameText = buildColoredText(pauseLiveEvent.getDisplayName(), 0xFFE4AA1E);
            contentText = new SpannableString(pauseLiveEvent.getContent());
            contentText.setSpan(new ForegroundColorSpan(0xFF7BD1EB),
                    0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        case 105:{
        	ResumeLiveEvent resumeLiveEvent = (ResumeLiveEvent)message;
        	nameText = buildColoredText(resumeLiveEvent.getDisplayName(), 0xFFE4AA1E);
            contentText = new SpannableString(resumeLiveEvent.getContent());
            contentText.setSpan(new ForegroundColorSpan(0xFF7BD1EB),
                    0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        case 106:{
        	MuteUserNotifyEvent muteUserNotifyEvent = (MuteUserNotifyEvent)message;
        	nameText = buildColoredText(muteUserNotifyEvent.getDisplayName(), 0xFFE4AA1E);
            contentText = new SpannableString(muteUserNotifyEvent.buildText(isSelf));
            contentText.setSpan(new ForegroundColorSpan(0xFF7BD1EB),
                    0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        case 111:{
        	UnmuteUserNotifyEvent unmuteUserNotifyEvent = (UnmuteUserNotifyEvent)message;
        	nameText = buildColoredText(unmuteUserNotifyEvent.getDisplayName(), 0xFFE4AA1E);
            contentText = new SpannableString(unmuteUserNotifyEvent.getContent());
            contentText.setSpan(new ForegroundColorSpan(0xFF7BD1EB),
                    0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        case 115:
        case 116:
            nameText = buildColoredText(user.getNickName(), 0xFFFFFFFF);
            contentText = new SpannableString(message.getContent());
            contentText.setSpan(new ForegroundColorSpan(0xFF7BD1EB),
                    0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        // The host id is set before the content is read. The trailing space is left outside the
        // color span.
        case 117:{
            FollowMessage followMessage = (FollowMessage) message;
            followMessage.setHostUserId(userId);
            contentText = new SpannableString(followMessage.getContent() + " ");
            contentText.setSpan(new ForegroundColorSpan(0xffffffff), 0, followMessage.getContent().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        case 118:{
            ShareMessage share = (ShareMessage) message;
            contentText = new SpannableString(share.getContent() + " ");
            contentText.setSpan(new ForegroundColorSpan(0xffffffff), 0, share.getContent().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }

        // Builds "  name  " for a gift named name: the space slots hold an arrow image and the
        // gift icon, and a clickable span covers the gift name. Tapping that span posts message
        // 109 with the sender's id.
        case 4: {

            nameText = buildColoredText(user.getNickName(), 0xFFFFFFFF);

            GiftMessage giftMessage = (GiftMessage) message;
            final boolean isTouchableGifter = (userId < HelperFunc.getCurrentUserId());

            String giftName = giftMessage.getGiftLabel();
            if (HelperFunc.isRtlLayout()) {
                // Right to left, for "Rose" the text is "  Rose  " of length 8. The gift icon
                // covers indexes 0 to 2, the clickable span 2 to 6, and the mirrored arrow index
                // 7.
                contentText = new SpannableString("  " + giftName + "  ");
                final int avatarWidth = "  ".length();
                final int arrowWidth = "  ".length();
                contentText.setSpan(new CachedImageSpan(giftMessage.getGiftIcon()), 0, avatarWidth,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentText.setSpan(new CachedImageSpan(context,
                                R.mipmap.pb_chatroom_send_to_rtl),
                        ("  " + giftName + " ").length(),
                        ("  " + giftName + "  ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setSpan(new ColoredClickableSpan(giftMessage.getSenderId(),
                                0xffffe851) {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Message message = handler.obtainMessage(109);
                                message.obj = getUserId();
                                message.sendToTarget();
                            }
                        }, arrowWidth,
                        ("  " + giftName).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                // Left to right, for "Rose" the arrow covers index 0, the clickable span 2 to 6,
                // and the gift icon index 7. Index 1 and index 6 stay plain spaces.
                contentText = new SpannableString("  " + giftName + "  ");

                final int avatarWidth = "  ".length();
                final int arrowWidth = " ".length();
                contentText.setSpan(
                        new CachedImageSpan(context, R.mipmap.pb_chatroom_send_to),
                        0, arrowWidth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setSpan(new CachedImageSpan(giftMessage.getGiftIcon()),
                        ("  " + giftName + " ").length(),
                        ("  " + giftName + "  ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setSpan(new ColoredClickableSpan(giftMessage.getSenderId(),
                                0xffffe851) {
                            @Override
                            public void onClick(@NonNull View widget) {
                                Message message = handler.obtainMessage(109);
                                message.obj = getUserId();
                                message.sendToTarget();
                            }
                        }, avatarWidth,
                        ("  " + giftName).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            break;
        }
        // For an unlisted type both parts stay null, and they are still written below, which
        // clears any spans the message held before.
        default:
            AZusLog.e("ChatMessageProcesser", "unhandled msg type == " + message.getType());
            break;
        }
        // Written for every type, so calling this again for a message replaces its earlier
        // styling.
        message.setSpannedContent(nameText);
        message.setSpannedSummary(contentText);
	}

    /**
     * Subclasses supply onClick. This class adds the color and the user id that the click handler
     * reads.
     */
    abstract static class ColoredClickableSpan extends ClickableSpan {
    	private long userId;
        private int color;

        ColoredClickableSpan(Long userId, int color) {
        	this.userId = userId;
            this.color = color;
        }
        
        public long getUserId() {
			return userId;
		}

        /**
         * Sets the span's own color and turns off the underline that a clickable span draws by
         * default.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
