/*
 * Serves as the fallback for OrgFeignApi. When a remote unit call fails, Feign calls the matching
 * method here instead, and each method returns the same failed Result rather than unit data.
 * Callers therefore need to check the Result's status instead of expecting an OrgDTO.
 */
package com.valdanix.huangchuan.usercenter.api.rpc.callback;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.OrgFeignApi;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class OrgCallback implements OrgFeignApi {
    /**
     * The raw Result type lets this one shared instance be returned from every generically typed
     * method. Its message reports that the call failed because the circuit breaker tripped.
     */
    static final Result defaultResult = Result.newFaild(String.format("接口调用失败 %s", "触发熔断"));

    @Override
    public Result<OrgDTO> getOrgById(Long id) {
        return defaultResult;
    }

    @Override
    public Result<List<OrgDTO>> getUpperOrg(Long id) {
        return defaultResult;
    }

    @Override
    public Result<List<OrgDTO>> getFirstOrg(String type) {
        return defaultResult;
    }

    @Override
    public Result<List<OrgDTO>> getOneTypeFirstOrg(Integer type) {
        return defaultResult;
    }

    @Override
    public Result<List<OrgDTO>> getByIds(List<Long> ids) {
        return defaultResult;
    }
}
