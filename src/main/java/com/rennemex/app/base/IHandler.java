package com.rennemex.app.base;

import android.os.Message;

/**
 * handler消息接收器，每个handler的消息响应函数需要遵守的规定
 */
public interface IHandler
{

	/**
	 * 自定义的UIHandler（前台UI线程）消息处理函数
	 * @param msg
	 */
	public void onCustomUIHandleMessage(Message msg);
	
	/**
	 * 自定义的UIHandler（前台UI线程,MessageID） 消息处理函数
	 * @param msg
	 * @param messageId
	 */
	public void onCustomUIHandleMessage(Message msg, int messageId);
	
	/**
	 * 自定义后台线程 消息处理函数
	 * @param msg
	 */
	public void onCustomBackgroundHandleMessage(Message msg);
	
	/**
	 * 自定义后台线程(MessageID) 消息处理函数
	 * @param msg
	 * @param messageId
	 */
	public void onCustomBackgroundHandleMessage(Message msg, int messageId);
	
	/**
	 * 前台(UIHandler)消息回调函数
	 * @param msg
	 */
	public void onUIHandleMessage(Message msg);
	
	/**
	 * 后台消息回调函数
	 * @param msg
	 */
	public void onBackProcessHandleMessage(Message msg);
	

}
