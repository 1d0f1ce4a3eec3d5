/*
 * Turns each string tag into a styled, clickable TextView for a FlowLayout and passes tag clicks
 * to one OnItemClickListener.
 */
package com.welnolio.unitevideo.UI.Views.FlowTags;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.dravilix.base.utils.DensityUtils;

import java.util.List;

public class TagAdapter extends BaseTagAdapter<String> {
    private Context context;

    /**
     * This must be called before getView, which builds each view with this context and uses it to
     * convert dp padding to pixels.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public TagAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView tv = new TextView(context);

        // Padding is 16dp on the left and right and 3dp on the top and bottom, converted to pixels
        // for the current screen density.
        int paddleft = DensityUtils.dpToPx(context, 16);
        int paddright = DensityUtils.dpToPx(context, 16);
        int paddtop = DensityUtils.dpToPx(context, 3);
        int paddbottom = DensityUtils.dpToPx(context, 3);

        tv.setBackgroundResource(R.drawable.border_circle_one_px_color_green);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv.setPadding(paddleft, paddtop, paddright, paddbottom);
        tv.setTextColor(Color.parseColor("#E61616"));
        tv.setText(s);
        attachClickListener(tv);
        return tv;
    }

    private OnItemClickListener itemClickListener;

    public static interface OnItemClickListener {
        void onItemClick(View view);
    }

    private void attachClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnItemClickListener must come
                // before any tag can be tapped.
                itemClickListener.onItemClick(view);
            }
        });
    }


    public void setOnItemClickListener(OnItemClickListener onItemListener) {
        this.itemClickListener = onItemListener;
    }
}
