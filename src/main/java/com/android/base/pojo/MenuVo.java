/*
 * Immutable holder for one configuration entry: a numeric code, a name, an image address and a
 * URL, all fixed by the constructor and only read afterwards.
 */
package com.android.base.pojo;

public class MenuVo {
	
	private int menuCode;
	private String menuName;
	private String menuImage;
	private String menuUrl;
	
	public MenuVo(int menuCode,String menuName,String menuImage,String menuUrl){
		this.menuCode = menuCode;
		this.menuName = menuName;
		this.menuImage = menuImage;
		this.menuUrl = menuUrl;
	}

	public int getMenuCode() {
		return menuCode;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuImage() {
		return menuImage;
	}

	public String getMenuUrl() {
		return menuUrl;
	}
	
}
