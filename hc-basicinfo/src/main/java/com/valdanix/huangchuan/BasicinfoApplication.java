/*
 * Boots the basic-information service: Spring Boot starts the context, registers it with Eureka,
 * and turns on Feign client interfaces, annotation-driven transactions and scanning of servlet
 * components such as @WebFilter classes.
 */
package com.valdanix.huangchuan;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * 启动类
 *
 */
@SpringBootApplication
@EnableEurekaClient
@EnableFeignClients
@EnableTransactionManagement
@ServletComponentScan
public class BasicinfoApplication {

	public static void main(String[] args) {
        // Passing args through lets command-line options override configuration properties.
        SpringApplication.run(BasicinfoApplication.class, args);
  	}
}
