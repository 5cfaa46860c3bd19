/*
 * Static helpers that map a URL to its local file, load menu lists from the local config.xml
 * through DomXML.DOMDemo, decode cached images and compare update times.
 */
package com.android.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.base.pojo.MenuVo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Utils {
	

	
	/**
	 * Keeps only the text after the last '/'. Example: "x/y/menu1.png" with localPath "p/" gives
	 * "p/menu1.png".
	 */
	public static String getLocalPath(String url,String localPath) {
    	
    	return localPath + url.substring(url.lastIndexOf("/") + 1,url.length());
    }
	
	public static List<MenuVo> getToolBarMenuName(String localPath){
		List<MenuVo> listBar = DomXML.DOMDemo("bar_info","bar",localPath);
		return listBar;
	}
	
	public static List<MenuVo> getMenuKey(String localPath){
		List<MenuVo> listMenu = DomXML.DOMDemo("menu_info","menu",localPath);
		return listMenu;
	}
	
	public static List<MenuVo> getLoadImag(String localPath){
		List<MenuVo> listLoad = DomXML.DOMDemo("load","load",localPath);
		return listLoad;
	}
	
	public static Bitmap getImageView(String fileUrl,String localPath){
		String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1,fileUrl.length());
		// BitmapFactory returns null when the file is missing or can't be decoded.
		return BitmapFactory.decodeFile(localPath+fileName,null);
	}
	
	/**
	 * Both strings must be "yyyy-MM-dd HH:mm:ss". The result is negative if the old time is
	 * earlier, positive if it is later, and 0 if they are equal. It is also 0 if either string
	 * fails to parse, which Welcome treats as "no update".
	 */
	public static int compareDate(String dateStrOld,String dateStrNew){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
        Calendar c1 = Calendar.getInstance();   
        Calendar c2 = Calendar.getInstance();
        try{   
            c1.setTime(df.parse(dateStrOld));   
            c2.setTime(df.parse(dateStrNew));   
        }catch(ParseException e){   
            System.err.println("格式不正确");   
            return 0;
        }   
        int result = c1.compareTo(c2);   
        if(result==0)   
            System.out.println("c1相等c2");   
        else if(result<0)   
            System.out.println("c1小于c2");   
        else  
            System.out.println("c1大于c2");
        return result;
	}

}
