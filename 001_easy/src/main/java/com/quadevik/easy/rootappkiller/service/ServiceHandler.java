/*
 * Runs on the given looper and turns numbered messages from ServiceCallbackAdapter and
 * StopCheckTask into service state changes and client events. Messages 2 and 4 end a kill only
 * while eventCode still holds the matching state, 2 or 3. A result that arrives after
 * startMonitoring has changed the state is not forwarded.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 线程通讯
 *
 */
class ServiceHandler extends Handler {

    final MainService service;

    ServiceHandler(MainService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
	public void handleMessage(Message msg){
		if(msg != null){
			if(service.destroyed){
				// 已经销毁
				return;
			}
			// 获取代号
			int code = msg.what;
			switch (code) {
			case 1:{
				// 通知监视进程启动
				service.sendEvent(1);
				break;
			}
			case 2:{
				// 清杀结束
				if(service.eventCode == 2){// 当前为清杀状态
					// 重新更改状态
					service.eventCode = 0;
					// 通知事件结束
					service.sendEvent(2);
				}
				break;
			}
			case 3:{
				// 杀应用结束
				String appPkgName = null;// 应用包名
				// A null obj leaves the package name null in the dispatched event.
				if(msg.obj != null){
					appPkgName = String.valueOf(msg.obj);
				}

				// 分发事件
				Event event = new Event();
				event.type = 3;// 事件类型
				event.message = appPkgName;// 事件目标

				service.dispatchEvent(event);
				break;
			}
			case 4:{
				// Example: killApp sets 3, the listener reports handled for a package, and arg1 is
				// 1, so eventCode returns to 0 and an event of type 4 with handled true is
				// dispatched.
				if(service.eventCode == 3){// 当前为处理单个应用状态
					// 重新更改状态
					service.eventCode = 0;
					// 杀应用结果
					String appPkgName = null;// 应用包名
					if(msg.obj != null){
						appPkgName = String.valueOf(msg.obj);
					}
					boolean handled = msg.arg1 == 1;// 是否受理
					// 分发事件
					Event event = new Event();
					event.type = 4;// 事件类型
					event.message = appPkgName;// 事件目标
					event.handled = handled;// 事件是否受理
					service.dispatchEvent(event);
				}
				break;
			}
			case 5:{
				// 初始化完成
				// 重新更改状态
				service.eventCode = 0;

				// Clearing killerTask leaves the next startMonitoring nothing to cancel.
				service.killerTask = null;

                service.startForegroundIfNeeded();

				// 通知处理事件结束
				service.sendEvent(5);
				break;
			}
			default:
				break;
			}
		}
	}
}
