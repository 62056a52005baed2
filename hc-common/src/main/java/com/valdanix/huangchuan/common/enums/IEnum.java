package com.valdanix.huangchuan.common.enums;

/**
 * An error code with its message, as the services' UnifiedExceptionEnum constants carry them.
 */
public interface IEnum {

    Integer getCode();

    String getMessage();
}
