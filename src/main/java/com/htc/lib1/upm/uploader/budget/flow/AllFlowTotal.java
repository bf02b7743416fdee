/*
 * Passes the given BudgetPreference and the fixed string "AllTotalAppUsage" to Flow; getTAG always
 * returns "AllFlowTotal".
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public class AllFlowTotal extends Flow
{

    public AllFlowTotal(BudgetPreference mPref)
    {
        super(mPref,"AllTotalAppUsage");
    }

    public String getTAG()
    {
        return "AllFlowTotal";
    }
}
