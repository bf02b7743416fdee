/*
 * Passes the given BudgetPreference and the fixed string "MobileDlAppUsage" to Flow; getTAG always
 * returns "MobileFlowDL".
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public class MobileFlowDL extends Flow
{
    public MobileFlowDL(final BudgetPreference mPref)
    {
        super(mPref,"MobileDlAppUsage");
    }

    public String getTAG()
    {
        return "MobileFlowDL";
    }
}
