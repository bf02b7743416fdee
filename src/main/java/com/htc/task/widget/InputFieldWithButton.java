/*
 * Builds a single-line task entry field with one enter button. The button is enabled only while
 * the edit text is non-empty. Typing a trailing newline or tapping the button trims the text,
 * clears the field and hands the title to the quick-add listener.
 */
package com.htc.task.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.task.R;

public class InputFieldWithButton extends HtcSpecificInputField {
    private static final String TAG = "InputFieldWithButton";
    private HtcEditText mEditText;

    private OnQuickAddListener mOnQuickAddListener;

    public interface OnQuickAddListener {
        void onQuickAdd(String title);
    }

    public InputFieldWithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Relies on the superclass layout placing an HtcEditText as child 0; anything else fails
        // the cast here.
        mEditText = (HtcEditText)getChildAt(0);
        mEditText.setHint(R.string.new_task);
        mEditText.setHintTextColor(context.getResources().getColor(R.color.light_primaryfont_disable_color));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A trailing newline triggers the add, and the newline is trimmed away with the
                // rest. For example, "buy milk\n" becomes the title "buy milk".
                if(editable.length() > 0 && editable.charAt(editable.length() - 1) == '\n'){
                    quickAddTask();
                } else {
                    setAddButtonStatus();
                }
            }

        });

        setEditorMaxHeight((int) context.getResources().getDimension(R.dimen.inputbox_max_height));

        setButtonVisibility(0, VISIBLE);
        setButtonIconResource(0, R.drawable.icon_btn_enter_light);
        // The button starts disabled and is enabled by setAddButtonStatus as text arrives.
        setButtonEnable(0, false);
        setButtonOnClickListener(0, new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAddTask();
            }
        });
        setButtonContentDescription(0, getResources().getString(R.string.talkback_add_task));
    }

    public void setAddButtonStatus () {
        if(mEditText.getText().length() == 0)
            setButtonEnable(0, false);
        else
            setButtonEnable(0, true);

    }
    /**
     * Returns true only for text that is not blank after trimming. Whitespace-only input such as "
     * \n" is cleared and returns false. The field is cleared before the listener runs, and that
     * clearing triggers afterTextChanged, which disables the button.
     */
    public boolean quickAddTask() {
        if (!TextUtils.isEmpty(getText())) {
            String title = getText();
            title = title.trim();
            if (title != null && title.length() != 0) {
                clearEditText();
                if(mOnQuickAddListener != null) {
                    mOnQuickAddListener.onQuickAdd(title);
                }
                return true;
            } else {
                clearEditText();
            }
        }
        return false;
    }

    public void release() {
        if(mEditText != null) {
            // Drops the references to the edit text and the listener.
            mEditText.setOnKeyListener(null);
            mEditText = null;
        }
        mOnQuickAddListener = null;
    }

    public void clearEditFocus() {
        try {
            mEditText.clearFocus();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
    public void clearEditText() {
        mEditText.setText("");
    }

    public String getText() {
        Editable edit = mEditText.getText();
        return (edit != null) ? edit.toString() : "";
    }

    public void setEditText(String string) {
        // Null or empty input is ignored and leaves the current text in place.
        if(!TextUtils.isEmpty(string)) {
            mEditText.setText(string);
            setButtonEnable(0, true);
        }
    }
    public void setOnQuickAddListener(OnQuickAddListener listener) {
        mOnQuickAddListener = listener;
    }
}
