/*
 * Supplies rows for a list of running apps. setItems stores a list owned by the caller, and
 * getCount and getItem read from it. getView builds a RunningAppsListItem or reuses one, and the
 * RunningAppViewHolder attached to the row caches its child views. A reused row is cleared through
 * its holder before new data is written, so no text or icon from the previous app stays on screen.
 * Each row shows the app's label and icon, a status line whose text and colour depend on the
 * selected and perceptible flags, and an action label taken from the protected or auto-kill state.
 */
package com.quadevik.easy.rootappkiller.running;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevik.easy.rootappkiller.R;

import java.util.List;

public class RunningAppAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Built once from the item-height dimension, so every inflated row is full width with the same
	 * fixed height.
	 */
	private AbsListView.LayoutParams itemLayoutParams;
	private Context context;
	private List<RunningAppInfo> items;

	public RunningAppAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		Resources res = context.getResources();
		int dimen = res.getDimensionPixelSize(R.dimen.running_app_item_height);
		itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dimen);
	}

	@Override
	public int getCount() {
		// With no list set yet, the adapter reports zero rows instead of failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the app, when the list is
		// replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		if (items != null && position < items.size() && inflater != null) {
			RunningAppInfo app = items.get(position);
			RunningAppsListItem item;
			RunningAppViewHolder holder;
			// Only views of the row type are reused; any other convertView falls through to a
			// fresh inflation.
			if (convertView != null && convertView instanceof RunningAppsListItem) {
				item = (RunningAppsListItem)convertView;
				holder = item.getViewHolder();
				holder.reset();
			} else {
				// Inflated with no parent, which is why the layout params are assigned explicitly
				// a few lines below.
				item = (RunningAppsListItem)inflater.inflate(R.layout.running_app_item, null);
				holder = new RunningAppViewHolder();
				holder.nameView = (TextView)item.findViewById(R.id.running_app_name);
				holder.statusView = (TextView)item.findViewById(R.id.running_app_status);
				holder.icon = (ImageView)item.findViewById(R.id.running_app_icon);
				holder.actionView = (TextView)item.findViewById(R.id.running_app_action);
				item.setLayoutParams(itemLayoutParams);
				item.setViewHolder(holder);
			}
			if (item != null && holder != null && app != null) {
				// The row's tag carries the app, so code handling a click on the view can get the
				// app back.
				item.setTag(app);
				holder.nameView.setText(app.getLabel());
				holder.icon.setImageDrawable(app.getIcon());
				// Four status texts come out of two flags, for example selected and perceptible,
				// or selected only; selected rows are drawn red and the rest white.
				if (app.isSelected()) {
					if (app.isPerceptible()) {
						holder.statusView.setText(R.string.running_app_status_perceptible);
					} else {
						holder.statusView.setText(R.string.running_app_status_kill);
					}
					holder.statusView.setTextColor(Color.RED);
				} else {
					if (app.isPerceptible()) {
						holder.statusView.setText(R.string.running_app_status_perceptible_none);
					} else {
						holder.statusView.setText(R.string.running_app_status_keep);
					}
					holder.statusView.setTextColor(Color.WHITE);
				}
				if (app.isProtected()) {
					holder.actionView.setText(R.string.running_app_action_lock);
				} if (app.isAutoKill()) {
					holder.actionView.setText(R.string.running_app_action_unlock);
				}
			}
			result = item;
		}
		return result;
	}

	public void setItems(List<RunningAppInfo> source) {
		// The list is kept by reference, not copied, so later changes to it show up the next time
		// rows are drawn.
		items = source;
	}

}
