/*
 * Reads and stores the task notification sound. saveNotificationSound and getNotificationSound
 * keep a sound string in the given SharedPreferences under a key taken from string resources,
 * falling back to the system setting task_sound. getRingtoneUri instead asks a settings content
 * provider for a sound URI, first for the Task entry and then for the S_Notify entry. It returns
 * that URI only when the platform can build a Ringtone from it.
 */
package com.htc.task.notification;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.R;

public final class NotifyUtil {
	private final static String TAG = "NotifyUtil";

	public static final String KEY_TASKS_SOUND = "task_sound";
	public static final String SDMPICKERTYPE = "SDMPickerType";
	public static final String SDMDEFSTRURI = "SDMDefStrUri";
	public static final String SDMSAVEORNOT = "SDMSaveOrNot";
	public static final String SDMSHOWDEFAULT = "SDMShowDefault";
	public static final String DEFAULT_NOTIFICATION_SOUND_URI = "content://settings/system/notification_sound";
	public static final String STR_SILENT = "Silent";
	public static final Uri NOTIFICATION_SOUND_SDM_PROVIDER = Uri
			.parse("content://com.htc.sdm.provider.SDMProvider/setting");
	public static final int ID_TASK = 10;	

	public static void saveNotificationSound(String notificationSoundName, Context context, SharedPreferences prefs) {
		if (prefs == null) {
			Log.w(TAG, "The object is null on Constants.saveNotificationSound(), prefs: " + prefs);
			return;
		}
		String keyNotificationSoundName = context.getResources().getString(R.string.key_notification_sound_name);
		// apply updates the in-memory preferences at once and writes to disk asynchronously, so
		// the caller does not block on disk.
		prefs.edit().putString(keyNotificationSoundName, notificationSoundName).apply();
	}

	public static String getNotificationSound(Context context, SharedPreferences prefs) {
		String notificationSoundString;
		
		if (prefs == null) {
			Log.w(TAG, "The object is null on Constants.getNotificationSound(), prefs: " + prefs);
			return null;
		}else {
			String keyNotificationSoundName = context.getResources().getString(R.string.key_notification_sound_name);
			String defaultRingtoneUriStr = Settings.System.getString(context.getContentResolver(), KEY_TASKS_SOUND);
			// The system setting is used as the default only when the key is absent; a stored
			// empty string is caught by the check below.
			notificationSoundString = prefs.getString(keyNotificationSoundName, defaultRingtoneUriStr);
			
			if(TextUtils.isEmpty(notificationSoundString)) {
				Log.w(TAG, "The notification sound is null on database of SDM from Constants.getRingtoneUri(), notificationSoundString: " + notificationSoundString);
				// Reads the same system setting again, which can itself be null.
				return Settings.System.getString(context.getContentResolver(), KEY_TASKS_SOUND);
			}else {
				return notificationSoundString;
			}
		}
		
	}

	public static Uri getRingtoneUri(Context context) {
		Cursor c = null;
		String selectionWithRefType = "";
		String soundString = "";
		ContentProviderClient SDMProvider = null;

		try {
			// An unstable client lets a crash of the provider process surface here as a
			// RemoteException instead of taking this process down.
			SDMProvider = context.getContentResolver()
					.acquireUnstableContentProviderClient(
							NOTIFICATION_SOUND_SDM_PROVIDER);
			if (SDMProvider == null) {
				return null;
			}

			// 1. Get refType by 'Task'
			selectionWithRefType = "refType='Task'";
			c = SDMProvider.query(NOTIFICATION_SOUND_SDM_PROVIDER, null,
					selectionWithRefType, null, null);

			// Only a single matching row counts; zero rows or several fall through to the S_Notify
			// query.
			if (c != null && c.getCount() == 1 && c.moveToFirst()) {
				soundString = c.getString(c.getColumnIndex("soundUri"));
			} else {
				if (c != null) {
					// Closed before c is reassigned, since the finally block only closes the last
					// cursor.
					c.close();
				}

				// 2. Get refType by 'S_Notify'
				selectionWithRefType = "refType='S_Notify'";
				c = SDMProvider.query(NOTIFICATION_SOUND_SDM_PROVIDER, null,
						selectionWithRefType, null, null);
				if (c != null && c.getCount() == 1 && c.moveToFirst()) {
					soundString = c.getString(c.getColumnIndex("soundUri"));
				}
			}

		} catch (RemoteException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.d(TAG, e.getMessage());
			}
			e.printStackTrace();

		} finally {
			if (c != null) {
				c.close();
			}
			if (SDMProvider != null) {
				SDMProvider.release();
			}
		}
		Uri soundUri = Uri.parse(soundString);
		// A URI that RingtoneManager cannot turn into a Ringtone yields null, so callers get
		// either a URI that resolved to a Ringtone or null.
		Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
		if(ringtone == null) {
			Log.w(TAG, "The object is null on Constants.getRingtoneUri(), ringtone: " + ringtone);
			return null;
		}
		
		return soundUri;
	}
}
