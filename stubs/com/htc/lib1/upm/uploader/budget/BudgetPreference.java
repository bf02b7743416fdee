/*
 * Stands in for HTC's usage-log upload budget store
 * (com.htc.lib1.upm.uploader.budget.BudgetPreference): the type the budget Flow classes are built
 * on. Nothing in the app reads or writes a budget, so it carries no members.
 */
package com.htc.lib1.upm.uploader.budget;

public class BudgetPreference {
}
