/*
 * Hands Flow the given BudgetPreference and the fixed string "AllUlAppUsage"; getTAG always
 * returns "AllFlowUL".
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public class AllFlowUL extends Flow
{
    public AllFlowUL(BudgetPreference mPref)
    {
        super(mPref,"AllUlAppUsage");
    }

    public String getTAG()
    {
        return "AllFlowUL";
    }
}
