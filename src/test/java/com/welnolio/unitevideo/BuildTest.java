/*
 * Smoke-tests the build under Robolectric with a plain Application, so the merged manifest and
 * resources are checked without running the app's own startup code. It checks the package name and
 * app label, that exactly one activity answers the launcher intent, and that two colour resource
 * ids keep fixed values.
 */
package com.welnolio.unitevideo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {
    @Test
    public void resourcesAndManifestAreSeen() {
        assertEquals("com.welnolio.unitevideo", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("UniteVideo", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void launcherIsStartActivityAndThemeColorsKeepTheirIds() {
        // Limiting the query to this package keeps other apps' launchers out, and the count of one
        // catches a second launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.welnolio.unitevideo");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals("com.welnolio.unitevideo.UI.Activities.Start.StartActivity", found.get(0).activityInfo.name);
        // App/constants/ThemeColors.java reads its colours by these numbers.
        assertEquals(2131558518, R.color.themeColor1);
        // Any resource change that shifts these generated ids fails here instead of silently
        // changing the colours read by number.
        assertEquals(2131558516, R.color.themeColor2);
    }
}
