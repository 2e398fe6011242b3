/*
 * A row layout that keeps its RunningAppViewHolder attached to itself, so a reused row hands back
 * its cached child views without new lookups. The holder is null until setViewHolder is called.
 * The three constructors are the standard view constructors used from code and from layout
 * inflation.
 */
package com.quadevik.easy.rootappkiller.running;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RunningAppsListItem extends RelativeLayout {

	
	
	public RunningAppsListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RunningAppsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RunningAppsListItem(Context context) {
		super(context);
	}

	private RunningAppViewHolder viewHolder;
	
	public RunningAppViewHolder getViewHolder() {
		return viewHolder;
	}

	public void setViewHolder(RunningAppViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}
	
}
