/*
 * Builds captcha details from a mock request whose parameter and session both hold a "captcha"
 * value. It checks that the typed and saved codes are kept as given, with no case change, and that
 * building the details removes the session value.
 */
package com.valdanix.huangchuan.auth.api.authentication.details;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class CaptchaAuthenticationDetailsTest {

    @Test
    void carriesBothCodesAndTheSavedOneIsUsedOnce() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("captcha", "a1b2");
        request.getSession().setAttribute("captcha", "A1B2");
        CaptchaAuthenticationDetails details = new CaptchaAuthenticationDetailSource().buildDetails(request);
        assertEquals("a1b2", details.getCaptchaCode());
        assertEquals("A1B2", details.getSavedCaptchaCode());
        assertNull(request.getSession().getAttribute("captcha"));

        // Since the first build removed the session value, a second build finds none and gives an
        // empty string rather than null.
        CaptchaAuthenticationDetails again = new CaptchaAuthenticationDetails(request);
        assertEquals("", again.getSavedCaptchaCode());
    }
}
