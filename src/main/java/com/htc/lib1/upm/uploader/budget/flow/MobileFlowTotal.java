/*
 * Passes the given BudgetPreference and the fixed string "MobileTotalAppUsage" to Flow; getTAG
 * always returns "MobileFlowTotal".
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public class MobileFlowTotal extends Flow
{

    public MobileFlowTotal(final BudgetPreference mPref)
    {
        super(mPref,"MobileTotalAppUsage");
    }

    public String getTAG()
    {
        return "MobileFlowTotal";
    }
}
