/*
 * Base screen that builds a bottom toolbar grid and a drop-down key-menu grid from menu lists
 * loaded from Config.CONF_LOCAL_PATH, and works out from the launching Intent which menu code,
 * position and page address the current screen shows. Clicking an item shows a loading dialog, and
 * a worker thread posts a message to intentHandler. The handler then starts a fresh Portal with
 * the chosen code, position and address and finishes this one, so moving between menus replaces
 * the screen instead of stacking it. Subclasses read the public fields imei, menuCode, position
 * and menuUrl after super.onCreate returns. They must set their content view first, because
 * onCreate here looks views up by id.
 */
package com.android.base.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.base.config.Config;
import com.android.base.pojo.MenuVo;
import com.android.base.util.DomXML;
import com.android.base.util.LoadActivity;
import com.android.base.util.Utils;

import java.util.List;

public class BaseActivity extends Activity {

	/**
	 * In each entry, menuImage is used as the toolbar background path and menuUrl as the
	 * selected-cell path. Every loop over this list reapplies the images, so the last entry wins.
	 */
	private List<MenuVo> listBarBack; //底部栏背景

	private List<MenuVo> menuVos; //底部栏菜单集合
	private List<MenuVo> menuKeyList; //下拉菜单
	protected AlertDialog alertDialog;
	/**
	 * Read from TelephonyManager in onCreate; Portal appends it as a dev parameter when position
	 * is 0.
	 */
	public String imei; //手机设备号
	private GridView toolbarGrid;

	/**
	 * Built as getMenuCode() + "", so it is always a string whatever type the code has.
	 */
	public String menuCode; //当前点击的底部栏菜单标识
	/**
	 * Index of the highlighted bottom-bar cell. It is handed to MenuGridAdapter and passed on to
	 * the next Portal through the "position" extra.
	 */
	public int position = 0; //记录按钮选中
	/**
	 * Written on the worker thread by IntentUpdateDataRunnable.run just before the message is
	 * posted, then read on the main thread in intentHandler.
	 */
	public String menuUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		
		// All three lists must be loaded before isMenuUrl runs below, because it iterates both
		// menuVos and menuKeyList.
		listBarBack = DomXML.DOMDemo("bar_backimg", "bar_back",
				Config.CONF_LOCAL_PATH);
		menuVos = Utils.getToolBarMenuName(Config.CONF_LOCAL_PATH);
		menuKeyList = Utils.getMenuKey(Config.CONF_LOCAL_PATH);

