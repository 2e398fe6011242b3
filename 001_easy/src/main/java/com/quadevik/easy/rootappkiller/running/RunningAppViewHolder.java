/*
 * Caches the four child views of a running-app row and clears them before reuse, setting the
 * status colour back to white. Each field is checked for null, so a partly filled holder can still
 * be reset.
 */
package com.quadevik.easy.rootappkiller.running;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

public class RunningAppViewHolder {

	public ImageView icon;
	public TextView nameView;
	public TextView statusView;
	public TextView actionView;
	
	public void reset() {
		if (nameView != null) {
			nameView.setText(null);
		}
		if (icon != null) {
			icon.setImageDrawable(null);
		}
		if (statusView != null) {
			statusView.setText(null);
			statusView.setTextColor(Color.WHITE);
		}
		if (actionView != null) {
			actionView.setText(null);
		}
	} 
	
}
