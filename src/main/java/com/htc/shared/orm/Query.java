/*
 * Fluent builder for content-provider and SQLite queries: select, filter, groupBy and orderBy
 * record pieces and clear bClauseBuilt, and buildClause turns them into a projection, a WHERE
 * string of ? placeholders with its argument array, a GROUP BY list and an ORDER BY string. fetch
 * and safeFetch pass those pieces to a ContentProviderClient for mUri and refuse joined queries.
 * fetch(db) and toSQL assemble the SQL with SQLiteQueryBuilder and can add a LEFT JOIN built by
 * getfromClause. The main table name is the last path segment of the URI.
 */
package com.htc.shared.orm;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.task.SharedConstants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Vector;

public class Query implements Cloneable {

    public static final String OP_EQUAL = "=";
    public static final String OP_GREATER = ">";
    public static final String OP_LESS = "<";
    public static final String OP_NOTEQUAL = "<>";
    public static final String OP_GEQUAL = ">=";
    public static final String OP_LEQUAL = "<=";
    public static final String OP_IS = "IS";
    public static final String OP_IS_NOT = "IS NOT";
    /**
     * Marks a clause whose column text is already a whole condition, written into the WHERE string
     * as is with no bound argument.
     */
    public static final String OP_NP = "";
    public static final String OP_IN = "IN";
    public static final String OP_LIKE = "LIKE";

    /**
     * Value that filter turns into an inline IS NULL or IS NOT NULL condition instead of a bound
     * argument.
     */
    public static final String NULL = "NULL";

    public static final String SORT_DESC = "DESC";
    public static final String SORT_ASC = "ASC";

    public static final String COUNT = "COUNT";

    private static final String TAG = "ORMLib";

    /**
     * Filters keyed "column-operator", so each column and operator pair holds at most one clause
     * and a later filter with the same pair replaces the earlier one.
     */
    HashMap<String, Clause> mClauses;
    Vector<String> mSelects;
    Vector<String> mGroupBy;
    /**
     * The linked map keeps columns in first-added order; ordering the same column again changes
     * its direction but not its position.
     */
    HashMap<String, String> mOrderBy;

    String[] mProjection;
    String mWhereClause;
    String[] mWhereArgs;
    String mOrderClause;
    String mGroupClause;

    boolean mIsLeftJoin;
    String mLeftJoinOnColumn;
    String mLeftJoinColumn;
    String mLeftJoinTable;
    String mTableName;

    Query mLeftJoinSource;
    Context mContext;
    Uri mUri;
    /**
     * Set by buildClause and cleared by select, filter, groupBy and orderBy, so the strings are
     * rebuilt only after such a change.
     */
    boolean bClauseBuilt = false;
    private boolean mSortByRowIdDesc = false;

    /**
     * Zero or less means no limit; the limit rides on the ORDER BY string, so it is emitted only
     * when some orderBy column exists.
     */
    private int mLimitNumber = 0;

    /**
     * Package-private; callers outside the package use CreateQuery.
     */
    Query(Context context, Uri uri) {
        mClauses = new HashMap<String, Clause>();
        mSelects = new Vector<String>();
        mGroupBy = new Vector<String>();
        mOrderBy = new LinkedHashMap<String, String>();

        mProjection = null;
        mWhereClause = null;
        mWhereArgs = null;
        mOrderClause = null;
        mGroupClause = null;

        mIsLeftJoin = false;
        mLeftJoinSource = null;

        mContext = context;
        mUri = uri;
    }

    public static Query CreateQuery(Context context, Uri uri) {
        return new Query(context, uri);
    }

