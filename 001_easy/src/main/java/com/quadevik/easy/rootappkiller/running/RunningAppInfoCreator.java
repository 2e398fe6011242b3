/*
 * Serves as RunningAppInfo.CREATOR: it rebuilds objects from parcels through the package-private
 * constructor and makes typed arrays, and the untyped interface methods forward to the typed
 * helpers.
 */
package com.quadevik.easy.rootappkiller.running;

import android.os.Parcel;
import android.os.Parcelable;

class RunningAppInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newInfoArray(size);
	}
	
	public RunningAppInfo createInfo(Parcel source) {
		return new RunningAppInfo(source);
	}

	public RunningAppInfo[] newInfoArray(int size) {
		return new RunningAppInfo[size];
	}
	
}
