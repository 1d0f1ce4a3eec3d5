package com.welnolio.unitevideo.UI.Activities.Me.Account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnolio.unitevideo.App.AppConfig.UiConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistEditNameActivity extends BaseCustomToolBarActivity implements EventListener
{
	private EngineApi engineManager;
	private EventApi eventManager;
	private EditText nameEdit;
	private Button eraseButton;
	private String oldName;
	private int requestId = - 1;

	@Override
	protected View createCustomView()
	{
		return LayoutInflater.from(this).inflate(R.layout.yf_activity_regist_edit_name, null);
	}

	@Override
	protected void initData()
	{
		this.eventManager = (EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
		this.engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
		this.eventManager.registerEvent(302, this);
		this.eventManager.registerEvent(303, this);
	}

	@Override
	protected void initView()
	{
		super.initView();
		this.nameEdit = ((EditText)findView(R.id.edit_name));
		this.eraseButton = ((Button)findView(R.id.erasure_name));
		setCloseButtonVisible(false);
		confirmButton.setEnabled(false);

		this.oldName = getIntent().getStringExtra("user_name");
		if (!this.oldName.isEmpty())
		{
			this.nameEdit.setText(this.oldName);
			this.eraseButton.setVisibility(View.VISIBLE);
			if (this.oldName.length() <= 20) {
				this.nameEdit.setSelection(this.oldName.length());
			}
		}
	}

	@Override
	protected void initListener()
	{
		super.initListener();

		this.nameEdit.addTextChangedListener(new NameTextWatcher(nameEdit));
		this.eraseButton.setOnClickListener(clearClickListener);
	}

	@Override
	protected void onConfirmClicked()
	{

	}

	@Override
	protected void releaseResources()
	{
		this.eventManager.unregisterEvent(302, this);
		this.eventManager.unregisterEvent(303, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			validateAndSubmitName();
		}
		return false;
	}

	@Override
	protected void onCloseClicked()
	{
		validateAndSubmitName();
	}

	private void validateAndSubmitName()
	{
		String name = this.nameEdit.getText().toString();

		name = name.trim();
		if (name.isEmpty())
		{
			UiHelper.showToastRes(this, R.string.yf_my_error_tip_name_no_empty);
		}
		else
		{
			if (name.length() < 2)
			{
				UiHelper.showToastRes(this, R.string.yf_my_error_tip_name_limit);
				return;
			}

			for (int i = 0; i < name.length(); i++)
			{
				char ch = name.charAt(i);

				for (char item : UiConfig.separatorChars)
				{
					if (ch == item)
					{
						UiHelper.showToastRes(this, R.string.yf_my_error_tip_name_specail_char_limit);
						return;
					}
				}
			}


			submitNickname(name);
		}
	}

	private void submitNickname(String nickName){
		try{
			this.requestId = this.engineManager.nextBusiId();
			JSONObject[] jsStart = BusiProtocol.newBusiPacket(this.requestId, 131);
			jsStart[1].put("username", nickName);
			this.engineManager.startBusi(jsStart[0].toString());
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void EventNotify(int eventId, EventParams eventParams)
	{
		if ((eventId == 302) && (this.requestId == eventParams.busiId)){
			String nickname = (String) eventParams.obj;
			Intent intent = new Intent();
			intent.putExtra("user_name_r",nickname);
			setResult(RESULT_OK,intent);
			finish();
		}else if ((eventId == 303) && (this.requestId == eventParams.busiId)){
			UiHelper.showErrorCode(this, eventParams.arg1);
			if(eventParams.arg2==0){
				finish();
			}
		}
	}

	private class NameTextWatcher implements TextWatcher
	{
		private EditText watchedEdit;

		NameTextWatcher(EditText editId)
		{
			watchedEdit = editId;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		public void afterTextChanged(Editable s)
		{
			if (watchedEdit == nameEdit)
			{
				if (nameEdit.getText().toString().isEmpty())
				{
					eraseButton.setVisibility(View.GONE);
					confirmButton.setEnabled(false);
				}
				else
				{
					eraseButton.setVisibility(View.VISIBLE);

					if (oldName != null)
					{
						if (!oldName.equals(RegistEditNameActivity.this.nameEdit.getText().toString())){
                            confirmButton.setEnabled(true);
                        }
						else {
                            confirmButton.setEnabled(false);
                        }
					}
					else {
                        confirmButton.setEnabled(true);
                    }
				}
			}
		}
	}

	private View.OnClickListener clearClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.erasure_name:
				nameEdit.setText("");
				eraseButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private static boolean isValidXmlChar(char codePoint) {
		return codePoint == '\u0000' || codePoint == '\t' || codePoint == '\n' || codePoint == '\r' ||
				codePoint >= ' ' && codePoint <= '\ud7ff' ||
				codePoint >= '\ue000' && codePoint <= '\ufffd' ||
				codePoint >= 0x10000 && codePoint <= 0x10FFFF;
	}
}
