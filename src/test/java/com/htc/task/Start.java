/*
 * Launches the app once under Robolectric and prints what the screen shows; there are no
 * assertions. The test grants a fixed set of runtime permissions and resolves the launcher
 * activity from the package manager's MAIN/LAUNCHER match. It builds that activity with setup(),
 * then, for each title in the tasks system property, types it into the footer's first child and
 * clicks the footer's last child. Between steps, settle() drains the main looper and every other
 * looper so posted work lands before the next read. texts() walks each printed view tree to
 * collect visible, non-empty text for the action bar, the list rows or empty view, and any dialogs
 * still showing.
 */
package com.htc.task;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of the app's start: grants what a user would grant, builds the launcher activity
 * from the manifest, adds the titles given in -Dtasks="a,b" through the quick-add footer, and
 * prints the screen. Run with: mvn -q test -Dtest=Start [-Dtasks="Buy milk,Call Bob"]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so checks made during create and
        // resume already see them as held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) takes the first match; if the manifest has no launcher activity, this throws
        // IndexOutOfBoundsException instead of being skipped.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Makes the intent explicit for the resolved component, the same class that is loaded and
        // built on the next line.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the named class is not an Activity; setup() runs
        // create, start, post-create, resume and visible in order.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        settle();

        ViewGroup footer = activity.findViewById(R.id.newtaskfooter);
        // The default empty string splits into one empty element, which the blank check skips, so
        // nothing is added without the property. Example: "a, ,b" gives "a", " " and "b"; the
        // middle one is skipped and the others are trimmed.
        for (String title : System.getProperty("tasks", "").split(",")) {
            if (title.trim().isEmpty())
                continue;
            ((EditText) footer.getChildAt(0)).setText(title.trim());
            // The add control is taken by position as the footer's last child; settle() after each
            // click lets posted work finish before the next title is typed.
            footer.getChildAt(footer.getChildCount() - 1).performClick();
            settle();
        }

        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println("Action bar: " + String.join(" / ", texts(activity.getActionBar().getCustomView())));
        ListView list = activity.findViewById(R.id.listView);
        // A hidden list falls back to the empty view's texts. Otherwise each row is built fresh
        // with a null convertView, so rows off screen are printed too.
        if (list.getVisibility() != View.VISIBLE)
            System.out.println(String.join(" / ", texts(activity.findViewById(R.id.emptyView))));
        else
            for (int i = 0; i < list.getCount(); i++)
                System.out.println("  " + String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        // The shadow keeps every dialog ever shown, so isShowing leaves out those already
        // dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing())
                System.out.println("Dialog: " + String.join(" / ", texts(dialog.getWindow().getDecorView())));
        }
    }

    /** Lets the app's delayed and background work (list queries on their own thread) finish. */
    private static void settle() {
        // Three rounds let work that one looper posts onto another run. Each round also advances
        // the main clock by 200 ms, so delayed posts fall due.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            for (Looper looper : ShadowLooper.getAllLoopers())
                shadowOf(looper).idle();
        }
        // A final idle of the main looper runs anything the other loopers posted back in the last
        // round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects text in depth-first pre-order; a null or hidden view yields nothing for its whole
     * subtree.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
