/* Stand-in for the Android Licensing Verification Library: accepts the salt, package and device id and uses none of them. */
package com.android.vending.licensing;

public class AESObfuscator {

	/**
	 * The library derives an AES key from these; this stub keeps no key.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
