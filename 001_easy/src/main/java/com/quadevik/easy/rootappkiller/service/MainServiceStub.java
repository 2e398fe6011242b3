/*
 * Decodes incoming Binder transactions for the service interface, forwards each one to the
 * matching abstract method that MainServiceBinder implements, and writes the reply. Transaction
 * codes 1 to 16 are fixed positions, so a client and this switch must agree on them; unknown codes
 * go to Binder's default handling. Nullable parcelable arguments and results are preceded by an
 * int: 0 stands for null, and any other value is followed by the object's fields. asInterface lets
 * callers in the same process use the object directly and wraps a remote binder in
 * MainServiceProxy.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.rootappkiller.settings.SettingsInfo;

import java.util.List;

public abstract class MainServiceStub extends Binder implements AppKillerService {

    public MainServiceStub() {
    	// Registers this object under the descriptor so queryLocalInterface can return it to
    	// in-process callers; the string must equal the one checked in onTransact.
    	attachInterface(this, "com.quadevik.easy.rootappkiller.service.IMainService");
    }

    public static AppKillerService asInterface(IBinder binder) {
    	// A null binder gives null rather than a proxy.
    	if (binder == null)
    		return null;
    	IInterface iin = binder
    			.queryLocalInterface("com.quadevik.easy.rootappkiller.service.IMainService");
    	// The instanceof check keeps a local object registered under the same descriptor from
    	// being returned unless it implements AppKillerService.
    	if ((iin != null)
    			&& ((iin instanceof AppKillerService)))
    		return (AppKillerService) iin;
    	// A new proxy is made on every call for a remote binder.
    	return new MainServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
    	return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data,
                              Parcel reply, int flags) throws RemoteException {
    	// Each case calls enforceInterface with this token, which throws if the caller wrote a
    	// different interface token before its arguments.
    	String descriptor = "com.quadevik.easy.rootappkiller.service.IMainService";
    	switch (code) {
    		default:
    			return super.onTransact(code, data, reply, flags);
    			
    		// Answers the framework's descriptor query with the same string, so other processes
    		// can identify the interface.
    		case INTERFACE_TRANSACTION:
    			reply.writeString(descriptor);
    			return true;
    			
    		case 1:{
    			data.enforceInterface(descriptor);
    			List list = getRunningApps();
    			// writeNoException must come before the payload because the reading side reads the
    			// exception header first.
    			reply.writeNoException();
    			// The list is null when the monitor or comparator is missing, and writeList
    			// records that null as such.
    			reply.writeList(list);
    			return true;
    		}
    			
    		case 2:{
    			data.enforceInterface(descriptor);
    			// The incoming binder is wrapped by EventCallbackStub.asInterface, and
    			// registerCallback compares the wrapped object against the list.
    			registerCallback(EventCallbackStub.asInterface(data
    					.readStrongBinder()));
    			reply.writeNoException();
    			return true;
    		}
    			
    		case 3:{
    			data.enforceInterface(descriptor);
    			unregisterCallback(EventCallbackStub.asInterface(data
    					.readStrongBinder()));
    			reply.writeNoException();
    			return true;
    		}
    			
    		case 4:{
    			data.enforceInterface(descriptor);
    			// Code 4 clears the callback list rather than killing anything.
    			killAllApps();
    			reply.writeNoException();
    			return true;
    		}
    			
    		case 5:{
    			data.enforceInterface(descriptor);
    			startKillingApps();
    			reply.writeNoException();
    			return true;
    		}
    			
    		case 6:{
    			data.enforceInterface(descriptor);
    			RunningAppInfo info;
    			// Example: a caller sending int 0 makes info null, which killApp ignores; any
    			// other int is followed by the RunningAppInfo fields that CREATOR reads.
    			if (data.readInt() != 0)
    				info = RunningAppInfo.CREATOR.createFromParcel(data);
    			else
    				info = null;
    			killApp(info);
    			reply.writeNoException();
    			return true;
    		}
    		
    		case 7:{
    			data.enforceInterface(descriptor);
    			RunningAppInfo info;
    			if (data.readInt() != 0)
    				info = RunningAppInfo.CREATOR.createFromParcel(data);
    			else
    				info = null;
    			lockApp(info);
    			reply.writeNoException();
    			return true;
    		}
    			
    		case 8:{
    			data.enforceInterface(descriptor);
    			RunningAppInfo info;
    			if (data.readInt() != 0)
    				info = RunningAppInfo.CREATOR.createFromParcel(data);
    			else
    				info = null;
    			unlockApp(info);
    			reply.writeNoException();
    			return true;
    		}
    			
    		case 9:{
    			data.enforceInterface(descriptor);
    			RunningAppInfo info;
    			if (data.readInt() != 0)
    				info = RunningAppInfo.CREATOR.createFromParcel(data);
    			else
    				info = null;
    			// PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value; a null result,
    			// as when the special-app manager is missing, is sent as a single 0.
    			RunningAppInfo result = addWhiteApp(info);
    			reply.writeNoException();
    			if (result != null) {
    				reply.writeInt(1);
    				result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    			} else {
    				reply.writeInt(0);
    			}
    			return true;
    		}
    		
    		case 10:{
    			data.enforceInterface(descriptor);
    			RunningAppInfo info;
    			if (data.readInt() != 0)
    				info = RunningAppInfo.CREATOR.createFromParcel(data);
    			else
    				info = null;
    			RunningAppInfo result = removeWhiteApp(info);
    			reply.writeNoException();
    			if (result != null) {
    				reply.writeInt(1);
    				result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    			} else {
    				reply.writeInt(0);
    			}
    			return true;
    		}
    			
    		case 11:{
    			data.enforceInterface(descriptor);
    			RunningAppInfo info;
    			if (data.readInt() != 0)
    				info = RunningAppInfo.CREATOR.createFromParcel(data);
    			else
    				info = null;
    			RunningAppInfo result = addKillList(info);
    			reply.writeNoException();
    			if (result != null) {
    				reply.writeInt(1);
    				result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    			} else {
    				reply.writeInt(0);
    			}
    			return true;
    		}
    		case 12:{
    			data.enforceInterface(descriptor);
    			RunningAppInfo info;
    			if (data.readInt() != 0)
    				info = RunningAppInfo.CREATOR.createFromParcel(data);
    			else
    				info = null;
    			RunningAppInfo result = removeKillList(info);
    			reply.writeNoException();
    			if (result != null) {
    				reply.writeInt(1);
    				result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    			} else {
    				reply.writeInt(0);
    			}
    			return true;
    		}
    		
    		case 13:{
    			data.enforceInterface(descriptor);
    			startMonitoring();
    			reply.writeNoException();
    			return true;
    		}
    		
    		case 14:{
    			data.enforceInterface(descriptor);
    			SettingsInfo settings = getSettings();
    			reply.writeNoException();
    			// Settings are framed the same way as the app results: 1 followed by the fields,
    			// or 0 alone for null.
    			if (settings != null) {
    				reply.writeInt(1);
    				settings.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    			} else {
    				reply.writeInt(0);
    			}
    			return true;
    		}
    			
    		case 15:{
    			data.enforceInterface(descriptor);
    			SettingsInfo settings;
    			// A 0 flag passes null into setSettings.
    			if (data.readInt() != 0)
    				settings = SettingsInfo.CREATOR
    						.createFromParcel(data);
    			else
    				settings = null;
    			setSettings(settings);
    			reply.writeNoException();
    			return true;
    		}
    		
    		// Takes no arguments and returns nothing, so the reply carries only the exception
    		// header.
    		case 16:
    			data.enforceInterface(descriptor);
    			restartService();
    			reply.writeNoException();
    			return true;
    			
    	}
    }
}
