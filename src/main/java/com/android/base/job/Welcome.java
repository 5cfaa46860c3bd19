/*
 * Shows the splash screen, refreshes the locally cached menu configuration, then opens Portal. On
 * first launch (no "version" key in the "configinfo" preferences) it wipes those preferences,
 * copies the bundled raw files into Config.CONF_LOCAL_PATH and takes the stored "update" time from
 * the local config.xml. onCreate fills version, update, imei, width and height before it starts
 * LoadRunnable, and the worker thread only reads them. The worker compares the remote update time
 * with the stored one and downloads a newer config and its images. It then sends the device id and
 * screen size to two URLs and posts 21 timed messages; the handler opens Portal on the last one.
 */
package com.android.base.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.android.base.config.Config;
import com.android.base.pojo.FileVo;
import com.android.base.pojo.MenuVo;
import com.android.base.util.DomXML;
import com.android.base.util.FileUtils;
import com.android.base.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Welcome extends Activity {
	
	private static final String TAG = "Welcome";
	/**
	 * The handler is created with the activity, so it runs on the main thread. Messages 0 to 19 do
	 * nothing, and only arg1 == 20 starts Portal. The isFinishing check stops Portal from opening
	 * after the user has left through the back dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted() && !Welcome.this.isFinishing()){
				// The worker loop sends arg1 from 0 to 20, so 20 arrives after 21 sleeps of 100
				// ms, about 2.1 s after the network work ends.
				switch(msg.arg1){
					case 20:
						Intent intent=new Intent(Welcome.this,Portal.class);
						Welcome.this.startActivity(intent);
						Welcome.this.finish();
						break;
				}
			}
		}
	};
	private String imei = "";
	private String width;
	private String height;
	/**
	 * -1 means nothing is stored yet (first run), 0 means the bundled files have been set up, and
	 * later values are the remote version_id.
	 */
	private int version = -1;
	/**
	 * A time string that Utils.compareDate parses as "yyyy-MM-dd HH:mm:ss". Any other format makes
	 * the compare return 0, so no update is fetched.
	 */
	private String update = Config.DEF_UPDATE_TIME;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.load);
        
        SharedPreferences preference = getSharedPreferences("configinfo", Context.MODE_PRIVATE);
		// The "version" key is written only after first-run setup has finished, so its presence
		// marks setup as done.
		if(preference.contains("version")){
			version=preference.getInt("version", 0);
			update=preference.getString("update", Config.DEF_UPDATE_TIME);
		}else{
			version = -1;
			update = Config.DEF_UPDATE_TIME;
		}
		
		// Order matters here: clearXML removes stale keys, and copyFile must put config.xml in
		// place before DOMDemo reads it.
		if(version==-1){
			clearXML();
			copyFile();
			
			List<MenuVo> listVersion = DomXML.DOMDemo("version","ver",Config.CONF_LOCAL_PATH);
			// If there are several ver entries, the last one wins. If parsing fails the list is
			// empty and the default update time stays.
			for(MenuVo menuVo:listVersion){
				update = menuVo.getMenuName();
			}
			
			SharedPreferences shared = getSharedPreferences("configinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("version", 0);
			editor.putString("update", update);
			version = 0;
			editor.commit();
		}
        
		// Every load entry resets the background, so the image of the last entry is the one shown.
		// The image is read from the local folder under the file name after the last '/'.
		List<MenuVo> listLoad = DomXML.DOMDemo("load", "load", Config.CONF_LOCAL_PATH);
		for(MenuVo menuVoLoad:listLoad){
			Drawable d = Drawable.createFromPath(Utils.getLocalPath(menuVoLoad.getMenuImage(), Config.CONF_LOCAL_PATH));
			linearLayout.setBackgroundDrawable(d);
		}
        
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read on the main thread before the worker starts, so the query strings built in run()
        // see these values.
        imei = telephonyManager.getDeviceId();
        width = getWindowManager().getDefaultDisplay().getWidth()+"";
        height = getWindowManager().getDefaultDisplay().getHeight()+"";
        
        new Thread(new LoadRunnable()).start();
    }
    
    class LoadRunnable implements Runnable{
    	
    	@Override
		public void run() {
    	    // If the folder can't be made, the whole update check is skipped, but the two requests
    	    // and the delay still run.
    	    boolean flag = FileUtils.makedirs(Config.CONF_LOCAL_PATH);
            if(flag){
            	int num = 0;
            	// Fetches and parses the remote XML. Any network or parse error gives an empty
            	// list, and then the preferences are left untouched.
            	List<MenuVo> listVerHttp = DomXML.httpDOM("version","ver");
            	for(MenuVo menuVoVer:listVerHttp){
            		// A negative result means the stored time is earlier than the remote one, so
            		// an update is needed.
            		if(Utils.compareDate(update, menuVoVer.getMenuName())<0){
            			// The file is saved under the name after the URL's last '/'. The DOMDemo
            			// calls below read config.xml from the same folder.
            			num=FileUtils.getResources(Config.HTTP_XML_URL, Config.CONF_LOCAL_PATH);
            			
            			// Images are fetched and the new version and time stored only when the
            			// config download returned 0. Failures of single image downloads are not
            			// checked, so the version still moves forward.
            			if(num==0){//下载xml文件成功，才处理内部资源
            				List<MenuVo> listBar = DomXML.DOMDemo("bar_info","bar",Config.CONF_LOCAL_PATH);
            				for(MenuVo menuVoBar:listBar){
            					FileUtils.getResources(menuVoBar.getMenuImage(), Config.CONF_LOCAL_PATH);
            				}
            				
            				List<MenuVo> listMenu = DomXML.DOMDemo("menu_info","menu",Config.CONF_LOCAL_PATH);
            				for(MenuVo menuVoMenu:listMenu){
            					FileUtils.getResources(menuVoMenu.getMenuImage(), Config.CONF_LOCAL_PATH);
            				}
            				
            				List<MenuVo> listLoad = DomXML.DOMDemo("load","load",Config.CONF_LOCAL_PATH);
                			for(MenuVo menuVoLoad:listLoad){
                				FileUtils.getResources(menuVoLoad.getMenuImage(), Config.CONF_LOCAL_PATH);
                			}
                			
                			List<MenuVo> listBack = DomXML.DOMDemo("bar_backimg","bar_back",Config.CONF_LOCAL_PATH);
                			for(MenuVo menuVoBack:listBack){
                				FileUtils.getResources(menuVoBack.getMenuImage(), Config.CONF_LOCAL_PATH);
                				FileUtils.getResources(menuVoBack.getMenuUrl(), Config.CONF_LOCAL_PATH);
                			}
                			
                			SharedPreferences shared = getSharedPreferences("configinfo", Context.MODE_PRIVATE);
            				SharedPreferences.Editor editor = shared.edit();
                			// Only the preferences change here. The version and update fields keep
                			// their old values for the rest of this run.
                			editor.putInt("version", menuVoVer.getMenuCode());
                			editor.putString("update", menuVoVer.getMenuName());
                			editor.commit();
            			}else{
            				SharedPreferences shared = getSharedPreferences("configinfo", Context.MODE_PRIVATE);
            				SharedPreferences.Editor editor = shared.edit();
                			// Writes back the values already held, so the stored time does not
                			// move and the download is tried again on the next launch.
                			editor.putInt("version", version);
                			editor.putString("update", update);
                			editor.commit();
            				//下载失败,不能更新文件时间
            			}
            		}else{
            			SharedPreferences shared = getSharedPreferences("configinfo", Context.MODE_PRIVATE);
        				SharedPreferences.Editor editor = shared.edit();
            			editor.putInt("version", version);
            			editor.putString("update", update);
            			editor.commit();
            		}
            	}
            }
            
            // Both requests are sent whatever the update result was. requestPath only checks the
            // status code.
            requestPath(Config.IMEI_URL+"?dev="+imei);
    		requestPath(Config.HEIGHT_URL+"?width="+width+"&height="+height);
            //加载页面延迟约2秒
            for(int i = 0;i<=20;i++){
            	try {
    	 			Thread.sleep(100);
    	 			Message msg = handler.obtainMessage();
    	 			msg.arg1 = i;
    	 			msg.sendToTarget();
    	 		} catch (InterruptedException e) {
    	 			e.printStackTrace();
    	 		}
            }
		}
    }
    
    /**
     * Sends a GET and ignores the body. Errors and non-200 replies are printed, not thrown. A new
     * client is built on each call, and its connection manager is shut down in finally so the
     * connections are released on every path.
     */
    public void requestPath(String httpUrl){
    	HttpGet request = new HttpGet(httpUrl); 
    	HttpClient httpClient = new DefaultHttpClient();
    	try { 
	    	HttpResponse response = httpClient.execute(request); 
	    	
	    	if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){ 
	    	}else{ 
	    		System.out.println("暂时不能访问");
	    	} 
    	} catch (ClientProtocolException e) { 
    		System.out.println("暂时不能访问");
    	} catch (IOException e) { 
    		System.out.println("暂时不能访问"); 
    	} finally {
    		httpClient.getConnectionManager().shutdown();
    	}
    }

    /**
     * Puts every bundled raw resource in the local folder under the given name. Each existing file
     * is deleted first, because FileUtils.copyFile writes nothing when the target already exists.
     */
    private void copyFile(){
    	FileUtils.makedirs(Config.CONF_LOCAL_PATH);
    	
    	List<FileVo> fileList = new ArrayList<FileVo>();
    	fileList.add(new FileVo(R.raw.config,"config.xml"));
    	fileList.add(new FileVo(R.raw.load,"load.png"));
    	fileList.add(new FileVo(R.raw.barback,"barback.png"));
    	fileList.add(new FileVo(R.raw.barbutback,"barbutback.png"));
    	fileList.add(new FileVo(R.raw.hotel,"hotel.png"));
    	fileList.add(new FileVo(R.raw.jisuanji,"jisuanji.png"));
    	fileList.add(new FileVo(R.raw.more,"more.png"));
    	fileList.add(new FileVo(R.raw.peixun,"peixun.png"));
    	fileList.add(new FileVo(R.raw.xiaoshou,"xiaoshou.png"));
    	fileList.add(new FileVo(R.raw.menu1,"menu1.png"));
    	fileList.add(new FileVo(R.raw.menu2,"menu2.png"));
    	fileList.add(new FileVo(R.raw.menu3,"menu3.png"));
    	fileList.add(new FileVo(R.raw.menu4,"menu4.png"));
    	fileList.add(new FileVo(R.raw.menu5,"menu5.png"));
    	fileList.add(new FileVo(R.raw.menu6,"menu6.png"));
    	System.out.println("------------------------>:"+fileList.size());
    	// Any exception, such as a missing resource, ends the loop without a message, and the
    	// files after it are not copied.
    	try{
    		for(FileVo fileVo:fileList){
    			File files = new File(Config.CONF_LOCAL_PATH+fileVo.getFileName());
				if(files.exists()){
						files.delete();
				}
				if(!files.exists()){
					int num = FileUtils.copyFile(getResources().openRawResource(fileVo.getrFile()), fileVo.getFileName(), Config.CONF_LOCAL_PATH);
					// FileUtils.copyFile returns 0 when it copied the file, -1 when the target
					// already existed, and 1 or 2 on errors.
					if(num>0){
						System.out.println(fileVo.getFileName()+" copy failed");
					}else{
						System.out.println(fileVo.getFileName()+" copy success");
					}
				}
    		}
		}catch(Exception e){
		}
    }
    
    @Override
    public void onBackPressed() {
    	// Back asks for confirmation instead of closing at once. "确定" finishes the activity, and
    	// the pending handler messages are then ignored because isFinishing is true.
    	new AlertDialog.Builder(this)
		.setTitle("退出提示")
		.setMessage("确认退出系统吗？")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						Welcome.this.finish();
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();// 点击“取消”后关闭对话框
					}
				}).show();
	}
    
    /**
     * Removes every key in "configinfo", including version and update, so the first-run state is
     * reset.
     */
    private void clearXML(){//清空sp中的内容
    	SharedPreferences shared = getSharedPreferences("configinfo", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	editor.clear();
    	editor.commit();
    }
    
    /**
     * Returns false when there is no active network; otherwise it returns what
     * NetworkInfo.isAvailable reports.
     */
    public boolean isNetworkConnected(Context context) {     
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context     
                .getSystemService(Context.CONNECTIVITY_SERVICE);     
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();     
        if (mNetworkInfo != null) {     
            return mNetworkInfo.isAvailable();     
        }     
        return false;     
    } 

}
