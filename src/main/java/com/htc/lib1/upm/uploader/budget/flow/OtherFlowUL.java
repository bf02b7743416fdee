/*
 * Hands Flow the given BudgetPreference and the fixed string "OtherUlAppUsage"; getTAG always
 * returns "OtherFlowUL".
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public class OtherFlowUL extends Flow
{
    public OtherFlowUL(BudgetPreference mPref)
    {
       super(mPref,"OtherUlAppUsage");
    }

    public String getTAG()
    {
        return "OtherFlowUL";
    }
}
