package com.valdanix.huangchuan.application.common.lock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runs the method under a distributed lock. The value is the lock key; #{...} parts in it are
 * read from the method's arguments by name, e.g. "HC-EVENT-LOCK-#{req.eventId}".
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Lock {

    String value();
}
