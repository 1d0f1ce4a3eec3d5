/*
 * Account settings screen that offers change password, bind phone, third-party binding and log
 * out, and shows the logged-in user's phone number masked. The number is refreshed in onResume and
 * again when event 27 arrives; initData subscribes to that event and releaseResources drops it.
 * Change password opens the step-one flow with reg_type 2. Log out builds a type-16 packet, starts
 * it through the engine and closes the screen without waiting for a reply.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.AppRouter;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UIUtils;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Btn.BtnGotoView;

public class AccountSetActivity extends BaseCustomToolBarActivity  implements EventListener {
    private EngineApi engine;
    private UserInfoService userInfoService;
    private EventApi eventApi;
    private BtnGotoView bindPhoneBtn;

    /**
     * Dispatches clicks by view ID; an ID not listed in the switch does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           switch (v.getId()) {
               case  R.id.me_account_set_fix_password:
                   // reg_type 2 tells the step-one screen which flow it is running.
                   Intent intentFixPassword = new Intent("com.welnolio.unitevideo.ui.activities.me.regist_stepone");
                   intentFixPassword.putExtra("reg_type", 2);
                   AppRouter.getInstance().startIntercepted(AccountSetActivity.this, intentFixPassword);
                   break;
                case R.id.me_account_set_bind_iphone:
                    AppRouter.getInstance().startIntercepted(AccountSetActivity.this, new Intent(AccountSetActivity.this, com.welnolio.unitevideo.UI.Activities.Me.MePage.BindIphoneActivity.class));
                    break;
               case R.id.me_account_set_bind_third:
                    AppRouter.getInstance().startIntercepted(AccountSetActivity.this, new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.bindthirdactivity"));
                    break;
               case R.id.me_account_set_exit:
                    // busi type 16: log out
                    String busi = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{}}", 16, AccountSetActivity.this.engine.nextBusiId());
                    AccountSetActivity.this.engine.startBusi(busi);
                    finish();
                    break;
           }
        }
    };

    @Override
    protected void initData()
    {
        this.engine = ((EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR"));
        this.userInfoService = ((UserInfoService)FilmtalentApplication.queryPlugin("USER_INFO_MGR"));
        this.eventApi = ((EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR"));
        this.eventApi.registerEvent(27, this);
    }

    @Override
    protected void initView()
    {
        super.initView();
        // findView comes from the base class; bindPhoneBtn must be set before onResume or
        // EventNotify write to it.
        this.bindPhoneBtn = ((BtnGotoView) findView(R.id.me_account_set_bind_iphone));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshing on every resume picks up a number changed on a screen opened from here; a
        // null user leaves the previous text in place.
        UserInfo userInfo = this.userInfoService.getLoginUserInfo();
        if (userInfo != null)
        {
            String xtel = UIUtils.maskPhone(userInfo.tel);
            this.bindPhoneBtn.setRightText(xtel);
        }
    }

    @Override
    protected void initListener()
    {
        super.initListener();
        findView(R.id.me_account_set_fix_password).setOnClickListener(this.clickListener);
        findView(R.id.me_account_set_bind_iphone).setOnClickListener(this.clickListener);
        findView(R.id.me_account_set_bind_third).setOnClickListener(this.clickListener);
        findView(R.id.me_account_set_exit).setOnClickListener(this.clickListener);
    }

    @Override
    protected void releaseResources()
    {
        this.eventApi.unregisterEvent(27, this);
    }

    @Override
    protected View createCustomView()
    {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_me_account_set, null);
    }

    @Override
    protected void onCloseClicked()
    {
        finish();
    }

    @Override
    protected void onConfirmClicked()
    {
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams)
    {
        // Only event 27 is subscribed. It repeats the onResume refresh, so the masked number
        // updates without a resume.
        if (eventId == 27)
        {
            UserInfo userInfo = this.userInfoService.getLoginUserInfo();
            if (userInfo != null)
            {
                String xtel = UIUtils.maskPhone(userInfo.tel);
                this.bindPhoneBtn.setRightText(xtel);
            }
        }
    }
}
