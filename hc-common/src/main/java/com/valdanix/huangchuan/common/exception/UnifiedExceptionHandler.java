package com.valdanix.huangchuan.common.exception;

import com.valdanix.huangchuan.common.api.Result;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Turns a UnifiedException thrown by any controller into a failed Result.
 */
@RestControllerAdvice
public class UnifiedExceptionHandler {

    @ExceptionHandler(UnifiedException.class)
    public Result<Object> handle(UnifiedException e) {
        return Result.newFaild(e.getCode(), e.getMessage());
    }
}
