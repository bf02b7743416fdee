/*
 * Checks that the manifest and the pinned resources match the code that uses them. The package's
 * launch intent must resolve to TaskListViewActivity, and that activity must start and show its
 * list as an HtcListView. The literal string ids kept in ResourceManager must resolve to the same
 * strings as the generated R ids, with the expected English text.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.htc.lib1.cc.widget.HtcListView;
import com.htc.shared.task.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void launcherActivityStartsFromManifestAndReadsPinnedStrings() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its startup runs with contacts access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        // The launcher entry comes from the manifest's MAIN/LAUNCHER filter.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.htc.task");
        assertNotNull(launch);
        assertEquals(TaskListViewActivity.class.getName(), launch.getComponent().getClassName());

        TaskListViewActivity activity =
                Robolectric.buildActivity(TaskListViewActivity.class, launch).setup().get();

        View list = activity.findViewById(R.id.listView);
        assertTrue(list instanceof HtcListView);

        // ResourceManager's literal ids reach the strings pinned in public.xml.
        assertEquals(activity.getString(R.string.due_overdue),
                activity.getString(ResourceManager.LOCAL_STRING_ID_DUE_OVERDUE));
        // The literal text pins the resolved value, so a changed string fails here as well as a
        // moved id.
        assertEquals("Overdue", activity.getString(ResourceManager.LOCAL_STRING_ID_DUE_OVERDUE));
        assertEquals("Title, A to Z", activity.getString(ResourceManager.LOCAL_STRING_ID_SORT_TITLE_A_Z));
    }
}
