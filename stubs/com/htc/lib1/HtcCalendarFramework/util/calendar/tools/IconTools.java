/*
 * Stands in for HTC's calendar icon helper
 * (com.htc.lib1.HtcCalendarFramework.util.calendar.tools.IconTools): the icon of an account type,
 * as its authenticator declares it to the AccountManager.
 */
package com.htc.lib1.HtcCalendarFramework.util.calendar.tools;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconTools {

    /**
     * Returns null when no authenticator of that type, or no icon of it, is found.
     */
    public static Drawable getTypeIconByAccountType(Context context, String accountType) {
        if (accountType == null)
            return null;
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if (accountType.equals(description.type) && description.iconId != 0)
                return context.getPackageManager().getDrawable(description.packageName, description.iconId, null);
        }
        return null;
    }
}
