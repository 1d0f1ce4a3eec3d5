/*
 * Receives each rotation step in degrees and the midpoint of the two pointers.
 */
package com.welnolio.unitevideo.UI.Views.Widget.rotateimage;

interface RotateListener {
    void onRotate(float deltaDegrees, float centerX, float centerY);
}
