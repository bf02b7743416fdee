/*
 * Stores one colour label index (ResIndex) for each account; the row is deleted by cascade along
 * with its Account. A static pool holds labels 1 to 21 minus the five reserved ones, leaving 16.
 * registerColor picks an index for an account and inserts a row for it. The only account of a task
 * source gets a reserved index when it is an Exchange or Google account. Otherwise it gets a free
 * pool index, with 21 as a fallback.
 */
package com.htc.task.dm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.htc.orm.Model;
import com.htc.orm.ORMException;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.shared.orm.Query;
import com.htc.task.util.QueryHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

@DBTable
public class AccountMisc extends Model {
	public final static String TABLE_NAME = "AccountMisc";
	public static final Uri CONTENT_URI = DatabaseSchema.TABLE_ACCOUNT_MISC_URI;
	
	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	public static Query all(Context c) {
		return all(c, CONTENT_URI);
	}
	
	
	final static int FIRST_COLOR_LABEL = 1;
	final static int LAST_COLOR_LABEL = 21;
	final static int RESERVED_FIRST_GOOGLE = 1;
	final static int RESERVED_FIRST_YAHOO = 4;
	final static int RESERVED_FIRST_FACEBOOK = 5;
	final static int RESERVED_PC_SYNC = 8;
	final static int RESERVED_FIRST_EXCHANGE = 13;
	/**
	 * The reserved labels 1, 4, 5, 8 and 13 are removed below, so they are never handed out from
	 * the pool.
	 */
	static HashSet<Integer> AVAILABLE_INDEXES = null;
	static {
		AVAILABLE_INDEXES = new HashSet<Integer>();
		for (int i = FIRST_COLOR_LABEL; i <= LAST_COLOR_LABEL; i++) {
			AVAILABLE_INDEXES.add(new Integer(i));
		}
		
		// indexes reserved for the first account of a given type
		int indexes[] =	{	RESERVED_FIRST_GOOGLE,
							RESERVED_FIRST_YAHOO,
							RESERVED_FIRST_FACEBOOK,
							RESERVED_PC_SYNC,
							RESERVED_FIRST_EXCHANGE
		};
		for (int idx : indexes) {
			// The int is autoboxed to Integer, so HashSet.remove matches the stored values.
			AVAILABLE_INDEXES.remove(idx);
		}
	}
	static HashMap<Long, Integer> Cached = null;

	public static final String COLUMN_ACCOUNT_ID = "AccountId";
	@DBField(name = COLUMN_ACCOUNT_ID, extra = "NOT NULL", fk_table = Account.TABLE_NAME, fk_column = "_id", fk_delete = "CASCADE")
	public Long mAccountId;

	public static final String COLUMN_RES_INDEX = "ResIndex";
	@DBField(name = COLUMN_RES_INDEX)
	public Integer mResIndex;

	public static AccountMisc registerColor(Context context, Long accId) {
		return registerColor(context, accId, null);
	}

	/**
	 * The do/while(false) acts as a block that can be left with break. The result is null when the
	 * account id has no row or when put fails. db is passed to every query and to put, so a call
	 * can run on a caller's open database.
	 */
	public static AccountMisc registerColor(Context context, Long accId, SQLiteDatabase db) {
		AccountMisc result = null;
		Account acc = QueryHelper.fromId(context, Account.class, accId, db);
		do {
			if (null == acc) {
				break;
			}

			Query query = Account.all(context);
			query.filter(Account.COLUMN_TASKSOURCE_ID, "=", acc.mTaskSourceId);
			// This set includes acc itself, so a length of 1 means acc is the only account for its
			// task source.
			Account[] accounts = QueryHelper.fetch(context, query, Account.class, db);
			
			Query q = all(context);
			AccountMisc[] allMiscs = QueryHelper.fetch(context, q, AccountMisc.class, db);
			// The static pool is cloned so that removing used indexes does not change it for later
			// calls.
			HashSet<Integer> indexes = (HashSet<Integer>) AVAILABLE_INDEXES.clone();
			if (null != allMiscs) {
				for (AccountMisc misc : allMiscs) {
					indexes.remove(misc.mResIndex);
				}
			}

			int index = 0;
			// Example: the first Google account of a source gets 1 and the first Exchange account
			// gets 13. The reserved index is set without checking allMiscs.
			if (null != accounts && 1 == accounts.length) {
				if (EXCHANGE_TYPE.equals(acc.mAccountType)) {
					index = RESERVED_FIRST_EXCHANGE;
				} else if (GOOGLE_TYPE.equals(acc.mAccountType)) {
					index = RESERVED_FIRST_GOOGLE;
				}
			}

			if (0 == index) {
				// HashSet iteration order is unspecified, so the index taken is not necessarily
				// the lowest free one.
				Iterator<Integer> it = indexes.iterator();
				if (it.hasNext()) {
					index = it.next().intValue();
				} else {
					// Once all 16 pool indexes are in use, every new account shares label 21.
					index = LAST_COLOR_LABEL;
				}
			}

			try {
				result = new AccountMisc(context);
				result.mAccountId = accId;
				result.mResIndex = index;
				result.put(db);
			} catch (ORMException e) {
				// The ORMException is only printed. The caller sees a null result.
				e.printStackTrace();
				result = null;
				break;
			}
		} while(false);
		return result;
	}
	
	/**
	 * These type strings are compared with Account.mAccountType, both here and in Account.
	 */
	static final String GOOGLE_TYPE = "com.google";
	static final String LOCAL_TYPE = "com.htc.task";
	static final String EXCHANGE_TYPE = "com.htc.android.mail.eas";

	public AccountMisc(Context context) {
		super(context);
	}
	
}
