/*
 * Implements the remote service calls by reading and changing the shared state of one MainService:
 * its process monitor, callback list, special-app manager, killer task and eventCode. eventCode
 * gates the kill actions: startKillingApps, killApp and lockApp act only when it is 0, and set it
 * to 2 or 3 before handing work to KillManager. startMonitoring sets it to 1 and posts a
 * StopCheckTask to WorkerThread. ServiceHandler puts it back to 0 when the matching message
 * arrives, so a request made while another is busy is dropped without error. Callback registration
 * locks on the callback list itself.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.RemoteException;

import com.quadevik.easy.root.RootShell;
import com.quadevik.easy.rootappkiller.WorkerThread;
import com.quadevik.easy.rootappkiller.details.AppDetailsHelper;
import com.quadevik.easy.rootappkiller.killer.KillManager;
import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.rootappkiller.settings.SettingsInfo;
import com.quadevik.easy.rootappkiller.settings.SettingsManager;

import java.util.Collections;
import java.util.List;

class MainServiceBinder extends MainServiceStub {

    /**
     * Shared service whose fields every call reads and writes; it is fixed at construction.
     */
    final MainService service;

    MainServiceBinder(MainService service) {
        this.service = service;
    }

    /**
     * 获取正在运行列表
     */
    @Override
    public List getRunningApps()throws RemoteException{
    	// Stays null rather than empty until both processMonitor and appComparator exist, so callers
    	// must handle null.
    	List<RunningAppInfo> apps = null;
    	// The list returned by processMonitor is sorted in place by appComparator.
    	if (service.processMonitor != null
    			&& service.appComparator != null) {
    		// 获取正在运行程序列表
    		apps = service.processMonitor.getRunningApps();
    		// 进行对象排序
    		Collections.sort(apps, service.appComparator);

    	}
    	return apps;
    }

	/**
	 * 注册回调
	 */
    @Override
    public void registerCallback(EventCallback callback)throws RemoteException{
    	// The outer null check avoids synchronizing on a null list; the check is repeated inside
    	// the lock before the list is used.
    	if(service.callbacks != null){
    		synchronized (service.callbacks) {
    			// contains keeps duplicates out, so registering a callback equal to one already
    			// held adds nothing.
    			if(service.callbacks != null
    					&& !service.callbacks.contains(callback)){
    				service.callbacks.add(callback);
    			}
			}
    	}
    }

    /**
     * 解除回调
     */
    @Override
    public void unregisterCallback(EventCallback callback)throws RemoteException{
    	if(service.callbacks != null){
    		synchronized (service.callbacks) {
    			// Removing a callback that was never registered changes nothing.
    			if(service.callbacks != null
    					&& service.callbacks.contains(callback)){
    				service.callbacks.remove(callback);
    			}
			}
    	}
    }
    
    /**
     * 调用取消注册所有回调
     */
    @Override
    public void killAllApps()throws RemoteException{
    	// Empties the whole callback list, so no client receives events until it registers again;
    	// it does not touch eventCode or KillManager.
    	if(service.callbacks != null){
    		synchronized (service.callbacks) {
    			if(service.callbacks != null){
    				service.callbacks.clear();
    			}
			}
    	}
    }
    
    /**
     * 清理进程
     */
    @Override
    public void startKillingApps()throws RemoteException{
    	// 已经在强杀则不重杀（0 为空闲，2 为清理全部）
		if(service.eventCode == 0){
			// Setting the state before killAll means a screen-off or client request arriving
			// during the run sees 2 and returns; ServiceHandler resets it to 0 on the finish
			// message.
			service.eventCode = 2;
			
			KillManager.getInstance(service.getApplicationContext()).killAll();
			
		}
    }

    /**
     * 结束进程
     */
    @Override
    public void killApp(RunningAppInfo info)throws RemoteException{
    	// A null info is ignored and leaves eventCode unchanged.
    	if(info != null){
    		// 已经在强杀则不重杀（3 为处理单个应用）
    		if(service.eventCode == 0){
    			// State 3 stays until ServiceHandler receives the kill result message, so only one
    			// single-app request is handled at a time.
    			service.eventCode = 3;
    			KillManager.getInstance(service.getApplicationContext()).killApp(info);
    		}
    	}
    }
    
    /**
     * 冻结进程
     */
    @Override
    public void lockApp(RunningAppInfo info)throws RemoteException{
    	if(info != null){
    		// 已经在强杀则不重杀（3 为处理单个应用）
    		if(service.eventCode == 0){
    			service.eventCode = 3;
    			// Shares state 3 with killApp, so while either is pending the other call is
    			// ignored.
    			KillManager.getInstance(service.getApplicationContext()).freezeApp(info);
    		}
    	}
    }

    /**
     * 打开应用详情
     */

    @Override
    public void unlockApp(RunningAppInfo info) throws RemoteException {
        // Hands the package name to AppDetailsHelper; unlike the kill calls it neither checks nor
        // changes eventCode.
        if (info != null) {
            String packageName = info.getPackageName();
            AppDetailsHelper.showAppDetails(service.getApplicationContext(), packageName);
        }
    }
    
    /**
     * 添加白名单
     */
    @Override
    public RunningAppInfo addWhiteApp(RunningAppInfo info)throws RemoteException{
    	// Returns null and does nothing when the special-app manager has not been created;
    	// otherwise passes the manager's result through.
    	return service.specialAppManager == null ? null : service.specialAppManager.addWhiteApp(info);
    }
    
    /**
     * 删除白名单
     */
    @Override
    public RunningAppInfo removeWhiteApp(RunningAppInfo info)throws RemoteException{
    	return service.specialAppManager == null ? null : service.specialAppManager.removeWhiteApp(info);
    }
    
    /**
     * 添加强杀
     */
    @Override
    public RunningAppInfo addKillList(RunningAppInfo info)throws RemoteException{
    	return service.specialAppManager == null ? null : service.specialAppManager.addKillList(info);
    }
    
    /**
     * 删除强杀
     */
    @Override
    public RunningAppInfo removeKillList(RunningAppInfo info)throws RemoteException {
    	return service.specialAppManager == null ? null : service.specialAppManager.removeKillList(info);
    }
    
    /**
     * 监视开始
     */
    @Override
    public void startMonitoring()throws RemoteException{
    	// 1 为监视状态
    	if(service.eventCode != 1){
    		// Any state other than 1, including a busy 2 or 3, is overwritten here, so monitoring
    		// can be restarted after an unfinished kill.
    		service.eventCode = 1;
    		if(service.killerTask != null){
    			// The old task is flagged as well as removed from WorkerThread, because if it is
    			// already running, StopCheckTask checks the flag before sending its completion
    			// message.
    			service.killerTask.setCancelled(true);
    			WorkerThread.cancel(service.killerTask);
    		}
    		// The new task loads data if needed and then sends message 5, which resets eventCode
    		// to 0 and clears killerTask.
    		service.killerTask = new StopCheckTask(service);
    		WorkerThread.post(service.killerTask);
    	}
    }

    /**
     * 获取配置
     */
    @Override
    public SettingsInfo getSettings()throws RemoteException{
    	// Read through the SettingsManager singleton for the application context rather than
    	// through service.settingsManager.
    	return SettingsManager.getInstance(service.getApplicationContext()).getSettings();
    }

    /**
     * 设置配置
     */
    @Override
    public void setSettings(SettingsInfo info)throws RemoteException{
    	// A null info from the transaction is passed straight to updateSettings.
    	SettingsManager.getInstance(service.getApplicationContext()).updateSettings(info); 
    }

    /**
     * 重启root服务
     */
    @Override
    public void restartService()throws RemoteException{
    	RootShell rootShell = RootShell.getInstance();
    	if(!rootShell.isRunning()){// 未启动才需要进行重启
    		rootShell.startInitThread();
    	}
    }
}
