/*
 * Plain JUnit test of the XML readers: it writes a small config.xml into a temporary folder and
 * checks what DomXML.DOMDemo and the Utils menu helpers extract from each section. Every section
 * comes back as a list of MenuVo, with the fields given a different use in each section.
 */
package com.android.base.util;

import static org.junit.Assert.assertEquals;

import com.android.base.pojo.MenuVo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DomXMLTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Distinct codes and file names let each assertion pin one element; two bar_info entries check
	 * both count and order.
	 */
	private static final String CONFIG = "<config>"
			+ "<version><version_id>7</version_id><update>2013-01-02 03:04:05</update></version>"
			+ "<load><img_url>http://h/job_proj/load.png</img_url></load>"
			+ "<bar_backimg><img_url>http://h/job_proj/barback.png</img_url>"
			+ "<buttonimg_url>http://h/job_proj/barbutback.png</buttonimg_url></bar_backimg>"
			+ "<bar_info><code>1</code><icon>http://h/job_proj/a.png</icon><url>http://h/a?x=1</url></bar_info>"
			+ "<bar_info><code>2</code><icon>http://h/job_proj/b.png</icon><url>http://h/b?x=2</url></bar_info>"
			+ "<menu_info><code>11</code><icon>http://h/job_proj/m.png</icon><url>http://h/m?x=3</url></menu_info>"
			+ "</config>";

	private static void assertItem(MenuVo vo, int code, String name, String image, String url) {
		assertEquals(code, vo.getMenuCode());
		assertEquals(name, vo.getMenuName());
		assertEquals(image, vo.getMenuImage());
		assertEquals(url, vo.getMenuUrl());
	}

	// config.xml 的各部分：版本、启动图、底部栏背景、底部栏菜单与下拉菜单
	@Test
	public void readsEveryPartOfTheLocalConfig() throws Exception {
		String path = folder.getRoot().getPath() + "/";
		Files.write(new File(path, "config.xml").toPath(), CONFIG.getBytes("UTF-8"));

		// The version section reuses MenuVo: version_id becomes the code and the update time the
		// name, while the image and URL are empty.
		assertItem(DomXML.DOMDemo("version", "ver", path).get(0), 7, "2013-01-02 03:04:05", "", "");
		assertItem(DomXML.DOMDemo("load", "load", path).get(0), 0, "", "http://h/job_proj/load.png", "");
		// For bar_backimg the bar image goes into the image field and the button image into the
		// URL field; absent fields come back as "" or 0, not null.
		assertItem(DomXML.DOMDemo("bar_backimg", "bar_back", path).get(0), 0, "",
				"http://h/job_proj/barback.png", "http://h/job_proj/barbutback.png");
		// getToolBarMenuName and getMenuKey take the folder path, not the file, and keep document
		// order, so bar.get(1) is the entry with code 2.
		List<MenuVo> bar = Utils.getToolBarMenuName(path);
		assertEquals(2, bar.size());
		assertItem(bar.get(1), 2, "", "http://h/job_proj/b.png", "http://h/b?x=2");
		List<MenuVo> menu = Utils.getMenuKey(path);
		assertEquals(1, menu.size());
		assertItem(menu.get(0), 11, "", "http://h/job_proj/m.png", "http://h/m?x=3");
	}
}
