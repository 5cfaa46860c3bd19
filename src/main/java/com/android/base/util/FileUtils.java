/*
 * Writes files into the local config folder. getResources and downloadFile fetch a URL over HTTP
 * into a file named after the URL's last path segment; copyFile copies an input stream; makedirs
 * makes sure the folder exists. Results are plain ints: 0 always means success.
 */
package com.android.base.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

	/**
	 * Example: url "a/b/c.png" is saved as localPath + "c.png"; with no '/' the whole string is
	 * the name. Returns downloadFile's result: 0 on success, 1 on failure.
	 */
	public static int getResources(String url,String localPath) {
    	String imageFile = localPath + url.substring(url.lastIndexOf("/") + 1,url.length());
    	int num = downloadFile(url,new File(imageFile));
    	if(num==0){
    		System.out.println("getResources:success::::"+url);
    	}else{
    		System.out.println("getResources:fail::::"+url);
    	}
    	return num;
    }

	/****
	 * 创建文件夹及父目录相关
	 * 
	 * @param fileDir
	 */
	public static boolean makedirs(String fileDir) {
		// An existing path counts as success, whether it is a directory or a file. Otherwise the
		// result of mkdirs is returned.
		boolean flag = true;
		File dir = new File(fileDir);
		if (!dir.exists()) {
			flag = dir.mkdirs();
		}

		return flag;
	}
	
	/**
	 * Returns 0 when copied, -1 when the target already exists (nothing is written), 1 on
	 * IOException and 2 on any other exception. The input stream is closed on every path.
	 */
	public static int copyFile(InputStream is,String fname,String localPath) {
		FileOutputStream fos = null;
		try{
			int count,result = 0;
		    String pathname = localPath+fname;
		    
			
			if (!(new File(pathname)).exists()) {
		        Log.i("copyFile", "file doesnot exist");
		        fos = new FileOutputStream(pathname); 
		        int flenth=is.available();
		        // available() may return 0 or less, so the buffer never goes below 1024 bytes.
		        byte[] buffer = new byte[Math.max(flenth, 1024)];
		        while ((count = is.read(buffer)) > 0) {
		           fos.write(buffer, 0, count);
		        }
		        fos.close();
		        is.close();
		        return result;
			}
			Log.i("copyFile", "file exists");
			result=-1;
			return result;
		}catch(IOException e){
			Log.e("copyFile", "IOException");
			return 1;
		}catch(Exception e){
			Log.e("copyFile", "Exception");
			return 2;
		}finally{
			try{
				if(fos!=null) fos.close();
				is.close();
			}catch(IOException e){
			}
		}
  }
	
	/**
	 * Returns 0 only on HTTP 200 with the whole body written. A non-200 reply returns 1 and leaves
	 * any existing file alone. On 200 the old file is deleted before writing, so an I/O error
	 * midway returns 1 and leaves the partly written file.
	 */
	public static int downloadFile(String urlPath, File outputFile){
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
        try {  
            //1.实例化一个URL对象  
            URL url = new URL(urlPath);  
            //2.打开URLConnection  
            conn = (HttpURLConnection) url.openConnection(); 
            conn.setDoInput(true);
            
            //3.连接  
            conn.connect(); 
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            	if(outputFile.exists()){
            		outputFile.delete();
            	}
            	//4.获得输入流  
            	InputStream is = conn.getInputStream();  
            	fos = new FileOutputStream(outputFile);  
            	byte[] bt = new byte[1024]; 
            	int i = 0;
            	while ((i = is.read(bt))> 0) {  
            		fos.write(bt, 0, i);  
            	}  
            	fos.flush();  
            	fos.close();  
            	is.close();  
            	return 0;
            }else{
            	return 1;
            }
        } catch (FileNotFoundException e) {  
        	e.getStackTrace();
        } catch (IOException e) {
        	e.getStackTrace();
        } finally {
        	try {
        		if (fos != null) fos.close();
        	} catch (IOException e) {
        	}
        	// The connection is released whether the download worked or not.
        	if (conn != null) conn.disconnect();
        }
		return 1;
	}
	

}