		// Trace with an Intent carrying no extras: position becomes 0, menuCode comes from the
		// first item, and menuUrl is null. isMenuUrl then rejects it, and the fallback below loads
		// the first item's address.
		if (menuVos.size() > 0) {// 是否有底部栏
			Intent intent = this.getIntent();
			if (intent != null) {
				position = intent.getIntExtra("position", 0);
				if (intent.getStringExtra("menuCode") != null) {
					menuCode = intent.getStringExtra("menuCode");
				} else {
					menuCode = menuVos.get(0).getMenuCode() + "";
				}
				menuUrl = intent.getStringExtra("menuUrl");
				// Only an address that matches a configured menu URL or image is kept. Any other
				// extra is cleared and replaced by the first item's address.
				if (!isMenuUrl(menuUrl)) {
					menuUrl = null;
				}
			} else {
				menuCode = menuVos.get(0).getMenuCode() + "";
				menuUrl = menuVos.get(0).getMenuUrl();
				position = 0;
			}
			// menuCode is reset together with menuUrl so the pair always comes from the same item;
			// position is left as read from the Intent.
			if ("".equals(menuUrl) || menuUrl == null) {

				menuCode = menuVos.get(0).getMenuCode() + "";
				menuUrl = menuVos.get(0).getMenuUrl();
			}
			// Both calls assign toolbarGrid, so afterwards the field refers to the drop-down grid,
			// not the bottom bar.
			this.onCreatMenu();
			this.onCreatMenuKey();

		} else {
			// 没有底部栏时隐藏底部栏并让内容区域铺满
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout_toobar);
			layout.setVisibility(RelativeLayout.GONE);
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.index_linearLayout);
			linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			// 下拉菜单
			if (menuKeyList.size() > 0) {
				Intent intent = this.getIntent();
				if (intent != null) {
					position = intent.getIntExtra("position", 0);
					if (intent.getStringExtra("menuCode") != null) {
						menuCode = intent.getStringExtra("menuCode");
					} else {
						menuCode = menuKeyList.get(0).getMenuCode() + "";
					}
					menuUrl = intent.getStringExtra("menuUrl");
					if (!isMenuUrl(menuUrl)) {
						menuUrl = null;
					}
				} else {
					menuCode = menuKeyList.get(0).getMenuCode() + "";
					menuUrl = menuKeyList.get(0).getMenuUrl();
					position = 0;
				}
				if ("".equals(menuUrl) || menuUrl == null) {

					menuCode = menuKeyList.get(0).getMenuCode() + "";
					menuUrl = menuKeyList.get(0).getMenuUrl();
				}
				this.onCreatMenuKey();
			}

		}
	}

	/**
	 * 判断地址是否为配置菜单中的地址
	 */
	private boolean isMenuUrl(String url) {
		// Image paths count as a match too, because both click listeners fall back to getMenuImage
		// when an item's URL is empty. An address sent that way therefore still passes on the next
		// screen.
		if (url == null) {
			return false;
		}
		for (MenuVo vo : menuVos) {
			if (url.equals(vo.getMenuUrl()) || url.equals(vo.getMenuImage())) {
				return true;
			}
		}
		for (MenuVo vo : menuKeyList) {
			if (url.equals(vo.getMenuUrl()) || url.equals(vo.getMenuImage())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * 添加下拉菜单操作
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Each menu-key press flips the drop-down panel between GONE and VISIBLE. With an empty
		// list it is always forced to GONE, and any other visibility state is left unchanged.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_menuKey);
			if (menuKeyList.size() <= 0) {
				relativeLayout.setVisibility(RelativeLayout.GONE);
			} else {
				if (relativeLayout.getVisibility() == RelativeLayout.GONE) {
					relativeLayout.setVisibility(RelativeLayout.VISIBLE);
				} else if (relativeLayout.getVisibility() == RelativeLayout.VISIBLE) {
					relativeLayout.setVisibility(RelativeLayout.GONE);
				}
			}
		}

		// Every key, the menu key included, still goes through the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}

	public void onCreatMenu() {
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		// Entries overwrite one another's background and selector, so only the last entry's images
		// show. An empty list leaves the grid's defaults in place.
		for (MenuVo menuVoBarBack : listBarBack) {
			Drawable dBackground = Drawable.createFromPath(Utils.getLocalPath(
					menuVoBarBack.getMenuImage(), Config.CONF_LOCAL_PATH));
			Drawable dSelect = Drawable.createFromPath(Utils.getLocalPath(
					menuVoBarBack.getMenuUrl(), Config.CONF_LOCAL_PATH));
			toolbarGrid.setBackgroundDrawable(dBackground);
			toolbarGrid.setSelector(dSelect);
		}
		// One column per menu item keeps the whole bar in a single row; this is only called when
		// menuVos is non-empty.
		toolbarGrid.setNumColumns(menuVos.size());
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setVerticalSpacing(0);
		toolbarGrid.setHorizontalSpacing(0);
		// The adapter receives the resolved position once and highlights that cell for the life of
		// this screen.
		MenuGridAdapter mga = new MenuGridAdapter(this, position, menuVos);
		toolbarGrid.setAdapter(mga);

		toolbarGrid.setOnItemClickListener(new GridOnItemClick(menuVos));

	}

	/**
	 * 添加下拉菜单
	 * 
	 */
	public void onCreatMenuKey() {

		// Reuses the toolbarGrid field, so any later use of that field refers to the drop-down
		// grid.
		toolbarGrid = (GridView) findViewById(R.id.GridView_menubar);

		// Columns and pixel height follow the item count: 5 or fewer gives one row at 53, 6 gives
		// 3 columns at 108, 7–8 give 4 columns at 108, 9–10 give 5 columns at 108, and more than
		// 10 gives 5 columns at 165. For example, 7 items fill 4 columns over 2 rows.
		if (menuKeyList.size() <= 5) {
			toolbarGrid.setNumColumns(menuKeyList.size());
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 53));
		} else if (menuKeyList.size() == 6) {
			toolbarGrid.setNumColumns(3);
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 108));
		} else if (menuKeyList.size() == 7 || menuKeyList.size() == 8) {
			toolbarGrid.setNumColumns(4);
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 108));
		} else if ((8 < menuKeyList.size()) && (menuKeyList.size() <= 10)) {
			toolbarGrid.setNumColumns(5);
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 108));
		} else if (menuKeyList.size() > 10) {
			toolbarGrid.setNumColumns(5);
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 165));
		}

		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setVerticalSpacing(1);
		toolbarGrid.setHorizontalSpacing(1);
		MenuKeyGridAdapter mga = new MenuKeyGridAdapter(this, menuKeyList);
		toolbarGrid.setAdapter(mga);
		toolbarGrid.setOnItemClickListener(new KeyGridOnItemClick(menuKeyList));

	}

	/**
	 * selection is fixed at construction. A click does not move the highlight here; it comes from
	 * the position extra of the next Portal instance.
	 */
	class MenuGridAdapter extends BaseAdapter {

		private int selection;
		private LayoutInflater mInflater;
		private List<MenuVo> menuVoList;

		public MenuGridAdapter(Context context, int position,
				List<MenuVo> menuVoList) {
			this.selection = position;
			this.menuVoList = menuVoList;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return menuVoList.size();
		}

		/**
		 * Returns the index rather than the MenuVo; callers read items straight from their own
		 * lists.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A recycled convertView keeps its ViewHolder in the tag, so the findViewById lookups
			// run only when a cell is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_menu, null);
				holder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.RelativeLayout_Item);
				holder.item_image = (ImageView) convertView
						.findViewById(R.id.item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MenuVo menuVo = menuVoList.get(position);

			// Each cell gets the bar background, again with the last listBarBack entry winning.
			for (MenuVo menuVoBarBack : listBarBack) {
				Drawable d = Drawable.createFromPath(Utils.getLocalPath(
						menuVoBarBack.getMenuImage(), Config.CONF_LOCAL_PATH));
				holder.relativeLayout.setBackgroundDrawable(d);
			}
			Drawable dw = Drawable.createFromPath(Utils.getLocalPath(
					menuVo.getMenuImage(), Config.CONF_LOCAL_PATH));

			holder.item_image.setBackgroundDrawable(dw);
			// 设置选中按钮的背景
			if (position == selection) {
				for (MenuVo menuVoBarBack : listBarBack) {
					Drawable dSelect = Drawable.createFromPath(Utils
							.getLocalPath(menuVoBarBack.getMenuUrl(),
									Config.CONF_LOCAL_PATH));
					convertView.setBackgroundDrawable(dSelect);
				}

			}

			return convertView;

		}

	}

	/**
	 * 添加顶部下拉菜单
	 * 
	 */
	class MenuKeyGridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<MenuVo> menuVoList;

		public MenuKeyGridAdapter(Context context, List<MenuVo> menuVoList) {
			this.menuVoList = menuVoList;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return menuVoList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_menukey, null);
				holder.item_image = (ImageView) convertView
						.findViewById(R.id.item_image_key);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MenuVo menuVo = menuVoList.get(position);

			// The drop-down shows the image through setImageBitmap, unlike the bottom bar, which
			// sets a background drawable.
			holder.item_image.setImageBitmap(Utils.getImageView(menuVo
					.getMenuImage(), Config.CONF_LOCAL_PATH));

			return convertView;

		}

	}

	/**
	 * relativeLayout is filled only by MenuGridAdapter; cells from MenuKeyGridAdapter leave it
	 * null.
	 */
	class ViewHolder {
		public RelativeLayout relativeLayout;
		public ImageView item_image;
	}

	/**
	 * Runs on a plain Thread, so it only stores the address and hands everything else to
	 * intentHandler as a message.
	 */
	class IntentUpdateDataRunnable implements Runnable {

		private int position; // 选中按钮的位置
		private String code; // 数据关键字
		private String url; // 数据网络地址

		public IntentUpdateDataRunnable(int position, String code, String url) {
			this.position = position;
			this.code = code;
			this.url = url;
		}

		@Override
		public void run() {

			// obtainMessage ties the message to intentHandler, so sendToTarget delivers it on the
			// thread that created the handler. That is the thread that built this activity.
			Message msg = intentHandler.obtainMessage();
			menuUrl = url;
			// arg1 = 1 is the only value handleMessage acts on; arg2 carries the position and obj
			// carries the menu code.
			msg.arg1 = 1;
			msg.arg2 = position;
			msg.obj = code;
			msg.sendToTarget();

		}
	}

	// 底部栏点击监听器
	class GridOnItemClick implements AdapterView.OnItemClickListener {

		private List<MenuVo> MenuVoList;

		public GridOnItemClick(List<MenuVo> MenuVoList) {
			this.MenuVoList = MenuVoList;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// An empty or null menu URL falls back to the item's image path. isMenuUrl accepts
			// image paths for this reason.
			String menuId = MenuVoList.get(position).getMenuCode() + "";
			String URL = MenuVoList.get(position).getMenuUrl(); // 要加载的新闻页面地址
			if ("".equals(URL) || URL == null) {
				URL = MenuVoList.get(position).getMenuImage();
			}

			// The clicked cell is given the selected background at once, before the next screen
			// replaces this one.
			for (MenuVo menuVoBarBack : listBarBack) {

				Drawable dSelect = Drawable.createFromPath(Utils.getLocalPath(
						menuVoBarBack.getMenuUrl(), Config.CONF_LOCAL_PATH));
				view.setBackgroundDrawable(dSelect);

			}

			// The dialog is kept in alertDialog so intentHandler can dismiss it after starting the
			// next screen.
			alertDialog = LoadActivity.loadActivity(BaseActivity.this);
			new Thread(new IntentUpdateDataRunnable(position, menuId, URL))
					.start();
		}
	}

	// 顶部下拉框点击监听器
	class KeyGridOnItemClick implements AdapterView.OnItemClickListener {

		private List<MenuVo> MenuVoList;

		public KeyGridOnItemClick(List<MenuVo> MenuVoList) {
			this.MenuVoList = MenuVoList;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			String menuId = MenuVoList.get(position).getMenuCode() + "";
			String URL = MenuVoList.get(position).getMenuUrl(); // 要加载的新闻页面地址
			if ("".equals(URL) || URL == null) {
				URL = MenuVoList.get(position).getMenuImage();
			}
			alertDialog = LoadActivity.loadActivity(BaseActivity.this);
			// Passes the current bottom-bar position rather than the clicked index, so the bottom
			// highlight stays where it was.
			new Thread(new IntentUpdateDataRunnable(BaseActivity.this.position,
					menuId, URL)).start();
		}
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread and may
	 * start activities and touch views.
	 */
	private Handler intentHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case 1:
				// 启动Activity
				Intent intent = new Intent(BaseActivity.this, Portal.class);
				intent.putExtra("menuCode", msg.obj.toString());
				intent.putExtra("position", msg.arg2);
				intent.putExtra("menuUrl", menuUrl);
				startActivity(intent);
				// Finishing right after starting keeps only one Portal in the back stack.
				finish();
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				break;
			}

		}

	};

	// 监听返回事件点击操作
	@Override
	public void onBackPressed() {

		// Back does not call super, so the screen closes only when the positive button is pressed;
		// the negative button just dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("退出提示").setMessage("确认退出系统吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

}
