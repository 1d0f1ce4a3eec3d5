/*
 * Floating cast button view. initView inflates the layout into this view and finds the button.
 * initEvent makes a click open the detail page of whatever CastMgr reports as currently cast,
 * chosen by its fileType. Optional XML attributes can push the button's bottom and left margins.
 * Hosts call onActivityResume with their film id to show the whole view only while that film is
 * being cast in the background.
 */
package com.welnolio.unitevideo.CastScreen.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.CastScreen.CastMgr;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.IntentLauncher;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.dravilix.base.utils.StringUtils;

public class CastFloatView extends BaseModel {

    /**
     * initAtt runs after super(...) returns and reads this field, so initView must already have
     * set it by then.
     */
    private View mFloatBtn;

    /**
     * This constructor never calls initAtt, so XML margins are not applied.
     */
    public CastFloatView(Context context)
    {
        super(context);
    }

    public CastFloatView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAtt(context, attrs);
    }

    public CastFloatView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAtt(context, attrs);
    }

    private void initAtt(Context context, AttributeSet attrs)
    {
        if (attrs == null) {
            return;
        }
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CastFloatView);
        int martinBottom = typeArray.getDimensionPixelOffset(R.styleable.CastFloatView_martin_bottom, 0);
        int martinLeft = typeArray.getDimensionPixelOffset(R.styleable.CastFloatView_martin_left, 0);

        // Only positive values override. The default 0 for an absent attribute keeps the layout's
        // own margin. The cast requires the button's parent to use RelativeLayout.LayoutParams.
        if (martinBottom > 0 || martinLeft > 0) {
            RelativeLayout.LayoutParams Layoutparams = (RelativeLayout.LayoutParams) mFloatBtn.getLayoutParams();
            if (martinBottom > 0) {
                Layoutparams.bottomMargin = martinBottom;
            }
            if (martinLeft > 0) {
                Layoutparams.leftMargin = martinLeft;
            }
            mFloatBtn.setLayoutParams(Layoutparams);
        }
        // The TypedArray must be recycled after reading, whether or not margins were changed.
        typeArray.recycle();
    }

    @Override
    protected View initView(Context context) {
        // Inflating with this view as parent attaches the layout as a child, and the view itself
        // is returned as the root.
        View.inflate(mContext, R.layout.view_castfloat, this);
        mFloatBtn = findViewById(R.id.btn_castfloat);
        return this;
    }

    @Override
    protected void initEvent() {
        mFloatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayFileSelector info = CastMgr.getObj().getCurPlayInfo();
                if (info != null && info.fid != null) {
                    // fid must be a non-empty numeric string. For fileType 3 it is parsed as
                    // an integer film id. For fileType 5 it is passed on as a string id. Any other
                    // type does nothing on click.
                    if (info.fid.isEmpty() == false && StringUtils.isNumeric(info.fid)) {
                        if (info.fileType == 3) {
                            IntentLauncher.openFilmDetailWithVid(mContext, Integer.valueOf(info.fid), info.vid);
                        } else if (info.fileType == 5) {
                            IntentLauncher.openWeMediaById(mContext, info.fid);
                        }
                    }
                }
            }
        });
    }

    public void onActivityResume(String fid)
    {
        // The whole view is hidden unless CastMgr reports a background cast for fid.
        if (CastMgr.getObj().isCastOnBaground(fid) == false)
        {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // The button is also set visible, so the view and its button are shown together.
            mFloatBtn.setVisibility(View.VISIBLE);
        }
    }
}
