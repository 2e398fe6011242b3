/*
 * Orders running apps for display: apps that would be killed come first, then unselected before
 * selected apps, then labels compared by the default-locale Collator.
 */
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
		// A selected app counts as killable only if it is marked auto-kill, and an unselected one
		// counts unless it is protected. Example: an unselected, unprotected lhs against a
		// selected rhs without auto-kill gives true against false, so the result is -1.
		boolean lhsKill;
		if (lhs.isSelected()) {
			lhsKill = lhs.isAutoKill();
		} else if (!lhs.isProtected()) {
			lhsKill = true;
		} else {
			lhsKill = false;
		}
		boolean rhsKill = false;
		if (rhs.isSelected()) {
			rhsKill = rhs.isAutoKill();
		} else if (!rhs.isProtected()) {
			rhsKill = true;
		}
		if ((rhsKill ^ lhsKill)) {
			if (lhsKill) {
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
