/*
 * Holds the custom push-message permission name as a constant for code to reference.
 */
package com.talleren.fastlemon.android_free;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.talleren.fastlemon.android_free.permission.JPUSH_MESSAGE";
	}
}
