/*
 * Holds one reassignable server URL string and several string keys, each equal to its own field
 * name.
 */
package com.project.aimot.xl;

public class Constants {
	public static  String URL = "http://www.app-server.example/index.php?c=api&m=app&appid=YOUR_APP_ID";
	
	public static String ifShow = "ifShow";//是否需要显示页面
	public static String ShowWeb = "ShowWeb"; 
	public static String Url = "Url";//网址
	
	public static String UpdateUrl = "UpdateUrl";//版本更新链接
	public static String IsUpdate = "IsUpdate";//是否需要版本更新

	
}
