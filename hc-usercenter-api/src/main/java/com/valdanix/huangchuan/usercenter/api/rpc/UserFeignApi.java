/*
 * Declares the GET calls to the usercenter service that return users or user-related data. Lookups
 * go by user name, user id or id list, unit, post type, or permission and data-permission codes.
 * Spring Cloud OpenFeign turns each method into a request whose arguments become query parameters,
 * and each reply arrives wrapped in a Result. When a remote call fails, UserCallback supplies the
 * answer instead of the service.
 */
package com.valdanix.huangchuan.usercenter.api.rpc;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserLoginDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserOrgDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.callback.UserCallback;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "usercenter", fallback = UserCallback.class)
public interface UserFeignApi {

    /**
     * 查询用户的登录信息
     */
    @GetMapping("/feign/user/loginInfo")
    Result<UserLoginDTO> loginInfo(@RequestParam("userName") String userName);

    /**
     * 查询用户信息
     */
    @GetMapping("/feign/user/info")
    Result<UserInfoDTO> info(@RequestParam("id") Long id);

    /**
     * 查询用户详情
     */
    @GetMapping("/feign/user/detail")
    Result<List<UserDTO>> detail(@RequestParam(value = "ids", required = false) List<Long> ids);

    /**
     * 查询用户的所属上级单位
     */
    @GetMapping("/feign/user/userOrg")
    Result<List<UserOrgDTO>> userOrg(@RequestParam(value = "userIds", required = false) List<Long> userIds, @RequestParam("level") Integer level);

    /**
     * 根据用户姓名和岗位查询用户列表
     */
    @GetMapping("/feign/user/getByNameAndPostType")
    Result<List<UserDTO>> getByName(@RequestParam(value = "name", required = false) String name, @RequestParam(value = "postType", required = false) Integer postType);

    /**
     * 通过权限编号查询用户
     * @param code       权限代码   非必选
     * @param dataCode   数据权限代码   非必选
     */
    @ApiOperation(value="通过权限编号查询用户")
    @GetMapping("/feign/getByPermissionCode")
    Result<List<UserDTO>> getByPermissionCode(@RequestParam(value = "code", required = false) String code, @RequestParam(value = "dataCode", required = false)String dataCode);

    /**
     * 通过单位数据权限编号查询用户
     * @param orgId      单位id
     * @param funcCode   功能代码
     * @param dataCode   数据权限代码
     */
    @ApiOperation(value="通过单位数据权限编号查询用户")
    @GetMapping("/feign/getByOrgAndPermissionCode")
    Result<List<UserDTO>> getByOrgAndPermissionCode(@RequestParam("orgId") Long orgId, @RequestParam("funcCode")String funcCode, @RequestParam("dataCode")String dataCode);


    /**
     * 通过单位查询用户
     * @param orgId      单位id
     */
    @ApiOperation(value="通过单位查询用户")
    @GetMapping("/feign/getByOrg")
    Result<List<UserDTO>> getByOrg(@RequestParam("orgId") Long orgId);


    /**
     * 通过单位数据权限编号查询用户
     * @param orgId      单位id
     * @param dataCode   数据权限代码
     */
    @ApiOperation(value="通过单位数据权限编号查询用户")
    @GetMapping("/feign/getByOrgAndDataPermissionCode")
    Result<List<UserDTO>> getByOrgAndDataPermissionCode(@RequestParam("orgId") Long orgId, @RequestParam("dataCode")String dataCode);

}
