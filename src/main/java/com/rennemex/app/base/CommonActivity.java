/*
 * Base activity that passes progress dialog and toast calls on to the static ProgressDialog and
 * UtilApp helpers. It also reads Intent extras, catching a NullPointerException from the lookup
 * and printing its stack trace instead of throwing.
 */
package com.rennemex.app.base;

import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.dialog.ProgressDialog;

import java.io.Serializable;

/**
 * Activity基类
 */
public class CommonActivity extends HandlerActivity {

	private String tag = this.getClass().getName();

	/** 显示进度条 */
	public void showProgressDialog() {
		ProgressDialog.showLoadDialog();
	}

	/** 隐藏进度条 */
	public void dismissProgressDialog() {
		ProgressDialog.dissmisLoadingdialog();
	}

	public void showToast(String msg) {
		UtilApp.showToast(msg);

	}

	public void showLongToast(String msg) {

		UtilApp.showLongToast(msg);

	}

	/**
	 * 获取Intent对象中的Object 数据
	 */
	public Object getSerializableExtra(String id) {
		// Stays null when the lookup throws, so callers must handle a null result.
		Serializable object = null;
		try {
			object = getIntent().getSerializableExtra(id);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return object;

	}

	// 获取Intent对象中的字符串
	public String getStringExtra(String id) {
		// Returns "" only if the lookup throws. A key that is not there yields whatever
		// getStringExtra returns.
		String result = "";
		try {
			result = getIntent().getStringExtra(id);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

}
