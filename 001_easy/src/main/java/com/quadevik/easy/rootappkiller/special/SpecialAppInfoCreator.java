/*
 * Raw Parcelable.Creator whose Object methods hand off to typed helpers. createFromParcel builds a
 * SpecialAppInfo and newArray returns a SpecialAppInfo array, so values taken from the typed
 * CREATOR have the right class.
 */
package com.quadevik.easy.rootappkiller.special;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator behind SpecialAppInfo.CREATOR.
 */
class SpecialAppInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newInfoArray(size);
	}

	public SpecialAppInfo createInfo(Parcel source) {
		return new SpecialAppInfo(source);
	}

	public SpecialAppInfo[] newInfoArray(int size) {
		return new SpecialAppInfo[size];
	}
}
