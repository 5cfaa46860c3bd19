/*
 * Shared helpers that let the Robolectric tests and the launch command drive the app against a
 * local HTTP server. startServer launches that server as a child Java process and collects its
 * output lines. setUp then points the static Config URLs and local folder at it and gives the
 * shadow telephony service a device id, so setUp must run before any activity is built. await
 * pumps the main looper until a supplier gives a non-null value, and tap, loadedUrl and
 * assertExitQuestion build on it and on Robolectric shadows to read what an activity did.
 */
package com.android.base.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.base.config.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 启动命令与测试共用：起服务器替身 stubs/JobServer.java，把 Config 指向它，等待主线程消息。
 */
public class AppHost {

	/** stubs/job_proj/config.xml 中图片地址所用的端口 */
	public static final int PORT = 8776;
	/**
	 * Device id given to the shadow TelephonyManager; tests expect it appended to page URLs as
	 * &dev= and sent to getDev.jsp.
	 */
	public static final String DEVICE_ID = "860000000000001";

	/** 起服务器替身，其输出的每一行都记入 lines */
	public static Process startServer(final List<String> lines) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		// Runs JobServer.java as a single-file source program with the current JVM's launcher,
		// passing the port and the served folder; stderr is merged into stdout so one reader sees
		// both.
		Process server = new ProcessBuilder(java, "stubs/JobServer.java", PORT + "", "stubs/job_proj")
				.redirectErrorStream(true).start();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Reading the first line synchronously makes startServer block until the server prints
		// something, which it does only after it has started listening.
		System.out.println(reader.readLine());
		// Later lines are collected on a background thread, so the caller's list must accept
		// concurrent adds (callers pass a synchronized list); the loop ends when the process
		// closes its output, and read errors are swallowed.
		new Thread(() -> {
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
					lines.add(line);
				}
			} catch (Exception e) {
			}
		}).start();
		return server;
	}

	/** 把 Config 指向本机的替身与本地目录，并给电话服务设备号 */
	public static void setUp(File localPath) {
		// All three URLs share one base, so every request reaches the server's single /job_proj/
		// context.
		String server = "http://127.0.0.1:" + PORT + "/job_proj/";
		Config.HTTP_XML_URL = server + "config.xml";
		Config.IMEI_URL = server + "getDev.jsp";
		Config.HEIGHT_URL = server + "getHeight.jsp";
		Config.CONF_LOCAL_PATH = localPath.getPath() + "/";
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before the device id is set, so the app can read the id
		// through TelephonyManager.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
	}

	/** 把打包的配置与图片放进本地目录（与 Welcome 首次启动所复制的相同） */
	public static void installBundled(File localPath) throws Exception {
		// Files.copy throws if a target already exists, so localPath must not already hold these
		// files; the raw folder is resolved against the working directory.
		for (File file : new File("src/main/res/raw").listFiles()) {
			Files.copy(file.toPath(), new File(localPath, file.getName()).toPath());
		}
	}

	/** 处理主线程的消息，直到 done 给出结果，最多 10 秒 */
	public static <T> T await(Supplier<T> done) throws InterruptedException {
		// Checks done, then idles the looper and sleeps 50 ms; after 10 seconds it returns
		// whatever done last gave, possibly null, so callers that use the result fail with a
		// NullPointerException, not a timeout message.
		long end = System.currentTimeMillis() + 10000;
		T result;
		while ((result = done.get()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return result;
	}

	/** Portal 的 WebView 被告知加载的地址 */
	public static String loadedUrl(Activity portal) {
		// Assumes the WebView is the first child of index_linearLayout; getLastLoadedUrl reports
		// the address passed to loadUrl, not a page that was fetched.
		LinearLayout content = (LinearLayout) portal.findViewById(R.id.index_linearLayout);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	/** 点击格子，等它重开 Portal 的 Intent */
	public static Intent tap(final Activity activity, int gridId, int position) throws InterruptedException {
		GridView grid = (GridView) activity.findViewById(gridId);
		// Clicks with the child view, its position and an id equal to the position; await allows
		// the resulting start to happen in a posted message rather than during the click.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return await(() -> shadowOf(activity).getNextStartedActivity());
	}

	/** 返回键弹出退出询问：取消只关闭询问，确定结束界面 */
	public static void assertExitQuestion(Activity activity) {
		// Presses back twice: the first dialog is cancelled with the negative button and must
		// leave the activity running, and a new dialog from the second press is confirmed with the
		// positive button, which must finish it. Idling after each click runs the posted
		// dismissal.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出系统吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

}
