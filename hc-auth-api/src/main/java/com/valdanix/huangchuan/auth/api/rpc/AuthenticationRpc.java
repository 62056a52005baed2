/*
 * Feign client bound to the auth-center service, with AuthenticationFallCallback as its fallback.
 * It declares no methods.
 */
package com.valdanix.huangchuan.auth.api.rpc;

import com.valdanix.huangchuan.auth.api.rpc.callback.AuthenticationFallCallback;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(name = "auth-center",
    fallback = AuthenticationFallCallback.class
)
public interface AuthenticationRpc {

}
