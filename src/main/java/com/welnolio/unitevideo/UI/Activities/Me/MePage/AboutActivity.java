package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.AppRouter;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Btn.TabRLButton;
import com.welnolio.unitevideo.Upgrade.UpdateProvider;
import com.welnolio.unitevideo.Upgrade.UpdateView;

public class AboutActivity  extends BaseCustomToolBarActivity implements View.OnClickListener
{
	private EngineApi engine;
	private EventApi eventApi;
	private UpdateProvider updateProvider;
	private UpdateView updateView;
	private TabRLButton checkUpdateBtn;

	@Override
	protected View createCustomView() {
		// Inflated with a null parent, so the XML root's layout params are not resolved against
		// any container at this point.
		return LayoutInflater.from(this).inflate(R.layout.activity_about, null);
	}

	@Override
	protected void onConfirmClicked() {
	}

	@Override
	protected void initData() {
		this.engine = ((EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR"));
		this.eventApi = ((EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR"));
		this.updateProvider = ((UpdateProvider)FilmtalentApplication.queryPlugin("UPGRADE_MGR"));
		this.updateView = this.updateProvider.getUpdateView();
		// Both display flags are set before init(this) is called with this activity.
		this.updateView.setShowNoUpgradeTip(true);
		this.updateView.setShowPromptUpgrade(true);
		this.updateView.init(this);
	}

	@Override
	protected void onCloseClicked()
	{
		finish();
	}

	@Override
	protected void initView() {
		super.initView();
		this.checkUpdateBtn = ((TabRLButton)findViewById(R.id.btn_checkupdate));
		// The caption is a fixed literal rather than a string resource, so changing it means
		// editing this line.
		this.checkUpdateBtn.setCaptionTextView("\u7248\u672c1.5.19");
		this.checkUpdateBtn.setRightText(getString(R.string.yf_me_page_checkupgrade));
	}

	@Override
	protected void initListener() {
		super.initListener();
		this.checkUpdateBtn.setOnClickListener(this);
		findViewById(R.id.btn_copyright).setOnClickListener(this);
	}

	@Override
	protected void releaseResources() {
		// Pairs with the init(this) call in initData.
		this.updateView.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_checkupdate) {
			this.updateView.startCheck();
		} else if (view.getId() == R.id.btn_copyright) {
			AppRouter.getInstance().startIntercepted(this, new Intent("com.welnolio.unitevideo.ui.appprotocolactivity"));
		}
	}
}
