/*
 * A TextView subclass that adds nothing; its constructor only forwards the context and XML
 * attributes.
 */
package com.welvera.juzamma.helperclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewPlus extends TextView {

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
