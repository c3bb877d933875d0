/*
 * Stand-in for the Umeng push SDK's obfuscated class com.umeng.message.proguard.k, of which the
 * app uses only the exception type k.e that the alias calls declare.
 */
package com.umeng.message.proguard;

public class k {

	public static class e extends Exception {
		private static final long serialVersionUID = 1L;

		public e(String message) {
			super(message);
		}
	}
}
