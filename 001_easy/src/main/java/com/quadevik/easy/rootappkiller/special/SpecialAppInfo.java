/*
 * Holds a package name and two list flags. The object is parcelled as the string followed by a
 * two-element boolean array, and readFromParcel reads them back in that order.
 */
package com.quadevik.easy.rootappkiller.special;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The stored lists one package is on: the protected (white) list and the auto-kill (stop) list.
 */
public class SpecialAppInfo implements Parcelable {

	private String packageName;
	private boolean inWhiteList;
	private boolean inStopList;

	public static final Parcelable.Creator<SpecialAppInfo> CREATOR = new SpecialAppInfoCreator();

	public SpecialAppInfo(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Used by SpecialAppInfoCreator to rebuild an instance from a parcel.
	 */
	SpecialAppInfo(Parcel in) {
		readFromParcel(in);
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isInWhiteList() {
		return inWhiteList;
	}

	public void setInWhiteList(boolean inWhiteList) {
		this.inWhiteList = inWhiteList;
	}

	public boolean isInStopList() {
		return inStopList;
	}

	public void setInStopList(boolean inStopList) {
		this.inStopList = inStopList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeBooleanArray(new boolean[] { inWhiteList, inStopList });
	}

	public void readFromParcel(Parcel in) {
		packageName = in.readString();
		// Must have the length that writeToParcel wrote; Parcel.readBooleanArray throws when the
		// lengths differ.
		boolean[] flags = new boolean[2];
		in.readBooleanArray(flags);
		inWhiteList = flags[0];
		inStopList = flags[1];
	}
}
