/*
 * Builds content URIs for the "com.android.calendar" provider, reads calendar rows from it, and
 * collects the column names and constant codes that its tables use. The URI helpers mark a request
 * as coming from a sync adapter and narrow it to one account, storing that account's type with a
 * "/task" suffix. getAccountNameAndTypeFromCalendar does the reverse: it looks up calendars by
 * their cal_sync1 value and strips the suffix from the stored type. The nested interfaces hold
 * column names and codes, and Events and Calendars combine them with each table's URIs.
 */
package com.htc.task.vcalendar;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.Constants;
import com.htc.task.dm.Account;

public class Calendar {
	private final static String TAG = "com.htc.task.vcalendar.Calendar";
	public final static String AUTHORITY = "com.android.calendar";
	/**
	 * Query parameter name that addCallerIsSyncAdapterParameter sets to "true" on a URI.
	 */
	public final static String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";
	public final static String LOCAL_ACCOUNT_NAME = "My task";
	public final static String LOCAL_ACCOUNT_TYPE = "com.htc.task";
	public final static String EXCHANGE_ACCOUNT_TYPE = "com.htc.android.mail.eas";
	/**
	 * SDK level from which Events.ICALENDAR_UID switches to "sync_data7".
	 */
	public final static int CALENDAR_RENAME_API_LEVEL = 21;
	
	/**
	 * Both aliases read nested-class constants, so using them initializes Calendars or Events;
	 * initializing Events also runs its SDK check.
	 */
	public final static Uri CALENDARS_URI = Calendars.CONTENT_URI;
	public final static Uri EVENTS_URI = Events.CONTENT_URI;
		
