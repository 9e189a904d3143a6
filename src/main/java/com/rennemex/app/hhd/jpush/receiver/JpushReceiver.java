/*
 * Receives JPush broadcasts and branches on the intent action. Registration,
 * notification-received, rich-push and connection events are only logged, and custom messages are
 * logged once their extras parse as a non-empty JSON object. When a notification is opened, its
 * extras JSON is scanned for the "shareInfo" value, which is passed as a string to
 * JpushAcceptActivity. onReceive stores the Context in a field, and each method that starts an
 * activity reads that field. decodeExtras parses the same JSON with Gson and picks decodePrompt,
 * decodeShare or decodeShareDevice from the share message's function field.
 */
package com.rennemex.app.hhd.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rennemex.app.hhd.jpush.JpushAcceptActivity;
import com.rennemex.app.hhd.jpush.StringUtils;
import com.rennemex.app.hhd.jpush.TransparentActivity;
import com.rennemex.app.hhd.jpush.bean.JPushExtras;
import com.rennemex.app.hhd.jpush.bean.JPushExtrasShare;
import com.rennemex.app.hhd.jpush.bean.JpushExtrasPrompt;
import com.rennemex.app.hhd.jpush.bean.Prompt;
import com.rennemex.app.hhd.jpush.bean.ShareMsg;
import com.rennemex.app.utils.MyLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JpushReceiver基于极光推送的接收器
 */
public class JpushReceiver extends BroadcastReceiver {

	private static MyLogger hhdLog = MyLogger.HHDLog();

	/**
	 * Bundle keys under which the payload reaches the started activity; JPUSH_EXTRAS_SHARE holds a
	 * plain String from decodeJson but a Serializable list from decodeShare and decodeShareDevice,
	 * so a reader must expect either type.
	 */
	public static final String JPUSH_EXTRAS_PROMPT = "JpushExtrasPrompt";
	public static final String JPUSH_EXTRAS_SHARE = "JpushExtrasShare";

	/**
	 * Assigned at the start of every onReceive; the decode methods use it to start activities, so
	 * they only work after that assignment within the same broadcast.
	 */
	private Context context;


	// 接收到消息后的处理入口
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Any exception thrown in any branch, including from the decode methods, is caught and
		// logged together with the action instead of leaving the receiver.
		try {
			Bundle bundle = intent.getExtras();
			hhdLog.d("[极光广播接收者] 动作= " + intent.getAction() + "，数据= " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				hhdLog.d("[极光广播接收者] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				hhdLog.d("[极光广播接收者] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				// getInt returns 0 when the notification id key is absent.
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				hhdLog.d("[极光广播接收者] 接收到推送下来的通知的ID: " + notifactionId);


			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				hhdLog.d("[极光广播接收者] 用户点击打开了通知");
				// Only opening a notification leads to an activity launch; merely receiving one is
				// logged and nothing more.
				getExtra(bundle);

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				hhdLog.d("[极光广播接收者] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the connection extra is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				hhdLog.d("[极光广播接收者] 动作= " + intent.getAction() + "，连接状态= " + connected);

			} else {
				hhdLog.d("[极光广播接收者] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			hhdLog.e("[极光广播接收者] 处理广播出错，动作= " + intent.getAction() + "，异常=" + e);
		}
	}

	// 获取携带数据
	private void getExtra(Bundle bundle) {
		if (bundle != null) {
			// Only the EXTRA key triggers work, and because bundle keys are unique, decodeJson
			// runs at most once; an empty EXTRA is logged and skipped.
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				if (key.equals("cn.jpush.android.EXTRA")) {
					String json = bundle.getString("cn.jpush.android.EXTRA");
					if (TextUtils.isEmpty(json)) {
						hhdLog.e("[极光广播接收者] 携带数据为空。");
						continue;
					}
					hhdLog.v("[极光广播接收者] 携带数据=" + json);
					decodeJson(json);
				}
			}
		}
	}

	/**
	 * 最新解析
	 */
	private void decodeJson(String json) {
		// Walks every top-level key, but keeps only the "target" and "shareInfo" values, with
		// target used only for logging. If "shareInfo" is absent, the activity is still started
		// with an empty string. For {"target":"t","shareInfo":{"id":1}}, valueShareInfo becomes
		// the text {"id":1}.
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
			Iterator<String> values = jsonObj.keys();
			hhdLog.v("原始数据= " + json);
			String keyTarget = "";
			String valueTarget = "";

			String keyShareInfo = "";
			String valueShareInfo = "";

			while (values.hasNext()) {
				String key = values.next();
				// optString returns nested objects and arrays as their JSON text, so shareInfo is
				// forwarded as unparsed JSON.
				String value = jsonObj.optString(key);
				hhdLog.w("极光官方解析，键=" + key + "，值=" + value);

				if (!TextUtils.isEmpty(key) && key.equals("target")) {
					keyTarget = key;
					valueTarget = value;

				} else if (!TextUtils.isEmpty(key) && key.equals("shareInfo")) {
					keyShareInfo = key;
					valueShareInfo = value;

				}
			}
			hhdLog.e("需要的数据，target键=" + keyTarget + "，值=" + valueTarget + "，shareInfo键=" + keyShareInfo + "，值=" + valueShareInfo);

			//创建个Intent的内置实例
			Intent intent = new Intent(context, JpushAcceptActivity.class);
			//准备好Intent要传递的数据
			// 通过Bundle携带数据 给Activity 接受
			Bundle data = new Bundle();
			//必须赋值key键值 否则无法获取传递过来的数据
			data.putString(JPUSH_EXTRAS_SHARE, valueShareInfo);

			intent.putExtras(data);
			// NEW_TASK is required because a receiver context has no task of its own; CLEAR_TOP
			// reuses an existing instance and drops the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);

		} catch (JSONException e) {
			hhdLog.e("[极光广播接收者] 获取携带数据，JSON解析异常=" + e);
		}
	}
	/**
	 * 新的处理分支
	 *
	 * @param json 分享的消息
	 */
	private void decodeShareDevice(String json) {
		if (json != null) {
			hhdLog.v("分享，解析前的数据=" + json);
			try {
				//Gson 解析
				JPushExtrasShare jshare = new Gson().fromJson(json, JPushExtrasShare.class);
				//创造实体类型对象
				List<JPushExtrasShare> list = new ArrayList<JPushExtrasShare>();
				//添加元素
				list.add(jshare);

				hhdLog.e("打开自定义的Activity");
				//创建个Intent的内置实例
				Intent intent = new Intent(context, JpushAcceptActivity.class);
				//准备好Intent要传递的数据
				// 通过Bundle携带数据 给Activity 接受
				Bundle data = new Bundle();
				data.putSerializable(JPUSH_EXTRAS_SHARE, (Serializable) list);
				//进行赋值 与接收 key键值 获取传递过来的数据
				intent.putExtras(data);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} catch (Exception e) {
				hhdLog.e("GSon解析（分享）出错=" + e);
			}
		}
	}


	/**
	 * 独立处理分支
	 *
	 * @param json 真实数据，极光推送 Extras
	 */
	private void decodePrompt(String json) {
		if (json != null) {
			hhdLog.v("警报，真实数据=" + json);

			try {
				//Gson 解析
				JpushExtrasPrompt jpextras = new Gson().fromJson(json, JpushExtrasPrompt.class);
				// 一次性解析
				Prompt prompt = jpextras.getWifiPrompt();
				String date = prompt.getIralarmTime();
				hhdLog.w("警报时间=" + date);

				//创建个Intent的内置实例
				Intent intent = new Intent(context, TransparentActivity.class);
				//准备好Intent要传递的数据
				// 通过Bundle携带数据 给Activity 接受
				Bundle data = new Bundle();
				data.putSerializable(JPUSH_EXTRAS_PROMPT, prompt);
				//进行赋值 与接收 key键值 获取传递过来的数据
				intent.putExtras(data);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);

			} catch (Exception e) {
				hhdLog.e("GSon解析（警报）出错=" + e);
			}
		}
	}

