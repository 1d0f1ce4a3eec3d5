/*
 * A container for a film's trivia list. Creating the view adds a CuriousnessListFragment to a
 * frame, unless the child manager already holds one. The edit button opens the question editor for
 * the current film, but only when the login check passes. The exit button hands control back
 * through CuriousnessCallback. setFilmId must be called before the view is created, because the id
 * is copied into the child list at that point and is sent with the edit intent.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessListFragment;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;

/**
 * Description 影片趣闻
 */

public class RelatedCuriousnessListFragment extends BaseFragment {

    private static final String TAG = "RelatedCuriousnessListFragment";
    /**
     * The same value is passed to the child list at creation and sent as the film_id extra when
     * editing.
     */
    private String filmId;
    private ImageView editButton;
    private ImageView exitButton;
    private CuriousnessCallback callback;

    @Override
    protected String getPageName() {
        return TAG;
    }

    public void setFilmId(String fid) {
        filmId = fid;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_film_details_relate_curiousness, null);
        editButton = (ImageView) view.findViewById(R.id.img_edit);
        exitButton = (ImageView) view.findViewById(R.id.img_exit);
        // A child list fragment is added only when the child manager does not already hold one.
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.frame_curiousness_list);
        FragmentManager manager = getChildFragmentManager();
        // When the fragment's view is rebuilt, a child already kept by the manager stays in place,
        // so a second list is not stacked on top of it.
        if (manager.findFragmentById(R.id.frame_curiousness_list) == null) {
            CuriousnessListFragment curiousnessListFragment = new CuriousnessListFragment();
            curiousnessListFragment.setFilmId(filmId);
            FragmentTransaction transaction = manager.beginTransaction();
            // The same animation is passed for enter and exit; on an add, only the enter animation
            // plays.
            transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_in);
            transaction.add(R.id.frame_curiousness_list, curiousnessListFragment);
            // commit is asynchronous, so the child is attached after this method returns, not
            // inside it.
            transaction.commit();
        }
        return view;
    }

    @Override
    protected void initViews() {
        // One shared listener handles both buttons and tells them apart by view id.
        editButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
    }

    @Override
    protected void releaseData() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_edit:
                    // The editor opens only when LoginChecker.checkLogin returns true; otherwise
                    // this click does nothing further here.
                    if (LoginChecker.checkLogin(getContext())) {
                        // The editor is reached through an action-string intent carrying the film
                        // id, and it is started through Router rather than directly.
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.EditQuestionActivity");
                        intent.putExtra("film_id", filmId);
                        Router.getInstance().startIntercepted(getContext(), intent);
                    }
                    break;
                case R.id.img_exit:
                    // With no callback set, the exit tap is ignored.
                    if (callback != null) {
                        callback.onExit();
                    }
                    break;
            }
        }
    };

    public void setCallback(CuriousnessCallback callback) {
        this.callback = callback;
    }

    public interface CuriousnessCallback {
        void onExit();
    }
}
