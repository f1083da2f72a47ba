/*
 * Calls ASMX-style web methods by POSTing form-encoded pairs, takes the text of the first string
 * element of the XML reply, parses it as JSON and maps it onto model classes through their public
 * setters. call builds the URL from ConstData.WEBSERVECE_ROOT, post sends the request and
 * readString extracts the payload. getBean, getList and getErrorInfo catch every exception, log it
 * and return null or an error object, so their callers never see exceptions. toBean and value
 * recurse into nested objects and lists.
 */
package com.evvitix.autocitytime.common.service;

import android.util.Xml;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.util.ConstData;
import com.evvitix.autocitytime.common.util.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 访问后台WebService：表单POST，返回&lt;string&gt;节点中的JSON，再按setter把JSON转换成实体类。
 */
public class WebServiceUtil {

	private static final String TAG = "WebServiceUtil";

	/** 调用 ConstData.WEBSERVECE_ROOT + service + ".asmx/" + method，params为"字段名", 值, ... */
	public static String call(String service, String method, Object... params)
			throws IOException, XmlPullParserException {
		return post(ConstData.WEBSERVECE_ROOT + service + ".asmx/" + method, params);
	}

	public static String post(String url, Object... params) throws IOException,
			XmlPullParserException {
		StringBuilder body = new StringBuilder();
		// Params are read as name/value pairs: an odd trailing entry is ignored, and a null value
		// is sent as an empty field, e.g. ("uId", 5, "sign", null) gives uId=5&sign=.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(String.valueOf(params[i]), "UTF-8")).append('=');
			if (params[i + 1] != null) {
				body.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200 becomes an IOException, which the getBean family catches
			// and logs.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				return readString(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String readString(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			// Returns the text of the first element named string; other elements are skipped, and
			// reaching the end without one throws.
			if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
				return parser.nextText();
			}
		}
		throw new XmlPullParserException("返回数据没有string节点");
	}

	/** 返回实体，失败时返回null */
	public static <T> T getBean(Class<T> cls, String service, String method, Object... params) {
		try {
			Object json = new JSONTokener(call(service, method, params)).nextValue();
			// A reply whose top-level JSON is not an object, such as an array or a bare string,
			// yields null just like a failed call.
			return json instanceof JSONObject ? toBean((JSONObject) json, cls) : null;
		} catch (Exception e) {
			SystemUtil.log(TAG, service + "/" + method + " 失败：" + e);
			return null;
		}
	}

	/** 返回列表，失败时返回null */
	public static <T> List<T> getList(Class<T> cls, String service, String method,
			Object... params) {
		try {
			Object json = new JSONTokener(call(service, method, params)).nextValue();
			return json instanceof JSONArray ? toList((JSONArray) json, cls) : null;
		} catch (Exception e) {
			SystemUtil.log(TAG, service + "/" + method + " 失败：" + e);
			return null;
		}
	}

	/** 写操作的结果，失败时返回isTrue为false的ErrorInfo */
	public static ErrorInfo getErrorInfo(String service, String method, Object... params) {
		// getBean returns null on any failure, so this method always returns an ErrorInfo; the
		// fallback one has only its message set.
		ErrorInfo err = getBean(ErrorInfo.class, service, method, params);
		if (err == null) {
			err = new ErrorInfo();
			err.setErrMessage("网络异常，请稍后再试");
		}
		return err;
	}

	/**
	 * Reads the four ErrorInfo keys directly rather than through setters; a JSON null errMessage
	 * stays null, and a missing value becomes an empty string.
	 */
	public static ErrorInfo toErrorInfo(JSONObject json) {
		ErrorInfo err = new ErrorInfo();
		err.setTrue(json.optBoolean("isTrue"));
		err.setErrMessage(json.isNull("errMessage") ? null : json.optString("errMessage"));
		err.setScore(json.optInt("Score"));
		err.setValue(json.optString("value", ""));
		return err;
	}

	public static <T> List<T> toList(JSONArray array, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not objects, or whose mapping fails, are dropped, so the list can
			// be shorter than the array.
			T item = toBean(array.optJSONObject(i), cls);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/** 按setter填充实体：键名为去掉set后的属性名（前两个字母都大写时不变，否则首字母小写） */
	public static <T> T toBean(JSONObject json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		if (cls == ErrorInfo.class) {
			return cls.cast(toErrorInfo(json));
		}
		try {
			T bean = cls.newInstance();
			// Only public one-argument methods named set plus at least one more character are
			// used, and a setter runs only when its key is present; properties without a key keep
			// their constructor values.
			for (Method m : cls.getMethods()) {
				String name = m.getName();
				if (name.length() < 4 || !name.startsWith("set")
						|| m.getParameterTypes().length != 1) {
					continue;
				}
				String key = name.substring(3);
				// Key naming: setName maps to name and setIs_favour to is_favour, but setUId keeps
				// UId because its first two letters are both capitals.
				if (key.length() < 2 || !Character.isUpperCase(key.charAt(1))
						|| !Character.isUpperCase(key.charAt(0))) {
					key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
				}
				if (json.has(key)) {
					m.invoke(bean, value(json, key, m.getParameterTypes()[0],
							m.getGenericParameterTypes()[0]));
				}
			}
			return bean;
		} catch (Exception e) {
			SystemUtil.log(TAG, cls.getSimpleName() + " 解析失败：" + e);
			return null;
		}
	}

	private static Object value(JSONObject json, String key, Class<?> type, Type generic) {
		boolean isNull = json.isNull(key);
		// A JSON null gives 0 or false to primitive int and boolean setters but null to Integer
		// and Boolean ones; double setters get 0 when the value is missing or not numeric.
		if (type == int.class || type == Integer.class) {
			return isNull && type == Integer.class ? null : json.optInt(key);
		} else if (type == double.class) {
			return json.optDouble(key, 0);
		} else if (type == boolean.class || type == Boolean.class) {
			return isNull && type == Boolean.class ? null : json.optBoolean(key);
		} else if (type == String.class || type == Object.class) {
			return isNull ? null : json.optString(key);
		} else if (List.class.isAssignableFrom(type)) {
			JSONArray array = json.optJSONArray(key);
			if (array == null || !(generic instanceof ParameterizedType)) {
				return null;
			}
			return toList(array,
					(Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0]);
		}
		// Any other type is treated as a nested object; when the key holds something other than an
		// object, toBean receives null and the setter gets null.
		return toBean(json.optJSONObject(key), type);
	}
}
