/*
 * Lists and adds comments through WebServiceUtil under the Comment service name; inforId is sent
 * alongside type to pick the item.
 */
package com.evvitix.autocitytime.common.service;

import com.evvitix.autocitytime.common.model.CommonComment;
import com.evvitix.autocitytime.common.model.ErrorInfo;

import java.util.List;

/** 活动/商品的评论，type为"preferential"或"product" */
public class CommentService {

	private static final String NAME = "Comment";

	public static List<CommonComment> getCommentList(String type, int inforId, int pageIndex,
			int pageSize) {
		return WebServiceUtil.getList(CommonComment.class, NAME, "getCommentList", "type", type,
				"inforId", inforId, "pageIndex", pageIndex, "pageSize", pageSize);
	}

	public static ErrorInfo addComment(String type, int inforId, int uId, String content) {
		// addComment returns WebServiceUtil's ErrorInfo as it is, and content is sent as given,
		// with no trimming or length check here.
		return WebServiceUtil.getErrorInfo(NAME, "addComment", "type", type, "inforId", inforId,
				"uId", uId, "content", content);
	}
}
