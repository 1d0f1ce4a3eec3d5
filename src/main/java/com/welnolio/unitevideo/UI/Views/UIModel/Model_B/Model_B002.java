/*
 * Shows Douban and IMDb scores with a divider, a like icon and a no-score label. Each score setter
 * either hides its own score and logo, or shows them and hides the no-score label. showNoScore
 * hides both scores and the divider and reveals the label. Clicking the like icon reports the
 * liked flag through the optional LikeCallback.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_B;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;

public class Model_B002 extends BaseModel {

    public ImageView likeIcon;

    private View wallView;
    private  TextView likeCountView;
    private TextView doubanScoreView;
    private TextView imdbScoreView;
    private TextView doubanLogoView;
    private TextView imdbLogoView;
    private TextView noScoreView;

    /**
     * This is optional; while it is null, clicks on the like icon do nothing.
     */
    private LikeCallback callback;
    private boolean liked = false;

    public interface LikeCallback{
        void onLike(boolean liked);
    }

    public void setCallback(LikeCallback callback){
        this.callback = callback;
    }

    public Model_B002(Context context) {
        super(context);
    }

    public Model_B002(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_B002(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(mContext, R.layout.yf_model_b002, this);
        doubanScoreView = (TextView)findViewById(R.id.tv_score_douban);
        // Fake bold thickens the score digits through the paint, without needing a bold typeface.
        doubanScoreView.getPaint().setFakeBoldText(true);
        imdbScoreView = (TextView)findViewById(R.id.tv_score_imbd);
        imdbScoreView.getPaint().setFakeBoldText(true);
        likeCountView = (TextView)findViewById(R.id.tv_like_cnt);
        likeIcon = (ImageView)findViewById(R.id.iv_like);
        doubanLogoView = (TextView)findViewById(R.id.tv_logo_douban);
        imdbLogoView = (TextView)findViewById(R.id.tv_logo_imbd);
        wallView = findViewById(R.id.wall);
        noScoreView = (TextView)findViewById(R.id.tv_no_fen);
        return this;
    }

    @Override
    protected void initEvent() {
        likeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    // This sends liked as it stands at click time; the handler itself does not
                    // change it.
                    callback.onLike(liked);
                }
            }
        });
    }

    public void setLikeCmts(String cnt){
    }

    public void setDoubanScore(String score){
        // A score counts as missing when it is null or empty, has no dot, or is exactly "0": "7.5"
        // is shown, "8" is hidden and "0.0" is shown. In the missing case the placeholder text is
        // set but the view is hidden, and noScoreView keeps whatever visibility it had.
        if(TextUtils.isEmpty(score) || !score.contains(".") || score.equals("0")){
            doubanScoreView.setText("暂无");
            doubanScoreView.setVisibility(View.GONE);
            doubanLogoView.setVisibility(View.GONE);
            wallView.setVisibility(View.GONE);
        } else {
            wallView.setVisibility(View.VISIBLE);
            doubanScoreView.setVisibility(View.VISIBLE);
            doubanLogoView.setVisibility(View.VISIBLE);
            noScoreView.setVisibility(View.GONE);
            doubanScoreView.setText(score);

        }

    }

    public void setImbdScore(String score){
        // This follows the same rule as the Douban score but leaves the divider alone, so the
        // divider's visibility follows only setDoubanScore and showNoScore.
        if(TextUtils.isEmpty(score) || score.equals("0") || !score.contains(".")){
            imdbScoreView.setText("暂无");
            imdbScoreView.setVisibility(View.GONE);
            imdbLogoView.setVisibility(View.GONE);
        } else{
            imdbScoreView.setVisibility(View.VISIBLE);
            imdbLogoView.setVisibility(View.VISIBLE);
            noScoreView.setVisibility(View.GONE);
            imdbScoreView.setText(score);
        }
    }

    /**
     * Call this when neither score is available, because the score setters never make noScoreView
     * visible on their own.
     */
    public void showNoScore(){
        doubanScoreView.setVisibility(View.GONE);
        doubanLogoView.setVisibility(View.GONE);
        wallView.setVisibility(View.GONE);
        imdbScoreView.setVisibility(View.GONE);
        imdbLogoView.setVisibility(View.GONE);
        noScoreView.setVisibility(View.VISIBLE);
    }

    public void setLikeStatus(boolean liked){
    }

    public boolean isLiked(){
        return liked;
    }
}
