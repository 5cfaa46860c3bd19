package com.android.base.job;

/** 自动生成的文件，系统编译R.java的时候生成。不要对此文件做任何修改 */
public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int button01 = 0x7f020000;

		public static final int button02 = 0x7f020001;

		public static final int center = 0x7f020002;

		public static final int icon = 0x7f020003;

		public static final int line = 0x7f020004;
	}

	public static final class id {
		public static final int GridView_menubar = 0x7f06000b;

		public static final int GridView_toolbar = 0x7f060001;

		public static final int RelativeLayout_Item = 0x7f060005;

		public static final int RelativeLayout_toobar = 0x7f060000;

		public static final int button01 = 0x7f060003;

		public static final int button02 = 0x7f060004;

		public static final int index_linearLayout = 0x7f060008;

		public static final int item_image = 0x7f060006;

		public static final int item_image_key = 0x7f060007;

		public static final int load = 0x7f06000c;

		public static final int main_header_menu = 0x7f060009;

		public static final int relativeLayout_menuKey = 0x7f06000a;

		public static final int union = 0x7f060002;

	}

	public static final class layout {
		public static final int bottom_toobar = 0x7f030000;

		public static final int dialog_layout = 0x7f030001;

		public static final int item_menu = 0x7f030002;

		public static final int item_menukey = 0x7f030003;

		public static final int main_layout = 0x7f030004;

		public static final int welcome = 0x7f030005;
	}

	public static final class raw {
		public static final int barback = 0x7f040000;

		public static final int barbutback = 0x7f040001;

		public static final int config = 0x7f040002;

		public static final int hotel = 0x7f040003;

		public static final int jisuanji = 0x7f040004;

		public static final int load = 0x7f040005;

		public static final int menu1 = 0x7f040006;

		public static final int menu2 = 0x7f040007;

		public static final int menu3 = 0x7f040008;

		public static final int menu4 = 0x7f040009;

		public static final int menu5 = 0x7f04000a;

		public static final int menu6 = 0x7f04000b;

		public static final int more = 0x7f04000c;

		public static final int peixun = 0x7f04000d;

		public static final int xiaoshou = 0x7f04000e;
	}

	public static final class string {
		public static final int app_name = 0x7f050001;

		public static final int hello = 0x7f050000;
	}
}
