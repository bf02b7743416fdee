/*
 * Passes the given BudgetPreference and the fixed string "MobileUlAppUsage" to Flow; getTAG always
 * returns "MobileFlowUL".
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public class MobileFlowUL extends Flow
{
    public MobileFlowUL(final BudgetPreference mPref)
    {
        super(mPref,"MobileUlAppUsage");
    }

    public String getTAG()
    {
        return "MobileFlowUL";
    }
}
