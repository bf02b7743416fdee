/*
 * Binds one attendee row of a task's detail list: it shows the attendee's name, links the
 * quick-contact badge to the contact, and loads the contact photo off the UI thread. bindView
 * reads the adapter's attendee and compares it with a finished entry in the wrapper's
 * MAP_QUERY_CACHE, which is keyed by contact row id. It saves any name or photo change, then asks
 * PhotoQueryHandler to run getContactPhoto on its HandlerThread and post the bitmap back to the UI
 * thread. Decoded photos live in a static, softly held map that all binders share and that is
 * dropped when the query thread stops. setDetailViewWrapper and newView must run before bindView,
 * because bindView dereferences the wrapper reference and the photo query reads mContext.
 */
package com.htc.task.field.viewbinder;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.lib1.cc.widget.HtcListItemQuickContactBadge;
import com.htc.lib1.cc.widget.recipientblock.ReceiverList;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.detailview.DetailViewWrapper;
import com.htc.task.dm.Attendee;
import com.htc.task.field.adapter.TaskFieldsAdapter;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AttendeeViewBinder implements TaskFieldsAdapter.ViewBinder {
	private static final String TAG = "TodoTaskattendee";

	/**
	 * Shown while the list is flinging and when the attendee's photo id is 0.
	 */
	private static int defaultAvatarIconId = R.drawable.icon_category_photo;

	/**
	 * Held weakly so this binder does not keep the detail view alive; bindView and
	 * startContactCard return early once the wrapper has been collected.
	 */
	private WeakReference<DetailViewWrapper> mDetailViewWrapper;

	private Context mContext = null;
	/**
	 * Attendee from the most recent bindView; the photo callbacks compare against it and drop
	 * results for an attendee that is no longer shown.
	 */
	private Attendee mAttendee = null;

	private TextView mText = null;
	private HtcListItemQuickContactBadge mPhoto = null;

	private PhotoQueryHandler mPhotoQueryHandler = null;

	/**
	 * Maps photo id to bitmap and is shared across instances; the soft reference lets the whole
	 * map be reclaimed under memory pressure, after which getContactPhoto starts a new one.
	 */
	private static SoftReference<HashMap<Long, Bitmap>> sContactPhotoCache = null;

	private AttendeeViewBinder(PhotoQueryHandler handler) {
		mPhotoQueryHandler = handler;
	}

	public static AttendeeViewBinder getInstance(PhotoQueryHandler handler) {
		return new AttendeeViewBinder(handler);
	}

	public void setDetailViewWrapper(DetailViewWrapper wrapper) {
		mDetailViewWrapper = new WeakReference<DetailViewWrapper>(wrapper);
	}

	/**
	 * The lookup runs on the query thread, and photo_id is checked again there and on the UI
	 * thread. The binder may have been rebound to another attendee while the query ran, and
	 * without the check a stale bitmap would land on the new row.
	 */
	private void queryAttendeePhotoByThread(final long photo_id) {
		if (mPhotoQueryHandler == null) {
			if (Constants._DEBUG)
				Log.d(TAG, "Can't query attendee photo without mPhotoQueryHandler!");
			return;
		}
		mPhotoQueryHandler.postOnQueryThread(new Runnable() {
			public void run() {
				final Context context = mContext;
				if (context == null) return;
				final Bitmap photo = getContactPhoto(context, photo_id);
				if (mAttendee == null || photo_id != mAttendee.mAttendeePhotoId
						|| mPhotoQueryHandler == null) return;
				mPhotoQueryHandler.postOnUIThread(new Runnable() {
					public void run() {
						if (mAttendee != null && mPhoto != null
								&& photo_id == mAttendee.mAttendeePhotoId)
							mPhoto.getBadge().setImageBitmap(photo);
					}
				});
			}
		});
	}

	@Override
	public void bindView(TaskFieldsAdapter adapter, int pos, View view) {
		DetailViewWrapper wrapper = mDetailViewWrapper.get();
		if (wrapper == null) return;
		// Adapter positions also count the rows before the attendees, so the first attendee
		// position is subtracted: if attendees start at position 4, position 6 maps to attendee 2.
		mAttendee = adapter.getAttendee(pos - adapter.getFirstAttendeePos());
		Long contact_id = mAttendee.mContactRowId;
		/* Assign Attendee name */
		mText = (TextView) view.findViewById(R.id.textView1);
		/* Assign Attendee photo */
		mPhoto = (HtcListItemQuickContactBadge) view.findViewById(R.id.Attendee);
		// Clears a contact link left over from a recycled view; it is set again only when a
		// finished cache entry supplies the contact id.
		mPhoto.getBadge().assignContactUri(null);
		if (contact_id != null) {
			AttendeeData data = wrapper.MAP_QUERY_CACHE.get(contact_id);
			if (data != null) {
				// An entry still being queried is ignored, so the attendee's stored values are
				// shown unchanged.
				if (!data.stillQuerying()) {
					boolean hasChanged = false;
					setContactId(data.contactId);
					// A null contact name clears the stored name, and the row then falls back to
					// the no-name string below.
					if (data.name == null) {
						if (mAttendee.mAttendeeName != null) {
							mAttendee.mAttendeeName = data.name;
							mText.setText("");
							hasChanged = true;
						}
					} else {
						if (!data.name.equals(mAttendee.mAttendeeName)) {
							mAttendee.mAttendeeName = data.name;
							mText.setText(mAttendee.mAttendeeName);
							hasChanged = true;
						}
					}
					if (data.mPhotoId != mAttendee.mAttendeePhotoId) {
						mAttendee.mAttendeePhotoId = data.mPhotoId;
						hasChanged = true;
					}
					// Saves only when the contact's name or photo id differs from the stored one;
					// a failed save is printed, and the row still shows the new values.
					if (hasChanged) {
						try {
							mAttendee.put();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		if (TextUtils.isEmpty(mAttendee.mAttendeeName))
			mText.setText(R.string.contacts_no_name);
		else mText.setText(mAttendee.mAttendeeName);

		long photo_id = mAttendee.mAttendeePhotoId;
		// During a fling the default avatar is shown and no query is posted, so fast scrolling
		// does not queue one lookup per row.
		if (adapter.isFling())
			mPhoto.getBadge().setImageResource(defaultAvatarIconId);
		else {
			if (photo_id != 0)
				queryAttendeePhotoByThread(photo_id);
			else mPhoto.getBadge().setImageResource(defaultAvatarIconId);
		}

	}

	/**
	 * Returns the cached bitmap for photoID, or loads it and caches it. A null result is cached as
	 * well, since containsKey tells it apart from an absent key, so a missing photo is not queried
	 * again until the cache is dropped.
	 */
	private static Bitmap getContactPhoto(Context context, long photoID) {
		ContentResolver cr = context.getContentResolver();
		Bitmap photo = null;
		HashMap<Long, Bitmap> map = null;
		if (AttendeeViewBinder.sContactPhotoCache != null)
			map = AttendeeViewBinder.sContactPhotoCache.get();
		if (map == null) {
			map = new HashMap<Long, Bitmap>();
			AttendeeViewBinder.sContactPhotoCache = new SoftReference<HashMap<Long, Bitmap>>(map);
		}

		if (map.containsKey(photoID)) photo = map.get(photoID);
		else {
			photo = loadThumbnail(cr, photoID);
			map.put(photoID, photo);
		}

		return photo;
	}

	/**
	 * Loads the photo blob of the given contact data row.
	 * @param cr content resolver
	 * @param photoId data row id of the photo
	 * @return Bitmap, or null if none
	 */
	public static Bitmap loadThumbnail(ContentResolver cr, long photoId) {
		Bitmap bitmap = null;
		Cursor cursor = null;

		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String[] {
				Photo.PHOTO
		};
		String selection = Photo._ID + "=?";
		String[] selectionArgs = {
			Long.toString(photoId)
		};

		// Selects the single Data row whose _ID is photoId and reads its PHOTO blob; no row, a
		// null blob, or bytes that BitmapFactory cannot decode all give null.
		cursor = cr.query(uri, projection, selection, selectionArgs, null);

		byte[] photoBytes = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) photoBytes = cursor.getBlob(0);
			cursor.close();
		}

		if (photoBytes != null) {
			bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
		}

		return bitmap;
	}

	/**
	 * Appends the contact id, not the row id, to Contacts.CONTENT_URI and links the badge to that
	 * contact.
	 */
	private void setContactId(long contact_id) {
		Uri myPerson = null;
		myPerson = ContentUris
				.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
		if (myPerson != null) mPhoto.getBadge().assignContactUri(myPerson);
	}

	@Override
	public View newView(ViewGroup parent) {
		// Kept for the photo query, which later runs on the query thread.
		mContext = parent.getContext();
		LayoutInflater layoutFactory = (LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		return layoutFactory.inflate(R.layout.common_taskfield_attendeeview, null);
	}

	@Override
	public void release() {
		// With mAttendee null, in-flight query callbacks stop before posting to the UI thread, and
		// without the handler later photo requests return early.
		mAttendee = null;
		mPhotoQueryHandler = null;
		mContext = null;
	}

	public Attendee getAttendee() {
		return mAttendee;
	}

	/**
	 * Needs an earlier bindView so that mAttendee is set. It opens the contact only if the cache
	 * holds an entry for the attendee's contact row id, using that entry's contactId; otherwise it
	 * shows a short toast.
	 */
	public void startContactCard(Context context) {
		DetailViewWrapper wrapper = mDetailViewWrapper.get();
		if (wrapper == null) {
			if (Constants._DEBUG)
				Log.d(TAG, "DetailViewWrapper has been released!");
			return;
		}
		AttendeeData data = wrapper.MAP_QUERY_CACHE.get(mAttendee.mContactRowId);
		if (data != null) {
			Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
					data.contactId);
			Intent myActivity = new Intent(Intent.ACTION_VIEW, personUri);
			context.startActivity(myActivity);
		} else {
			if (Constants._SECURITY_DEBUG)
				Log.d(TAG, String.format("No contact id with attendee %s", mAttendee.mAttendeeName));
			Toast.makeText(context, R.string.contact_not_exist, Toast.LENGTH_SHORT).show();
		}
	}

	// ////////////////// Inner Clas ////////////////////

	public static class AttendeeData extends ReceiverList {
		public long mContactRowID;
		public String mLookUpKey;
		public String mAccountType;
		public String mDataSet;

		/**
		 * Starts in the querying state; contactId, mPhotoId and name are fields inherited from
		 * ReceiverList.
		 */
		public AttendeeData(final long contact_id, final long contact_row_id, final long photo_id,
				final String name) {
			contactId = contact_id;
			mContactRowID = contact_row_id;
			mPhotoId = photo_id;
			this.name = name;
			mStillQuerying = true;
		}

		private boolean mStillQuerying;

		/**
		 * Stores the queried photo id and name, clears the querying flag, and returns whether
		 * either value changed. An empty name becomes the no-name string; without a context the
		 * call instead returns false and leaves everything as it was.
		 */
		public boolean setNameAndPhoto(long photo_id, String name, Context context) {
			boolean changed = false;
			if (TextUtils.isEmpty(name)) {
				if (context == null) return changed;
				else name = context.getResources().getString(R.string.contacts_no_name);
			}
			mStillQuerying = false;
			if (mPhotoId != photo_id || this.name == null || !this.name.equals(name)) {
				mPhotoId = photo_id;
				this.name = name;
				changed = true;
			}
			return changed;
		}

		public boolean stillQuerying() {
			return mStillQuerying;
		}

	}

	/**
	 * Owns the background HandlerThread for photo lookups and a Handler tied to the looper of the
	 * constructing thread, so it must be created on a thread with a looper, normally the UI
	 * thread.
	 */
	public static class PhotoQueryHandler {
		private Handler mUIThreadHandler = new Handler();
		private Handler mQueryThreadHandler = null;
		private HandlerThread mPhotoQueryThread = null;
		private boolean mAlreadyStop = false;

		public PhotoQueryHandler() {
			mAlreadyStop = false;
		}

		/**
		 * mAlreadyStop is never reset, so after this both post methods ignore new work; pending
		 * query callbacks are removed and the shared photo cache is dropped.
		 */
		public void stopQueryThread() {
			mAlreadyStop = true;
			if (mQueryThreadHandler != null) {
				mQueryThreadHandler.removeCallbacksAndMessages(null);
				mQueryThreadHandler = null;
			}
			if (mPhotoQueryThread != null) {
				mPhotoQueryThread.quit();
				mPhotoQueryThread = null;
			}

			sContactPhotoCache = null;
		}

		/**
		 * Creates the thread and its handler lazily; repeated calls reuse the existing ones.
		 */
		public void startQueryThread() {
			if (mPhotoQueryThread == null) {
				mPhotoQueryThread = new HandlerThread("AttendeePhotoQueryThread");
				mPhotoQueryThread.start();
			}
			if (mQueryThreadHandler == null) mQueryThreadHandler = new Handler(
					mPhotoQueryThread.getLooper());
		}

		/**
		 * Starts the thread on first use, so callers need not call startQueryThread themselves.
		 */
		public void postOnQueryThread(Runnable runnable) {
			if (mAlreadyStop) return;
			startQueryThread();
			if (mQueryThreadHandler != null) mQueryThreadHandler.post(runnable);
		}

		public void postOnUIThread(Runnable runnable) {
			if (mAlreadyStop) return;
			if (mUIThreadHandler != null) mUIThreadHandler.post(runnable);
		}
	}
}
