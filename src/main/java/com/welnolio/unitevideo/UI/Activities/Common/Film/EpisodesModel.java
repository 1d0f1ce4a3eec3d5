/*
 * A view that shows one episode label. It inflates its own layout into itself, and bindContent
 * sets the text, picks a translucent black or yellow background from the type, and hides the whole
 * view when there is no content.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Film;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.dravilix.base.utils.StringUtils;

public class EpisodesModel extends BaseModel {

    public final static int TYPE_HIGHLIGHT = 2;
    public final static int TYPE_DEFAULT = 1;

    private TextView contentView;
    private int currentType;

    public EpisodesModel(Context context) {
        super(context);
    }

    public EpisodesModel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodesModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void getViews() {
        contentView = (TextView) findViewById(R.id.tv_episodes);
    }

    @Override
    protected View initView(Context context) {
        // Inflating with this as root attaches the layout to the model itself. That is why
        // initView returns this, and why getViews can only run afterwards.
        View.inflate(context, R.layout.yf_model_episodes, this);
        getViews();

        return this;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * When StringUtils reports content empty, the view is hidden and its text, type and background
     * stay as before. A type other than TYPE_DEFAULT or TYPE_HIGHLIGHT sets the text but leaves
     * the previous background color.
     */
    public void bindContent(String content, int type) {
        if (StringUtils.isEmpty(content)) {
            setVisibility(GONE);
        } else {
            currentType = type;
            contentView.setText(content);
            switch (type) {
                case TYPE_DEFAULT:
                    contentView.setBackgroundColor(ContextCompat.getColor(
                            FilmtalentApplication.getAppContext(),
                            R.color.black_alpha_153));
                    break;
                case TYPE_HIGHLIGHT:
                    contentView.setBackgroundColor(ContextCompat.getColor(
                            FilmtalentApplication.getAppContext(),
                            R.color.yellow_a153));
                    break;
            }
            setVisibility(VISIBLE);
        }

    }
}
