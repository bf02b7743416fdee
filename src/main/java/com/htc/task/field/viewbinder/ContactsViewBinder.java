/*
 * Supplies the people (attendee) field of the task editor. newView builds a recipient block and
 * stores it in mRecipientBlock. Most public methods dereference that block, so they need newView
 * to have run first. bindView wires the block's input box to a contacts autocomplete and its
 * picker button to a multiple-pick activity. Picked contact ids come back through
 * onActivityResult_Contacts, are resolved against Contacts and RawContacts on a worker thread,
 * then added on the UI thread. Attendees are capped at 50, and the host activity's
 * MAP_QUERY_CACHE, keyed by contact id, is shared state used to skip duplicates and is updated on
 * add and remove.
 */
package com.htc.task.field.viewbinder;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.recipientblock.ComposeRecipientArea;
import com.htc.lib1.cc.widget.recipientblock.ReceiverList;
import com.htc.lib1.cc.widget.recipientblock.RecipientBlock;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.TaskEditActivity;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.field.viewbinder.AttendeeViewBinder.AttendeeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContactsViewBinder implements TaskFieldsAdapter.ViewBinder {

    private static final String TAG = "ContactsTitle";
    private static final boolean _DEBUG = Constants._DEBUG;//whether debug or not
    /**
     * Gates the phone-number branch in the suggestion adapter's bindView; since it is false, that
     * branch is never entered.
     */
    private static final boolean SHOW_PHONENUMBER_IN_IME = false;
    private final String MAIL_PACKAGE = "com.htc.android.mail";
    private final String CALENDAR_PACKAGE = "com.htc.calendar";
    /**
     * Static, yet init overwrites it with the margin_s dimension in pixels each time a binder is
     * constructed, so 6 only holds before the first construction.
     */
    private static int BUTTON_PADDING = 6;
    /**
     * A pick of more than 200 contacts shows a loading dialog while the ids are resolved off the
     * UI thread; smaller picks show none.
     */
    private static final int THRESHOLD_TO_SHOW_PROCESS_DIALOG = 200;
    /**
     * Codes for openProcessDialog, which returns early for PROCESS_SHOW_ALL_ATTENDEES without
     * showing anything.
     */
    public static final int PROCESS_LOADING = 0;
    public static final int PROCESS_SAVING = 1;
    public static final int PROCESS_SHOW_ALL_ATTENDEES = 2;
    /**
     * Cap on recipients: addAttendee refuses once 50 are present, and the picker button shows the
     * limit dialog instead of launching.
     */
    private static final int MAX_ATTENDEE_NUMBER = 50;
    private static final int NORMAL_DISPLAY_ATTENDEE_LINES = 3;

    private static int ID_MORE = -2;

    public static final String TASK_EDITVIEW_CONTACTS = "Contacts";
    /**
     * Request code sent with the multiple-pick intent so the host activity can tell that result
     * apart.
     */
    public static final int REQUEST_CODE_HTC_CONTACTS_WITH_ROW_ID = 10;


    private TaskFieldsAdapter mAdapter = null;
    private Context mContext = null;
    private Activity mHostActivity = null;
    private ContactList_Input_Adapter mContacts_input_adapter = null;
    private Resources mResources = null;
    private ContentResolver mContentResolver = null;
    /**
     * The limit dialog and the per-recipient menu dialog are kept here so that closeProcessDialog
     * can dismiss them.
     */
    private HtcAlertDialog mHtcAlertDialogForDB = null;
    private HtcAlertDialog mHtcAlertDialogForBuilder = null;
    private HtcAutoCompleteTextView mEdit_To = null;
    private View mView = null;
    private boolean mHasCreated = false;
    private RecipientBlock mRecipientBlock = null;

    final int ID_ICON_CONTACT_PICKER = R.drawable.icon_btn_people_light;
    /**
     * True while a progress dialog opened by openProcessDialog is up, false again after
     * closeProcessDialog; here it is only read in a debug log.
     */
    private boolean mProcessingInputContactNow = false;
    private HtcProgressDialog mProcessingDialog = null;
    private int mOriViewCount;
    /**
     * Set by add, remove and setDirty; nothing in this class clears it.
     */
    private boolean mIsDirty = false;
    private boolean mShowAllContacts = false;
    private int mContactsItemPosition = 0;
    private boolean mConfigChanged = false;

    /**
     * Columns read when resolving picked ids; the numbered comments are indexes, but the code
     * looks each column up by name.
     */
    private static final String[] MAIL_PROJECTION = new String[] {
        Contacts._ID, // 0
        Contacts.PHOTO_ID, // 1
        Contacts.DISPLAY_NAME, // 2
    };

    int defaultAvatarIconId = R.drawable.icon_category_photo;

    /**
     * create the delegator
     * @param context
     * @return ContactsViewBinder
     */
    public static ContactsViewBinder getInstance(Context context){
        // Each call makes a fresh binder; nothing is cached or shared between calls.
        return new ContactsViewBinder(context);
    }

    /**
     * Copies the area's receivers, in display order, into a new list, so changes to the result
     * don't touch the area. The cast assumes each receiver is an AttendeeData, which holds for
     * those added through this class.
     */
    public ArrayList<AttendeeViewBinder.AttendeeData> getAttendees()
    {
        ArrayList<ReceiverList> receiverList =
                mRecipientBlock.getComposeRecipientArea().getReceivers();

        int size = receiverList.size();
        ArrayList<AttendeeViewBinder.AttendeeData> attendeeList =
                new ArrayList<AttendeeViewBinder.AttendeeData>(size);

        for (int i = 0; i < size ;i++)
        {
            AttendeeViewBinder.AttendeeData data =
                    (AttendeeViewBinder.AttendeeData)receiverList.get(i);

            attendeeList.add(data);
        }

        return attendeeList;
    }


    /**
     * Replaces the whole recipient set with per-item flags false. It returns quietly if newView
     * hasn't built the block yet, and a null list only clears. Unlike addAttendee, it neither
     * touches MAP_QUERY_CACHE nor marks the binder dirty.
     */
    public synchronized void setAttendees(ArrayList<AttendeeViewBinder.AttendeeData> attendees)
    {
        if (null == mRecipientBlock)
        {
            return;
        }
        else
        {
            if (null == mRecipientBlock.getComposeRecipientArea())
            {
                return;
            }
        }

        //clear
        ArrayList<ReceiverList> receiverList =
                mRecipientBlock.getComposeRecipientArea().getReceivers();

        ComposeRecipientArea area =
                mRecipientBlock.getComposeRecipientArea();

        int size = receiverList.size();

        // Walks from the end, so if the area removes entries from this same list, the indexes
        // still to visit don't shift.
        for (int i = size - 1; i >= 0; i--)
        {
            area.removeSingleRecipientByReceiverList(receiverList.get(i), false);
        }

        //add again
        if (null != attendees)
        {
            for (AttendeeViewBinder.AttendeeData data : attendees)
            {
                area.addSingleRecipientByReceiverList(data, false);
            }
        }
    }

    /**
     * set the mAdapter if it're not created in the construction method
     * @param adapter
     */
    public void setContactsViewAdapter(TaskFieldsAdapter adapter){
        this.mAdapter = adapter;
    }

    @Override
    public void bindView(TaskFieldsAdapter adapter, int position, View view) {
        mView = view;
        initUI();
        refreshAttendees();
    }

    @Override
    public View newView(ViewGroup parent) {
        ViewGroup rootView = (ViewGroup) View.inflate(parent.getContext(),
                R.layout.specific_taskfield_base, null);
        View viewContent = rootView.findViewById(R.id.layout_main);
        // Removed so the recipient block can take the content's place at the top of the frame.
        rootView.removeView(viewContent);

        mRecipientBlock = new RecipientBlock(mHostActivity);
        mRecipientBlock.setup(mHostActivity,
                mContext.getResources().getString(R.string.local_nn_people),
                true, true);

        mRecipientBlock.getComposeRecipientArea().setComposeRecipientCallBack(mComposeRecipientCallBack);

        rootView.addView(mRecipientBlock, 0);

        View receiverHeader = mRecipientBlock.getChildAt(0);
        if (null != receiverHeader)
        {
            receiverHeader.setBackground(null);

            //set content description of 'Add people'
            if (receiverHeader instanceof ViewGroup)
            {
                View addButtonBar = ((ViewGroup)receiverHeader).getChildAt(1);
                if (null != addButtonBar && addButtonBar instanceof ViewGroup)
                {
                    View addPeopleButton = ((ViewGroup)addButtonBar).getChildAt(1);
                    if (null != addPeopleButton)
                    {
                        addPeopleButton.setContentDescription(
                                rootView.getContext().getString(R.string.talkback_add_people));
                    }
                }

                View titleView = ((ViewGroup)receiverHeader).getChildAt(0);
                if (null != titleView && titleView instanceof TextView)
                {
                    // New params make the title full width with wrap height while carrying over
                    // its original margins; the cast assumes its current params are LinearLayout
                    // ones.
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    LinearLayout.LayoutParams oriPara = (LinearLayout.LayoutParams)titleView.getLayoutParams();
                    para.setMargins(oriPara.leftMargin, oriPara.topMargin, oriPara.rightMargin, oriPara.bottomMargin);

                    titleView.setLayoutParams(para);
                }
            }

        }
        mRecipientBlock.setBackground(null);//remove background

        return rootView;
    }

    @Override
    public void release() {
        closeProcessDialog();
        mAdapter = null;
        mContext = null;
        mResources = null;
        mContentResolver = null;
        mHostActivity = null;

        if(mContacts_input_adapter != null)
        {
            mContacts_input_adapter.release();
            mContacts_input_adapter = null;
        }
    }

    public void setHostActivity(Activity activity)
    {
        mHostActivity = activity;
    }

    /**
     * init the instance
     * @param context
     */
    public ContactsViewBinder(Context context)
    {
        init(context);
    }

    /**
     * Caches resources and the content resolver; both the suggestion query and the id resolution
     * go through mContentResolver.
     */
    private void init(Context context) {
        mContext = context;

        mResources = mContext.getResources();

        mContentResolver = mContext.getContentResolver();

        mHasCreated = true;

        // Because the field is static, the dimension from the most recently built binder applies
        // to all instances.
        BUTTON_PADDING = (int)mResources.getDimension(R.dimen.margin_s);
    }

    /**
     * return true if it has been init
     * @return
     */
    public boolean hasCreated(){
        return mHasCreated;
    }

    /**
     * Runs on every bindView. setPickerBtn always attaches pickerOnClickListener to the block's
     * own picker button, so the layout and image ids passed here have no effect.
     */
    private void initUI()
    {
        mEdit_To = getIMETextView();
        setPickerBtn(R.id.imagebutton, R.drawable.icon_btn_people_light,
                pickerOnClickListener);
    }

    /**
     * Returns true only when the list is full and refresh is false, which lets the batch overload
     * show a single dialog; a full list with refresh true shows the dialog here and returns false.
     * A successful add and a duplicate skip also return false. Example: with 50 receivers, (x,
     * false) returns true and (x, true) shows the dialog. The host activity is cast to
     * TaskEditActivity to reach its cache.
     */
    public boolean addAttendee(AttendeeViewBinder.AttendeeData attendee, boolean refresh)
    {
        boolean ret = false;

        if (mRecipientBlock.getComposeRecipientArea().getReceivers().size() < MAX_ATTENDEE_NUMBER)
        {
            HashMap<Long, AttendeeData> MAP_QUERY_CACHE = ((TaskEditActivity) mHostActivity).MAP_QUERY_CACHE;
            // A contact id already in the shared cache means the contact is present, so it is
            // skipped. Only positive ids are put in the cache here, so typed-in names with id 0
            // pass this check unless some other writer stores that key.
            if(null != MAP_QUERY_CACHE.get(attendee.contactId))
            {
                if(Constants._SECURITY_DEBUG)
                    Log.d(TAG,"Add one existing attendee " + attendee.name+ ", ignore !");
                ret = false;
            }
            else {
                // An empty name gets the localized no-name label, or a fixed English fallback once
                // release has cleared mResources.
                if (TextUtils.isEmpty(attendee.name))
                {
                    if (null != mResources)
                    {
                        attendee.name = mResources.getText(R.string.contacts_no_name).toString();
                    }
                    else{
                        attendee.name = "Unnamed";
                    }
                }
                mRecipientBlock.getComposeRecipientArea().addSingleRecipientByReceiverList(attendee, false);

                // Only real contacts (positive id) are cached, so both the duplicate check and
                // removeAddedContact's eviction ignore typed-in entries.
                if(attendee.contactId > 0)
                    MAP_QUERY_CACHE.put(attendee.contactId, attendee);

                if (refresh)
                {
                    refreshAttendees();
                }
                mIsDirty = true;
                ret = false;
            }
        }
        else if (refresh)
        {
            showAttendeeExceedAlertDialog();
        }
        else {
            ret = true;
        }
        return ret;
    }

    public void addAttendee(ArrayList<AttendeeViewBinder.AttendeeData> attendees)
    {
        boolean maxAttendeeExceed = false;
        //add the last one first
        for(int i = attendees.size()-1; i >= 0; i--)
        {
            AttendeeViewBinder.AttendeeData attendee = attendees.get(i);
            if(addAttendee(attendee, false)) {
                maxAttendeeExceed = true;
            }
        }
        refreshAttendees();
        if(maxAttendeeExceed)
        {
            showAttendeeExceedAlertDialog();
        }
    }

    /**
     * Formats 50 into the body string and keeps the dialog so closeProcessDialog can dismiss it;
     * each call replaces the stored reference. Without a context (after release) it only logs in
     * debug builds.
     */
    private void showAttendeeExceedAlertDialog()
    {
        if(null == mContext)
        {
            if(_DEBUG)
            {
                Log.d(TAG, "Can't create AttendeeExceedAlertDialog due to ContactsViewBinder.mContext is NULL!");
            }
        }
        else
        {
            HtcAlertDialog.Builder db= new HtcAlertDialog.Builder(mContext );
            db.setPositiveButton(R.string.va_ok, null);
            db.setTitle(R.string.attendee_exceed_dialog_title);

            String body = mContext.getResources().
                    getString(R.string.attendee_exceed_dialog_body_new);

            db.setMessage(String.format(body, MAX_ATTENDEE_NUMBER));
            mHtcAlertDialogForDB = db.create();
            mHtcAlertDialogForDB.show();
        }

    }

    /**
     * Removes the receiver with the flag true, unlike the false used elsewhere, then refreshes. It
     * evicts a positive contact id from the host's cache so that contact can be picked again, and
     * marks the binder dirty. Null input does nothing.
     */
    public void removeAddedContact(AttendeeViewBinder.AttendeeData attendee) {

        if (null != attendee)
        {
            mRecipientBlock.getComposeRecipientArea().removeSingleRecipientByReceiverList(attendee, true);
            refreshAttendees();

            //remove the item from MAP_QUERY_CACHE
            if (null != mHostActivity)
            {
                HashMap<Long, AttendeeData> MAP_QUERY_CACHE = ((TaskEditActivity) mHostActivity).MAP_QUERY_CACHE;
                if(attendee.contactId > 0)
                {
                    MAP_QUERY_CACHE.remove(attendee.contactId);
                }
            }
            mIsDirty = true;
        }
    }

    public boolean isDirty() {
        return mIsDirty;
    }

    public void setDirty() {
        mIsDirty = true;
    }

    /**
     * Written by the suggestion adapter's convertToString and consumed on item click. It relies on
     * the chosen row being converted to text before the click listener fires.
     */
    private AttendeeViewBinder.AttendeeData mClickedAttendee = null;
    /**
     * Clears the text the completion inserted, adds the last converted contact with refresh, and
     * asks a TaskEditActivity host to query that contact's details. Then it resets the shared
     * field; position is not used.
     */
    private void setAttendeeFromIME(HtcAutoCompleteTextView textView, int position ){
        textView.setText("");
        addAttendee(mClickedAttendee, true);

        if(mHostActivity != null && mHostActivity instanceof TaskEditActivity ) {
            ArrayList<AttendeeViewBinder.AttendeeData> attendees = new ArrayList<AttendeeViewBinder.AttendeeData>(1);
            attendees.add(mClickedAttendee);

            ((TaskEditActivity) mHostActivity).startQueryAttendees(attendees);
        }

        mClickedAttendee = null;
    }

    private AdapterView.OnItemClickListener editToItemClickListner = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            setAttendeeFromIME(mEdit_To, position);
        }

    };

    /**
     * Configures the block's input box: item clicks, one suggestion adapter reused across binds, a
     * text input type with autocomplete, ENTER handling, and a threshold of 1 so suggestions are
     * queried from the first typed character.
     */
    private HtcAutoCompleteTextView getIMETextView()
    {
        HtcAutoCompleteTextView textView = mRecipientBlock.getInputTextView();

        textView.setOnItemClickListener(editToItemClickListner);
        if (null == mContacts_input_adapter)
        {
            mContacts_input_adapter = new ContactList_Input_Adapter(mContext, null);
        }

        textView.setAdapter(mContacts_input_adapter);

        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
        textView.setInputType(inputType);

        textView.setOnKeyListener(toKeyEvent);

        textView.setThreshold(1);

        textView.setHint(R.string.contacts_hint_to);

        return textView;
    }

    private void setPickerBtn(int LAYOUT_ID, int IMAGE_ID,
            View.OnClickListener listener)
    {
        HtcImageButton mPickerButton = mRecipientBlock.getPickerButton();
        mPickerButton.setOnClickListener(pickerOnClickListener);
    }

    /**
     * query contacts whose display name starts with the input text
     *
     * @param EMAIL the input text
     * @return the contacts cursor, or null on failure
     */
    private Cursor doFilterEmailType(String EMAIL) {

        if (null == EMAIL)
        {
            EMAIL = "";
        }

        // Builds a prefix LIKE clause with single quotes doubled, e.g. O'Neil gives display_name
        // LIKE 'O''Neil%'. An empty prefix gives LIKE '%', which matches every row.
        String filter_mail = "display_name LIKE '"
                + (EMAIL.contains("'") ? EMAIL.replace("'", "''") : EMAIL)
                + "%'";
        String selection = filter_mail;

        Cursor contactsCursor = null;
        ContentProviderClient contactsProvider = null;

        try
        {
            // The provider client is released in finally, while the returned cursor stays open for
            // the adapter to own. A RemoteException is logged and null is returned.
            contactsProvider = mContentResolver.acquireUnstableContentProviderClient(Contacts.CONTENT_URI);
            contactsCursor = contactsProvider.query(Contacts.CONTENT_URI,
                    null,
                    selection, null,
                    null);

        } catch (RemoteException e) {

            if (!TextUtils.isEmpty(e.getMessage()))
            {
                Log.d(TAG, e.getMessage());
            }

            e.printStackTrace();
        }
        finally
        {
            if (null != contactsProvider)
            {
                contactsProvider.release();
            }
        }

        return contactsCursor;
    }

    /**
     * Tolerates both null and already-closed cursors, so callers can pass any result straight
     * through.
     */
    private void closeCursor(Cursor c) {
        if (null != c && !c.isClosed()) {
            c.close();
        }
    }

    /**
     * Suggestion adapter for the input box: filtering runs runQueryOnBackgroundThread, each row
     * shows only the display name, and choosing a row builds an AttendeeData through
     * convertToString.
     */
    private class ContactList_Input_Adapter extends CursorAdapter implements
            Filterable {

        /**
         * Once set, any cursor handed in later is closed at once instead of being displayed.
         */
        private boolean mIsReleased = false;

        public ContactList_Input_Adapter(Context context, Cursor c) {
            super(context, c, false);
        }

        @Override
        public void changeCursor(Cursor cursor) {
            if (mIsReleased && cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
            if (cursor != getCursor())
                super.changeCursor(cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates with the binder's mContext rather than the supplied context; bindView hides
            // the item's second line.
            HtcListItem btn_show_all = (HtcListItem) LayoutInflater
                    .from(mContext).inflate(
                            R.layout.common_listitem_with_2linetext, parent,
                            false);

            return btn_show_all;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String name = cursor.getString(cursor
                    .getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
            // A null display name shows the no-name label instead.
            if (name == null)
            {
                name = mResources.getText(R.string.contacts_no_name).toString();
            }

            HtcListItem2LineText text1 = (HtcListItem2LineText)view.findViewById(R.id.text);
            text1.setPrimaryText(name);

            // phone numbers are not shown in the suggestion list
            String hasPhone = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equals("1") && SHOW_PHONENUMBER_IN_IME)
            {
            }
            // The second line is hidden for every row, whatever the phone check found.
            text1.setSecondaryTextVisibility(View.GONE);
        }

        @Override
        public String convertToString(Cursor cursor) {

            // Each call replaces mClickedAttendee with a new entry built from the row's name,
            // photo id and contact id. The raw row id is -1 because this path never queries
            // RawContacts. A null name becomes empty here, and addAttendee later swaps in the
            // no-name label; the returned name is what the box shows.
            mClickedAttendee = new AttendeeViewBinder.AttendeeData(0,0,0, "");

            mClickedAttendee.name = cursor.getString(cursor
                    .getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
            mClickedAttendee.mPhotoId = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts.PHOTO_ID));
            mClickedAttendee.contactId = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts._ID));
            mClickedAttendee.mContactRowID = -1;

            if (TextUtils.isEmpty(mClickedAttendee.name))
                mClickedAttendee.name = "";

            return mClickedAttendee.name;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence csr) {
            // A null or empty constraint returns null, which clears the suggestions; "*" queries
            // with an empty prefix and so lists every contact.
            if (null == csr || csr.toString().length() == 0)
                return null;

            if (csr.toString().equals("*"))
                return doFilterEmailType("");
            else
                return doFilterEmailType(csr.toString());
        }

        /*
         * only suit for one parameter now
         */
        public Cursor reQueryOnBackgroundThread(ArrayList<String> csr) {
            // Only the first element is used as the prefix; null or an empty first string returns
            // null.
            if (null == csr)
                return null;

            if ("".equalsIgnoreCase(csr.get(0)))
                return null;
            else
                return doFilterEmailType(csr.get(0));
        }

        public void release() {
            // Marks the adapter released first, so this changeCursor(null) and any later result go
            // through the closing path.
            mIsReleased = true;
            changeCursor(null);
        }
    }

    private View.OnClickListener pickerOnClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                // At the cap it shows the limit dialog instead of launching. Otherwise it clears
                // focus in the host's editor and starts the custom multiple-pick action on the
                // Contacts URI with request code 10. With no host, nothing is launched.
                if (mRecipientBlock.getComposeRecipientArea().getReceivers().size() >= MAX_ATTENDEE_NUMBER)
                {
                    showAttendeeExceedAlertDialog();
                }
                else
                {
                    final Intent intent = new Intent("com.htc.contacts.ACTION_PICK_MULTIPLE");
                    intent.setData(Contacts.CONTENT_URI);

                    if (null != mHostActivity)
                    {
                        View focusView = ((TaskEditActivity)mHostActivity).getFocusedView();
                        if (null != focusView) {
                            focusView.clearFocus();
                        }

                        mHostActivity.startActivityForResult(intent, REQUEST_CODE_HTC_CONTACTS_WITH_ROW_ID);
                    }
                }
            }
    };

    private View.OnKeyListener toKeyEvent = new View.OnKeyListener() {

            // 66 is the platform value of KeyEvent.KEYCODE_ENTER.
            final int KEYCODE_ENTER = 66;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                final EditText edit = (EditText) v;
                boolean ret = false;
                // add the typed name as an attendee when ENTER is released
                if (keyCode == KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String name = edit.getText().toString();
                    name = name.trim();

                    // Non-blank trimmed text becomes a free-text attendee with all ids 0, so it
                    // isn't cached and its menu has no View entry. The key is consumed only in
                    // that case, which leaves other keys and blank ENTER to the default handling.
                    if (!TextUtils.isEmpty(name))
                    {
                        AttendeeViewBinder.AttendeeData attendee = new AttendeeViewBinder.AttendeeData(0,0,0, name);
                        addAttendee(attendee, true);
                        edit.setText("");

                        // clear focus and request it again to restart the input
                        edit.clearFocus();
                        edit.requestFocus();
                        ret = true;
                    }
                }

                return ret;
            }

    };

    public void onActivityResult_Contacts(ArrayList<Integer> mIdList)
    {
        inputHtcContactList(mIdList);
    }

    /**
     * Shows the loading dialog on the calling (UI) thread only for more than 200 ids, then
     * resolves them on a new thread, which closes the dialog when it is done.
     */
    void inputHtcContactList(final ArrayList<Integer> mIdList)
    {
        if(_DEBUG)
            Log.d(TAG,"mProcessingDialog: " + mProcessingDialog + " mProcessingInputContactNow: " + mProcessingInputContactNow );

        final int size = mIdList.size();
        if (size > THRESHOLD_TO_SHOW_PROCESS_DIALOG)
        {
            openProcessDialog(PROCESS_LOADING);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                inputHtcContactList_Main(mIdList);
            }
        }).start();
    }

    /**
     * Runs on the worker thread and makes two queries restricted by the same IN list: Contacts for
     * name and photo, then RawContacts to attach a raw contact id. The results are reordered to
     * match the picked order and posted to the UI thread for adding; if nothing resolves, it only
     * closes the dialog.
     */
    private void inputHtcContactList_Main(final ArrayList<Integer> contactIDs)
    {
        if (null == contactIDs)
        {
            if (_DEBUG)
            {
                Log.w(TAG, "contactIDs is null");
            }

            return;
        }

        int size = contactIDs.size();

        HashMap<Long, AttendeeData> map_ContactId = new HashMap<Long, AttendeeData>();

        String inCase = "";
        StringBuilder inCaseTemp = new StringBuilder(inCase);
        // Quotes each id and adds a comma, e.g. [7, 12] gives '7','12', and the substring below
        // cuts the trailing comma.
        for (int peopleID : contactIDs) {
            inCaseTemp.append("'").append(String.valueOf(peopleID)).append("',");
        }
        inCase = inCaseTemp.toString();
        // Empty only when contactIDs is empty, in which case no query runs and the dialog is just
        // closed.
        if (!TextUtils.isEmpty(inCase))
        {

            ContentProviderClient contactsProvider = null;
            ContentProviderClient rawContactsProvider = null;
            try
            {
                contactsProvider = mContentResolver.acquireUnstableContentProviderClient(Contacts.CONTENT_URI);
                rawContactsProvider = mContentResolver.acquireUnstableContentProviderClient(RawContacts.CONTENT_URI);

                inCase = inCase.substring(0, inCase.length() - 1);
                String selection = Contacts._ID + " IN (" + inCase + ")";

                Cursor cursor = contactsProvider.query(Contacts.CONTENT_URI, MAIL_PROJECTION, selection, null, null);

                if ((cursor != null) && (cursor.moveToFirst())) {
                    do {
                        Long contact_id = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts._ID));
                        Long photo_id = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts.PHOTO_ID));
                        String displayname = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));

                        // The raw row id starts at 0 and is filled in from the RawContacts pass.
                        AttendeeData attendee = new AttendeeData(contact_id, 0, photo_id, displayname);
                        map_ContactId.put(contact_id, attendee);
                    } while (cursor.moveToNext());

                }
                closeCursor(cursor);

                selection = RawContacts.CONTACT_ID + " IN (" + inCase + ")";

                cursor = rawContactsProvider.query(RawContacts.CONTENT_URI,
                        new String[]{RawContacts._ID, RawContacts.CONTACT_ID}, selection, null, null);

                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    // A contact with several raw contacts keeps whichever raw id comes last in
                    // this cursor.
                    do {
                        Long contact_id = cursor.getLong(cursor.getColumnIndexOrThrow(RawContacts.CONTACT_ID));
                        Long row_contact_id = cursor.getLong(cursor.getColumnIndexOrThrow(RawContacts._ID));

                        AttendeeData attendee = map_ContactId.get(contact_id);
                        if (null != attendee)
                        {
                            attendee.mContactRowID = row_contact_id;
                        }

                    } while (cursor.moveToNext());

                }
                closeCursor(cursor);

            }
            catch (RemoteException e)
            {
                if (!TextUtils.isEmpty(e.getMessage()))
                {
                    Log.d(TAG, e.getMessage());
                }

                e.printStackTrace();
            }
            finally
            {
                if (contactsProvider != null)
                {
                    contactsProvider.release();
                }

                if (rawContactsProvider != null)
                {
                    rawContactsProvider.release();
                }
            }

        }

        if (map_ContactId.size() > 0)
        {
            final ArrayList<AttendeeViewBinder.AttendeeData> newAttendees =
                    new ArrayList<AttendeeViewBinder.AttendeeData>(map_ContactId.size());
            // Walks the picked ids rather than the map so the order follows the picker; ids the
            // provider didn't return are dropped.
            for (int peopleID : contactIDs)
            {
                AttendeeData attendee = map_ContactId.get((long)peopleID);

                if (null != attendee)
                {
                    newAttendees.add(attendee);
                }
            }

            if (newAttendees.size() > 0)
            {
                // UI work is posted with runOnUiThread because this runs on the worker thread. The
                // batch add then inserts the list last-first.
                mHostActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        closeProcessDialog();
                        addAttendee(newAttendees);
                    }
                });
                return;
            }
        }

        // Reads the field once, so a release between the check and the call can't make the
        // reference null in between.
        Activity host = mHostActivity;
        if (null != host)
        {
            host.runOnUiThread(new Runnable() {
                public void run() {
                    closeProcessDialog();
                }
            });
        }
    }

    /**
     * PROCESS_SHOW_ALL_ATTENDEES returns before the switch, so its case there is never reached. A
     * showing dialog is closed first, which through closeProcessDialog also dismisses the limit
     * and menu dialogs. Then a non-cancelable progress dialog with the message for the code is
     * shown, and unknown codes get the loading text. Without a context, no dialog is shown.
     */
    public void openProcessDialog(int select) {

        if(select == PROCESS_SHOW_ALL_ATTENDEES)
        {
            if (Constants._DEBUG)
            {
                Log.d(TAG, "Won't show progress dialog when show all now .");
            }

            return;
        }

        if (null != mContext)
        {
            if(mProcessingDialog != null && mProcessingDialog.isShowing())
                closeProcessDialog();

            mProcessingInputContactNow = true;
            mProcessingDialog = new HtcProgressDialog(mContext);

            switch (select)
            {
                case PROCESS_LOADING:
                    mProcessingDialog.setMessage(mContext.getText(R.string.st_loading));
                    break;
                case PROCESS_SAVING:
                    mProcessingDialog.setMessage(mContext.getText(R.string.contacts_saving));
                    break;
                case PROCESS_SHOW_ALL_ATTENDEES:
                    mProcessingShowAll = true;
                    mProcessingDialog.setMessage(mContext.getText(R.string.st_loading));
                    break;
                default:
                    mProcessingDialog.setMessage(mContext.getText(R.string.st_loading));
                    break;
            }


            mProcessingDialog.setIndeterminate(false);
            mProcessingDialog.setCancelable(false);
            mProcessingDialog.setCanceledOnTouchOutside(false);
            mProcessingDialog.setOnKeyListener(mProcessingKeyListener);
            mProcessingDialog.show();

        }
    }


    /**
     * consume the search key while the processing dialog is showing
     */
    private DialogInterface.OnKeyListener mProcessingKeyListener = new DialogInterface.OnKeyListener()
    {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {

            if (keyCode == KeyEvent.KEYCODE_SEARCH)
            {
                return true;
            }

            return false;
        }
    };

    private boolean mProcessingShowAll = false;
    /**
     * Dismisses and forgets the progress dialog, the limit dialog and the recipient menu dialog.
     * The finally blocks null each field even if dismiss throws, so calling again is harmless. It
     * also resets mProcessingShowAll and the processing flag.
     */
    public void closeProcessDialog() {

        mProcessingShowAll = false;
        if(mProcessingDialog != null)
        {
            if(_DEBUG)
                Log.d(TAG,"close processing dialog");

            try
            {
                if (mProcessingDialog.isShowing())
                {
                    mProcessingDialog.dismiss();
                }
            }
            finally
            {
                mProcessingDialog = null;
                mProcessingInputContactNow = false;
            }

        }
        if (null != mHtcAlertDialogForDB) {
            if(_DEBUG)
                Log.d(TAG,"close mHtcAlertDialogDB");

            try{
                if (mHtcAlertDialogForDB.isShowing())
                {
                    mHtcAlertDialogForDB.dismiss();
                }
            }
            finally
            {
                mHtcAlertDialogForDB = null;
            }


        }

        if (null != mHtcAlertDialogForBuilder)
        {
            if (_DEBUG)
            {
                Log.d(TAG, "close mHtcAlertDialogBuilder");
            }

            try{
                if (mHtcAlertDialogForBuilder.isShowing())
                {
                    mHtcAlertDialogForBuilder.dismiss();
                }
            }
            finally
            {
                mHtcAlertDialogForBuilder = null;
            }

        }
    }

    /**
     * Removes every receiver through the area with flags false, leaving MAP_QUERY_CACHE and the
     * dirty flag as they were.
     */
    public void clearAllReceiverItems()
    {
        int size = mRecipientBlock.getComposeRecipientArea().getReceivers().size();
        ComposeRecipientArea area =  mRecipientBlock.getComposeRecipientArea();

        if (size > 0)
        {
            ArrayList<ReceiverList> list = area.getReceivers();
            for (Iterator<ReceiverList> it = list.iterator(); it.hasNext();)
            {
                ReceiverList element = it.next();
                area.removeSingleRecipientByReceiverList(element, false);
            }
        }
    }

    public void configChanges(Configuration newConfig) {
        mRecipientBlock.onConfigurationChanged(newConfig);
    }

    /**
     * Repeated calls with the same value do nothing; only a real change refreshes.
     */
    public void changeShowAllStatus(boolean showAll)
    {
        if (mShowAllContacts != showAll)
        {
            mShowAllContacts = showAll;
            refreshAttendees();

        }
    }

    /**
     * Only invalidates the block so it redraws; it does not rebuild or re-read receivers.
     */
    public void refreshAttendees()
    {
        mRecipientBlock.invalidate();
    }

    /**
     * Only receiver taps are handled; the add and remove hooks do nothing.
     */
    private ComposeRecipientArea.ComposeRecipientCallBack mComposeRecipientCallBack =
            new ComposeRecipientArea.ComposeRecipientCallBack()
    {

        @Override
        public void afterAddSingleReceiver(ComposeRecipientArea composeRecipientArea,
                                           ReceiverList receiver,
                                           boolean plusFrequency)
        {
        }

        @Override
        public void afterAddMultipleReceivers(ComposeRecipientArea composeRecipientArea,
                                               ArrayList<ReceiverList> receivers,
                                               boolean plusFrequency)
        {
        }

        @Override
        public void afterRemoveSingleReceiver(ComposeRecipientArea composeRecipientArea,
                                              ReceiverList receiver,
                                              boolean minusFrequency)
        {
        }

        @Override
            public void onReceiverButtonClick(ComposeRecipientArea composeRecipientArea, final ReceiverList receiver) {
            if (null == receiver)
            {
                return;
            }
            else
            {
                final HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(mContext);

                builder.setTitle(receiver.name);//set title
                builder.setNegativeButton(R.string.va_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                CharSequence[] recipientMenuOptions = getRecipientMenuOptions(receiver);
                                builder.setItems(recipientMenuOptions, new DialogInterface.OnClickListener()
                                {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                                switch (which)
                                                {

                                                        case 0:
                                                            {
                                                                    removeAddedContact((AttendeeData)receiver);
                                                                    break;
                                                            }
                                                        case 1:
                                                            {
                                                                    // The focused view comes from the host cast to
                                                                    // TaskEditActivity, and clearing its focus before
                                                                    // the viewer opens matches the picker's launch path.
                                                                    if(mHostActivity != null && mHostActivity instanceof Activity )
                                                                    {
                                                                        View focusView = ((TaskEditActivity)mHostActivity).getFocusedView();
                                                                        if (null != focusView) {
                                                                            focusView.clearFocus();
                                                                        }
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                                                        ContentUris.withAppendedId(Contacts.CONTENT_URI,
                                                                                                        ((AttendeeData)receiver).contactId));
                                                                        mHostActivity.startActivity(intent);
                                                                    }
                                                                    break;
                                                            }
                                                        default:
                                                                break;
                                                }
                                        }
                                });

                mHtcAlertDialogForBuilder = builder.create();
                mHtcAlertDialogForBuilder.show();
            }

        }

    };

    /**
     * Falls back to the local_va strings when the primary labels resolve empty. Remove is always
     * first and View is added only for positive contact ids; e.g. a typed-in name with id 0 gets a
     * single Remove entry. A null receiver returns null, which the only caller already rules out.
     */
    private CharSequence[] getRecipientMenuOptions(ReceiverList receiver)
    {
        String remove, view;
        String[] itemArray;

        if (null == receiver)
        {
            return null;
        }
        else
        {
            view = mResources.getString(R.string.view_contact);
            remove = mResources.getString(R.string.remove_recipient);
            if(TextUtils.isEmpty(view))
                view = mResources.getString(R.string.local_va_view);
            if(TextUtils.isEmpty(remove))
                remove = mResources.getString(R.string.local_va_remove);

            if (receiver.contactId > 0)
            {
                itemArray = new String[]{remove, view};
            }
            else
            {
                itemArray = new String[]{remove};
            }
        }

        return itemArray;
    }
}
