/*
 * Declares two Spring beans, an AppTokenFitler and a UserHelper, each created with its no-argument
 * constructor; the UserHelper bean takes its name, staffHelperInit, from the factory method.
 */
package com.valdanix.huangchuan.event.application.conf;

import com.valdanix.huangchuan.auth.api.authentication.AppTokenFitler;
import com.valdanix.huangchuan.auth.api.authentication.UserHelper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppContextConfig {


    @Bean
    public AppTokenFitler appTokenFitler() {
        return new AppTokenFitler();
    }


    @Bean
    public UserHelper staffHelperInit() {
        return new UserHelper();
    }


}
