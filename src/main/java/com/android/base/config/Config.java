/*
 * Holds mutable public static settings shared across the app: a default first-update time, remote
 * configuration and device-request addresses, and the local folder that configuration and resource
 * files are read from.
 */
package com.android.base.config;

public class Config {
	
	/**
	 * 默认首次更新时间
	 */
	public static String DEF_UPDATE_TIME = "2012-03-09 14:38:50";
	/**
	 * 远程配置文件地址
	 */
	public static String HTTP_XML_URL = "http://jobs.example:8776/job_proj/config.xml";
	/**
	 * 内部存储配置文件与资源文件地址
	 */
	public static String CONF_LOCAL_PATH = "/sdcard/app_job/";
	/**
	 * 根据设备号请求新闻列表页地址
	 */
	public static String IMEI_URL = "http://jobs.example:8776/job_proj/getDev.jsp";
	/**
	 * 获取新闻页面高度地址
	 */
	public static String HEIGHT_URL = "http://jobs.example:8776/job_proj/getHeight.jsp";
	

}
