/*
 * Keeps one Application in a static field. The first init stores it, sets up PhoneDisplay and
 * turns L logging on only when the app is debuggable; later calls just log. getApplication returns
 * null until init is called.
 */
package com.welravia.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.welravia.common.log.L;
import com.welravia.common.phone.PhoneDisplay;

/**
 * Call CommApp.init(application) once from the top application
 * 
 * 
 */
public class CommApp {

	private static Application application;

	public static void init(Application app) {
		if (application == null) {
			application = app;
			PhoneDisplay.init(application);
			// Checks the debuggable bit in the application flags bitmask.
			L.init((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} else {
			L.d("commapp", "already inited");
		}
	}

	public static Application getApplication() {
		return application;
	}
}
