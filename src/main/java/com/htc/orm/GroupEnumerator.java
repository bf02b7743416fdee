/*
 * Base for splitting a Query into groups: subclasses supply the grouping query and the per-group
 * queries. getGroupCount and getGroupInfo only read the mGroups vector, which starts empty and to
 * which this class never adds.
 */
package com.htc.orm;

import android.content.Context;

import com.htc.shared.orm.Query;

import java.util.Vector;

public abstract class GroupEnumerator
{
	protected abstract Query getQuery();
	
	
	protected Vector<QueryGroupInfo> mGroups = new Vector<QueryGroupInfo>();
	protected Context mContext;
	protected String mGroupBy = ""; // group by expression;
	protected Query mQuery = null;
		
	public GroupEnumerator(Context context, Query q)
	{
		mContext = context;
		mQuery = q;
	}
	
	
	public int getGroupCount()
	{
		return mGroups.size();
	}
	
	public QueryGroupInfo getGroupInfo(int gIdx)
	{
		// Vector.get throws ArrayIndexOutOfBoundsException when gIdx is outside 0 to
		// getGroupCount()-1.
		return mGroups.get(gIdx);
	}
	
	public abstract void summary();
	
	public abstract Query getGroupQuery(int gId);

	public abstract Query GetGroupingQuery();
	
    
    public class QueryGroupInfo
    {
    	public Object mGroupKey;
    	public String mGroupDesc;
    	public int mCount;
    }
	
}
