package com.valdanix.huangchuan.common.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis-Plus wiring of every service that uses it: the services' mappers, page queries that
 * return one page with its total, and the IS_DELETED, CREATE_TIME and UPDATE_TIME columns filled
 * on insert and update. Services without MyBatis-Plus skip it.
 */
@Configuration
@ConditionalOnClass(PaginationInterceptor.class)
@MapperScan("com.valdanix.huangchuan.*.application.dao.mapper")
public class MybatisPlusConfig {

    @Bean
    public PaginationInterceptor paginationInterceptor() {
        return new PaginationInterceptor().setDialectType(DbType.MYSQL.getDb());
    }

    @Bean
    public MetaObjectHandler metaObjectHandler() {
        return new MetaObjectHandler() {
            @Override
            public void insertFill(MetaObject metaObject) {
                LocalDateTime now = LocalDateTime.now();
                setInsertFieldValByName("isDeleted", 0, metaObject);
                setInsertFieldValByName("createTime", now, metaObject);
                setInsertFieldValByName("updateTime", now, metaObject);
            }

            @Override
            public void updateFill(MetaObject metaObject) {
                setUpdateFieldValByName("updateTime", LocalDateTime.now(), metaObject);
            }
        };
    }
}
