/*
 * Hands Flow the given BudgetPreference and the fixed string "AllDlAppUsage"; getTAG always
 * returns "AllFlowDL".
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public class AllFlowDL extends Flow
{
    public AllFlowDL(BudgetPreference mPref)
    {
        super(mPref,"AllDlAppUsage");
    }

    public String getTAG()
    {
        return "AllFlowDL";
    }
}
