package com.rennemex.app.base;

/**
 * 定义Activity 接口
 */
public interface IActivity
{
	/**
	 * 初始化函数
	 */
	public abstract void initView();
	
	/**
	 * 业务处理请求接口
	 */
	public abstract void requestData();
	
	/**
	 * 结束当前Activity
	 */
	public abstract void finish();
}
