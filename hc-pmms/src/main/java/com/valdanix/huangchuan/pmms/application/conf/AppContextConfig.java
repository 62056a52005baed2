/*
 * Registers the app token filter and the user helper from the auth API as Spring beans so other
 * components can inject them.
 */
package com.valdanix.huangchuan.pmms.application.conf;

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
		// Spring names this bean after the method, so it is registered as staffHelperInit.
		return new UserHelper();
	}
}
