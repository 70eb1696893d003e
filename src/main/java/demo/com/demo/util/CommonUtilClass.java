/*
 * Keeps static registries mapping string ids to activities and web views, and wraps a private
 * preferences file named "storage" for string values. It also builds cancelable progress dialogs.
 * Both maps are static, so every instance and caller sees the same entries. getInstance lazily
 * creates one shared object under the class lock, though the constructor stays public.
 */
package demo.com.demo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * 公共工具：存储activity、webView及本地数据
 */
public class CommonUtilClass {

	private static CommonUtilClass instance = null;

	public CommonUtilClass() {
		super();
	}

	public static synchronized CommonUtilClass getInstance() {
		if (instance == null) {
			instance = new CommonUtilClass();
		}
		return instance;
	}

	// 存储activity
	public static HashMap<String, Object> map = new HashMap<String, Object>();

	public static void setActivity(String mid, Activity activity) {
		map.put(mid, activity);
	}

	public static Activity getActivity(String mid) {
		// Returns null for an unknown id. A non-Activity value placed in the public map under that
		// id would throw ClassCastException here.
		return (Activity) map.get(mid);
	}

	// 存储webView
	public static HashMap<String, Object> map_webview = new HashMap<String, Object>();

	public static void setWebView(String mid, WebView webView) {
		map_webview.put(mid, webView);
	}

	public static WebView getWebView(String mid) {
		return (WebView) map_webview.get(mid);
	}

	/**
	 * 存储
	 */
	public void setStorage(Context mContext,String key, String value) {
		// getStorage reads the same "storage" file.
		SharedPreferences settings = mContext.getSharedPreferences(
				"storage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously, so this call blocks until the value is saved.
		editor.commit();
	}

	/**
	 * 获取
	 */
	public String getStorage(Context mContext,String key) {
		SharedPreferences sp = mContext.getSharedPreferences(
				"storage", Context.MODE_PRIVATE);
		// Missing keys yield an empty string, so an absent key and a stored empty value look the
		// same.
		String values = sp.getString(key, "");
		return values;
	}

	// 创建可取消的加载对话框
	public ProgressDialog getProgressDialog(String message,Context ctn){
		ProgressDialog pd = new ProgressDialog(ctn);
		pd.setIndeterminate(true);
		pd.setMessage(message);
		pd.setCancelable(true);
		return pd;
	}
}
