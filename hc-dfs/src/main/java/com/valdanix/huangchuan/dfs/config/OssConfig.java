/*
 * Gives the dfs service one OSS client for the endpoint and keys in its settings.
 */
package com.valdanix.huangchuan.dfs.config;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The OSS client that OssHelper injects, built from the oss.* settings.
 */
@Configuration
public class OssConfig {

    /**
     * Spring calls shutdown on the client when the context closes, releasing its connections.
     */
    @Bean(destroyMethod = "shutdown")
    public OSS ossClient(@Value("${oss.endPoint}") String endPoint,
                         @Value("${oss.accessKeyId}") String accessKeyId,
                         @Value("${oss.accessKeySecret}") String accessKeySecret) {
        // The endpoint may be a bare host:port, as the tests pass the stub's address with no
        // scheme.
        return new OSSClientBuilder().build(endPoint, accessKeyId, accessKeySecret);
    }
}
