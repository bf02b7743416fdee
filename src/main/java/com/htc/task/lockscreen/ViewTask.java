/*
 * Builds a lock-screen task reminder: a three-line card with dismiss and snooze buttons and a
 * masthead on top. Every constructor calls initView, which sets up the tile, makes the two buttons
 * from resources, binds the three text views, fills them through updateUI and adds the masthead.
 * Callers set the subject and time, then call updateUI to show them. The drag-and-drop overrides
 * run the superclass handler first and then pass the event to the Callback given to setCallback.
 * cleanUp stops the masthead.
 */
package com.htc.task.lockscreen;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import com.htc.lib1.cc.widget.reminder.drag.BaseTile;
import com.htc.lib1.cc.widget.reminder.ui.ReminderView;
import com.htc.lib1.masthead.view.Masthead;
import com.htc.task.R;

public class ViewTask extends ReminderView {
	static private final String TAG = "TASK";
	
	private String mStrTitle 		= "TODO";
	private String mStrSubject 		= null;
	private String mStrTime 		= null;
	
	private TextView mTextView1 	= null;
	private TextView mTextView2 	= null;
	private TextView mTextView3 	= null;
	
	private BaseTile.Button mDismiss = null;
	private BaseTile.Button mSnooze = null;
	Callback mCallback = null;
	ReminderTile mTile = null;
	private Context mContext = null;
	private Masthead mMasthead = null;
	
	public interface Callback {
		void onSnoozeDropEnd();
		void onDismissDropEnd();
		void onTileDrop();
		void onTileDropEnd();
	}
	
	public ViewTask(Context context) {
		super(context);
		initView(context);
	}
	
	public ViewTask(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}
	
	public ViewTask(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;

		// Everything below depends on this result: if it is null, no buttons, text views or
		// masthead are made, and getButton returns null for both indices.
		mTile = setReminderTile(R.layout.specific_lockscreen_3_lines_with_action, 1);
		if (mTile != null) {
			mTile.setButtonAccessibilityEnabled(true);

			Resources res = null;
			if (mContext != null) {
				res = mContext.getResources();
			}

			// With a null context the buttons are never made, so mDismiss and mSnooze stay null
			// and the button drop handlers never match them.
			if (res != null) {
				mDismiss = new BaseTile.Button(mTile);
				if (mDismiss != null) {
					mDismiss.setTitle(res.getString(R.string.local_va_dismiss));
					mDismiss.setIcon(res.getDrawable(R.drawable.icon_btn_lockscreen_cancel_dark_xl));
				}
				mSnooze  = new BaseTile.Button(mTile);
				if (mSnooze != null) {
					mSnooze.setTitle(res.getString(R.string.local_snooze));
					mSnooze.setIcon(res.getDrawable(R.drawable.icon_btn_postpone_dark_xl));
				}
			}

			mTextView1 = (TextView) findViewById(R.id.text1);
			mTextView2 = (TextView) findViewById(R.id.text2);
			mTextView3 = (TextView) findViewById(R.id.text3);

			// The subject and time are still null here, so those lines stay empty until
			// setSubject, setTime and a later updateUI.
			updateUI();

			mMasthead = new Masthead(mContext);
			mMasthead.applyReminderViewSetting();
			setMastheadOnTop(mMasthead);
		}
	}

	@Override
	public void cleanUp() {
		// mMasthead is null when tile setup failed, hence the check.
		super.cleanUp();
		if (mMasthead != null) {
			mMasthead.stop();
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		setMessage();
	}

	public int getViewMode() {
		return 9000;
	}

	private void setMessage() {
		if (mTextView1 != null) {
			setTitle(mTextView1, getResources().getString(R.string.lockscreen_task_todo));
		}
		if (mTextView2 != null) {
			setTitle(mTextView2, mStrSubject);
		}
		if (mTextView3 != null) {
			setTitle(mTextView3, mStrTime);
		}

		if (mTile != null) {
			mTile.resetStringForAccessibility();
			mTile.addStringForAccessibility(mStrTitle);
			mTile.addStringForAccessibility(mStrSubject);
			mTile.addStringForAccessibility(mStrTime);
		}
	}

	/* ------------- DATA API ------------- */

	public void setSubject(String subject) {
		// Only stores the value; the text views change on the next updateUI.
		mStrSubject = subject;
	}
	
	public void setTime(String time) {
		mStrTime = time;
	}

	/* ------------- DRAG DROP ------------- */

	@Override
	public void onTileDrop(ReminderTile dropInto) {
		super.onTileDrop(dropInto);

		if (dropInto != null) {
			if (dropInto == getTile(1)) {
			}
			// The callback fires only for a non-null drop target and only once setCallback has
			// been given a non-null callback.
			if (mCallback != null) {
				mCallback.onTileDrop();
			}
		}
	}

	@Override
	public void onTileDropEnd(ReminderTile dropInto) {
		super.onTileDropEnd(dropInto);

		if (dropInto != null) {
			if (dropInto == getTile(1)) {
			}
			if (mCallback != null) {
				mCallback.onTileDropEnd();
			}
		}
	}

	@Override
	public void onButtonDrop(BaseTile.Button dropInto) {
		super.onButtonDrop(dropInto);

		if (dropInto != null) {
			if (dropInto == mDismiss) {

			} else if (dropInto == mSnooze) {

			}
		}
	}

	@Override
	public void onButtonDropEnd(BaseTile.Button dropInto) {
		super.onButtonDropEnd(dropInto);

		if (dropInto != null) {
			// Buttons are matched by reference, so only the two made in initView reach the
			// callback.
			if (dropInto == mDismiss) {
				if(mCallback != null) {
					mCallback.onDismissDropEnd();
				}
			} else if (dropInto == mSnooze) {
				if(mCallback != null) {
					mCallback.onSnoozeDropEnd();
				}
			}
		}
	}

	@Override
	public int getButtonCount() {
		// Stays at two even when the buttons were never made; getButton then returns null for
		// indices 0 and 1.
		return 2;
	}

	@Override
	public BaseTile.Button getButton(int index) {
		if (index == 0) {
			return mDismiss;
		} else if (index == 1) {
			return mSnooze;
		} else {
			return null;
		}
	}
	
	/* ------------- Callback ------------- */

	public void setCallback(Callback funcs) {
		// Replaces any earlier callback; passing null stops all notifications.
		mCallback = funcs;
	}
}
