/*
 * Spring bean that returns a default password chosen by the active profile value.
 */
package com.valdanix.huangchuan.usercenter.application.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PwdUtil {
    @Value("${spring.profiles.active}")
    private String profiles;

    public String getDefaultPassword() {
        // Case-insensitive exact match: "PRD" matches, but a value such as "prd,dev" takes the
        // else branch.
        if (profiles.toLowerCase().equals("prd")){
            return "<PRD_DEFAULT_PASSWORD>";
        }else {
            return "123456";
        }

    }
}
