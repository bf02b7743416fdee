/*
 * Passes the given BudgetPreference and the fixed string "OtherTotalAppUsage" to Flow; getTAG
 * always returns "OtherFlowTotal".
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public class OtherFlowTotal extends Flow
{
    public OtherFlowTotal(BudgetPreference mPref)
    {
       super(mPref,"OtherTotalAppUsage");
    }

    public String getTAG()
    {
        return "OtherFlowTotal";
    }
}
