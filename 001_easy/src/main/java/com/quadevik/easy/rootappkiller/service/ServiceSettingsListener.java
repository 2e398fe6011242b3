/*
 * Shows or removes the service's foreground notification when the stop-when-screen-off key is
 * among the changed keys, using the value from the new settings.
 */
package com.quadevik.easy.rootappkiller.service;

import android.text.TextUtils;

import com.quadevik.easy.rootappkiller.settings.SettingsInfo;

import java.util.ArrayList;

class ServiceSettingsListener implements com.quadevik.easy.rootappkiller.settings.SettingsChangeListener {

    final MainService service;

    ServiceSettingsListener(MainService service) {
        this.service = service;
    }

    /**
     * 配置变化通知
     * @param keys 变更的项
     * @param oldSettings 变更前的配置
     * @param settings 变更后的配置
     */
    @Override
	public void onSettingsChanged(ArrayList<String> keys,
			SettingsInfo oldSettings,
			SettingsInfo settings) {

		// A null or empty key list means nothing changed.
		if(keys == null || keys.isEmpty()){
			return;
		}
		for(String key : keys){
			if(key == null || TextUtils.isEmpty(key)){
				continue;
			}
			// Other keys are ignored; settings must be non-null when this key is present.
			if(key.equals("stop_when_screen_off")){
				if(settings.isStopWhenScreenOff()){
					service.startForegroundNotification();
				}
				else{
					service.stopForegroundNotification();
				}
			}
		}
	}
}
