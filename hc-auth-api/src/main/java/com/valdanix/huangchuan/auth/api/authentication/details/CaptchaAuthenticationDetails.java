/*
 * Captures the captcha a user typed and the one stored in the session when details are built. It
 * removes the stored copy so each saved captcha is consumed by one attempt. A later comparison can
 * then match the typed value against the saved one.
 */
package com.valdanix.huangchuan.auth.api.authentication.details;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.util.StringUtils;

public class CaptchaAuthenticationDetails extends WebAuthenticationDetails {
    /**
     * 页面填写的验证码
     */
    private String captchaCode;
    /**
     * 存入Session中的验证码
     */
    private String savedCaptchaCode;
    public CaptchaAuthenticationDetails(HttpServletRequest request) {
        super(request);
        // This is null when the request has no captcha parameter.
        captchaCode = request.getParameter("captcha");
        // getSession() creates a session if none exists.
        Object savedTemp = request.getSession().getAttribute("captcha");
        // A missing session value becomes an empty string, never null.
        savedCaptchaCode = savedTemp != null ? (String) savedTemp : "";
        // Removal happens only when a saved code was present, so a second attempt sees an empty
        // saved code.
        if (!StringUtils.isEmpty(savedCaptchaCode)) {
            request.getSession().removeAttribute("captcha");
        }
    }
    public String getCaptchaCode() {
        return captchaCode;
    }
    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }
    public String getSavedCaptchaCode() {
        return savedCaptchaCode;
    }
    public void setSavedCaptchaCode(String savedCaptchaCode) {
        this.savedCaptchaCode = savedCaptchaCode;
    }
}
