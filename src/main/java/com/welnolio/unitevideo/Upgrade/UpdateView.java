/*
 * Contract for an upgrade-prompt UI that is initialized with a context, starts a check and
 * switches which prompts appear.
 */
package com.welnolio.unitevideo.Upgrade;

import android.content.Context;

/**
 * Desction:升级提示用户的ui，更新状态的输出
 */
public interface UpdateView {
    void init(Context context);

    void release();

    void startCheck();

    void setShowPromptUpgrade(boolean showPromptUpgrade);

    void setShowNoUpgradeTip(boolean showNoUpgradeTip);

    void onDestroy();

}
