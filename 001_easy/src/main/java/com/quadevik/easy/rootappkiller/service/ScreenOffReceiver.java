/*
 * Starts a kill-all run when the screen turns off, provided the service is alive, its settings
 * manager and controller exist, and the stop-when-screen-off setting is on.
 */
package com.quadevik.easy.rootappkiller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadevik.easy.rootappkiller.settings.SettingsInfo;

/**
 * 息屏广播接收器
 *
 */
class ScreenOffReceiver extends BroadcastReceiver{

    final MainService service;

	ScreenOffReceiver(MainService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent != null){
			if(service.destroyed){
				// 已经销毁
				return;
			}
			String action = intent.getAction();// 获取接收的动作
			// A broadcast with any other action does nothing.
			if(action.equals(Intent.ACTION_SCREEN_OFF)
					&& service.settingsManager != null
					&& service.controller != null){
				// 如果监测到息屏事件，并且息屏时清理开关打开
				SettingsInfo settings = service.settingsManager.getSettings();
				if (settings != null){
					if(settings.isStopWhenScreenOff()){
						// Any exception from the controller is printed and swallowed, so the
						// receiver returns normally.
						try{
							// 开始清理
							service.controller.startKillingApps();

						}
						catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
