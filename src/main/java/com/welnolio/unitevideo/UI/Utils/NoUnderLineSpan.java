/*
 * Underline span whose draw step switches underlining off; the Parcel constructor reads nothing
 * from its source.
 */
package com.welnolio.unitevideo.UI.Utils;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderLineSpan extends UnderlineSpan {

    public NoUnderLineSpan() {
    }

    public NoUnderLineSpan(Parcel src) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
