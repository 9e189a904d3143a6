/*
 * Application entry point that keeps app-wide static state: the main screen, a list of open
 * activities and fields for updates. It also provides login helpers backed by PreferencesHelper.
 * Being logged in depends only on whether the stored token passes UtilCheck.isAvailable.
 */
package com.rennemex.app.base;

import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.utils.UtilCheck;

import java.util.ArrayList;

/**
 * APP入口Application
 */
public class AppEnter extends BaseApp
{
	// fields -----------------------------------------------------------------
	public static IActivity HomeActivity;//APP主界面
	public static final int STATE_SUCCESS = 1;
	/**
	 * A static list shared by the whole process, not tied to any single activity.
	 */
	public static ArrayList<IActivity> listActivity = new ArrayList<IActivity>();//Activity列表
	
	//update
	public static long stopTime;
	public static String versionName;
	public static String saveFileName;
	public static boolean fileFlag = true;
	public static int state = 0;
	
	
	public static void exitAccount() {
		// The token, password, uid, icon and nickname are all overwritten with null. The token key
		// is the one isLogin reads.
		PreferencesHelper.save("token", null);
		PreferencesHelper.save("pwd", null);
		PreferencesHelper.save("uid", null);
		PreferencesHelper.save("icon", null);
		PreferencesHelper.save("nickname", null);
	}
	
	public static boolean isLogin(){
		String token = PreferencesHelper.find("token", null);
		return UtilCheck.isAvailable(token);
	}

}
