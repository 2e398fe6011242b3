/*
 * Receiving side of EventCallback: subclasses implement onEvent, and onTransact unpacks the
 * incoming parcel in the layout EventCallbackProxy writes before calling it. asInterface returns
 * the local object when the binder lives in this process and wraps other binders in a proxy, so
 * callers handle one type either way.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EventCallbackStub extends Binder implements EventCallback {

	static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION;
	
	public EventCallbackStub() {
		this.attachInterface(this, EventCallback.DESCRIPTOR);
	}
	
	public static EventCallback asInterface(IBinder binder) {
		EventCallback callback;
		if (binder == null) {
			callback = null;
		} else {
			IInterface local = binder.queryLocalInterface(EventCallback.DESCRIPTOR);
			// 本进程内调用
			if (local != null && local instanceof EventCallback) {
				callback = (EventCallback)local;
			} else {
				callback = new EventCallbackProxy(binder);				
			}
		}
		return callback;
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean result;
		switch (code) {
		// The standard interface query is answered with the descriptor, so the framework can
		// identify this binder.
		case INTERFACE_TRANSACTION:
			reply.writeString(EventCallback.DESCRIPTOR);
			result = true;
			break;
		case TRANSACTION_onEvent:
			{
				data.enforceInterface(EventCallback.DESCRIPTOR);
				// A presence int of zero yields a null event, matching the marker the proxy
				// writes.
				Event evt = data.readInt() != 0 ? Event.CREATOR.createFromParcel(data) : null;
				this.onEvent(evt);
				reply.writeNoException();
				result = true;
				break;
			}
		default:
			// Unknown transaction codes fall back to Binder's default handling.
			result = super.onTransact(code, data, reply, flags);
			break;
		}
		return result;
	}

}
