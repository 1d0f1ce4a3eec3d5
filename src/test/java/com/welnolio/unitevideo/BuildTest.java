package com.welnolio.unitevideo;

import static org.junit.Assert.assertEquals;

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
}
