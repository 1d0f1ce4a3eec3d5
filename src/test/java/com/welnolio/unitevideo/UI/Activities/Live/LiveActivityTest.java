/*
 * Checks under Robolectric that the live screen opens camera 0, the back-facing one, once its
 * texture view reports a surface, and that the switch button then reopens camera 1, the
 * front-facing one. Both camera infos are registered with the shadow camera before the activity is
 * built, so both ids exist when the screen looks for them.
 */
package com.welnolio.unitevideo.UI.Activities.Live;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.dravilix.yflive.jni.ShadowLiveJni;
import com.welnolio.unitevideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** The live push test screen previews the back camera and its button switches to the front one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLiveJni.class)
public class LiveActivityTest {

    @Test
    public void thePreviewShowsTheBackCameraAndSwitchesToTheFront() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The ids matter because the assertions compare against them. The back camera must be
        // registered as 0 and the front one as 1.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);

        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        TextureView surface = (TextureView) activity.findViewById(R.id.surface);
        // Robolectric does not deliver a surface texture by itself, so the test calls the screen's
        // listener directly. The assertion after it expects camera 0 to be open by then.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1440);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // getLastOpenedCameraId reports only the most recent open. A 1 here shows that the click
        // opened the front camera after the back one.
        activity.findViewById(R.id.switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}
