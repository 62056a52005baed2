/*
 * Holds one failure Result, built once, for fallback subclasses to share.
 */
package com.valdanix.huangchuan.auth.api.rpc.callback;

import com.valdanix.huangchuan.common.api.Result;

public abstract class AbstractClientCallback {
    public static final Result callbackResult = Result.newFaild(
            String.format("接口调用失败 %s", "触发熔断"));
}
