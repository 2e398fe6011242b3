/*
 * Shows a focusable popup for one running app. The constructor inflates the dialog layout and sets
 * its size, and bindInfo fills in the icon, the name and the lock and auto-kill labels.
 * setActionListener sends clicks from the start, stop and two status views to one listener. The
 * normal and selected status panels are exclusive: the selection flag makes one visible and the
 * other gone. release detaches the listener and drops the content view, after which bindInfo does
 * nothing.
 */
package com.quadevik.easy.rootappkiller.running;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevik.easy.rootappkiller.R;

public class RunningAppPopup extends PopupWindow {

	private ViewGroup contentView;

	public RunningAppPopup(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = (ViewGroup)inflater.inflate(R.layout.running_app_popup_dialog, null);
		this.setContentView(contentView);
		Resources res = context.getResources();
		this.setWidth(res.getDimensionPixelSize(R.dimen.popup_dialog_width));
		// Width comes from a fixed dimension, while height follows the content.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
	}

	public void bindInfo(RunningAppInfo info) {
		if (contentView != null && info != null) {
			ImageView iconView = (ImageView)contentView.findViewById(R.id.running_app_icon);
			iconView.setImageDrawable(info.getIcon());
			TextView nameView = (TextView)contentView.findViewById(R.id.running_app_name);
			nameView.setText(info.getLabel());
			View statusNormal = contentView.findViewById(R.id.running_app_status_normal);
			View statusSelected = contentView.findViewById(R.id.running_app_status_selected);
			statusNormal.setVisibility(info.isSelected() ? View.GONE : View.VISIBLE);
			statusSelected.setVisibility(info.isSelected() ? View.VISIBLE : View.GONE);
			// normal
			TextView actionNormalLock = (TextView)statusNormal.findViewById(R.id.running_app_action_normal_lock);
			// A protected app is offered unlock and any other app lock, so the label names the
			// opposite of the current state.
			if (info.isProtected()) {
				actionNormalLock.setText(R.string.popup_action_unlock);
			} else {
				actionNormalLock.setText(R.string.popup_action_lock);
			}
			// selected
			TextView actionSelectedLock = (TextView)statusSelected.findViewById(R.id.running_app_action_selected_lock);
			// The label on the selected panel likewise depends on whether the app is already in
			// the auto-kill list.
			if (info.isAutoKill()) {
				actionSelectedLock.setText(R.string.running_app_action_normal);
			} else {
				actionSelectedLock.setText(R.string.running_app_action_selected);
			}
		}
	}
	
	/**
	 * Passing null clears all four listeners; the method looks views up through contentView, so it
	 * must not run after release.
	 */
	public void setActionListener(View.OnClickListener callback) {
		contentView.findViewById(R.id.running_app_action_start).setOnClickListener(callback);
		contentView.findViewById(R.id.running_app_action_stop).setOnClickListener(callback);
		contentView.findViewById(R.id.running_app_status_normal).setOnClickListener(callback);
		contentView.findViewById(R.id.running_app_status_selected).setOnClickListener(callback);
	}
	
	public void release() {
		// Listeners are removed before the view reference is dropped, because setActionListener
		// needs contentView to find the views.
		setActionListener(null);
		contentView = null;
	}
	
}
