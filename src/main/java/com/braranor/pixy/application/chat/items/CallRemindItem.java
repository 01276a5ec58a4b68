/*
 * Shows a received-style chat bubble reminding the user of a call from another user, with the
 * invite phrase turned into a link that calls that user back. createView fills a localized
 * template with the caller's nickname, or with the numeric id when the user is not found, and
 * buildHighlightedText puts a CallInviteSpan on the first match of the invite keyword. Tapping the
 * avatar, which MessageItem wires to onContentClick, opens the caller's profile. A long press
 * offers only delete, as menu id 1, which ItemHandler turns into a delete confirmation.
 */
package com.braranor.pixy.application.chat.items;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.listitem.ViewHolder;
import com.braranor.pixy.common.widgets.dialog.ActionDialog;
import com.braranor.pixy.dao.model.CallAvailMessageModel;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.UserModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CallRemindItem extends MessageItem {

    private CallAvailMessageModel callModel;

    public CallRemindItem(MessageModel message, ItemHandler handler) {
        super(message, handler);
        // The message must be a CallAvailMessageModel; any other MessageModel subtype makes this
        // cast throw ClassCastException when the item is constructed.
        callModel = (CallAvailMessageModel)message;
    }

    protected SpannableStringBuilder buildHighlightedText(String keyword, String fullText) {
        SpannableStringBuilder sb = new SpannableStringBuilder(fullText);
        Pattern pattern;

        try {
            // The keyword is compiled as a regular expression, so any metacharacters in the
            // localized string act as pattern syntax; an invalid pattern logs and returns the text
            // with no link.
            pattern = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return sb;
        }

        Matcher m = pattern.matcher(sb);
        sb.clearSpans();    //remove existing spans
        // Only the first case-insensitive match is linked, for example just the first occurrence
        // when the keyword appears twice in the sentence.
        if (m.find()) {
            sb.setSpan(new CallInviteSpan(), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;

    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup vParent) {
        View rt = super.createView(context, holder, position, vParent);
        holder.cacheView(rt, R.id.msgContentText);
        OneClickTextView textView = (OneClickTextView) holder.getViewById(R.id.msgContentText);

        textView.setHideStatusIcon(true);   //no status for video call message
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it
        // CallInviteSpan.onClick never fires.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        String callKeyword = HelperFunc.getString(R.string.pixy_call_remind_invite_call);
        // The id read here is the caller's id despite the local name, and it also serves as the
        // fallback display name, so an unknown user 12345 is shown as "12345".
        long calleeId = callModel.getCallerId();
        String calleeName = String.valueOf(calleeId);
        UserModel caller = UserLevels.findUser(calleeId);
        if (caller != null) {
            calleeName = caller.getNickName();
        }
        String text;
		// A gender value of exactly 2 selects the "him" template; any other value, or a user not
		// found, selects the "her" template.
		if(caller != null && caller.getGender() == 2){
			text = PixyApplication.getAppContext().getResources().getString(R.string.pixy_call_remind_invite_him, calleeName);
		}
		else{
			text = ApplicationHelper.getContext().getString(R.string.pixy_call_remind_invite_her, calleeName);
		}
		textView.setText(buildHighlightedText(callKeyword, text));
        textView.setTimeString(formatTime(message.getDisplaytime()));

        return rt;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.chat_text_recv;
    }

    @Override
    public void addMenuItems(ActionDialog dialog) {
		dialog.addItem(1, R.string.pixy_common_delete);
    }

    @Override
    public void onContentClick(Context context) {
        Navigator.openPersonalDetails(context, callModel.getCallerId());
    }

    class CallInviteSpan extends ClickableSpan {

        public CallInviteSpan() {
        }

        @Override
        public void onClick(View widget) {
            long calleeId = callModel.getCallerId();
            // The call goes back to the same user id shown in the message; the span reads it from
            // the enclosing item at tap time.
            VoipManager2.startCall(widget.getContext(), calleeId, 1);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          // Link styling is applied through the paint, overriding the default link colour with a
          // fixed blue, underlined and bold.
          ds.setColor(Color.parseColor("#3377FF"));
          ds.setUnderlineText(true);
          ds.setFakeBoldText(true); 
        }
    }

    @Override
    protected String defaultAvatarUrl() {
        // When the user is not found this returns null, and MessageItem passes that null straight
        // to loadAvatar for incoming messages.
        UserModel caller = UserLevels.findUser(callModel.getCallerId());
        if (caller != null)
            return caller.getAvatarPreUrl();
        else
            return null;
    }

}
