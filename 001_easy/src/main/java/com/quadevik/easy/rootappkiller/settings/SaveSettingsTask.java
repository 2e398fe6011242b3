/*
 * Runnable that writes one SettingsInfo to storage through DataHelper; SettingsManager posts one
 * to WorkerThread after each accepted update.
 */
package com.quadevik.easy.rootappkiller.settings;

import com.quadevik.easy.rootappkiller.data.DataHelper;

/**
 * <br>功能描述：
 * 保存设置任务
 */
class SaveSettingsTask implements Runnable {
    // the settings info to save
    private final SettingsInfo info;
    // the settings manager
    final SettingsManager owner;

    SaveSettingsTask(SettingsManager owner, SettingsInfo info) {
        this.owner = owner;
        this.info = info;
    }


    @Override
    public void run() {
        // releaseResources nulls the context, so a task that runs after release writes nothing.
        if (owner.context != null) {
            DataHelper.getInstance(owner.context).saveSettings(info);
        }

    }
}
