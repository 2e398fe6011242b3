/*
 * Serves as Event.CREATOR: it builds events from parcels through the package-private constructor
 * and makes typed arrays, and the untyped interface methods forward to the typed helpers.
 */
package com.quadevik.easy.rootappkiller.service;

import android.os.Parcel;
import android.os.Parcelable;

class EventCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createEvent(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newEventArray(size);
	}
	
	public Event createEvent(Parcel source) {
		return new Event(source);
	}

	public Event[] newEventArray(int size) {
		return new Event[size];
	}
	
}
