/*
 * Reads the configuration XML, either by HTTP from Config.HTTP_XML_URL or from config.xml in a
 * local folder, parses it with DOM and turns the matching elements into MenuVo lists. objFlag
 * chooses which child tags are read, and rootEle is the tag searched for. Neither parser throws:
 * on an error it prints the message and returns the entries built up to that point, or an empty
 * list.
 */
package com.android.base.util;

import com.android.base.config.Config;
import com.android.base.pojo.MenuVo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DomXML {
	
	/**
	 * Reads the whole response one byte at a time into a growing buffer that starts at 32 bytes.
	 * Any failure returns an empty string instead of throwing.
	 */
	public static String httpGetDemo() {
		URL url = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		ByteArrayBuffer bab = null;
		String str = "";
		try {
			url = new URL(Config.HTTP_XML_URL);
			is = url.openConnection().getInputStream();
			bis = new BufferedInputStream(is);
			bab = new ByteArrayBuffer(32);
			int current = 0;
			while ((current = bis.read()) != -1) {
				bab.append(current);
			}
			// The bytes are always decoded as UTF-8, whatever the response says about its
			// encoding.
			str = EncodingUtils.getString(bab.toByteArray(), "UTF-8");
			bis.close();
			is.close();
		} catch (Exception e) {
			str = "";
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception e) {
			}
		}
		return str;
	}
	
	/**
	 * Only the "ver" flag gives entries; any other flag returns an empty list. An empty body from
	 * httpGetDemo makes parse throw, and the catch then returns the empty list.
	 */
	public static List<MenuVo> httpDOM(String rootEle,String objFlag){
		List<MenuVo> list = new ArrayList<MenuVo>();
		try {
			String result = httpGetDemo();
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// Entity references are left unexpanded while parsing.
			docFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new InputSource(new StringReader(result)));
			Element rootElement = doc.getDocumentElement();
				NodeList nodeList = rootElement.getElementsByTagName(rootEle);
				System.out.println(objFlag+"-----------nodeList------->:"+nodeList.getLength());
				if("ver".equals(objFlag)){
					for (int i = 0; i < nodeList.getLength(); i++) {
						 Element employeeElement = (Element) nodeList.item(i);
						 // Each version element needs version_id and update children with text. A
						 // missing child raises NullPointerException, and a non-numeric id raises
						 // NumberFormatException. Both are caught, and the entries before that
						 // element are returned.
						 String code = employeeElement.getElementsByTagName("version_id").item(0).getFirstChild().getNodeValue();
						 String name = employeeElement.getElementsByTagName("update").item(0).getFirstChild().getNodeValue();
						 MenuVo menuVo = new MenuVo(Integer.valueOf(code),name,"","");
						 list.add(menuVo);
					}
					return list;
				}
		} catch (Exception e) {
			System.out.println("---Exception--->:"+e.getMessage());
			e.getStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads localPath + "config.xml", so the caller's path must end with a separator. A missing
	 * file is caught and gives an empty list. Cases: ver reads version_id and update; bar and menu
	 * read code, icon and url; load reads img_url; bar_back reads img_url and buttonimg_url. An
	 * unknown flag gives an empty list.
	 */
	public static List<MenuVo> DOMDemo(String rootEle,String objFlag,String localPath){
		List<MenuVo> list = new ArrayList<MenuVo>();
		try {
			FileInputStream fileIS = new FileInputStream(localPath+"config.xml");
			StringBuffer sb = new StringBuffer();
			BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));
			String readString = new String();
			// Lines are joined with nothing between them, so text that spans lines is run together
			// before parsing.
			while ((readString = buf.readLine()) != null) {
			    sb.append(readString);
			}
			buf.close();
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			docFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			Document doc = docBuilder.parse(new InputSource(new StringReader(sb.toString())));
			Element rootElement = doc.getDocumentElement();
							// getElementsByTagName searches every descendant in document order,
							// not only the direct children of the root.
							NodeList nodeList = rootElement.getElementsByTagName(rootEle);
							System.out.println(objFlag+"-----------nodeList------->:"+nodeList.getLength());
							if("ver".equals(objFlag)){
					    		for (int i = 0; i < nodeList.getLength(); i++) {
					    			 Element employeeElement = (Element) nodeList.item(i);
									 String code = employeeElement.getElementsByTagName("version_id").item(0).getFirstChild().getNodeValue();
									 String name = employeeElement.getElementsByTagName("update").item(0).getFirstChild().getNodeValue();
									 MenuVo menuVo = new MenuVo(Integer.valueOf(code),name,"","");
									 list.add(menuVo);
								}
					    		return list;
							}else if("bar".equals(objFlag)){
								for (int i = 0; i < nodeList.getLength(); i++) {
									 Element employeeElement = (Element) nodeList.item(i);
									 String code = employeeElement.getElementsByTagName("code").item(0).getFirstChild().getNodeValue();
									 String icon = employeeElement.getElementsByTagName("icon").item(0).getFirstChild().getNodeValue();
									 String url = employeeElement.getElementsByTagName("url").item(0).getFirstChild().getNodeValue();
									 MenuVo menuVo = new MenuVo(Integer.valueOf(code),"",icon,url);
									 list.add(menuVo);
								}
								return list;
							}else if("menu".equals(objFlag)){
								for (int i = 0; i < nodeList.getLength(); i++) {
									 Element employeeElement = (Element) nodeList.item(i);
									 String code = employeeElement.getElementsByTagName("code").item(0).getFirstChild().getNodeValue();
									 String icon = employeeElement.getElementsByTagName("icon").item(0).getFirstChild().getNodeValue();
									 String url = employeeElement.getElementsByTagName("url").item(0).getFirstChild().getNodeValue();
									 MenuVo menuVo = new MenuVo(Integer.valueOf(code),"",icon,url);
									 list.add(menuVo);
								}
								return list;
							}else if("load".equals(objFlag)){
								for (int i = 0; i < nodeList.getLength(); i++) {
									 Element employeeElement = (Element) nodeList.item(i);
									 String url = employeeElement.getElementsByTagName("img_url").item(0).getFirstChild().getNodeValue();
									 // Load entries have no code, so 0 is used, and the image path
									 // goes in the third argument.
									 MenuVo menuVo = new MenuVo(0,"",url,"");
									 list.add(menuVo);
								}
								return list;
							}else if("bar_back".equals(objFlag)){
								for (int i = 0; i < nodeList.getLength(); i++) {
									 Element employeeElement = (Element) nodeList.item(i);
									 String icon = employeeElement.getElementsByTagName("img_url").item(0).getFirstChild().getNodeValue();
									 String url = employeeElement.getElementsByTagName("buttonimg_url").item(0).getFirstChild().getNodeValue();
									 MenuVo menuVo = new MenuVo(0,"",icon,url);
									 list.add(menuVo);
								}
							}
	 	} catch (Exception e) {
			System.out.println("---Exception--->:"+e.getMessage());
			e.getStackTrace();
		}
		return list;
	}


}
