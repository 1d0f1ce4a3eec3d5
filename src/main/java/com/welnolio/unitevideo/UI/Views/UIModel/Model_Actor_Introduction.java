/*
 * Shows an actor card: a background image in a container whose height is set to 10/9 of the screen
 * width, with name, job, award and comment text. Callers set the text fields and the guest id.
 * Tapping the pgone block starts the FilmWorkerContent action with that id and the last non-empty
 * name. The text setters ignore null or empty strings and skip the update when the views are not
 * bound yet, so earlier text is kept rather than cleared.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;

public class Model_Actor_Introduction extends BaseModel {
    private TextView nameView,jobView,rewardView,commentView;
    private ImageView backgroundView;
    private RelativeLayout container;
    /**
     * Holds only names passed to setActorName that were non-empty; it starts empty, and the click
     * sends the empty string if no name was set.
     */
    private String actorName = "";
    /**
     * Sent as the film_id extra; it stays 0 until setGuest_id is called.
     */
    private int guestId;

    public Model_Actor_Introduction(Context context) {
        super(context);
    }

    public Model_Actor_Introduction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_Actor_Introduction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGuest_id(int guest_id){
        guestId = guest_id;
    }
    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_actor_introduction, this);

        nameView = (TextView) findViewById(R.id.actor_name);
        jobView = (TextView) findViewById(R.id.tv_job);
        rewardView = (TextView) findViewById(R.id.tv_reward);
        commentView = (TextView) findViewById(R.id.tv_some);
        backgroundView = (ImageView) findViewById(R.id.iv_background);
        container = (RelativeLayout) findViewById(R.id.container_actor);
        // Example: a 1080px-wide screen gives 1080 * 10 / 9 = 1200px, and the int cast drops any
        // fraction.
        float ratio = 10f/9f;
        int width = DensityUtils.getScreenWidth(context);
        int height = (int)((float)width*ratio);
        // Only the height changes on the container's existing layout params; the width stays as
        // the layout defines it.
        container.getLayoutParams().height = height;

        return this;
    }

    @Override
    protected void initEvent() {
        // The view with this id must exist in the inflated layout, so this relies on initView
        // having run.
        LinearLayout pgone = (LinearLayout) findViewById(R.id.pgone);
        pgone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The target is resolved by this action string, so some activity must declare the
                // action in its intent filter.
                intent.setAction("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
                intent.putExtra("film_id",guestId);
                intent.putExtra("film_worker_name", actorName);
                Router.getInstance().startIntercepted(mContext, intent);
            }
        });

    }

    public void setBackground(String path){
        ImageHelper.loadImage(getContext(), path, backgroundView);
    }

    public void setActorName(String actorName){
        if(nameView != null) {
            // An empty name leaves both the label and the stored name unchanged.
            if (!TextUtils.isEmpty(actorName)){
                this.actorName = actorName;
                nameView.setText(actorName);
            }
        }
    }
    public void setJob(String job){
        if(jobView != null) {
            if (!TextUtils.isEmpty(job))
                jobView.setText(job);
        }
    }
    public void setReward(String reward){
        if(jobView != null) {
            if (!TextUtils.isEmpty(reward))
                rewardView.setText(reward);
        }
    }
    public void setComment(String comment){
        if(commentView != null) {
            if (!TextUtils.isEmpty(comment))
                commentView.setText(comment);
        }
    }
}
