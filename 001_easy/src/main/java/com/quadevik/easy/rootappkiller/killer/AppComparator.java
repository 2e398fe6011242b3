package com.quadevik.easy.rootappkiller.killer;

import com.quadevik.easy.rootappkiller.running.RunningAppInfo;

import java.text.Collator;
import java.util.Comparator;

public class AppComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareApps((RunningAppInfo) lhs, (RunningAppInfo) rhs);
	}

	public int compareApps(RunningAppInfo lhs, RunningAppInfo rhs) {
		boolean bool;
		if (lhs.isSelected()) {
			bool = lhs.isAutoKill();
		} else if (!lhs.isProtected()) {
			bool = true;
		} else {
			bool = false;
		}
		boolean autoKill = false;
		if (rhs.isSelected()) {
			autoKill = rhs.isAutoKill();
		} else if (!rhs.isProtected()) {
			autoKill = true;
		}
		if ((autoKill ^ bool)) {
			if (bool) {
				return -1;
			} else {
				return 1;
			}
		} else {
			if ((lhs.isSelected() ^ rhs.isSelected())) {
				if (lhs.isSelected()) {
					return 1;
				} else {
					return -1;
				}
			} else {
				return Collator.getInstance().compare(lhs.getLabel(),
						rhs.getLabel());
			}
		}
	}
}
