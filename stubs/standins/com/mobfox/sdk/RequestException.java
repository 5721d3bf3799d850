/* Stand-in for the MobFox SDK: the error a failed banner load reports. The stand-in never raises it. */
package com.mobfox.sdk;

public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;
}
