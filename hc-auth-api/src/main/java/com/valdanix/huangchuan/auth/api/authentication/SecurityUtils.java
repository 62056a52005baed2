/*
 * Static helpers that read the caller's authentication from AppContextHolder, so they only see a
 * user while that context is set for the current thread.
 */
package com.valdanix.huangchuan.auth.api.authentication;

import com.valdanix.huangchuan.common.context.AppContextHolder;
import com.valdanix.huangchuan.common.context.Authentication;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;

public class SecurityUtils {
	public static Authentication getAuthentication() {
		return AppContextHolder.getContext().getAuthentication();
	}
	public static UserInfoDTO getUserDetails() {
		Authentication authentication = getAuthentication();
		// With no authentication in the context, the call fails with UnifiedException rather than
		// returning null.
		if(null==authentication) {
			throw new UnifiedException("请先登录");
		}
		return (UserInfoDTO)authentication.getDetails();
	}
	public static String getUserId() {
		// Goes through getUserDetails, so it shares the not-logged-in failure.
		return getUserDetails().getId().toString();
	}
}
