/*
 * Holds the process-wide Application and the image options for the networking module, and starts
 * the request manager and module logging. The one-argument init derives cache sizes, a cache
 * directory and maximum image dimensions from the device, then passes them to the two-argument
 * init. That init stores the app and options, initialises RequestManager and enables module
 * logging only for a debuggable app. getApplication returns null until an init has run.
 */
package com.welravia.network;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welravia.network.connect.volley.RequestManager;
import com.welravia.network.imgdisplayer.ImgOptions;
import com.welravia.network.log.NetWorkL;

/**
 * module APP, must be set anywhere before used
 */
public class NetWorkApp {
	private static Application application;

	private static ImgOptions mImgOptions = new ImgOptions();

	public static void init(Application app) {
		// Only the first call does the setup, because the two-argument init is what sets
		// application; later calls just log. Calling the two-argument form directly skips this
		// check.
		if (application == null) {
			ActivityManager am = ((ActivityManager) app
					.getSystemService(Context.ACTIVITY_SERVICE));
			int memoryClass = am.getMemoryClass();
			// Converts the memory class from megabytes to bytes and takes an eighth: 64 gives
			// 8,388,608 bytes, used for both the memory and disk caches.
			memoryClass = memoryClass * 1024 * 1024 / 8;
			mImgOptions.setLurCacheSize(memoryClass);
			mImgOptions.setDiskSize(memoryClass);

			// The external cache directory can be null when shared storage is unavailable, so the
			// internal cache directory is the fallback; both get an "img" subdirectory.
			if (app.getExternalCacheDir() != null) {
				mImgOptions.setTempDiskDir(app.getExternalCacheDir()
						.getAbsolutePath() + "/img");
			} else {
				mImgOptions.setTempDiskDir(app.getCacheDir().getAbsolutePath()
						+ "/img");
			}

			WindowManager windowManager = (WindowManager) app
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metric = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metric);

			int width = metric.widthPixels; // 屏幕宽度（像素）
			int height = metric.heightPixels; // 屏幕高度（像素）

			// Allows images up to one and a half times the screen, truncated: a 1080x1920 screen
			// gives 1620x2880.
			mImgOptions.setMaxWidth((int) (width * 1.5));
			mImgOptions.setMaxHeight((int) (height * 1.5));

			init(app, mImgOptions);

		} else {
			NetWorkL.d("NetWorkApp", "already inited");
		}
	}

	/** must be set,or else will lead to exception */
	public static void init(Application app, ImgOptions options) {
		application = app;
		// Replaces the stored options; from the one-argument path this is the same object that was
		// just filled.
		mImgOptions = options;
		RequestManager.getInstance().init(app);
		NetWorkL.init((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	public static Application getApplication() {
		return application;
	}

	public static ImgOptions getOptions() {
		return mImgOptions;
	}

}
