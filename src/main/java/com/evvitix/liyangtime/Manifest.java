/*
 * Declares one constant custom permission name string for the app's push messaging.
 */
package com.evvitix.liyangtime;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.evvitix.liyangtime.permission.JPUSH_MESSAGE";
	}
}
