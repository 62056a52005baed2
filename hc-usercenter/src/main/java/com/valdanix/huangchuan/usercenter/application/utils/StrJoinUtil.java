/*
 * Joins strings with a separator, skipping null or empty elements; the list overload converts to
 * an array and delegates.
 */
package com.valdanix.huangchuan.usercenter.application.utils;

import java.util.List;

import org.springframework.util.StringUtils;

public class StrJoinUtil {

    public static String join(List<String> sub, String joinStr) {
        if (sub == null  || sub.isEmpty()) {
            return "";
        }
        return join(sub.toArray(new String[sub.size()]), joinStr);

    }

    public static String join(String[] sub, String joinStr) {
        if (sub == null || sub.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (String s : sub) {
            if(StringUtils.isEmpty(s)){continue;}
            sb.append(s + joinStr);
        }
        String res = sb.toString();
        // Strips one trailing separator, e.g. [a, "", b] with "," builds "a,b," and returns "a,b".
        if (res.endsWith(joinStr)) {
            res = res.substring(0, res.length() - joinStr.length());
        }
        return res;
    }
}
