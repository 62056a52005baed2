/*
 * Starts the user-center Spring Boot service. The service registers with a Eureka server, scans
 * for Feign client interfaces, enables annotation-driven transactions and picks up servlets,
 * filters and listeners declared by annotation.
 */
package com.valdanix.huangchuan;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@EnableEurekaClient
@EnableFeignClients
@EnableTransactionManagement
@ServletComponentScan
public class HcUsercenterApplication {

    public static void main(String[] args) {
        SpringApplication.run(HcUsercenterApplication.class, args);
    }

}
