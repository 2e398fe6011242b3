/*
 * Callback interface for service events over binder. DESCRIPTOR is the token the proxy writes and
 * the stub checks, so both ends must use the same string.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface EventCallback extends IInterface {

	public static final String DESCRIPTOR = "com.quadevik.easy.rootappkiller.service.ICallBack";
	
	void onEvent(Event event) throws RemoteException;
	
}
