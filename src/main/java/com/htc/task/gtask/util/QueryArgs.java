/*
 * Builds the selection parts of a query through chained calls: create() fixes the table,
 * where(column) returns a Where, and a comparison method on that Where sets its clause and bound
 * values and hands back the same QueryArgs for the next where(). getWhere joins the clauses with
 * AND in call order and getWhereArgs concatenates the values in that same order, which keeps each
 * "?" lined up with its argument. Projection, group-by, having and order-by have getters only.
 */
package com.htc.task.gtask.util;

import android.util.Log;

import com.htc.task.gtask.Constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * Helper class to construct the argument that used to query
 *
 */
public class QueryArgs {
    static final String TAG = QueryArgs.class.getSimpleName();
    String table;
    String[] columns;
    String groupBy;
    String having;
    String orderBy;
    String selection;
    String[] selectionArgs;
    ArrayList<Where> wheres = new ArrayList<Where>();

    public static QueryArgs create(String table) {
        QueryArgs query = new QueryArgs();
        query.table = table;
        return query;
    }

    private QueryArgs() {
    }

    public String getTableName() {
        return this.table;
    }

    public String[] getProjection() {
        return this.columns;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public String getHaving() {
        return having;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * The Where is added to the list before its condition exists, so one of its comparison methods
     * must be called before getWhere or getWhereArgs is used.
     */
    public Where where(String column) {
        Where where = new Where(this, column);
        wheres.add(where);
        return where;
    }

    /**
     * Example: where("a").EQUAL("1").where("b").IS_NULL() yields "a=? AND b IS NULL"; with no
     * Where added the result is null, meaning no selection.
     */
    public String getWhere() {
        String where = null;
        boolean isEmpty = wheres.isEmpty();
        if (!isEmpty) {
            StringBuilder builder = new StringBuilder();
            builder.append(wheres.get(0).mClause);
            for (int i = 1; i < wheres.size(); i++) {
                builder.append(" AND ");
                builder.append(wheres.get(i).mClause);
            }
            where = builder.toString();
        }
        if (Constants._SECURITY_DEBUG)
            Log.d(TAG, where + "");
        return where;
    }

    /**
     * Arguments follow the Where order; IS_NULL and IS_NOT_NULL add none, so the example "a=? AND
     * b IS NULL" yields just {"1"}.
     */
    public String[] getWhereArgs() {
        ArrayList<String> list = new ArrayList<String>();
        for (Where w : wheres) {
            list.addAll(w.values);
        }
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s);
            builder.append(",");
        }
        return list.toArray(new String[0]);
    }

    /**
     * 
     * a class for constructing the values in where clause
     *
     */
    public static class Where {
        QueryArgs mQuery;
        String mClause;
        ArrayList<String> values = new ArrayList<String>();
        String mField;

        public Where(QueryArgs query, String field) {
            mQuery = query;
            this.mField = field;
        }

        public QueryArgs IN(String[] field) {
            return IN(field, true);
        }

        public QueryArgs NOT_IN(String[] field) {
            return IN(field, false);
        }

        /**
         * Trace for field "f", values {"x","y"}, in false: "f" + " NOT" + " IN ( " + "?,?," and
         * the trailing comma becomes ")", giving "f NOT IN ( ?,?)". An empty array replaces the
         * final space instead, giving "f NOT IN ()".
         */
        public QueryArgs IN(String[] field, boolean in) {
            values.addAll(Arrays.asList(field));
            StringBuilder builder = new StringBuilder();
            builder.append(mField);
            if (!in) {
                builder.append(" NOT");
            }
            builder.append(" IN ( ");
            for (int j = 0; j < field.length; j++) {
                builder.append("?,");
            }
            builder.replace(builder.length() - 1, builder.length(), ")");
            mClause = builder.toString();
            return mQuery;
        }

        public QueryArgs IS_NULL() {
            return IS_NULL(true);
        }

        public QueryArgs IS_NOT_NULL() {
            return IS_NULL(false);
        }

        public QueryArgs IS_NULL(boolean isNull) {
            if (isNull)
                mClause = String.format("%s IS NULL", mField);
            else
                mClause = String.format("%s IS NOT NULL", mField);
            return mQuery;
        }

        /**
         * Values accumulate while the clause is overwritten, so each Where takes exactly one
         * comparison call to keep placeholder and argument counts equal.
         */
        public QueryArgs EQUAL(String field) {
            values.add(field);
            mClause = String.format("%s=?", mField);
            return mQuery;
        }

        public QueryArgs NOT_EQUAL(String field) {
            values.add(field);
            mClause = String.format("%s != ?", mField);
            return mQuery;
        }
    }
}
