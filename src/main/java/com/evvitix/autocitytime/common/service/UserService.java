/*
 * Wraps the User web service: each method sends its arguments as name/value pairs through
 * WebServiceUtil under the service name User. A failed call comes back as a result object carrying
 * an error message rather than null, except in v4_Login_jifen, which passes null through.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.UserAccount;

/** 用户：登录、资料、积分、反馈 */
public class UserService {

	private static final String NAME = "User";

	/** 会员登录积分，失败返回null */
	public static ErrorInfo v4_Login_jifen(int uId) {
		return WebServiceUtil.getBean(ErrorInfo.class, NAME, "v4_Login_jifen", "uId", uId);
	}

	/** 用户资料，不返回null：找不到时uId为0并带errormsg；取自己的资料失败时返回本地保存的账户 */
	public static UserAccount v3_getUserInfo(int userId, int visitUid) {
		UserAccount account = WebServiceUtil.getBean(UserAccount.class, NAME, "v3_getUserInfo",
				"userId", userId, "visitUid", visitUid);
		UserAccount mine = BaseApplication.getInstance().getUserAccount();
		// When the request fails for the signed-in user's own id, the account held in memory is
		// returned instead of an error object. userId must be positive, so 0 never matches a local
		// account.
		if (account == null && mine != null && userId > 0 && mine.getuId() == userId) {
			return mine;
		}
		return orFailed(account, "网络异常，读取用户资料失败");
	}

	/** 按昵称取用户资料，不返回null */
	public static UserAccount v3_9_1getUserInfo(String diminutive, int visitUid) {
		return orFailed(WebServiceUtil.getBean(UserAccount.class, NAME, "v3_9_1getUserInfo",
				"diminutive", diminutive, "visitUid", visitUid), "网络异常，读取用户资料失败");
	}

	/** 昵称+密码登录，失败时uId为0并带errormsg */
	public static UserAccount login(String name, String password) {
		return orFailed(WebServiceUtil.getBean(UserAccount.class, NAME, "login", "name", name,
				"password", password), "网络异常，登录失败");
	}

	public static ErrorInfo updateUserInfo(int uId, String diminutive, String sign, boolean sex,
			String avatarBase64) {
		return WebServiceUtil.getErrorInfo(NAME, "updateUserInfo", "uId", uId, "diminutive",
				diminutive, "sign", sign, "sex", sex, "avatarBase64", avatarBase64);
	}

	public static ErrorInfo addFeedback(int uId, String content, String contact) {
		return WebServiceUtil.getErrorInfo(NAME, "addFeedback", "uId", uId, "content", content,
				"contact", contact);
	}

	/**
	 * Replaces a null result with a new UserAccount that carries only the given error message, so
	 * callers can test the message instead of checking for null.
	 */
	private static UserAccount orFailed(UserAccount account, String errormsg) {
		if (account == null) {
			account = new UserAccount();
			account.setErrormsg(errormsg);
		}
		return account;
	}
}
