package com.evvitix.autocitytime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import backend.BackendServer;

import com.evvitix.autocitytime.common.model.UserAccount;
import com.evvitix.autocitytime.common.service.UserService;
import com.evvitix.autocitytime.common.util.ConstData;

/** Base of the app's tests: the back-end stand-in runs with its seed data, the app's settings are fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void resetApp() {
		BackendServer.reset();
		ConstData.APP_ID = 0;
		ConstData.APP_ID_FINAL = 0;
		ConstData.APP_NAME = null;
		ConstData.IS_APP_RUNNING = false;
		new AutoInitData();
		BaseApplication.getInstance().setUserAccount(null);
	}

	/**
	 * Lets the requests and picture loads that a test leaves running finish and reach its screens:
	 * a result that lands later would lay out an old screen while the next test sets up.
	 */
	@After
	public void finishBackgroundWork() {
		int[] quietRounds = { 0 };
		waitUntil(() -> (quietRounds[0] = working() ? 0 : quietRounds[0] + 1) == 3);
	}

	/** True while an AsyncTask is queued or running, or a picture loader's thread is at work. */
	static boolean working() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		if (tasks.getCompletedTaskCount() < tasks.getTaskCount()) {
			return true;
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String name = thread.getName();
			if ((name.startsWith("pool-") || name.startsWith("Picasso-")) && thread.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds; AsyncTasks work on their own threads. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets running requests finish and their results reach the screen. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in as the seed user with that name (password 123456), as the sign-in screen does. */
	public static UserAccount signIn(String name) {
		UserAccount account = UserService.login(name, "123456");
		BaseApplication.getInstance().setUserAccount(account);
		return account;
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The next screen the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
