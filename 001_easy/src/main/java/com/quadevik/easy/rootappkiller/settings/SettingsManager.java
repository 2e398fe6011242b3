/*
 * Process-wide holder of the current settings. getInstance builds it once, loadSettings reads the
 * stored settings through DataHelper, getSettings returns copies, and updateSettings swaps in a
 * copy of changed settings, calls the listener and posts a SaveSettingsTask to WorkerThread. Reads
 * and writes of the settings field go through lock. getSettings needs loadSettings or
 * updateSettings to have set a value first.
 */
package com.quadevik.easy.rootappkiller.settings;

import android.content.Context;

import com.quadevik.easy.rootappkiller.WorkerThread;
import com.quadevik.easy.rootappkiller.data.DataHelper;

import java.util.ArrayList;

/**
 * <br>功能描述：
 * 这个类管理应用程序设置信息
 */
public class SettingsManager {
    private static SettingsManager instance;
    Context context;
    private Object lock = new Object();
    //==================成员变量======================
    private SettingsInfo settings;
    private SettingsChangeListener listener;

    //=================私有构造方法===================
    private SettingsManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the same instance and ignore their Context until clearInstance resets it.
     */
    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    /**
     * 加载设置信息
     */
    public void loadSettings() {
        synchronized (lock) {
            if (context != null) {
                this.settings = DataHelper.getInstance(context).querySettings();
            }
        }
    }

    public SettingsInfo getSettings() {
        synchronized (lock) {
            return settings.copy();
        }
    }

    public void updateSettings(SettingsInfo settings) {
        synchronized (lock) {
            // Null input is ignored, and an equal value (same row id and flag) triggers no
            // callback and no save.
            if (settings != null && (this.settings == null
                    || !this.settings.equals(settings))) {
                SettingsInfo oldSettings = this.settings;
                // Stored as a copy, so later changes to the caller's object do not alter the
                // manager's state.
                this.settings = settings.copy();
                if (listener != null) {
                    ArrayList<String> changedProperties = new ArrayList<>();
                    // Only stop_when_screen_off is compared, so the list can be empty when only
                    // rowId differs. With no stored settings before, it counts as changed.
                    if (oldSettings == null
                            || oldSettings.isStopWhenScreenOff() ^ settings.isStopWhenScreenOff()) {
                        changedProperties.add("stop_when_screen_off");
                    }
                    listener.onSettingsChanged(changedProperties, oldSettings, settings);
                }
                // Saving runs off the calling thread; the task holds the caller's object, not the
                // stored copy.
                WorkerThread.post(new SaveSettingsTask(this, settings));
            }
        }
    }

    public void setListener(SettingsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        context = null;
        listener = null;
        synchronized (lock) {
            settings = null;
        }
    }

    /**
     * After release and reset, the next getInstance builds a fresh manager with a new Context.
     */
    public static synchronized void clearInstance() {
        if (instance != null) {
            instance.releaseResources();
            instance = null;
        }
    }
}
