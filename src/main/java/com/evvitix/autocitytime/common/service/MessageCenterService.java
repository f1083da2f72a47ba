package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.MessageCenterBean;
import com.evvitix.autocitytime.common.model.ShareMessage;
import com.evvitix.autocitytime.common.model.TalkHistoryModel;

import java.util.List;

/** 消息中心与私信 */
public class MessageCenterService {

	private static final String NAME = "MessageCenter";

	public static List<MessageCenterBean> getMessageList(int userId, int userId2, int userId3,
			int pageIndex, int pageSize) {
		// userId, userId2 and userId3 are sent as three separate keys under exactly those names.
		return WebServiceUtil.getList(MessageCenterBean.class, NAME, "getMessageList", "userId",
				userId, "userId2", userId2, "userId3", userId3, "pageIndex", pageIndex,
				"pageSize", pageSize);
	}

	public static List<ShareMessage> getZan_list(int userId, int pageIndex, int pageSize) {
		return WebServiceUtil.getList(ShareMessage.class, NAME, "getZan_list", "userId", userId,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public static List<ShareMessage> getComent_list(int userId, int pageIndex, int pageSize) {
		return WebServiceUtil.getList(ShareMessage.class, NAME, "getComent_list", "userId",
				userId, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public static List<ShareMessage> getAt_list(int userId, int pageIndex, int pageSize) {
		return WebServiceUtil.getList(ShareMessage.class, NAME, "getAt_list", "userId", userId,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	/** 系统消息 */
	public static List<ShareMessage> getSystem_list(int uId, int pageIndex, int pageSize) {
		// getSystem_list sends its user id under the key uId, while the other ShareMessage lists
		// use userId.
		return WebServiceUtil.getList(ShareMessage.class, NAME, "getSystem_list", "uId", uId,
				"pageIndex", pageIndex, "pageSize", pageSize);
	}

	public static List<TalkHistoryModel> getTalkHistory(int myUid, int otherUid, int pageIndex,
			int pageSize) {
		// The history is fetched for the pair myUid and otherUid, one page of pageSize items at
		// pageIndex.
		return WebServiceUtil.getList(TalkHistoryModel.class, NAME, "getTalkHistory", "myUid",
				myUid, "otherUid", otherUid, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	/** msgType 2为图片，其他为文字 */
	public static ErrorInfo sendTalk(int myUid, int otherUid, String content, int msgType) {
		// content and msgType are forwarded unchanged; nothing here converts content when msgType
		// is 2.
		return WebServiceUtil.getErrorInfo(NAME, "sendTalk", "myUid", myUid, "otherUid",
				otherUid, "content", content, "msgType", msgType);
	}
}
