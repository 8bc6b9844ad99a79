package com.bravenor.ui;

import org.xml.sax.XMLReader;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;

/**
 * Handles the list tags of article HTML that Html.fromHtml passes on (ol, and ul/li where the
 * framework leaves them): each list starts on a new line and each item gets a CustomBulletSpan.
 */
public class HtmlTagHandler implements Html.TagHandler {

	/** Marks where an open list item starts until its closing tag arrives. */
	private static class ListItem {
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// handleTag runs for opening and closing tags alike, so a list both starts and ends on a
		// fresh line.
		if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
			startLine(output);
		} else if (tag.equalsIgnoreCase("li")) {
			startLine(output);
			if (opening) {
				int len = output.length();
				// A zero-width mark that stays where the item began while its text is appended
				// after it.
				output.setSpan(new ListItem(), len, len, Spannable.SPAN_MARK_MARK);
			} else {
				// The last mark found is the one this closing tag ends; none means a stray closing
				// tag, which is ignored.
				ListItem[] items = output.getSpans(0, output.length(), ListItem.class);
				if (items.length > 0) {
					ListItem last = items[items.length - 1];
					int start = output.getSpanStart(last);
					output.removeSpan(last);
					// An empty item gets no bullet.
					if (start != output.length()) {
						output.setSpan(new CustomBulletSpan(), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
	}

	private static void startLine(Editable output) {
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append('\n');
		}
	}
}
