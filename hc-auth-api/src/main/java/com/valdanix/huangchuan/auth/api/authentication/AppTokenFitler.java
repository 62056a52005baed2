package com.valdanix.huangchuan.auth.api.authentication;

import com.valdanix.huangchuan.common.context.AppContextHolder;
import com.valdanix.huangchuan.common.context.AppContextImpl;
import com.valdanix.huangchuan.common.context.Authentication;
import com.valdanix.huangchuan.common.context.AuthenticationImpl;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet filter that puts the user cached for a bearer token into the app context. Requests
 * without a usable token still pass through, unauthenticated.
 */
public class AppTokenFitler implements Filter {
	private static final Logger log = LoggerFactory.getLogger(AppTokenFitler.class);
	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) servletRequest;
		UserInfoDTO userInfoDTO = null;
		String token = req.getHeader("Authorization");
		if (!StringUtils.isEmpty(token)) {
			if (token.toLowerCase().startsWith("bearer")) {
				// Drops the "Bearer " prefix (seven characters with the space), leaving the raw
				// token used in the cache key; a header with no token leaves it empty.
				token = StringUtils.substring(token, 7);
				try {
					// Any lookup failure leaves userInfoDTO null, so the request simply carries no
					// context.
					userInfoDTO = UserHelper.getStaff(token);
				} catch (Exception e) {
				}
				
			}
		}
		if (userInfoDTO != null) {
			Authentication authentication = new AuthenticationImpl();
			authentication.setAuthenticated(true);
			((AuthenticationImpl)authentication).setDetails(userInfoDTO);
			AppContextHolder.setContext(new AppContextImpl(authentication));
		}
		// Always called, whether or not a user was found. The context is dropped afterwards, so the
		// next request served by this thread does not inherit this caller.
		try {
			filterChain.doFilter(servletRequest, servletResponse);
		} finally {
			AppContextHolder.clearContext();
		}
	}

}
