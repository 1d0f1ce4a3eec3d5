/*
 * Plugin that supplies the UpdateView used for upgrade prompts.
 */
package com.welnolio.unitevideo.Upgrade;

import com.welnolio.unitevideo.plugin.Plugin;

/**
 * Desction:升级提示ui提供者plugin
 */
public interface UpdateProvider extends Plugin {

    UpdateView getUpdateView();
}
