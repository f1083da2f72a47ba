/*
 * Toggles a like on a share in the background. Back on the main thread, a successful change is
 * copied into the share object, its list adapter and a count label, and then an optional callback
 * is invoked.
 */
package com.evvitix.autocitytime.common.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvitix.autocitytime.BaseApplication;
import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.ShareListBean;
import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.util.SystemUtil;

/** 赞/取消赞 */
public class ZanService {

	public interface ZanInterface {
		void postExecute(ErrorInfo err);
	}

	/** 未赞则赞，已赞则取消；成功后更新share、adapter和countView，再回调cb（失败也回调） */
	public static void zanService(final Context ctx, final ShareListBean share, final int type,
			final BaseAdapter adapter, final TextView countView, final ZanInterface cb) {
		UserAccount user = BaseApplication.getInstance().getUserAccount();
		final int userId = user == null ? 0 : user.getuId();
		// The direction and userId are fixed when the call starts. A userId of 0 makes the
		// background step return a login error without any network call.
		final boolean favour = !share.isIs_favour();
		new AsyncTask<Void, Void, ErrorInfo>() {

			@Override
			protected ErrorInfo doInBackground(Void... params) {
				if (userId == 0) {
					ErrorInfo err = new ErrorInfo();
					err.setErrMessage("请先登录");
					return err;
				}
				return WebServiceUtil.getErrorInfo("Zan", "zanService", "userId", userId,
						"shareId", share.getShare_id(), "type", type, "favour", favour);
			}

			@Override
			protected void onPostExecute(ErrorInfo err) {
				if (err.isTrue()) {
					share.setIs_favour(favour);
					// The count moves by one in the chosen direction, e.g. 5 becomes 6 on a like
					// and 4 on an unlike.
					share.setFavour_count(share.getFavour_count() + (favour ? 1 : -1));
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (countView != null) {
						countView.setText("  " + share.getFavour_count());
					}
				} else if (cb == null && err.getErrMessage() != null) {
					// The error toast appears only when no callback is given. A callback, when
					// present, receives every result, success or failure.
					SystemUtil.showToast(ctx, err.getErrMessage());
				}
				if (cb != null) {
					cb.postExecute(err);
				}
			}
		}.execute();
	}
}
