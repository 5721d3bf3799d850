/* Stand-in for the Android Licensing Verification Library: a policy that keeps nothing and decides nothing; the checker never allows. */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
