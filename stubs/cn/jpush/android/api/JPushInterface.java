// Stand-in for the JPush push SDK: no push service here, it only keeps the alias it is given.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public final class JPushInterface {

	private static String alias = "";

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
	}

	public static String getAlias() {
		return alias;
	}
}
