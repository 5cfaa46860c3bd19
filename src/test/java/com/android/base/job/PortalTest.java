/*
 * Robolectric tests of the Portal activity against the bundled configuration, which is copied into
 * a temporary folder; no server is started. Each test builds Portal through open, which idles the
 * main looper so that posted work runs, then reads the WebView URL, grid cells and dialogs through
 * shadows. image reduces a bitmap to a width-by-height string and tap turns a cell click into the
 * Intent that reopens Portal, so tests compare sizes and extras instead of pixels.
 */
package com.android.base.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	/**
	 * Base of every page address in the bundled config; loaded URLs are only compared as strings,
	 * so nothing fetches them.
	 */
	private static final String PAGE = "http://jobs.example:8776/JobFindv1List1.txt?";
	/**
	 * Percent-encoded address of the first toolbar item as written in the config; Portal appends
	 * &dev= and the device id when it loads it.
	 */
	private static final String FIRST_URL = PAGE + "obj=%E8%AE%A1%E7%AE%97%E6%9C%BA/%E7%BD%91%E7%BB%9C/%E9%80%9A%E4%BF%A1";

	// raw/barback.png、raw/barbutback.png 与菜单图标的大小
	private static final String BAR_BACK = "320x53", SELECTED = "64x53", ICON = "60x48";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// Config must point at the temporary folder before the files are copied in and before
		// Portal is built, because Portal reads config.xml from there (see
		// withoutToolbarTheMenuChoosesThePage).
		AppHost.setUp(folder.getRoot());
		AppHost.installBundled(folder.getRoot());
	}

	private Portal open(Intent intent) {
		// setup() takes the activity through creation until it is visible; the extra idle runs
		// messages posted during those steps.
		Portal portal = Robolectric.buildActivity(Portal.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return portal;
	}

	/** 图片的大小：各占位图以大小相区别 */
	private static String image(Drawable drawable) {
		// Throws ClassCastException unless the drawable is a BitmapDrawable; the bundled images
		// differ in size (bar background 320x53, selected cell 64x53), so size alone tells them
		// apart.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	/** 点击格子：先显示加载对话框，再重开 Portal */
	private Intent tap(Portal portal, int gridId, int position) throws Exception {
		Intent next = AppHost.tap(portal, gridId, position);
		// By the time the reopening Intent is seen, the loading dialog shown on the click must
		// already be dismissed.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Portal.class.getName(), next.getComponent().getClassName());
		return next;
	}

	// 第一个底部栏菜单的地址加上设备号；配置中没有的地址不予加载
	@Test
	public void loadsFirstToolbarPageWithDeviceId() {
		// With no extras, Portal loads the first toolbar item: FIRST_URL plus
		// &dev=860000000000001.
		assertEquals(FIRST_URL + "&dev=" + AppHost.DEVICE_ID, AppHost.loadedUrl(open(null)));
		// A menuUrl extra that matches no config entry is ignored, and the first toolbar page
		// loads instead.
		Intent intent = new Intent().putExtra("menuUrl", "http://elsewhere.example/page?x=1");
		assertEquals(FIRST_URL + "&dev=" + AppHost.DEVICE_ID, AppHost.loadedUrl(open(intent)));
	}

	// 每个 bar_info 一格，图标、底部栏背景与选中背景取自配置；点击重开 Portal 于该菜单
	@Test
	public void toolbarShowsOneCellPerItemAndReopensOnTap() throws Exception {
		Portal portal = open(null);
		GridView grid = (GridView) portal.findViewById(R.id.GridView_toolbar);
		// Five cells come from five bar_info entries; on first open cell 0 is selected and gets
		// the SELECTED background, and the other cells get the bar background.
		assertEquals(5, grid.getChildCount());
		assertEquals(BAR_BACK, image(grid.getBackground()));
		assertEquals(SELECTED, image(grid.getChildAt(0).getBackground()));
		assertEquals(BAR_BACK, image(grid.getChildAt(1).getBackground()));
		assertEquals(ICON, image(grid.getChildAt(1).findViewById(R.id.item_image).getBackground()));

		// Tapping position 2 gives menuCode "3" as a String extra, position 2 as an int and that
		// item's URL; reopening with this Intent loads the URL without &dev= appended.
		Intent next = tap(portal, R.id.GridView_toolbar, 2);
		assertEquals("3", next.getStringExtra("menuCode"));
		assertEquals(2, next.getIntExtra("position", -1));
		assertEquals(PAGE + "obj=%E9%94%80%E5%94%AE", next.getStringExtra("menuUrl"));
		assertEquals(PAGE + "obj=%E9%94%80%E5%94%AE", AppHost.loadedUrl(open(next)));
	}

	// 菜单键显示、再按隐藏下拉菜单（六项排成三列）；点击重开 Portal 于该地址
	@Test
	public void menuKeyTogglesDropDown() throws Exception {
		Portal portal = open(null);
		View dropDown = portal.findViewById(R.id.relativeLayout_menuKey);
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		// The first MENU key-down shows the drop-down at once; the grid's columns and cells are
		// checked only after idling the looper.
		portal.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		assertEquals(View.VISIBLE, dropDown.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) portal.findViewById(R.id.GridView_menubar);
		assertEquals(3, grid.getNumColumns());
		assertEquals(6, grid.getChildCount());
		// A second key-down with the same event hides it as GONE, not INVISIBLE.
		portal.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		assertEquals(View.GONE, dropDown.getVisibility());

		// Cell 4 of the drop-down reopens Portal with the menu=5 address.
		assertEquals(PAGE + "menu=5", tap(portal, R.id.GridView_menubar, 4).getStringExtra("menuUrl"));
	}

	// 没有 bar_info 时隐藏底部栏，内容铺满，页面取自下拉菜单
	@Test
	public void withoutToolbarTheMenuChoosesThePage() throws Exception {
		File config = new File(folder.getRoot(), "config.xml");
		String xml = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		// The lazy DOTALL pattern removes each bar_info element on its own, even one that spans
		// lines, and leaves menu_info in place; the file is rewritten before open so Portal reads
		// the edited copy.
		Files.write(config.toPath(), xml.replaceAll("(?s)<bar_info>.*?</bar_info>", "").getBytes("UTF-8"));
		Portal portal = open(null);
		assertEquals(View.GONE, portal.findViewById(R.id.RelativeLayout_toobar).getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
				portal.findViewById(R.id.index_linearLayout).getLayoutParams().height);
		// Without toolbar items, the first drop-down entry, menu=1, is loaded with the device id
		// appended.
		assertEquals(PAGE + "menu=1&dev=" + AppHost.DEVICE_ID, AppHost.loadedUrl(portal));
	}

	// 没有网络时弹出对话框，button01 打开无线设置，button02 关闭对话框
	@Test
	public void offlineDialogOffersSettingsOrCancel() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network makes Portal show the offline dialog when it is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// button01 and button02 belong to the dialog's own layout, so they are found by id and not
		// through AlertDialog button constants.
		dialog.findViewById(R.id.button02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// A second Portal is opened to get a fresh dialog; button01 must both dismiss it and start
		// WirelessSettings.
		Portal portal = open(null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.button01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("com.android.settings.WirelessSettings",
				shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
	}

	// 返回键询问是否退出
	@Test
	public void backAsksBeforeExit() {
		AppHost.assertExitQuestion(open(null));
	}

}
