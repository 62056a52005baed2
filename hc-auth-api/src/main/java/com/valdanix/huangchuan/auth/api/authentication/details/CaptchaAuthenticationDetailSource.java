/*
 * Builds CaptchaAuthenticationDetails in place of plain web details, so each login request carries
 * both captcha values.
 */
package com.valdanix.huangchuan.auth.api.authentication.details;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;

public class CaptchaAuthenticationDetailSource extends WebAuthenticationDetailsSource {
    @Override
    public CaptchaAuthenticationDetails buildDetails(HttpServletRequest context) {
        return new CaptchaAuthenticationDetails(context);
    }
}
