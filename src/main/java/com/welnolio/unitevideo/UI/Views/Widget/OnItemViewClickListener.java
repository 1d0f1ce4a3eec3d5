/*
 * Callback that receives a clicked item view and its position.
 */
package com.welnolio.unitevideo.UI.Views.Widget;

import android.view.View;

public interface OnItemViewClickListener {

    void onItemViewClick(View v, int position);

}