    /**
     * super.clone copies all fields, then the four collections are copied shallowly so adding to
     * the copy leaves this query alone, while Clause objects and any join source query stay
     * shared. Clearing bClauseBuilt makes the copy build its own strings; the order-by clone is
     * still a LinkedHashMap, so column order is kept.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object clone() throws CloneNotSupportedException {
        Query newQ = (Query) super.clone();
        newQ.mClauses = (HashMap<String, Query.Clause>) mClauses.clone();
        newQ.mSelects = (Vector<String>) mSelects.clone();
        newQ.mGroupBy = (Vector<String>) mGroupBy.clone();
        newQ.mOrderBy = (HashMap<String, String>) mOrderBy.clone();

        if (mLeftJoinTable != null) {
            newQ.mLeftJoinTable = mLeftJoinTable;
        }
        if (mLeftJoinColumn != null) {
            newQ.mLeftJoinColumn = mLeftJoinColumn;
        }
        if (mLeftJoinOnColumn != null) {
            newQ.mLeftJoinOnColumn = mLeftJoinOnColumn;
        }
        newQ.bClauseBuilt = false;
        return newQ;
    }

    public void setSortByRowIdDesc(boolean enable) {
        mSortByRowIdDesc = enable;
    }

    public void setQueryLimitNumber(int number) {
        mLimitNumber = number;
    }

    public Query select(String columnName) {
        bClauseBuilt = false;
        mSelects.add(columnName);
        return this;
    }

    /**
     * Only fetch(db) and toSQL honour joins, reading these fields through getfromClause at call
     * time; fetch and safeFetch return null for a joined query.
     */
    public Query leftJoin(String thisColumnName, String table, String otherColumnName) {
        mIsLeftJoin = true;
        mLeftJoinOnColumn = thisColumnName;
        mLeftJoinTable = table;
        mLeftJoinColumn = otherColumnName;
        return this;
    }

    /**
     * The other query's toSQL text becomes a subquery aliased by the last path segment of its URI.
     */
    public Query leftJoin(String thisColumnName, Query anotherQuery, String otherColumnName) {
        mIsLeftJoin = true;
        mLeftJoinOnColumn = thisColumnName;
        mLeftJoinSource = anotherQuery;
        mLeftJoinColumn = otherColumnName;
        return this;
    }

