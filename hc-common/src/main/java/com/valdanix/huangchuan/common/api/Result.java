package com.valdanix.huangchuan.common.api;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Reply of every endpoint and Feign call. rc 0 means success; any other rc is a failure whose text
 * is in err.
 */
@Data
@ApiModel("统一返回")
public class Result<T> {

    public static final int SUCCESS = 0;

    public static final int FAILED = 1;

    @ApiModelProperty("返回码 0成功")
    private int rc;

    @ApiModelProperty("错误信息")
    private String err;

    @ApiModelProperty("返回数据")
    private T ret;

    public static <T> Result<T> newSuccess() {
        return newSuccess(null);
    }

    public static <T> Result<T> newSuccess(T ret) {
        Result<T> result = new Result<>();
        result.setRc(SUCCESS);
        result.setRet(ret);
        return result;
    }

    public static <T> Result<T> newFaild() {
        return newFaild("操作失败");
    }

    public static <T> Result<T> newFaild(String err) {
        return newFaild(FAILED, err);
    }

    public static <T> Result<T> newFaild(int rc, String err) {
        Result<T> result = new Result<>();
        result.setRc(rc);
        result.setErr(err);
        return result;
    }

    /**
     * Answer of a Feign fallback when the remote service cannot be reached.
     */
    public static <T> Result<T> rpcCallback() {
        return newFaild("接口调用失败 触发熔断");
    }
}
