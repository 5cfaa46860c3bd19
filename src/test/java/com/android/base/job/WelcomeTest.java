/*
 * Robolectric tests of the Welcome launch activity and of the FileUtils copy and download helpers,
 * run against one local server shared by the whole class. The server is started once in
 * @BeforeClass and its output lines collect in serverLines, which setUp clears so that each test
 * sees only the requests it caused. runWelcome builds Welcome, waits up to ten seconds for it to
 * start Portal and checks that it finished; tests then inspect the temporary folder and the
 * configinfo preferences.
 */
package com.android.base.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.base.config.Config;
import com.android.base.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	/**
	 * Static because the server outlives each test; synchronized because the reader thread adds
	 * lines while tests read them.
	 */
	private static final List<String> serverLines = Collections.synchronizedList(new ArrayList<String>());
	private static Process server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File local;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppHost.startServer(serverLines);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void setUp() {
		// Cleared for each test, or requests made by earlier tests would also match.
		serverLines.clear();
		local = folder.getRoot();
		AppHost.setUp(local);
	}

	private Welcome runWelcome() throws Exception {
		final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Intent next = AppHost.await(() -> shadowOf(welcome).getNextStartedActivity());
		assertEquals(Portal.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		return welcome;
	}

	// 首次启动复制打包的文件并记下版本，约两秒后进入 Portal；取不到服务器配置（404）时保留所记版本
	@Test
	public void firstLaunchInstallsBundledFilesThenOpensPortal() throws Exception {
		// A file the server lacks makes the config fetch get 404, so only the bundled files are
		// copied, version 0 stays and update stays DEF_UPDATE_TIME.
		Config.HTTP_XML_URL = Config.HTTP_XML_URL.replace("config.xml", "none.xml");
		Welcome welcome = runWelcome();
		assertEquals(15, local.list().length);
		assertTrue(new File(local, "menu6.png").length() > 0);
		SharedPreferences pref = welcome.getSharedPreferences("configinfo", Context.MODE_PRIVATE);
		assertEquals(0, pref.getInt("version", -1));
		assertEquals(Config.DEF_UPDATE_TIME, pref.getString("update", ""));
		assertNotNull(welcome.findViewById(R.id.load).getBackground());
	}

	// 服务器配置较新时下载配置与其图片并记下新版本；并报告设备号与屏幕大小
	@Test
	public void laterServerConfigIsDownloadedAndDeviceReported() throws Exception {
		// The server's config.xml is newer (version 1, 2012-06-01 09:00:00), so it replaces the
		// local one and brings wuliu.png with it.
		Welcome welcome = runWelcome();
		assertTrue(new File(local, "wuliu.png").length() > 0);
		String config = new String(Files.readAllBytes(new File(local, "config.xml").toPath()), "UTF-8");
		assertTrue(config.contains("wuliu.png"));
		SharedPreferences pref = welcome.getSharedPreferences("configinfo", Context.MODE_PRIVATE);
		assertEquals(1, pref.getInt("version", -1));
		assertEquals("2012-06-01 09:00:00", pref.getString("update", ""));
		assertTrue(serverLines.contains("getDev.jsp dev=" + AppHost.DEVICE_ID));
		// The height report is matched by pattern; only digits are required for width and height.
		assertTrue(serverLines.stream().anyMatch(line -> line.matches("getHeight.jsp width=\\d+&height=\\d+")));
	}

	// 服务器配置不比所记的新时不下载，所记版本不变
	@Test
	public void configNotLaterIsNotDownloaded() throws Exception {
		// Recording the same version and time the server serves makes Welcome skip the download;
		// the folder stays empty, so not even the bundled files are copied once a version is
		// recorded.
		RuntimeEnvironment.getApplication().getSharedPreferences("configinfo", Context.MODE_PRIVATE).edit()
				.putInt("version", 1).putString("update", "2012-06-01 09:00:00").commit();
		Welcome welcome = runWelcome();
		assertEquals(0, local.list().length);
		SharedPreferences pref = welcome.getSharedPreferences("configinfo", Context.MODE_PRIVATE);
		assertEquals(1, pref.getInt("version", -1));
		assertEquals("2012-06-01 09:00:00", pref.getString("update", ""));
	}

	// 返回键询问是否退出，取消关闭询问，确定结束，之后加载线程不再打开 Portal
	@Test
	public void backAsksBeforeExit() throws Exception {
		final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		AppHost.assertExitQuestion(welcome);
		// Waiting for the getHeight.jsp request shows that the loading thread keeps running after
		// finish().
		AppHost.await(() -> serverLines.stream().filter(line -> line.startsWith("getHeight.jsp")).findAny().orElse(null));
		Thread.sleep(3000); // 报告屏幕大小后约两秒，加载线程发出最后的消息
		shadowOf(Looper.getMainLooper()).idle();
		// The finished Welcome must not start Portal even after its last posted message is
		// handled.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	// 复制：available() 报 0 的流（如网络流）也整个复制
	@Test
	public void copyFileCopiesAStreamThatReportsNothingAvailable() throws Exception {
		final byte[] data = "<config/>".getBytes("UTF-8");
		// The stream never overrides available(), so available() stays 0 while read() still yields
		// every byte; the ASCII data keeps each byte non-negative, so none is taken for end of
		// stream.
		InputStream is = new InputStream() {
			int next;
			public int read() {
				return next < data.length ? data[next++] : -1;
			}
		};
		// copyFile returns 0 on success and writes under CONF_LOCAL_PATH, which setUp pointed at
		// the temporary folder.
		assertEquals(0, FileUtils.copyFile(is, "config.xml", Config.CONF_LOCAL_PATH));
		assertEquals(data.length, new File(local, "config.xml").length());
	}

	// 下载：服务器没有该文件时报告失败，本地文件不变
	@Test
	public void failedDownloadKeepsTheLocalFile() throws Exception {
		File kept = new File(local, "none.png");
		Files.write(kept.toPath(), new byte[] { 1 });
		// getResources returns 1 when the server answers 404, and the existing one-byte file must
		// be neither truncated nor replaced.
		assertEquals(1, FileUtils.getResources(Config.HTTP_XML_URL.replace("config.xml", "none.png"), Config.CONF_LOCAL_PATH));
		assertEquals(1, kept.length());
	}

}
