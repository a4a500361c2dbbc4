/*
 * Tracks at most one live activity per activity class in an enum singleton, so it can later check
 * whether a screen is open or close all open screens. The map holds weak references, so an entry
 * never keeps an activity in memory, and a cleared reference reads as absent. The lifecycle
 * callbacks in AppLike add each activity when it is created and remove it when it is destroyed.
 * The two removeAllActivity variants finish what is still alive and then empty the map.
 */
package com.pritelor.shop.android;

import android.app.Activity;

import com.pritelor.common.util.ContextUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public enum ActivityCollector {
	Instance;
	/**
	 * Keyed by class, so a second instance of the same activity class replaces the first; the
	 * LinkedHashMap makes the removeAll loops visit activities in the order their classes were
	 * first added.
	 */
	private HashMap<Class<?>, WeakReference<Activity>> activities;

	ActivityCollector() {
		activities = new LinkedHashMap<>();
	}

	public void addActivity(Activity activity, Class<?> clz) {
		activities.put(clz, new WeakReference<>(activity));
	}

	public boolean isActivityExist(Class<?> clz) {
		Activity activity = getActivity(clz);
		return ContextUtil.isAlive(activity);
	}

	private Activity getActivity(Class<?> clazz) {
		WeakReference<Activity> reference = activities.get(clazz);
		if (reference == null) {
			return null;
		} else {
			return reference.get();
		}
	}

	public void removeActivity(Activity activity) {
		// Identity check: when an older instance is destroyed after a newer one of the same class
		// was registered, the newer entry is left in place.
		if (getActivity(activity.getClass()) == activity) {
			activities.remove(activity.getClass());
		}
	}

	public void removeAllActivity() {
		if (activities != null) {
			if (activities.size() > 0) {
				Set<Map.Entry<Class<?>, WeakReference<Activity>>> sets = activities.entrySet();
				for (Map.Entry<Class<?>, WeakReference<Activity>> entry : sets) {
					// Entries whose activity has already been collected are skipped, but they are
					// still dropped by the clear below.
					if (entry != null && entry.getValue() != null && entry.getValue().get() != null) {
						if (ContextUtil.isAlive(entry.getValue().get())) {
							entry.getValue().get().finish();
						}
					}
				}
			}
			activities.clear();
		}
	}

	public void removeAllActivity(Activity activity) {
		if (activities != null) {
			if (activities.size() > 0) {
				Set<Map.Entry<Class<?>, WeakReference<Activity>>> sets = activities.entrySet();
				for (Map.Entry<Class<?>, WeakReference<Activity>> entry : sets) {
					if (entry != null && entry.getValue() != null && entry.getValue().get() != null) {
						if (ContextUtil.isAlive(entry.getValue().get())) {
							// A null argument finishes every live activity; otherwise only the
							// given one stays open, though it is also removed from the map by the
							// clear below.
							if (activity == null || entry.getValue().get() != activity) {
								entry.getValue().get().finish();
							}
						}
					}
				}
			}
			activities.clear();
		}
	}
}
