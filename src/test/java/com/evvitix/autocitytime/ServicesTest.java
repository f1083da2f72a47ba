/*
 * Calls the service classes directly against the test backend to check JSON mapping and failure
 * results. Nested beans inside a share detail must arrive filled. An unreachable server yields
 * null, a failed ErrorInfo or an IOException depending on the call, and unknown ids yield null or
 * a JSONException. The base URL in ConstData is a static read by every service call, so the
 * unreachable test swaps it and restores it in finally.
 */
package com.evvitix.autocitytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;

import org.json.JSONException;
import org.junit.Test;

import com.evvitix.autocitytime.common.model.ErrorInfo;
import com.evvitix.autocitytime.common.model.ShareDetailsBean;
import com.evvitix.autocitytime.common.model.SharePhotosBean;
import com.evvitix.autocitytime.common.service.BrandService;
import com.evvitix.autocitytime.common.service.HotManService;
import com.evvitix.autocitytime.common.service.ProductService;
import com.evvitix.autocitytime.common.service.TimeFlowService;
import com.evvitix.autocitytime.common.util.ConstData;

/** The services behind the screens: nested beans filled; unreachable server and unknown ids give what callers handle. */
public class ServicesTest extends AppTest {

	@Test
	public void nestedPartsArriveFilled() {
		ShareDetailsBean share = TimeFlowService.getShareDetails(2, 1, "113.2644", "23.1291");
		assertEquals("阿强", share.getShareUserBean().getUser_name());
		assertTrue(share.getShareLocationBean().getName().length() > 0);
		// The distance must be a number followed by m or km.
		assertTrue(share.getShareLocationBean().getDistance().matches("[\\d.]+k?m"));
		SharePhotosBean photo = share.getSharePhotosBeans().get(1);
		assertEquals(600, photo.getWidth());
		assertEquals(800, photo.getHeight());
		assertEquals("http://127.0.0.1:8090/img/p2b_.png", photo.getImg_url());
		assertEquals("摄影", share.getShareTagBeans().get(1).getName());
	}

	@Test
	public void unreachableServerGivesNullOrAFailedResult() throws Exception {
		String root = ConstData.WEBSERVECE_ROOT;
		// Binding port 0 takes a free port from the OS; closing the socket leaves a port nothing
		// listens on, so connections are refused instead of hanging.
		ServerSocket socket = new ServerSocket(0);
		ConstData.WEBSERVECE_ROOT = "http://127.0.0.1:" + socket.getLocalPort() + "/v1/";
		socket.close();
		try {
			assertNull(TimeFlowService.getShareList(1, "", 0, 1, 113.2644, 23.1291));
			assertNull(TimeFlowService.getShareDetails(2, 1, "0", "0"));
			ErrorInfo err = TimeFlowService.addComment(1, 2, 0, "好看");
			assertFalse(err.isTrue());
			assertTrue(err.getErrMessage().length() > 0);
			// Unlike the calls above, this one lets the IOException through, and the catch accepts
			// it; reaching fail means no exception was thrown.
			HotManService.getHotmanGuanZhu("2", 1);
			fail();
		} catch (IOException expected) {
		} finally {
			ConstData.WEBSERVECE_ROOT = root;
		}
	}

	@Test
	public void unknownIdGivesWhatTheCallerHandles() throws Exception {
		assertNull(TimeFlowService.getShareDetails(999, 1, "0", "0"));
		assertNull(BrandService.getBrandDetails_V2(999, 1));
		try {
			// For an unknown id this call throws a JSONException instead of returning null.
			ProductService.getProductDetails("get_product_details", ProductService.CHILD_URL_MARKET, 999, 1);
			fail();
		} catch (JSONException expected) {
		}
	}
}
