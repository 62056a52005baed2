package com.valdanix.huangchuan.common.exception;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.enums.IEnum;

import lombok.Getter;

/**
 * Business error. The endpoint that throws it answers with a failed Result carrying its code and
 * message.
 */
@Getter
public class UnifiedException extends RuntimeException {

    private final int code;

    public UnifiedException(String message) {
        super(message);
        this.code = Result.FAILED;
    }

    public UnifiedException(IEnum e) {
        super(e.getMessage());
        this.code = e.getCode();
    }
}
