/*
 * Stands in for HTC's recipient entry (com.htc.lib1.cc.widget.recipientblock.ReceiverList): one
 * recipient shown in a ComposeRecipientArea, with its contact id, photo id and display name.
 */
package com.htc.lib1.cc.widget.recipientblock;

public class ReceiverList {
    public long contactId;
    public long mPhotoId;
    public String name;
}
