/*
 * Serves as the fallback for UserFeignApi. Whenever a remote user call fails, Feign calls the
 * same-named method here instead. Every method ignores its arguments and returns the same failed
 * Result, so a caller cannot tell from the reply which call failed or with what input.
 */
package com.valdanix.huangchuan.usercenter.api.rpc.callback;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserLoginDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserOrgDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.UserFeignApi;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class UserCallback implements UserFeignApi {
    /**
     * One static instance, built once when the class loads, is returned by all nine methods. Its
     * raw type lets it fit every generic return type, and its message reports that the call failed
     * because the circuit breaker tripped.
     */
    static final Result defaultResult = Result.newFaild(String.format("接口调用失败 %s", "触发熔断"));

    @Override
    public Result<UserLoginDTO> loginInfo(String userName) {
        return defaultResult;
    }

    @Override
    public Result<UserInfoDTO> info(Long id) {
        return defaultResult;
    }

    @Override
    public Result<List<UserDTO>> detail(List<Long> ids) {
        return defaultResult;
    }

    /**
     * Even the level-based lookup gives no partial data on failure: callers get the shared failure
     * and no list of UserOrgDTO.
     */
    @Override
    public Result<List<UserOrgDTO>> userOrg(List<Long> userIds, Integer level) {
        return defaultResult;
    }

    @Override
    public Result<List<UserDTO>> getByName(String name, Integer postType) {
        return defaultResult;
    }

    @Override
    public Result<List<UserDTO>> getByPermissionCode(String code, String dataCode) {
        return defaultResult;
    }

    @Override
    public Result<List<UserDTO>> getByOrgAndPermissionCode(Long orgId, String funcCode, String dataCode) {
        return defaultResult;
    }

    @Override
    public Result<List<UserDTO>> getByOrg(Long orgId) {
        return defaultResult;
    }

    @Override
    public Result<List<UserDTO>> getByOrgAndDataPermissionCode(Long orgId, String dataCode) {
        return defaultResult;
    }
}
