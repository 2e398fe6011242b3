/*
 * Carries a typed notification from the service to callbacks in other processes. Besides the type
 * it holds an int extra, a message, a handled flag, an optional Parcelable payload and a Bundle.
 * Fields are written and read in one fixed order (type, extra, message, handled, payload, extras),
 * so a change on one side must be made on both.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {

	public int type;
	public boolean handled;
	public int extra;
	public String message;
	public Parcelable payload;
	public Bundle extras;
	
	public static final Parcelable.Creator<Event> CREATOR = new EventCreator();
	
	public Event() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeInt(this.extra);
		dest.writeString(this.message);
		boolean[] flags2 = new boolean[] { this.handled };
		dest.writeBooleanArray(flags2);
		// Written in the forms the reader expects: the payload after its class name, and a null
		// payload or bundle as a null marker.
		dest.writeParcelable(this.payload, flags);
		dest.writeBundle(this.extras);
	}
	
	public void readFromParcel(Parcel in) {
		this.type = in.readInt();
		this.extra = in.readInt();
		this.message = in.readString();
		// handled travels as a one-element array, which mirrors the way the writer sends it.
		boolean[] flags2 = new boolean[1];
		in.readBooleanArray(flags2);
		this.handled = flags2[0];
		this.payload = in.readParcelable(null);
		this.extras = Bundle.CREATOR.createFromParcel(in);
	}
	
	Event(Parcel in) { readFromParcel(in); }

}
