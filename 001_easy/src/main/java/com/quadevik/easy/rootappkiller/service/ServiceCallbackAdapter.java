/*
 * Turns KillListener callbacks into messages on service.handler, so ServiceHandler handles them on
 * the handler's thread instead of the caller's thread. The codes are 1 for start, 2 for finish, 3
 * for one app killed and 4 for one result.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.Message;

import com.quadevik.easy.rootappkiller.killer.KillListener;

/**
 * 服务回调
 *
 */
class ServiceCallbackAdapter implements KillListener {

	final MainService service;

	ServiceCallbackAdapter(MainService service) {
		this.service = service;
	}

	@Override
    public void onAppKilled(String packageName) {
		// When the handler is not set, the event is dropped.
		if(service.handler != null){
			Message msg = new Message();
			msg.what = 3;
			msg.obj = packageName;
			service.handler.sendMessage(msg);
		}
    }

	@Override
    public void onKillResult(boolean handled, String packageName) {
		if(service.handler != null){
			Message msg = new Message();
			msg.what = 4;
			// The boolean travels in arg1, 1 for handled and 0 otherwise; ServiceHandler treats
			// only 1 as true.
			msg.arg1 = handled ? 1 : 0;
			msg.obj = packageName;
			service.handler.sendMessage(msg);
		}
    }

	@Override
    public void onStart() {
		if(service.handler != null){
			service.handler.sendEmptyMessage(1);
		}
    }

	@Override
    public void onFinish() {
		if(service.handler != null){
			service.handler.sendEmptyMessage(2);
		}
    }
}
