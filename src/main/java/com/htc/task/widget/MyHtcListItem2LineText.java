/*
 * Two-line HtcListItem2LineText that can draw a strike-through line across its primary or
 * secondary text.
 */
package com.htc.task.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem2LineText;

public class MyHtcListItem2LineText extends HtcListItem2LineText {
	public MyHtcListItem2LineText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHtcListItem2LineText (Context context) {
		super(context);
	}

	public MyHtcListItem2LineText(Context context, int itemMode) {
		super(context, itemMode);
	}

	public void setPrimaryTextStrikeLine (boolean bStrikeOut) {
		setTextStrikeLine(getPrimaryTextView(), bStrikeOut);
	}

	public void setSecondaryTextStrikeLine (boolean bStrikeOut) {
		setTextStrikeLine(getSecondaryTextView(), bStrikeOut);
	}

	/**
	 * Toggles only STRIKE_THRU_TEXT_FLAG: OR sets it and AND with its complement clears it,
	 * leaving the TextView's other paint flags intact; vt must not be null.
	 */
	protected void setTextStrikeLine (TextView vt, boolean bStrikeOut) {
		if (bStrikeOut) {
			vt.setPaintFlags(vt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			vt.setPaintFlags(vt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}    
}
