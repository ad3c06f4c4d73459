/*
 * Copies a message into a SpannableString, puts a LinkSpan over each match of three patterns in a
 * fixed order, and sets the result on a TextView with LinkMovementMethod so taps reach the spans.
 * Each span remembers its matched text and its type, and onClick sends that text to the matching
 * listener method.
 */
package com.quadalix.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the e-mail addresses, web addresses and phone numbers in a message clickable; a click
 * goes to the OnLinkedClickListener with the matched text. Spans already in the text (e.g. face
 * images) are kept.
 */
public class TextSpannable {

	/** Mainland mobile numbers and landlines with area code, not inside a longer digit run. */
	private static final Pattern PHONE = Pattern.compile("(?<![0-9])(1[3-9][0-9]{9}|0[0-9]{2,3}-?[0-9]{7,8})(?![0-9])");

	private static final int TYPE_PHONE = 0;
	private static final int TYPE_EMAIL = 1;
	private static final int TYPE_WEBSITE = 2;

	private OnLinkedClickListener listener;

	/**
	 * All spans share this listener and call it without a null check, so it must be set before any
	 * link is tapped.
	 */
	public TextSpannable(OnLinkedClickListener listener) {
		this.listener = listener;
	}

	public void setSpannable(TextView textView, CharSequence text) {
		SpannableString spannable = new SpannableString(text);
		// E-mail first, so its domain is not taken as a web address; overlaps are skipped.
		addSpans(spannable, Patterns.EMAIL_ADDRESS, TYPE_EMAIL);
		addSpans(spannable, Patterns.WEB_URL, TYPE_WEBSITE);
		addSpans(spannable, PHONE, TYPE_PHONE);
		textView.setText(spannable);
		// Without this movement method the ClickableSpans are drawn, but taps on them are not
		// delivered.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void addSpans(SpannableString spannable, Pattern pattern, int type) {
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			if (spannable.getSpans(start, end, LinkSpan.class).length > 0) {
				continue;
			}
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the link.
			spannable.setSpan(new LinkSpan(matcher.group(), type), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private class LinkSpan extends ClickableSpan {

		private final String text;
		private final int type;

		LinkSpan(String text, int type) {
			this.text = text;
			this.type = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Colours and underlines the matched range, replacing the text's own colour there.
			ds.setColor(0xff129cff);
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			// A type outside the three constants does nothing, and addSpans only ever passes those
			// constants.
			switch (type) {
			case TYPE_PHONE:
				listener.onClickPhoneNumber(text);
				break;
			case TYPE_EMAIL:
				listener.onClickEmial(text);
				break;
			case TYPE_WEBSITE:
				listener.onClickWebsite(text);
				break;
			}
		}
	}

	public interface OnLinkedClickListener {
		void onClickPhoneNumber(String number);

		void onClickEmial(String email);

		void onClickWebsite(String web);
	}
}
