/*
 * Hands Flow the given BudgetPreference and the fixed string "OtherDlAppUsage"; getTAG always
 * returns "OtherFlowDL".
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public class OtherFlowDL extends Flow
{
    public OtherFlowDL(BudgetPreference mPref)
    {
       super(mPref,"OtherDlAppUsage");
    }

    public String getTAG()
    {
        return "OtherFlowDL";
    }
}
