/*
 * Declares the binder interface a client uses to drive the killer service. Through it a client
 * starts monitoring, registers event callbacks, moves apps in and out of the kill and white lists,
 * reads and writes settings, lists running apps, triggers kills and restarts the service. Every
 * method can throw RemoteException, so any call may fail when the other process is gone.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.rootappkiller.settings.SettingsInfo;

import java.util.List;

public interface AppKillerService extends IInterface {
    public void startMonitoring() throws RemoteException;

    /**
     * Callbacks registered here receive Event objects; each registration is paired with a later
     * unregisterCallback.
     */
    public void registerCallback(EventCallback evt) throws RemoteException;

    public void unregisterCallback(EventCallback evt) throws RemoteException;

    public RunningAppInfo addKillList(RunningAppInfo app) throws RemoteException;

    public RunningAppInfo removeKillList(RunningAppInfo app) throws RemoteException;

    public RunningAppInfo addWhiteApp(RunningAppInfo app) throws RemoteException;

    public RunningAppInfo removeWhiteApp(RunningAppInfo app) throws RemoteException;

    public SettingsInfo getSettings() throws RemoteException;

    public void setSettings(SettingsInfo settings) throws RemoteException;

    public List getRunningApps() throws RemoteException;

    public void startKillingApps() throws RemoteException;

    public void lockApp(RunningAppInfo app) throws RemoteException;

    public void unlockApp(RunningAppInfo app) throws RemoteException;

    public void killApp(RunningAppInfo app) throws RemoteException;

    public void killAllApps() throws RemoteException;
    
    public void restartService() throws RemoteException;

}
