/*
 * Stands in for HTC's recipient area (com.htc.lib1.cc.widget.recipientblock.ComposeRecipientArea):
 * a vertical LinearLayout holding one android.widget.Button per recipient, in the order added.
 * A tap on a recipient's button is reported to the ComposeRecipientCallBack, as are additions and
 * removals.
 */
package com.htc.lib1.cc.widget.recipientblock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ComposeRecipientArea extends LinearLayout {

    public interface ComposeRecipientCallBack {
        void afterAddSingleReceiver(ComposeRecipientArea composeRecipientArea, ReceiverList receiver,
                boolean plusFrequency);

        void afterAddMultipleReceivers(ComposeRecipientArea composeRecipientArea,
                ArrayList<ReceiverList> receivers, boolean plusFrequency);

        void afterRemoveSingleReceiver(ComposeRecipientArea composeRecipientArea, ReceiverList receiver,
                boolean minusFrequency);

        void onReceiverButtonClick(ComposeRecipientArea composeRecipientArea, ReceiverList receiver);
    }

    private final ArrayList<ReceiverList> mReceivers = new ArrayList<ReceiverList>();
    private ComposeRecipientCallBack mCallBack = null;

    public ComposeRecipientArea(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setComposeRecipientCallBack(ComposeRecipientCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Returns a copy of the recipients, so callers may remove recipients while walking it.
     */
    public ArrayList<ReceiverList> getReceivers() {
        return new ArrayList<ReceiverList>(mReceivers);
    }

    public void addSingleRecipientByReceiverList(final ReceiverList receiver, boolean plusFrequency) {
        mReceivers.add(receiver);
        Button button = new Button(getContext());
        button.setText(receiver.name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null)
                    mCallBack.onReceiverButtonClick(ComposeRecipientArea.this, receiver);
            }
        });
        addView(button);
        if (mCallBack != null)
            mCallBack.afterAddSingleReceiver(this, receiver, plusFrequency);
    }

    public void removeSingleRecipientByReceiverList(ReceiverList receiver, boolean minusFrequency) {
        int index = mReceivers.indexOf(receiver);
        if (index < 0)
            return;
        mReceivers.remove(index);
        removeViewAt(index);
        if (mCallBack != null)
            mCallBack.afterRemoveSingleReceiver(this, receiver, minusFrequency);
    }

    /**
     * Shows each recipient's current name on its button (names may change after adding).
     */
    void refreshNames() {
        for (int i = 0; i < mReceivers.size(); i++) {
            Button button = (Button) getChildAt(i);
            String name = mReceivers.get(i).name;
            if (!TextUtils.equals(button.getText(), name))
                button.setText(name);
        }
    }
}
