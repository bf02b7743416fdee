/*
 * Registers every public static Uri constant of DatabaseSchema with a UriMatcher once, at class
 * load. Each match code maps back to the URI's path, which getTableName returns as the table name.
 * Every path gets two consecutive codes, one for the collection and one for "path/#" (a single
 * row). Example: a first Uri with path "/Tag" gets code 1 for "Tag" and code 2 for "Tag/#", and
 * both map to "Tag". Class.getFields gives no fixed order, so the codes are valid only within one
 * process.
 */
package com.htc.task.dm;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.Log;

import com.htc.task.Constants;

import java.lang.reflect.Field;
import java.util.HashMap;

class ProviderHelper {
	static final String TAG = ProviderHelper.class.getName();
	private static final boolean _DEBUG = Constants._DEBUG;
	private static final HashMap<Integer, String> sReqCodeMap = new HashMap<Integer, String>();
	private static final UriMatcher sUriMatcher;
    static {
    	// NO_MATCH maps to null, so getTableName returns null for unknown URIs instead of failing.
    	sReqCodeMap.put(UriMatcher.NO_MATCH, null);
    	sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// register every Uri constant of DatabaseSchema, found by reflection
		int iContentId = 1;
    	final String authority = DatabaseSchema.AUTHORITY;
		final Field[] fields = DatabaseSchema.class.getFields();
		for(final Field field : fields) {
			try {
				//look for field which type is uri
				if (field.getType() == Uri.class) {
					final Uri uri = (Uri) field.get(null);// null: static field
					String sPathSegment = uri.getPath();
					if (sPathSegment.length() == 0) {
						//skip the empty uri
						continue;
					}//if
					// The leading slash is removed so that the path can be registered with the
					// UriMatcher.
					if (sPathSegment.startsWith("/"))
						sPathSegment = sPathSegment.substring(1);
					sUriMatcher.addURI(authority, sPathSegment, iContentId);
					sReqCodeMap.put(iContentId, sPathSegment);
					iContentId++;
					sUriMatcher.addURI(authority, sPathSegment + "/#", iContentId);
					sReqCodeMap.put(iContentId, sPathSegment);
					iContentId++;
				}
			}
			catch(final IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException " + e.getMessage()); e.printStackTrace();
			}
			catch(final IllegalAccessException e) {
				Log.e(TAG, "IllegalAccessException " + e.getMessage()); e.printStackTrace();
			}
		}
    }

    public static int match(final Uri uri){
		return sUriMatcher.match(uri);
	}
    
    public static String getTableName(final Uri uri){
    	final int iContentId = sUriMatcher.match(uri);
    	if (iContentId == UriMatcher.NO_MATCH && _DEBUG)
    	{
    		Log.d(TAG, "Can't find table for URI:" + uri.toString());
    	}
    	return sReqCodeMap.get(iContentId);
    }
}