	/**
	 * 分享数据处理分支
	 *
	 * @param json 真实数据，极光推送 Extras
	 */
	private void decodeShare(String json) {
		if (json != null) {
			hhdLog.v("分享，解析前的数据=" + json);
			try {
				//Gson 解析
				JPushExtrasShare jshare = new Gson().fromJson(json, JPushExtrasShare.class);
				//创造实体类型对象
				List<JPushExtrasShare> list = new ArrayList<JPushExtrasShare>();
				//添加元素
				list.add(jshare);

				hhdLog.e("打开自定义的Activity");
				//创建个Intent的内置实例
				Intent intent = new Intent(context, JpushAcceptActivity.class);
				//准备好Intent要传递的数据
				// 通过Bundle携带数据 给Activity 接受
				Bundle data = new Bundle();
				data.putSerializable(JPUSH_EXTRAS_SHARE, (Serializable) list);
				//进行赋值 与接收 key键值 获取传递过来的数据
				intent.putExtras(data);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} catch (Exception e) {
				hhdLog.e("GSon解析（分享）出错=" + e);
			}
		}
	}

	/**
	 * GSon 处理数据的分支
	 *
	 * @param json 真实数据，极光推送 Extras
	 */
	private void decodeExtras(String json) {
		if (json != null) {
			hhdLog.v("真实数据=" + json);
			try {
				JPushExtras jpextras = new Gson().fromJson(json, JPushExtras.class);
				ShareMsg shareMsg = jpextras.getShareMsg();
				String function = shareMsg.getFunction();
				hhdLog.w("极光，指令=" + function);
				switch (function) {
					case "insertSocketInfo":
						decodePrompt(json);
						break;
					case "shareOrAcceptWifi":
						shareMsg.getPermission();
						decodeShare(json);
						break;
					case "com.rennemex.app.activity.ShareDeviceActivity":
						decodeShareDevice(json);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				hhdLog.e("GSon解析出错=" + e);
			}
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					hhdLog.d("[极光广播接收者] This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					hhdLog.d("[极光广播接收者] Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}

	// 记录自定义消息
	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		if (!StringUtils.isEmpty(extras)) {
			try {
				JSONObject extraJson = new JSONObject(extras);
				if (extraJson.length() > 0) {
					hhdLog.w("[极光广播接收者] 自定义内容=" + extras + "\n消息=" + message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				hhdLog.w("[极光广播接收者] 解析失败（自定义内容）=" + e);
			}

		}
	}

	/**
	 * 真实数据打开预处理（警报form和处理）
	 * 私有方法 创建对话框
	 * 未完成
	 */
	private void promptDialog(Prompt prompt) {
		hhdLog.e("待实现 警报对话框");
	}
}
