/*
 * Sets up the app's shared services once, and only in the main process named "com.elnovik.xiugr".
 * In any other process onCreate returns early, so getInstance stays null there. In the main
 * process it starts the Easemob helper, Umeng analytics, the global image loader with its memory
 * and disk caches, turns off LogUtil output and starts Bugtags. It also holds one lazily created
 * RtcEngine whose callbacks go through a single MessageHandler, and the handler is pointed at the
 * current screen by setEngineEventHandlerActivity.
 */
package com.elnovik.xiugr;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.bugtags.library.Bugtags;
import com.bugtags.library.BugtagsOptions;
import com.easemob.EMCallBack;
import com.elnovik.live.BaseEngineEventHandlerActivity;
import com.elnovik.live.MessageHandler;
import com.elnovik.xiugr.easemob.DemoHXSDKHelper;
import com.elnovik.xiugr.helpers.ChannelHelper;
import com.elnovik.xiugr.helpers.PathHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Set only when onCreate passes the process check, so it remains null in secondary processes.
	 */
	private static MyApplication instance;
	/**
	 * Created when the class loads, but onInit runs only in the main process's onCreate.
	 */
	private static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	private RtcEngine rtcEngine;
	private MessageHandler messageHandler = new MessageHandler();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		int pid = android.os.Process.myPid();
		// Android creates an Application object in every process of the app, so the name check
		// keeps the SDKs below from being initialised more than once.
		String processAppName = getAppName(pid);
		if (processAppName == null
				|| !processAppName.equalsIgnoreCase("com.elnovik.xiugr")) {
			return;
		}
		instance = this;

		hxSDKHelper.onInit(instance);

		MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this,
				"YOUR_UMENG_APP_KEY", ChannelHelper.getChannel(this));
		MobclickAgent.startWithConfigure(config);
		MobclickAgent.openActivityDurationTrack(false);

		File cacheDir = new File(PathHelper.getCachePath());// 获取sd卡缓存目录
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Uses three loader threads and LIFO order, so the most recently requested image loads
		// first. The memory cache is 4 * 1024 * 1024 = 4,194,304 bytes. The downloader's connect
		// timeout is 5 s and its read timeout is 30 s.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)).memoryCacheSize(4 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(options)
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000)).
				build();
		ImageLoader.getInstance().init(configuration);// 全局初始化此配置

		// 控制台是否输出日志
		LogUtil.allowE = false;
		LogUtil.allowW = false;
		LogUtil.allowD = false;
		LogUtil.allowI = false;

		BugtagsOptions bugtagsOptions = new BugtagsOptions.Builder().
				trackingLocation(false).//是否获取位置
				trackingCrashLog(false).//是否记录 Crash 日志
				trackingConsoleLog(false).//是否记录控制台日志
				trackingUserSteps(false).//是否记录用户操作步骤
				trackingNetworkURLFilter(null).//自定义网络请求跟踪的 url 规则
				build();
		Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0, bugtagsOptions);
		// Replaces the handler built by the field initializer; setRtcEngine and
		// setEngineEventHandlerActivity both read the field, so they share this instance.
		messageHandler = new MessageHandler();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Walks the running processes and returns the process name whose pid matches. The
	 * getApplicationLabel result is unused, but getApplicationInfo throws for a name that is not
	 * an installed package. In that case the match is logged and skipped, and the method ends up
	 * returning null.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				LogUtil.d("", e);
			}
		}
		return processName;
	}

	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 退出登录
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * The engine is created only on the first call, and later keys are ignored here. Use
	 * renewVendorKey to change the key of an existing engine.
	 */
	public void setRtcEngine(String vendorKey) {
		if (rtcEngine == null) {
			rtcEngine = RtcEngine.create(getApplicationContext(), vendorKey,
					messageHandler);
		}
	}

	public RtcEngine getRtcEngine() {
		return rtcEngine;
	}

	/**
	 * Engine events reach whichever activity was set last, through the shared messageHandler.
	 */
	public void setEngineEventHandlerActivity(
			BaseEngineEventHandlerActivity engineEventHandlerActivity) {
		messageHandler.setActivity(engineEventHandlerActivity);
	}

	public void renewVendorKey(String newVendorKey) {
		// Does nothing until setRtcEngine has created the engine.
		if (rtcEngine != null) {
			rtcEngine.renewDynamicKey(newVendorKey);
		}
	}
}
