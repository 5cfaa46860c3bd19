/*
 * Launch command that runs the app as a device would and prints what it sees, without asserting
 * anything. It starts the local server, empties target/app_job so that Welcome does a first
 * launch, resolves the launcher activity from the manifest, waits for the Intent it starts and
 * opens Portal with that Intent. The server process is destroyed in finally, even when a step
 * throws.
 */
package com.android.base.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动命令（见 README）：像宿主一样运行本应用。起服务器替身，打开清单所指的启动界面，
 * 等它加载完毕，随其 Intent 进入 Portal，打印 Portal 所显示的内容。不作断言。
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Process server = AppHost.startServer(Collections.synchronizedList(new ArrayList<String>()));
		try {
			File local = new File("target/app_job");
			local.mkdirs();
			// listFiles is not null here because mkdirs ran first; only files and empty folders
			// are removed by delete.
			for (File file : local.listFiles()) {
				file.delete();
			}
			AppHost.setUp(local);
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			final Activity welcome = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			Intent next = AppHost.await(() -> shadowOf(welcome).getNextStartedActivity());
			System.out.println("Welcome -> " + next.getComponent().getShortClassName());

			Portal portal = Robolectric.buildActivity(Portal.class, next).setup().get();
			// The MENU key shows the drop-down so that its grid has cells for printCells to tap.
			portal.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("WebView loads: " + AppHost.loadedUrl(portal));
			printCells(portal, R.id.GridView_toolbar, "toolbar");
			printCells(portal, R.id.GridView_menubar, "drop-down");
			for (String name : local.list()) {
				System.out.println("local file: " + name);
			}
		} finally {
			server.destroy();
		}
	}

	/** 逐一点击格子，打印它重开 Portal 所用的地址 */
	private static void printCells(Activity portal, int gridId, String name) throws Exception {
		GridView grid = (GridView) portal.findViewById(gridId);
		// Each tap waits for the next started activity, so a cell that starts nothing makes await
		// return null and the getStringExtra call throw.
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.out.println(name + " cell " + i + ": " + AppHost.tap(portal, gridId, i).getStringExtra("menuUrl"));
		}
	}

}
