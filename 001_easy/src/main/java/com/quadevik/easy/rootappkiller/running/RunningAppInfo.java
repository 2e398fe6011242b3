/*
 * Holds one running app's package, label, icon and selection flag, plus the ActivityManager
 * process record and an optional SpecialAppInfo, and carries them across processes as a
 * Parcelable. isProtected and isAutoKill read the special info's white list and stop list, and
 * isPerceptible reads the process importance. Each of these returns false when its source is
 * absent. writeToParcel and readFromParcel must keep the same order, including the timestamp and
 * the presence markers in front of the two nested objects.
 */
package com.quadevik.easy.rootappkiller.running;

import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.quadevik.easy.rootappkiller.special.SpecialAppInfo;

public class RunningAppInfo implements Parcelable {

	private String packageName;
	private String label;
	/**
	 * The icon is not written to the parcel, so a copy rebuilt from a parcel has a null icon until
	 * it is set again.
	 */
	private Drawable icon;
	private boolean selected;

	private ActivityManager.RunningAppProcessInfo processInfo;
	private SpecialAppInfo specialInfo;

	private long timestamp;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String pkg) {
		this.packageName = pkg;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setProcessInfo(ActivityManager.RunningAppProcessInfo val) {
		this.processInfo = val;
	}

	public SpecialAppInfo getSpecialInfo() {
		return specialInfo;
	}

	public void setSpecialInfo(SpecialAppInfo val) {
		this.specialInfo = val;
	}

	public boolean isPerceptible() {
		boolean perceptible = false;
		ActivityManager.RunningAppProcessInfo info = this.processInfo;
		// Only an importance of exactly IMPORTANCE_PERCEPTIBLE counts, so foreground or visible
		// processes return false.
		if (info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
			perceptible = true;
		}
		return perceptible;
	}

	public boolean isProtected() {
		return specialInfo == null ? false : specialInfo.isInWhiteList();
	}

	public boolean isAutoKill() {
		return specialInfo == null ? false : specialInfo.isInStopList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(label);
		// The flag is written as a one-element boolean array, which readFromParcel reads back into
		// an array of the same length.
		dest.writeBooleanArray(new boolean[] { selected });
		dest.writeLong(this.timestamp);
		// Each optional part is preceded by an int: 0 means null, 1 that its body follows.
		dest.writeInt(processInfo != null ? 1 : 0);
		if (processInfo != null) {			
			processInfo.writeToParcel(dest, flags);
		}
		dest.writeInt(specialInfo != null ? 1 : 0);
		if (specialInfo != null) {
			specialInfo.writeToParcel(dest, flags);
		}
	}

	/**
	 * Delegates to RunningAppInfoCreator, which rebuilds instances through the package-private
	 * parcel constructor below.
	 */
	public static final Parcelable.Creator<RunningAppInfo> CREATOR = new RunningAppInfoCreator();

	public void readFromParcel(Parcel in) {
		this.packageName = in.readString();
		this.label = in.readString();
		boolean[] flags = new boolean[1];
		in.readBooleanArray(flags);
		this.selected = flags[0];
		this.timestamp = in.readLong();
		// The int read here is the presence marker that writeToParcel puts before each nested
		// object; 0 yields null.
		this.processInfo = in.readInt() != 0 ? ActivityManager.RunningAppProcessInfo.CREATOR.createFromParcel(in) : null;
		this.specialInfo = in.readInt() != 0 ? SpecialAppInfo.CREATOR.createFromParcel(in) : null;
	}

	RunningAppInfo(Parcel in) {
		readFromParcel(in);
	}

	public RunningAppInfo() {
		
	}
}
