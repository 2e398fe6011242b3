/*
 * Each interface method writes the interface token and its arguments into a pooled Parcel,
 * transacts with a fixed code from 1 to 16 and reads the reply. Parcelable arguments and results
 * are preceded by an int, 1 for present and 0 for null. Both parcels are recycled in finally
 * blocks, so they go back to the pool even when the transaction throws.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;
import com.quadevik.easy.rootappkiller.settings.SettingsInfo;

import java.util.List;

/**
 * Calling side of the service binder for a binder in another process. Each call sends the code and
 * the parcel layout that MainServiceStub.onTransact reads.
 */
class MainServiceProxy implements AppKillerService {

	/**
	 * Written first into every request; the receiving side compares it with its own descriptor, so
	 * both must be identical.
	 */
	private static final String DESCRIPTOR = "com.quadevik.easy.rootappkiller.service.IMainService";

	private IBinder remote;

	MainServiceProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	/**
	 * Sends the call and checks the reply's exception header; the caller reads the rest of the
	 * reply and recycles both parcels.
	 */
	private void call(int code, Parcel _data, Parcel _reply) throws RemoteException {
		// Flag 0 makes a synchronous call that blocks until the reply arrives. readException
		// rethrows an exception the other side wrote into the reply.
		this.remote.transact(code, _data, _reply, 0);
		_reply.readException();
	}

	/**
	 * Takes ownership of _data and recycles it, so callers must not use the parcel afterwards.
	 */
	private void callNoResult(int code, Parcel _data) throws RemoteException {
		Parcel _reply = Parcel.obtain();
		try {
			call(code, _data, _reply);
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	private Parcel obtainData() {
		Parcel _data = Parcel.obtain();
		_data.writeInterfaceToken(DESCRIPTOR);
		return _data;
	}

	/**
	 * Marker 1 followed by the app's fields, or a lone 0 for null; callForApp and the one-app
	 * calls share this layout.
	 */
	private Parcel obtainData(RunningAppInfo app) {
		Parcel _data = obtainData();
		if (app != null) {
			_data.writeInt(1);
			app.writeToParcel(_data, 0);
		} else {
			_data.writeInt(0);
		}
		return _data;
	}

	private RunningAppInfo callForApp(int code, RunningAppInfo app) throws RemoteException {
		Parcel _data = obtainData(app);
		Parcel _reply = Parcel.obtain();
		try {
			call(code, _data, _reply);
			// The reply mirrors the request: marker 1 means a RunningAppInfo follows, and 0
			// returns null.
			return _reply.readInt() != 0 ? RunningAppInfo.CREATOR.createFromParcel(_reply) : null;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public List getRunningApps() throws RemoteException {
		Parcel _data = obtainData();
		Parcel _reply = Parcel.obtain();
		try {
			call(1, _data, _reply);
			// This class's loader lets the list's RunningAppInfo entries be rebuilt from the
			// parcel.
			return _reply.readArrayList(getClass().getClassLoader());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void registerCallback(EventCallback evt) throws RemoteException {
		Parcel _data = obtainData();
		// The callback goes over as its binder; a null callback is written as a null binder.
		_data.writeStrongBinder(evt != null ? evt.asBinder() : null);
		callNoResult(2, _data);
	}

	@Override
	public void unregisterCallback(EventCallback evt) throws RemoteException {
		Parcel _data = obtainData();
		_data.writeStrongBinder(evt != null ? evt.asBinder() : null);
		callNoResult(3, _data);
	}

	@Override
	public void killAllApps() throws RemoteException {
		// The request carries only the interface token.
		callNoResult(4, obtainData());
	}

	@Override
	public void startKillingApps() throws RemoteException {
		callNoResult(5, obtainData());
	}

	@Override
	public void killApp(RunningAppInfo app) throws RemoteException {
		callNoResult(6, obtainData(app));
	}

	@Override
	public void lockApp(RunningAppInfo app) throws RemoteException {
		callNoResult(7, obtainData(app));
	}

	@Override
	public void unlockApp(RunningAppInfo app) throws RemoteException {
		callNoResult(8, obtainData(app));
	}

	@Override
	public RunningAppInfo addWhiteApp(RunningAppInfo app) throws RemoteException {
		return callForApp(9, app);
	}

	@Override
	public RunningAppInfo removeWhiteApp(RunningAppInfo app) throws RemoteException {
		return callForApp(10, app);
	}

	@Override
	public RunningAppInfo addKillList(RunningAppInfo app) throws RemoteException {
		return callForApp(11, app);
	}

	@Override
	public RunningAppInfo removeKillList(RunningAppInfo app) throws RemoteException {
		return callForApp(12, app);
	}

	@Override
	public void startMonitoring() throws RemoteException {
		callNoResult(13, obtainData());
	}

	@Override
	public SettingsInfo getSettings() throws RemoteException {
		Parcel _data = obtainData();
		Parcel _reply = Parcel.obtain();
		try {
			call(14, _data, _reply);
			// Same marker layout as the app replies, read here with SettingsInfo's creator.
			return _reply.readInt() != 0 ? SettingsInfo.CREATOR.createFromParcel(_reply) : null;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setSettings(SettingsInfo settings) throws RemoteException {
		Parcel _data = obtainData();
		if (settings != null) {
			_data.writeInt(1);
			settings.writeToParcel(_data, 0);
		} else {
			_data.writeInt(0);
		}
		callNoResult(15, _data);
	}

	@Override
	public void restartService() throws RemoteException {
		callNoResult(16, obtainData());
	}
}
