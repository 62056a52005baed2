package com.valdanix.huangchuan.application.common.lock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Turns on {@link Lock} for the application: registers the lock holder and the lock aspect.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(LockImportBeanDefinitionRegistrar.class)
public @interface EnableDistributedLock {

    /**
     * Order of the lock aspect. The default runs it outside @Transactional, so the lock is held
     * until the transaction has committed, and after Spring's own first advisor, which the aspect's
     * bound @Lock argument needs.
     */
    int order() default 0;
}
