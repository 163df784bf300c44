/*
 * A plain TextView subclass; LinkMovementFactory hands out the shared LinkMovementMethod, which,
 * once set on a TextView, makes its URLSpan links react to taps.
 */
package com.miratix.deco.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 备注文字: a TextView whose links (URLSpan) open when tapped once the adapter sets the movement
 * method from LinkMovementFactory.
 */
public class UrlTextView extends TextView {

	public UrlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LinkMovementFactory {
		public static MovementMethod getInstance() {
			return LinkMovementMethod.getInstance();
		}
	}
}
