/*
 * Exposes AppTokenFitler and UserHelper as container-managed beans, each built with its
 * no-argument constructor, so other beans can have them injected.
 */
package com.valdanix.huangchuan.usercenter.application.conf;

import com.valdanix.huangchuan.auth.api.authentication.AppTokenFitler;
import com.valdanix.huangchuan.auth.api.authentication.UserHelper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * APP上下文配置类
 *
 */
@Configuration
public class AppContextConfig {
    /**
     * 初始化app拦截器
     */
    @Bean
    public AppTokenFitler appTokenFitler() {
        // Only one instance exists per application context.
        return new AppTokenFitler();
    }

    /**
     * 装载app用户
     */
    @Bean
    public UserHelper userHelperInit() {
        return new UserHelper();
    }
}
