/*
 * Boots the Spring Boot service with annotations that enable scheduled tasks, Eureka client
 * registration, Feign client scanning, annotation-driven transactions, servlet component scanning
 * and the project's distributed lock support.
 */
package com.valdanix.huangchuan;

import com.valdanix.huangchuan.application.common.lock.EnableDistributedLock;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * 启动类
 *
 **/
@SpringBootApplication
@EnableScheduling
@EnableEurekaClient
@EnableFeignClients
@EnableTransactionManagement
@ServletComponentScan
@EnableDistributedLock //开启分布式锁
public class HcPmmsApplication {
    /**
     * Passes the command-line arguments to Spring, using this class as the primary configuration
     * source for the application context.
     */
    public static void main(String[] args) {
        SpringApplication.run(HcPmmsApplication.class, args);
    }
}
