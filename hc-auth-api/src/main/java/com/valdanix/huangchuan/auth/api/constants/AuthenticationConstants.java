/*
 * Shared strings: the Redis key prefix for token entries and two scope names.
 */
package com.valdanix.huangchuan.auth.api.constants;

public class AuthenticationConstants {
	public static String ACCESS_TOKEN_INFO = "HUANGCHUAN_ACCESS_TOKEN_INFO:";
	public static String WEB_SCOPE = "WEB_SCOPE";
	public static String APP_SCOPE = "APP_SCOPE";
	
}
