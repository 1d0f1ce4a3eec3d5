/*
 * Starts casting with the device ICast already holds, or opens the device-list screen so one can
 * be chosen, and hands the picker's outcome back to the presenter. playOrPickDevice returns true
 * when it launched the picker; the caller later passes that activity result to onDevicePicked,
 * which forwards the now-current device only when the result code is 100.
 */
package com.welnolio.unitevideo.UI.Views.Player.Cast;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.CastScreen.ICast;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;

public class CastDeviceHelper {
    public static boolean playOrPickDevice(@NonNull FragmentActivity activity,int requestCode,@NonNull ICast cast,@NonNull VideoPlayerPresenter videoPresenter,boolean reload) {
        boolean pickerLaunched = true;
        // reload=true forces the picker even when a device is already set.
        if (cast.getCurrentDevice() != null && !reload) {
            videoPresenter.onCastDeviceSelected(cast.getCurrentDevice());
            pickerLaunched = false;
        } else {
            Intent intent = new Intent();
            intent.setAction("com.welnolio.unitevideo.UI.Views.Player.Cast.ActivityDevicesList");
            intent.putExtra("CAST_ENTRY_TYPE", 1);
            Router.getInstance().startActivityForResult(activity,intent,requestCode);
        }
        return pickerLaunched;
    }


    public static void onDevicePicked(@NonNull ICast cast,@NonNull VideoPlayerPresenter videoPresenter,int resultCode, Intent data) {
        if (100 == resultCode) {
            videoPresenter.onCastDeviceSelected(cast.getCurrentDevice());
        }
    }
}
