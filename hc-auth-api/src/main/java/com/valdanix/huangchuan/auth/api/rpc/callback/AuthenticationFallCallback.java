/*
 * Spring bean named as the fallback for AuthenticationRpc. It adds nothing, since that interface
 * declares no methods.
 */
package com.valdanix.huangchuan.auth.api.rpc.callback;

import com.valdanix.huangchuan.auth.api.rpc.AuthenticationRpc;

import org.springframework.stereotype.Component;

@Component
public class AuthenticationFallCallback extends AbstractClientCallback
        implements AuthenticationRpc {


}
