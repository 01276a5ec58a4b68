/*
 * Shows a plain text chat message in the send or receive layout, with links made clickable through
 * its own spans. On first createView the content is set on the text view, and any URLSpans present
 * in the resulting text are swapped for LinkSpans; the result is cached in linkifiedText and
 * reapplied on every bind along with the delivery status. A tel link opens a call/copy/cancel
 * dialog, http and https links go to UrlDispatcher, and mailto does nothing. A long press offers
 * copy (id 2) and delete (id 1), handled by ItemHandler.
 */
package com.braranor.pixy.application.chat.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.webview.UrlDispatcher;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.listitem.ViewHolder;
import com.braranor.pixy.common.widgets.dialog.ActionDialog;
import com.braranor.pixy.common.widgets.dialog.DialogFactory;
import com.braranor.pixy.dao.model.MessageModel;

public class TextMessageItem extends MessageItem {
	private Spannable linkifiedText;

	public TextMessageItem(MessageModel message, ItemHandler handler) {
		super(message, handler);
	}

	private static <A extends CharacterStyle, B extends CharacterStyle> Spannable linkify(CharSequence raw,
			Class<A> from, SpanMapper<A, B> mapper) {
		Spannable sp = new SpannableString(raw);
		// getSpans returns its own array, so removing and adding spans inside the loop does not
		// change what is iterated.
		A[] spans = sp.getSpans(0, sp.length(), from);
		for (A span : spans) {
			int start = sp.getSpanStart(span);
			int end = sp.getSpanEnd(span);
			int flags = sp.getSpanFlags(span);
			sp.removeSpan(span);

			// The replacement span keeps the original start, end and flags, so the linked range is
			// unchanged.
			sp.setSpan(mapper.mapSpan(span), start, end, flags);
		}

		return sp;
	}

	@Override
	public View createView(Context context, ViewHolder holder, int position, ViewGroup vParent) {

		View rt = super.createView(context, holder, position, vParent);
		holder.cacheView(rt, R.id.msgContentText);
		Drawable bg = rt.findViewById(R.id.msgContent).getBackground();
		if (bg != null) {
			bg.setAutoMirrored(true);
		}
		
		OneClickTextView textView = (OneClickTextView) holder.getViewById(R.id.msgContentText);
		// Linkifying runs once per item; empty content leaves linkifiedText null, and setting null
		// then shows empty text.
		if (linkifiedText == null && !TextUtils.isEmpty(message.getContent())) {
			//set text first
			textView.setText(message.getContent());
			// The text is read back from the view after setText so that any URLSpans present in
			// the view's text are included; with none, the result is just the plain text.
			linkifiedText = linkify(textView.getText(), URLSpan.class, new UrlSpanMapper());
		}
		
		//show the status always, except incoming
		textView.setHideStatusIcon(isIncoming());
		// Status is hidden for incoming messages, and the call above must precede setTimeString,
		// which sizes the stamp from that flag.
		textView.setText(linkifiedText);
		textView.setTimeString(formatTime(message.getDisplaytime()));

		return rt;
	}

	@Override
	public void bindView(ViewHolder holder, int position, View view, ViewGroup vParent) {
		OneClickTextView textView = (OneClickTextView) holder.getViewById(R.id.msgContentText);
		textView.setText(linkifiedText);
		// The status is refreshed on every bind, so a change in the message's delivery state shows
		// without recreating the view.
		textView.setStatus(message.getStatus());

		super.bindView(holder, position, view, vParent);
	}

	@Override
	public void addMenuItems(ActionDialog dialog) {
		dialog.addItem(2, R.string.pixy_common_copy);
		dialog.addItem(1, R.string.pixy_common_delete);
	}

	@Override
	public int getContentLayoutId() {
		// The layout follows the message direction, so outgoing and incoming text use different
		// bubble layouts.
		return isIncoming() ? R.layout.chat_text_recv : R.layout.chat_text_send;
	}

	/*
	 * the span used for tel/http/mail link click event
	 */
	private class LinkSpan extends ClickableSpan {
		private String url;
		private Uri uri;
		private LinkSpan(String url) {
			this.url = url;
			// The URL is parsed once here and reused for every click and menu action.
			uri = Uri.parse(this.url);
		}

		@Override
		public void onClick(View widget) {
			final String scheme = uri.getScheme();

			if ("tel".equals(scheme)) {
				ActionDialog dialog = DialogFactory.create(widget.getContext());
				// Ids 3 and 2 are handled by menuListener below; id 4 (cancel) falls to its
				// default branch and does nothing more.
				dialog.addItem(3, R.string.pixy_chats_call);
				dialog.addItem(2, R.string.pixy_common_copy);
				dialog.addItem(4, R.string.pixy_common_cancel);
				dialog.setOnItemClickListener(menuListener);
				dialog.show();
			} else if ("http".equals(scheme) || "https".equals(scheme)) {
				UrlDispatcher.openPixyLink(widget.getContext(), url);
			} else if ("mailto".equals(scheme)) {
				;
			}
		}

		private ActionDialog.ActionDialogListener menuListener = new ActionDialog.ActionDialogListener() {
			@Override
			public void onItemClick(Context ctx, int menuId) {
				switch (menuId) {
					case 2:
						// Only the scheme-specific part is copied, so "tel:+123" puts "+123" on
						// the clipboard.
						HelperFunc.copyToClipboard(uri.getSchemeSpecificPart());
						break;
					case 3:
						// ACTION_DIAL opens the dialer with the number filled in rather than
						// placing the call directly.
						ctx.startActivity(new Intent(Intent.ACTION_DIAL, uri));	
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Lets linkify turn each span of type A into a span of type B; UrlSpanMapper maps URLSpan to
	 * LinkSpan.
	 */
	private interface SpanMapper<A extends CharacterStyle, B extends CharacterStyle> {
		B mapSpan(A span);
	}

	private class UrlSpanMapper implements SpanMapper<URLSpan, LinkSpan> {
		@Override
		public LinkSpan mapSpan(URLSpan span) {
			return new LinkSpan(span.getURL());
		}
	}
}
