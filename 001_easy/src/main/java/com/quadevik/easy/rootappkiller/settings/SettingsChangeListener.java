package com.quadevik.easy.rootappkiller.settings;

import java.util.ArrayList;

/**
 * Called while SettingsManager holds its lock, before the new settings are saved.
 */
public interface SettingsChangeListener {
    /**
     * 当设置信息发生改变时回调
     * @param changedProperties 变化了设置项目列表
     * @param oldSettings 改变前的设置信息
     * @param newSettings 改变后的设置信息
     */
    void onSettingsChanged(ArrayList<String> changedProperties,
                           SettingsInfo oldSettings, SettingsInfo newSettings);
}
