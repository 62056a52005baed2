/*
 * Declares the GET calls this module makes to the usercenter service for unit data. Spring Cloud
 * OpenFeign builds the client from these annotations, sends each argument as a query parameter,
 * and wraps the reply in a Result holding one OrgDTO or a list. When a remote call fails, the
 * matching method of OrgCallback answers instead.
 */
package com.valdanix.huangchuan.usercenter.api.rpc;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.callback.OrgCallback;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "usercenter", fallback = OrgCallback.class)
public interface OrgFeignApi {

    /**
     * 根据id查询单位
     */
    @GetMapping("/feign/org/getById")
    Result<OrgDTO> getOrgById(@RequestParam("id") Long id);

    /**
     * 查询上级单位
     * @param id 当前单位id
     */
    @GetMapping("/feign/org/getUpperOrg")
    Result<List<OrgDTO>> getUpperOrg(@RequestParam("id") Long id);

    /**
     * 获取第一层单位
     * @param type 非必选
     */
    @GetMapping("/feign/org/getFirstOrg")
    Result<List<OrgDTO>> getFirstOrg(@RequestParam(value = "type", required = false) String type);

    /**
     * 根据类型查询第一层单位
     * @param type 单位类型
     */
    @GetMapping("/feign/org/getOneTypeFirstOrg")
    Result<List<OrgDTO>> getOneTypeFirstOrg(@RequestParam("type") Integer type);

    /**
     * 通过id列表查询单位列表
     */
    @GetMapping("/feign/org/getByIds")
    Result<List<OrgDTO>> getByIds(@RequestParam(value = "ids", required = false) List<Long> ids);
}
