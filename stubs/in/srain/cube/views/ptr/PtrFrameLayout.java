// Stand-in for Ultra-PTR's PtrFrameLayout (nothing in the app lays one out): a plain frame layout.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {
    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
