/*
 * Client side of EventCallback for a remote binder. onEvent packs the interface token, a presence
 * int and the event into a parcel, makes a blocking transaction, and rethrows any exception the
 * remote side reports. Both parcels are recycled in the finally block, even when the call fails.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class EventCallbackProxy implements EventCallback {

	private IBinder remote;

	EventCallbackProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	@Override
	public void onEvent(Event event) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(EventCallback.DESCRIPTOR);
			if (event != null) {
				_data.writeInt(1);
				event.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			this.remote.transact(EventCallbackStub.TRANSACTION_onEvent, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
