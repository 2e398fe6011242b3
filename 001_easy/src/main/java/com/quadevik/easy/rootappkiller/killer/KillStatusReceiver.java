/*
 * Passes kill-status broadcasts on to KillManager's current listener. The start action is only
 * logged. The finish action logs key_count, which defaults to 0, and key_pkg_set, then calls
 * onFinish. The single-app action passes key_result, which is false when absent, and key_pkg to
 * onKillResult. These broadcasts complete the script runs whose results KillManager does not
 * report itself.
 */
package com.quadevik.easy.rootappkiller.killer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

class KillStatusReceiver extends BroadcastReceiver {
	final KillManager manager;

	KillStatusReceiver(KillManager manager) {
		this.manager = manager;
	}

	/**
	 * 接收杀进程状态的广播，并通知监听者
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;

		String action = intent.getAction();
		if (KillManager.ACTION_APP_KILL_START.equals(action)) {
			Log.i("jdoe", "ACTION_APP_KILL_START=============");
		} else if (KillManager.ACTION_APP_KILL_FINISH.equals(action)) {
			Log.i("jdoe", "ACTION_APP_KILL_FINISH=============");

			int killCount = intent.getIntExtra("key_count", 0);
			String pkgSetString = intent.getStringExtra("key_pkg_set");
			if ((pkgSetString != null) && (!TextUtils.isEmpty(pkgSetString))) {
				try {
					// The package set is only parsed as a JSON array here; a parse failure is
					// printed and onFinish still follows.
					new JSONArray(pkgSetString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.i("jdoe", "killCount:" + killCount);
			Log.i("jdoe", "pkgSetString:" + pkgSetString);
			// The listener is read when the broadcast arrives, so it is null if setListener was
			// never called.
			if(manager.listener!=null)
			manager.listener.onFinish();
		} else if (KillManager.ACTION_SINGLE_APP_KILL.equals(action)) {
			Log.i("jdoe", "ACTION_SINGLE_APP_KILL=============");

			String pkg = intent.getStringExtra("key_pkg");
			boolean result = intent.getBooleanExtra("key_result", false);
			Log.i("jdoe", "pkg:" + pkg + ", result:" + result);
			if(manager.listener!=null)
				manager.listener.onKillResult(result, pkg);
		}
	}
}