    /**
     * Escapes a string for a quoted LIKE literal: one leading and one trailing % stay wildcards,
     * inner backslashes, _ and % get a backslash, and single quotes are doubled. Example: %a_b'%
     * becomes %a\_b''%. Empty or null input gives an empty string.
     */
    public static String fixQueryString(String str) {
        String result;
        if (TextUtils.isEmpty(str)) {
            result = "";
        } else {
            boolean oriHasHeader = false;
            boolean oriHasTail = false;
            if (str.charAt(0) == '%') {
                oriHasHeader = true;
                str = str.substring(1);
            }
            // The length check covers the input "%", which is empty once its leading % is removed
            // and comes back as "%".
            if (str.length() > 0 && str.charAt(str.length() - 1) == '%') {
                oriHasTail = true;
                str = str.substring(0, str.length() - 1);
            }
            // Backslashes are doubled first so the backslashes added by the next escapes are not
            // doubled again.
            if (str.contains("\\")) {
                str = str.replace("\\", "\\\\");
            }
            if (str.contains("_")) {
                str = str.replace("_", "\\_");
            }
            if (str.contains("%")) {
                str = str.replace("%", "\\%");
            }
            if (str.contains("'")) {
                str = str.replace("'", "''");
            }
            StringBuilder sb = new StringBuilder();
            if (oriHasHeader) {
                sb.append("%");
            }
            sb.append(str);
            if (oriHasTail) {
                sb.append("%");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Same wildcard handling as fixQueryString but with no quote doubling, because filter binds
     * the result as an argument to a LIKE term with backslash as escape.
     */
    private static String escapeLikePattern(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        boolean oriHasHeader = false;
        boolean oriHasTail = false;
        if (str.charAt(0) == '%') {
            oriHasHeader = true;
            str = str.substring(1);
        }
        if (str.length() > 0 && str.charAt(str.length() - 1) == '%') {
            oriHasTail = true;
            str = str.substring(0, str.length() - 1);
        }
        str = str.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%");
        StringBuilder sb = new StringBuilder();
        if (oriHasHeader) {
            sb.append("%");
        }
        sb.append(str);
        if (oriHasTail) {
            sb.append("%");
        }
        return sb.toString();
    }

    /**
     * Records one WHERE term; buildClause ANDs the terms together. OP_IN expects an Object[] value
     * and LIKE strings are escaped here. IS or IS NOT with null or "NULL" becomes inline text:
     * filter("due", OP_IS, null) stores column "due IS NULL", operator OP_NP and an empty value.
     * Any other IS value keeps its operator and is bound as an argument.
     */
    public Query filter(String columnName, String operator, Object value) {
        bClauseBuilt = false;
        String key = String.format("%s-%s", columnName, operator);

        if (OP_LIKE.equals(operator)) {
            if (value != null && value instanceof String) {
                value = escapeLikePattern((String) value);
            }
        } else if (OP_IS.equals(operator) || OP_IS_NOT.equals(operator)) {
            // A null value also logs this warning before it is handled like "NULL" below.
            if (!NULL.equals(value)) {
                Log.w(TAG, "unexpected case");
            }
            if (value == null || NULL.equals(value)) {
                columnName = String.format("%s %s %s", columnName, operator, NULL);
                operator = OP_NP;
                value = "";
            }
        }
        Clause clause = new Clause();
        clause.mColumn = columnName;
        clause.mOp = operator;
        clause.mValue = value;
        mClauses.put(key, clause);
        return this;
    }

    public Query groupBy(String column) {
        bClauseBuilt = false;
        mGroupBy.add(column);
        return this;
    }

    public Query orderBy(String column, String op) {
        bClauseBuilt = false;
        mOrderClause = null;
        mOrderBy.put(column, op);
        return this;
    }

    /**
     * Rebuilds the projection, WHERE, GROUP BY and ORDER BY strings from the recorded pieces.
     * Terms follow HashMap iteration order, not the order filters were added. Example: name = "x"
     * and id IN {1, 2} can give "name=? AND id IN (?,?) " with args [x, 1, 2].
     */
    protected void buildClause() {
        String whereClause = null;
        String[] whereArgs = null;

        // With no select calls mProjection stays null, which requests all columns.
        if (mSelects.size() > 0) {
            mProjection = new String[mSelects.size()];
            mSelects.toArray(mProjection);
        }

        mWhereClause = null;
        int nCount = mClauses.size();
        if (nCount > 0) {
            Vector<String> pars = new Vector<String>();

            StringBuilder sbWhere = new StringBuilder();
            StringBuilder sbArgs = new StringBuilder();

            for (Clause c : mClauses.values()) {
                if (c.mOp.equals(OP_IN)) {

                    StringBuilder clause = new StringBuilder();
                    clause.append(c.mColumn);
                    clause.append(" ");
                    clause.append(c.mOp);
                    clause.append(" ");

                    clause.append("(");
                    // Each element is bound as its toString text; an empty array yields IN () and
                    // a null element throws.
                    Object[] valueList = (Object[]) c.mValue;
                    for (Object value : valueList) {
                        clause.append("?");
                        pars.add(value.toString());
                        clause.append(",");
                    }
                    if (valueList.length > 0) {
                        clause.deleteCharAt(clause.length() - 1);
                    }
                    clause.append(")");

                    sbWhere.append(clause.toString());
                    sbWhere.append(" AND ");
                } else {
                    if (c.mOp.equals(OP_NP)) {
                        sbWhere.append(c.mColumn);
                        sbWhere.append(" AND ");
                    } else if (c.mOp.equals(OP_LIKE)) {
                        sbWhere.append(c.mColumn);
                        sbWhere.append(" ");
                        sbWhere.append(c.mOp);
                        sbWhere.append(" ? ESCAPE '\\' AND ");
                        pars.add(String.valueOf(c.mValue));
                    } else if (c.mOp.equals(OP_IS) || c.mOp.equals(OP_IS_NOT)) {
                        sbWhere.append(c.mColumn);
                        sbWhere.append(" ");
                        sbWhere.append(c.mOp);
                        sbWhere.append(" ? AND ");
                        pars.add(c.mValue.toString());
                    } else {
                        // Other comparison operators are written without spaces, e.g. "age>?".
                        sbWhere.append(c.mColumn);
                        sbWhere.append(c.mOp);
                        sbWhere.append("? AND ");
                        pars.add(c.mValue.toString());
                    }
                }
            }
            // Removes the last "AND ", leaving one trailing space.
            sbWhere.delete(sbWhere.length() - 4, sbWhere.length());
            whereClause = sbWhere.toString();

            whereArgs = new String[pars.size()];
            whereArgs = pars.toArray(whereArgs);
            mWhereClause = whereClause;
            mWhereArgs = whereArgs;
        }
        if (mGroupBy.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String name : mGroupBy) {
                sb.append(name);
                sb.append(",");
            }
            sb.delete(sb.length() - 1, sb.length());
            mGroupClause = sb.toString();
        }
        if (mOrderBy.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String name : mOrderBy.keySet()) {
                String order = mOrderBy.get(name);
                // Each column gets a null flag as an extra sort key ahead of it: with ASC, rows
                // where the column is null come last; with DESC they come first. Example:
                // orderBy("due", SORT_ASC) gives "CASE WHEN due IS NULL THEN 1 ELSE 0 END ASC,due
                // ASC".
                sb.append(String.format("CASE WHEN %s IS NULL THEN 1 ELSE 0 END %s", name, order));
                sb.append(",");
                sb.append(String.format("%s %s", name, order));
                sb.append(",");
            }
            // The _id DESC key breaks ties only after all ordered columns.
            if (mSortByRowIdDesc) {
                sb.append(String.format("%s %s", BaseColumns._ID, SORT_DESC));
                sb.append(",");
            }
            sb.delete(sb.length() - 1, sb.length());
            if (mLimitNumber > 0) {
                // Provider queries take no limit argument, so it is appended to the sort order; a
                // limit of 20 adds " LIMIT 0, 20".
                String query = String.format(new Locale("en_US"), " LIMIT 0, %d", mLimitNumber);
                sb.append(query);
            }
            mOrderClause = sb.toString();
        }
        bClauseBuilt = true;

        if (SharedConstants._SECURITY_DEBUG) {
            StringBuilder sb2 = new StringBuilder();
            if (whereArgs != null)
                for (String value : whereArgs) {
                    sb2.append(value);
                    sb2.append(",");
                }
            Log.d(TAG, String.format("buildClause where:%s, args:%s", whereClause, sb2.toString()));
        }
    }

    /**
     * Builds if needed, then for grouped queries folds the GROUP BY into mWhereClause. Clearing
     * bClauseBuilt afterwards makes the next fetch rebuild the WHERE string rather than append a
     * second GROUP BY. Example: where "a=? " and group x give "a=?  AND 0=0) GROUP BY (x"; 0=0
     * keeps the text valid when there is no filter.
     */
    private void beforeFetch() {
        if (!bClauseBuilt) {
            buildClause();
        }
        if (mGroupBy.size() > 0) {
            // The provider query has no group-by argument, so the GROUP BY is
            // smuggled in through the selection, which the provider wraps in parentheses.
            StringBuilder replace = new StringBuilder();
            if (mWhereClause != null) {

                replace.append(mWhereClause);
                replace.append(" AND ");
            }
            replace.append("0=0) GROUP BY (");
            replace.append(mGroupClause);
            mWhereClause = replace.toString();
            bClauseBuilt = false;
        }
    }

    /**
     * Like fetch, but on success the client is not released here: it is passed with the cursor to
     * FetchPackCursor, and released only when no cursor was obtained. Returns null for joined
     * queries, when no client is acquired, or on RemoteException.
     */
    @SuppressLint("NewApi")
    public Cursor safeFetch() {
        Cursor cursor = null;
        beforeFetch();
        ContentProviderClient client = null;
        boolean sameProcess = false;
        if (!mIsLeftJoin) {
            try {
                client = mContext.getContentResolver().acquireUnstableContentProviderClient(
                        mUri);
                if (client != null)
                    cursor = client.query(mUri, mProjection, mWhereClause, mWhereArgs,
                            mOrderClause);
            } catch (RemoteException e) {
                if (!TextUtils.isEmpty(e.getMessage()))
                    Log.d(TAG, e.getMessage());
                e.printStackTrace();
            } finally {
                // The client stays acquired while a cursor is handed out.
                if (!sameProcess && cursor == null && client != null) {
                    client.release();
                    client = null;
                }
            }
            if (cursor != null) {
                cursor = new FetchPackCursor(client, cursor);
            }
        } else {
            Log.w(TAG, "use fetch(db) instead");
            cursor = null;
        }
        return cursor;
    }

    /**
     * Releases the client in finally whether or not a cursor came back, unlike safeFetch. Returns
     * null for joined queries or when the query fails.
     */
    @SuppressLint("NewApi")
    public Cursor fetch() {
        Cursor cursor = null;
        beforeFetch();
        ContentProviderClient client = null;
        if (!mIsLeftJoin) {
            try {
                client = mContext.getContentResolver().acquireUnstableContentProviderClient(
                        mUri);
                if (client != null)
                    cursor = client.query(mUri, mProjection, mWhereClause, mWhereArgs,
                            mOrderClause);

            } catch (RemoteException e) {
                if (!TextUtils.isEmpty(e.getMessage()))
                    Log.d(TAG, e.getMessage());
                e.printStackTrace();
            } finally {
                if (client != null)
                    client.release();
            }
        } else {
            Log.w(TAG, "use fetch(db) instead");
            cursor = null;
        }
        return cursor;
    }

    /**
     * Queries a local database directly, skipping beforeFetch so GROUP BY goes through the
     * builder's own argument and joins work. The notification URI ties the cursor to changes
     * published on mUri; finalSQL is built only for the debug log.
     */
    public Cursor fetch(SQLiteDatabase db) {
        Cursor cursor;
        if (!bClauseBuilt) {
            buildClause();
        }
        String table = getfromClause();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(table);

        final String finalSQL = builder.buildQuery(mProjection, mWhereClause, mGroupClause, null,
                mOrderClause, null);
        if (SharedConstants._SECURITY_DEBUG)
            Log.d(TAG, finalSQL);

        cursor = builder.query(db, mProjection, mWhereClause, mWhereArgs, mGroupClause, null,
                mOrderClause);
        if (cursor != null)
            cursor.setNotificationUri(mContext.getContentResolver(), mUri);
        return cursor;
    }

    /**
     * Builds the FROM text. Example: a URI ending in tasks with leftJoin("list_id", "lists",
     * "_id") gives "tasks LEFT JOIN lists ON (tasks.list_id = lists._id)". With a source query,
     * the right side is its SQL in parentheses, aliased by its URI's last segment.
     */
    protected String getfromClause() {
        String sql;
        String leftTableName;
        String rightTableName;
        if (!mIsLeftJoin) {
            sql = mUri.getLastPathSegment();
        } else {

            if (mLeftJoinSource != null) {

                leftTableName = mUri.getLastPathSegment();
                rightTableName = mLeftJoinSource.mUri.getLastPathSegment();
                String sourceSQL = mLeftJoinSource.toSQL();

                String format = "%s LEFT JOIN (%s) AS %s ON (%s.%s = %s.%s)";
                sql = String.format(format, leftTableName, sourceSQL, rightTableName,
                        leftTableName, mLeftJoinOnColumn, rightTableName, mLeftJoinColumn);
            } else {

                leftTableName = mUri.getLastPathSegment();
                rightTableName = mLeftJoinTable;
                String format = "%s LEFT JOIN %s ON (%s.%s = %s.%s)";
                sql = String.format(format, leftTableName, rightTableName, leftTableName,
                        mLeftJoinOnColumn, rightTableName, mLeftJoinColumn);
            }
        }
        return sql;
    }

    /**
     * Returns SELECT text with ? placeholders; the WHERE arguments are not part of it.
     */
    @Deprecated
    public String toSQL() {
        if (!bClauseBuilt) {
            buildClause();
        }
        String table = getfromClause();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(table);

        final String finalSQL = builder.buildQuery(mProjection, mWhereClause, mGroupClause, null,
                mOrderClause, null);
        if (SharedConstants._SECURITY_DEBUG)
            Log.d(TAG, finalSQL);
        return finalSQL;
    }

    /**
     * Example: ("tasks", "title") gives "tasks_title".
     */
    public static String getAliasName(String table, String field) {
        String format = "%s_%s";
        return String.format(format, table, field);
    }

    /**
     * Example: ("tasks", "title") gives "tasks.title AS tasks_title", which sets the column apart
     * from same-named columns of a joined table.
     */
    public static String getAliasSelect(String tableName, String fieldName) {
        String aliasName = getAliasName(tableName, fieldName);
        String aliasFieldName = String.format("%s.%s AS %s", tableName, fieldName, aliasName);
        return aliasFieldName;
    }

    /**
     * One WHERE term: for OP_NP the column holds the whole condition, and for OP_IN the value is
     * an Object[].
     */
    class Clause {
        String mColumn;
        String mOp;
        Object mValue;
    }

}
