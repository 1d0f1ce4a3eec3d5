/*
 * Holds references to a column row's subtitle view and its show-all text, found by id once at
 * construction so that binding code can use the public fields directly.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelColumnItem_U009;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;

public class ColumnHolder extends RecyclerView.ViewHolder {
    public ModelSubTitle_W005 subTitle;
    public ModelColumnItem_U009 columnItem1;
    public ModelColumnItem_U009 columnItem2;
    public TextView showAllText;

    public ColumnHolder(View itemView) {
        super(itemView);
        // The casts assume the layout's views carry these ids and types; findViewById gives null
        // for an id the layout lacks.
        subTitle = (ModelSubTitle_W005) itemView.findViewById(R.id.ylicm_sub_title);
        showAllText = (TextView) itemView.findViewById(R.id.ylicm_show_all_tv);
    }
}
