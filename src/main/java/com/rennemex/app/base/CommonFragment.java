/*
 * Base fragment that passes progress dialog and toast calls on to the static ProgressDialog and
 * UtilApp helpers, the same way CommonActivity does.
 */
package com.rennemex.app.base;

import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.dialog.ProgressDialog;

/**
 * 页面fragment 基类
 */
public class CommonFragment extends HandlerFragment{

	private String tag = this.getClass().getName();




	/**
	 * 显示进度条
	 */
	public void showProgressDialog(){
		ProgressDialog.showLoadDialog();
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgressDialog(){
		ProgressDialog.dissmisLoadingdialog();
	}
	public void showToast(String msg) {
		UtilApp.showToast(msg);

	}
	public void showLongToast(String msg) {

		UtilApp.showLongToast(msg);

	}

}