	/**
	 * Adds the parameter to a copy built from the given URI, so the shared constant URIs are never
	 * altered.
	 */
	public static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(CALLER_IS_SYNCADAPTER, "true").build();
    }
	
	/**
	 * Returns null unless both account name and type are non-empty. A local-type account is always
	 * mapped to "My task" and "com.htc.task/task", whatever name is passed; any other account
	 * keeps its name and gets "/task" added to its type, for example "com.htc.android.mail.eas"
	 * becomes "com.htc.android.mail.eas/task".
	 */
	public static Uri getCalenderURIWithAccount(String accountName, String accountType, boolean fromOutside) {
		// The calendars uri always carries the sync adapter parameter
		Uri uri = addCallerIsSyncAdapterParameter(CALENDARS_URI);
		
		if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
			if (accountType.equals(LOCAL_ACCOUNT_TYPE)) {
				//Only Local account check local calendar
				uri = uri.buildUpon().appendQueryParameter(Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT_NAME)
						.appendQueryParameter(Calendars.ACCOUNT_TYPE, LOCAL_ACCOUNT_TYPE+"/task").build();
			}else{							
				uri = uri.buildUpon().appendQueryParameter(Calendars.ACCOUNT_NAME, accountName)
						.appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType+"/task").build();
			}
			return uri;	
		}
		return null;
	}
	
	/**
	 * Only the account type is tested here, so an empty name with a non-empty type still produces
	 * a URI. Unlike the calendars URI, the sync-adapter parameter is added only when fromOutside
	 * is true, and null is returned when the type is empty.
	 */
	public static Uri getEventCalenderURIWithAccount(String accountName, String accountType, boolean fromOutside) {
		Uri uri = null;
				
		if (TextUtils.isEmpty(accountType)) {
			if(Constants._DEBUG)Log.d(TAG, "Missing account!");
		}else {
			uri = EVENTS_URI;
			
			if (fromOutside) {
				uri = addCallerIsSyncAdapterParameter(EVENTS_URI);
			}
			
			// Same mapping as the calendars URI: the local type always maps to the fixed local
			// name, and other types get the "/task" suffix.
			if (accountType.equals(LOCAL_ACCOUNT_TYPE)) {
				//Only Local account check local calendar
				uri = uri.buildUpon().appendQueryParameter(Calendars.ACCOUNT_NAME, LOCAL_ACCOUNT_NAME)
						.appendQueryParameter(Calendars.ACCOUNT_TYPE, LOCAL_ACCOUNT_TYPE+"/task").build();
			}else{							
				uri = uri.buildUpon().appendQueryParameter(Calendars.ACCOUNT_NAME, accountName)
						.appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType+"/task").build();
			}
		}
		return uri;
	}
	
	/**
	 * Plain holder for one account name and type as read back from a calendar row, with the
	 * "/task" suffix already removed.
	 */
	public static class SyncAccountInfo {
		public String mAccountName;
		public String mAccountType;
		
		public SyncAccountInfo(String accName, String accType) {
			mAccountName = accName;
			mAccountType = accType;
		}
		
		/**
		 * Copy constructor; the lookup loop reuses one instance for every cursor row, so each
		 * array slot needs its own copy.
		 */
		public SyncAccountInfo(SyncAccountInfo accInfo) {
			mAccountName = accInfo.mAccountName;
			mAccountType = accInfo.mAccountType;
		}
	}
	
	/**
	 * Returns an array parallel to calIds: slot i holds the account of the calendar whose
	 * cal_sync1 equals calIds[i]. It returns null for a null or empty input. A slot stays null
	 * when no row matches, and a provider error leaves every slot null. Duplicate ids each get a
	 * copy, and if several rows share one cal_sync1 value, the last row read decides.
	 */
	public static SyncAccountInfo[] getAccountNameAndTypeFromCalendar(Context context, long[] calIds){
		SyncAccountInfo syncAccInfo[] = null;
		
		if (calIds == null || calIds.length < 1) return syncAccInfo;
		
		syncAccInfo = new SyncAccountInfo[calIds.length];
		
		ContentResolver resolver = context.getContentResolver();
		// Holds the cal_sync1 value of the current row, read with getLong so it can be compared
		// with the long ids.
		long tempID = -1L;
		ContentProviderClient cpc = null;
		Cursor oCursor = null;
		String idSelection = "";
		StringBuilder sb = new StringBuilder(idSelection);
		// Quotes each id for an IN list: calIds {5, 7} first gives "'5','7'," and the trailing
		// comma is then cut off, leaving "'5','7'".
		for (int x=0;x<calIds.length;x++) {
			sb.append("'")
			.append(calIds[x])
			.append("',");
		}
		if (sb.length()>0) {
			idSelection = sb.substring(0, sb.length() - 1);
		} else {
			return null;
		}
		
		try {			
			// The unstable client is released in the finally block when no cursor is returned;
			// otherwise it is released after the cursor has been read and closed.
			cpc = resolver.acquireUnstableContentProviderClient(CALENDARS_URI);			
			if (cpc != null) {
				// Selects only name, type and cal_sync1, so the later getString(0), getString(1)
				// and getLong(2) depend on this column order.
				oCursor = cpc.query(CALENDARS_URI, new String[] {
						Calendars.ACCOUNT_NAME,
						Calendars.ACCOUNT_TYPE,
						Calendars.CAL_SYNC1
				}, Calendars.CAL_SYNC1+" IN ("+idSelection+")", null, null);				
			}			
		} catch (RemoteException rEx) {
			// A RemoteException is logged and swallowed, so oCursor stays null and the caller gets
			// an all-null array instead of an exception.
			if (!TextUtils.isEmpty(rEx.getMessage())) {
				Log.d(TAG, rEx.getMessage());
			}
			rEx.printStackTrace();
		}finally{
			if (cpc != null && oCursor == null) {
				cpc.release();
			}
		}

		if (oCursor != null && oCursor.moveToFirst() ) {
			// The first row is handled here and the loop below handles the rest. Each row strips
			// "/task" from the type, undoing the suffix the URI builders add.
			SyncAccountInfo tempInfo = new SyncAccountInfo(oCursor.getString(0), oCursor.getString(1).replace("/task", ""));
			tempID = oCursor.getLong(2);
			// Scans every input index rather than stopping at the first match, so repeated ids in
			// calIds all get filled.
			for (int index=0; index < calIds.length; index++) {
				if (calIds[index] == tempID) {
					syncAccInfo[index] = new SyncAccountInfo(tempInfo);
				}
			}
			// Reuses tempInfo for each row, which is why a copy is stored rather than tempInfo
			// itself.
			while (oCursor.moveToNext()) {
				tempInfo.mAccountName = oCursor.getString(0);
				tempInfo.mAccountType = oCursor.getString(1).replace("/task", "");
				tempID = oCursor.getLong(2);
				for (int index=0; index < calIds.length; index++) {
					if (calIds[index] == tempID) {
						syncAccInfo[index] = new SyncAccountInfo(tempInfo);
					}
				}
			}
		}
		if (oCursor != null) {
			oCursor.close();
			if (cpc != null) {
				cpc.release();
			}
		}
		return syncAccInfo;
	}
	
	/**
	 * Changes the given accounts in place: every account of the local type gets the fixed local
	 * name, so it matches the name the URI builders use for local calendars. A null array does
	 * nothing.
	 */
	public static void modifyLocalAccountforCalendarSync(Account[] accounts) {
		if (accounts != null) {
			for (int x = 0; x < accounts.length; x++) {
				if(accounts[x].mAccountType.equals(Calendar.LOCAL_ACCOUNT_TYPE))
					if (!accounts[x].mAccountName.equals(Calendar.LOCAL_ACCOUNT_NAME)) {
						accounts[x].mAccountName = Calendar.LOCAL_ACCOUNT_NAME;
                }			                
			}
		}
	}
	
	/**
	 * Column names and codes for the events table. The int groups are codes stored in those
	 * columns: transparency, visibility, description MIME type, status and importance, each
	 * numbered from 0.
	 */
	public static interface EventsColumns {
        
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String EVENT_LOCATION = "eventLocation";
        public static final String STATUS = "eventStatus";
        public static final String SELF_ATTENDEE_STATUS = "selfAttendeeStatus";
        public static final String COMMENTS_URI = "commentsUri";

        public static final String ORGANIZER = "organizer";
        public static final String CAN_INVITE_OTHERS = "canInviteOthers";

        public static final String GUESTS_CAN_INVITE_OTHERS = "guestsCanInviteOthers";
        public static final String GUESTS_CAN_MODIFY = "guestsCanModify";
        public static final String GUESTS_CAN_SEE_GUESTS = "guestsCanSeeGuests";

        public static final String TRANSPARENCY = "transparency";
        public static final String VISIBILITY = "visibility";
        public static final String MeetingStatus = "MeetingStatus";

        public static final String HAS_ALARM = "hasAlarm";
        public static final String HAS_EXTENDED_PROPERTIES = "hasExtendedProperties";

        public static final String RRULE = "rrule";
        public static final String RDATE = "rdate";
        public static final String LAST_DATE = "lastDate";
        public static final String ORIGINAL_EVENT = "originalEvent";
        public static final String EXRULE = "exrule";
        public static final String EXDATE = "exdate";
        public static final String ORIGINAL_INSTANCE_TIME = "originalInstanceTime";
        public static final String ORIGINAL_ALL_DAY = "originalAllDay";

        /**
         * Links an event row to its calendar row.
         */
        public static final String CALENDAR_ID = "calendar_id";

        public static final String OWNER_ACCOUNT = "ownerAccount";
        public static final String SYNC_ADAPTER_DATA = "syncAdapterData";
        
//      Exchange
        public static final String PARENT_ID = "parentID";
        public static final String LAST_UPDATETIME = "last_update_time";
        public static final String DESC_MIME_TYPE = "desc_mime_type";
        public static final String IMPORTANCE = "importance";
        public static final String DELETED = "deleted";

        
        public static final int TRANSPARENCY_OPAQUE = 0;
        public static final int TRANSPARENCY_TRANSPARENT = 1;
        
        public static final int VISIBILITY_DEFAULT = 0;
        public static final int VISIBILITY_CONFIDENTIAL = 1;
        public static final int VISIBILITY_PRIVATE = 2;
        public static final int VISIBILITY_PUBLIC = 3;
        
        public static final int MIME_TYPE_TEXT_PLAIN = 0;
        public static final int MIME_TYPE_TEXT_HTML = 1;
        
      //--STATUS of Event----
        public static final int STATUS_TENTATIVE = 0;
        public static final int STATUS_CONFIRMED = 1;
        public static final int STATUS_CANCELED = 2;
        
      //--IMPORTANCE of Event----
        public static final int IMPORTANCE_LOW = 0;
        public static final int IMPORTANCE_NORMAL = 1;
        public static final int IMPORTANCE_HIGH = 2;
        
        public static final String EVENT_TIMEZONE = "eventTimezone";
        public static final String DTSTART = "dtstart";
        public static final String DTEND = "dtend";
        public static final String DURATION = "duration";
        public static final String ALL_DAY = "allDay";
        public static final String HTML_URI = "htmlUri";
        public static final String HAS_ATTENDEE_DATA = "hasAttendeeData";
	}
	
	/**
	 * Column names, owner strings and codes for the calendars table. ACCOUNT_NAME/_SYNC_ACCOUNT
	 * and ACCOUNT_TYPE/_SYNC_ACCOUNT_TYPE are pairs of aliases for the same columns.
	 */
	public static interface CalendarsColumns {
		
		public static final String CALENDAR_OWNER_OUTLOOK = "Outlook";
        // for Event UI, check if it is child of Contacts Event calendar
		public static final String CALENDAR_OWNER_CONTACTS = "contacts@htc.calendar";
        public static final String CALENDAR_OWNER_EXCHANGE = "exchange@htc.calendar";
        public static final String CALENDAR_OWNER_DEFAULT = "default@htc.calendar";
        /**
         * The color of the calendar
         * <P>Optional</P>
         * <P>Type: INTEGER</P> (color value)
         */
        public static final String COLOR = "calendar_color";

        /**
         * the account name.
         * <P>
         * Type: String
         * </P>
         */
        public static final String ACCOUNT_NAME = "account_name";

        /**
         * the account type.
         * <P>
         * Type: String
         * </P>
         */
        public static final String ACCOUNT_TYPE = "account_type";

        /**
         * Sync version and time are stored in the provider's generic cal_sync7 and cal_sync8
         * columns.
         */
        public static final String _SYNC_VERSION = "cal_sync7";
        public static final String _SYNC_TIME = "cal_sync8";
        /**
         * Misleading field name: this is the 'SourceKey'. Backward compatibility
         * is required.
         * <P>
         * Optional for calendars
         * </P>
         * <P>
         * Type: String
         * </P>
         */
        public static final String _SYNC_ID = "_sync_id";
        /**
         * Optional for calendars to store the latest sync state, for resync after
         * reset.
         * <P>
         * Type: String
         * </P>
         */
        public static final String _SYNC_MARK = "sync6";

        /**
         * the account name, used for filter out not my calendar.
         * <P>
         * Type: String
         * </P>
         */
        public static final String _SYNC_ACCOUNT = "account_name";

        /**
         * the account type.
         * <P>
         * Type: String
         * </P>
         */
        public static final String _SYNC_ACCOUNT_TYPE = "account_type";

        /**
         * Misleading field name: this is the dirty flag!
         * <P>
         * Optional: 0 means synced
         * </P>
         * <P>
         * Type: Integer
         * </P>
         */
        public static final String _SYNC_DIRTY = "dirty";

        /**
         * timezone used to interpret recurrence rules
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String TIMEZONE = "calendar_timezone";

        /**
         * Whether the calendar should be synced locally, 1 means yes, 0 means no
         * <p>
         * Type: INTEGER (1 or 0)
         * </p>
         */
        public static final String SYNC_EVENTS = "sync_events";

        /**
         * The source of exchage server
         * <p>
         * Type: INTEGER (see {@link #SYNC_SOURCE_PC} and etc)
         * </p>
         */

        public static final String SYNC_SOURCE = "sync_source";

        /**
         * The ringtone used by this item
         * <P>
         * Type: TEXT (URI to the ringtone)
         * </P>
         */
        public static final String ALERTS_RINGTONE = "alerts_ringtone";

        /**
         * The reminder type
         */
        public static final String REMINDER_TYPE = "reminder_type";

        /**
         * The reminder duration
         */
        public static final String REMINDER_DURATION = "reminder_duration";

        /**
         * Whether the calendar vibrates to announce when the exchange send a
         * reminder.
         * <P>
         * Type: INTEGER (1 to set, 0 to disable)
         * </P>
         */
        public static final String ALERTS_VIBRATE = "alerts_vibrate";

        /**
         * The synchronization status of the calendar
         * <P>
         * Type: TEXT (uninterpreted string)
         * </P>
         */
        public static final String SYNC_STATE = "sync_state";

        /**
         * Whether the calendar should be hide declined events, 1 means yes, 0 means no
         * <p>
         * Type: INTEGER (1 or 0)
         * </p>
         */
        public static final String HIDE_DECLINED = "hide_declined";

        /**
         * Codes for the SYNC_SOURCE column. They are not in sequence, so compare them by equality;
         * SYNC_SOURCE_NULL (99) is separate from the others.
         */
        public static final int SYNC_SOURCE_CONTACTS_APP = 11;

        public static final int SYNC_SOURCE_PC = 2;

        public static final int SYNC_SOURCE_EXCHANGE = 1;

        public static final int SYNC_SOURCE_GOOGLE = 0;

        public static final int SYNC_SOURCE_CALENDAR_APP = 10;

        public static final int SYNC_SOURCE_NULL = 99;
        
        /**
         * Whether the calendar is selected for display
         * <P>
         * Type: INTEGER (1 or 0)
         * </P>
         */
        public static final String SELECTED = "visible";
        
        /**
         * The access level for the user to the calendar
         * <P>
         * Type: INTEGER (one of the values below)
         * </P>
         */
        public static final String ACCESS_LEVEL = "calendar_access_level";
        
        /**
         * Access levels for ACCESS_LEVEL, rising in steps of 100 from NO_ACCESS (0) to ROOT_ACCESS
         * (800).
         */
        public static final int NO_ACCESS = 0;
        public static final int FREEBUSY_ACCESS = 100;
        public static final int READ_ACCESS = 200;
        public static final int RESPOND_ACCESS = 300;
        public static final int OVERRIDE_ACCESS = 400;
        public static final int CONTRIBUTOR_ACCESS = 500;
        public static final int EDITOR_ACCESS = 600;
        public static final int OWNER_ACCESS = 700;
        public static final int ROOT_ACCESS = 800;
	}
	
	/**
	 * Display order values; smaller numbers are lower in the order, from DISPLAY_ORDER_TOP at 0 up
	 * to 52.
	 */
	public static interface CalendarsDisplayOrder {
		public static final int DISPLAY_ORDER_TOP = 0;
		public static final int DISPLAY_ORDER_GOOGLE = 10;
		public static final int DISPLAY_ORDER_EXCHANGE = 50;
		public static final int DISPLAY_ORDER_OUTLOOK = 51;
		public static final int DISPLAY_ORDER_PEOPLE_EVENT = 52;
    }
	
	/**
	 * Avatar, source id and type columns for events taken from an outside social source. The
	 * FACEBOOK_TYPE codes run from 0 (birthday) to 3 (owner).
	 */
	public static interface FacebookColumns {
		    /**
		    * Direct link to Facebook avatar
		    *<P>Type TEXT (URL)</P>
		    */
        public static final String FACEBOOK_AVATAR_SMALL = "facebook_avatar_small";
        public static final String FACEBOOK_AVATAR_LARGE = "facebook_avatar_large";
        public static final String FACEBOOK_AVATAR_LOCAL = "facebook_avatar_local";
        /**
        * Direct link to Facebook event
        *<P>Type INTEGER (integer event id)</P>
        */
        public static final String FACEBOOK_SOURCE_ID = "facebook_source_id";
        /**
        * Type of Facebook event (birthday, Facebook Event)
        *<P>Type INTEGER (one of the values below)</P>
        */
        public static final String FACEBOOK_TYPE = "facebook_type";
        
        public static final int FACEBOOK_TYPE_BIRTHDAY = 0;
        /**
        * Event was received from Facebook and is readable by the user only
        */
        public static final int FACEBOOK_TYPE_EVENT_READ_ONLY = 1;
        /**
        * Event was created by the user in Facebook editor
        */
        public static final int FACEBOOK_TYPE_EVENT_EDITOR = 2;
        /**
        * Event was created by the user in Facebook owner
        */
        public static final int FACEBOOK_TYPE_EVENT_OWNER = 3;
    }
	
    /**
     * Combines the event, calendar and social-source column names with BaseColumns, so a single
     * class gives every column an event query may use.
     */
    public static class Events implements BaseColumns, EventsColumns, CalendarsColumns, FacebookColumns {

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/events");

        /**
         * Separate provider paths for deleted events and for the "eas_sync" sub-path of events.
         */
        public static final Uri DELETED_CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/deleted_events");
        
        public static final Uri EAS_EVENT_URI = Uri.parse("content://"
                + AUTHORITY + "/events/eas_sync");
        
        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "";
        
        /**
         * Not final: the static block below decides its value once, when Events is first
         * initialized, so code must always read the field instead of copying the literal.
         */
        public static String ICALENDAR_UID = "iCalGUID";
        
        static{
        	// from API level 21 on, the ical uid is stored in "sync_data7"
        	if (Build.VERSION.SDK_INT >= CALENDAR_RENAME_API_LEVEL) {
        		// Logs the SDK level each time the switch is made, once per process.
        		Log.i("Task_Calendar", "Set ICALENDAR_UID to sync_data7 due to SDK_INT is "+Build.VERSION.SDK_INT);
        		ICALENDAR_UID = "sync_data7";
        	}
        }
    }

    /**
     * Calendar table URIs and column names, plus the shared calendar columns and the display-order
     * codes.
     */
    public static class Calendars implements BaseColumns, CalendarsColumns, CalendarsDisplayOrder {

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/calendars");

        public static final Uri SETTING_ID_URI = Uri.parse("content://"
                + AUTHORITY + "/calendar_settings");
               
        public static final String DEFAULT_CAL_NAME = "Default";
        
        public static final String DEFAULT_SORT_ORDER = "calendar_displayName";
        
        public static final String ID_SORT_ORDER = "_id";
        
        public static final String URL = "url";
        
        public static final String NAME = "name";
        
        public static final String DISPLAY_NAME = "calendar_displayName";
        
        public static final String LOCATION = "calendar_location";
        
        public static final String DISPLAY_SORT_ORDER = "displayOrder";
        
        public static final String OWNER_ACCOUNT = "ownerAccount";
        
        public static final String HIDDEN = "hidden";
        
        public static final String ORGANIZER_CAN_RESPOND = "canOrganizerRespond";
        
        /**
         * Column matched against the ids passed to getAccountNameAndTypeFromCalendar.
         */
        public static final String CAL_SYNC1 = "cal_sync1";
        
        
    }
}
