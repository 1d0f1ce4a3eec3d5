/*
 * Shows a top-anchored, full-width dialog offering three ways to create content: an article, a
 * quick comment and a film list. Choosing one checks login, routes an action intent through the
 * app router and closes the dialog. The background, cancel and close views simply close it. It
 * listens for three app events from construction until its view is destroyed. Each event closes
 * the dialog, or, when it is not visible, sets dismissPending so that onStart closes it later.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;

public class ProduceFromUserRouterDialogFragment extends DialogFragment implements View.OnClickListener, EventListener{

    /**
     * Set when a closing event arrives while isVisible() is false. L() then performs the deferred
     * dismissal.
     */
    private boolean dismissPending = false;
    private EventApi eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
    private boolean quickCommentVisible;

    /**
     * Registration happens at construction, before the dialog is shown, so events may arrive while
     * it is not yet visible. EventNotify covers that case by deferring the dismissal.
     */
    public ProduceFromUserRouterDialogFragment(){
        // events after which the dialog closes itself
        eventManager.registerEvent(1200,this);
        eventManager.registerEvent(1312,this);
        eventManager.registerEvent(127,this);
        // The quick-comment option is shown by default. Callers hide it through
        // setQuickCommentVisible.
        quickCommentVisible = true;
    }

    /**
     * bindDialogViews reads this value once, when the dialog is created, so the call must come
     * before the dialog is shown to take effect.
     */
    public void setQuickCommentVisible(boolean shortCommentVisible){
        quickCommentVisible = shortCommentVisible;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(dismissPending){
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        eventManager.unregisterEvent(1200,this);
        eventManager.unregisterEvent(1312,this);
        eventManager.unregisterEvent(127,this);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),R.style.style_ugc_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yf_dialog_ugc_router);
        // Touching outside the window cancels the dialog, in addition to the explicit close views.
        dialog.setCanceledOnTouchOutside(true);
        bindDialogViews(dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Top gravity and MATCH_PARENT width make the dialog a full-width panel at the top of the
        // screen.
        wlp.gravity = Gravity.TOP;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.Popup_Animation_PushDownUp);
        return dialog;
    }

    private void bindDialogViews(Dialog dialog) {
        dialog.findViewById(R.id.ll_write_article).setOnClickListener(this);
        dialog.findViewById(R.id.ll_write_quick_comment).setOnClickListener(this);
        dialog.findViewById(R.id.ll_create_film_list).setOnClickListener(this);
        dialog.findViewById(R.id.rl_root_view).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.close).setOnClickListener(this);
        dialog.findViewById(R.id.ll_write_quick_comment).setVisibility(quickCommentVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_write_article:
                openTarget("com.welnolio.unitevideo.ArticleEdit");
                break;
            case R.id.ll_write_quick_comment:
                openTarget("com.welnolio.unitevideo.UI.Activities.Common.Comment.ActivityWriteQuickComments");
                break;
            case R.id.ll_create_film_list:
                openTarget("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardCreateActivity");
                break;
            case R.id.rl_root_view:
            case R.id.tv_cancel:
            case R.id.close:
                dismiss();
                break;
        }
    }

    private void openTarget(String action){
        // If the user is not logged in, nothing is started and the dialog stays open.
        if(LoginChecker.checkLogin(getContext())) {
            Intent intent = new Intent(action);
            // The intent carries only the action string, and the router decides how to start it.
            Router.getInstance().startIntercepted(getContext(), intent);
            dismiss();
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Event 1200 closes the dialog only when busiId is -1. The other two events close it
        // unconditionally.
        if(eventId == 1200 && eventParams.busiId == -1){
            if(isVisible()){
                dismiss();
            }else{
                dismissPending = true;
            }

        }else if(eventId == 1312){
            if(isVisible()){
                dismiss();
            }else{
                dismissPending = true;
            }
        }else if(eventId == 127){
            if(isVisible()){
                dismiss();
            }else{
                dismissPending = true;
            }
        }

    }
}
