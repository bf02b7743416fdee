/*
 * Stands in for HTC's usage-log upload budget flow base (com.htc.lib1.upm.uploader.budget.flow.Flow)
 * that the AllFlow*, MobileFlow* and OtherFlow* classes extend: one traffic counter, named by its
 * key, kept in a BudgetPreference.
 */
package com.htc.lib1.upm.uploader.budget.flow;

import com.htc.lib1.upm.uploader.budget.BudgetPreference;

public abstract class Flow {
    protected final BudgetPreference mPref;
    protected final String mKey;

    public Flow(BudgetPreference pref, String key) {
        mPref = pref;
        mKey = key;
    }

    public abstract String getTAG();
}
