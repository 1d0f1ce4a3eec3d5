/*
 * Shows a film name line and a date line. The second line is filled either from a date and a
 * location, or from a date alone.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_W;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_W009 extends BaseModel {

    /**
     * Public, so callers can style the name line directly; dateLocationTv is only written through
     * the two setters.
     */
    public TextView filmNameTv;
    private TextView dateLocationTv;

    public Model_W009(Context context) {
        super(context);
    }

    public Model_W009(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_W009(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(mContext, R.layout.yf_model_w009, this);
        filmNameTv = (TextView) findViewById(R.id.film_name);
        dateLocationTv = (TextView) findViewById(R.id.film_date_location);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void setFilm_name(String name) {
        filmNameTv.setText(name);
    }

    public void setDateAndLocation(String date, String location) {
        // If either argument is null, nothing changes. An empty location shows only the date;
        // otherwise date "D" and location "L" give "D / L上映".
        if (date != null && location != null) {
            if (TextUtils.isEmpty(location)) {
                dateLocationTv.setText(date);
            } else {
                dateLocationTv.setText(date + " / " + location + "上映");
            }
        }
    }
    /**
     * Writes the date alone, skipping a null date so the previous text stays.
     */
    public void setDataMemedia(String date) {
        if (date != null) {
            dateLocationTv.setText(date);
        }
    }

}
