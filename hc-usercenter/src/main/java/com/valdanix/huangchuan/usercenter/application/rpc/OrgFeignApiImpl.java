/*
 * Serves organization lookups over the Feign RPC interface by building MyBatis-Plus lambda queries
 * for OrgService and copying each Org entity into an OrgDTO with Spring BeanUtils. Lookup by id
 * and the batch lookup answer success with a null payload when nothing matches, while the two
 * first-level queries return an empty list. Walking up the hierarchy is left entirely to
 * OrgService.upperOrg.
 */
package com.valdanix.huangchuan.usercenter.application.rpc;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.OrgFeignApi;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Org;
import com.valdanix.huangchuan.usercenter.application.service.OrgService;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "组织机构rpc")
public class OrgFeignApiImpl implements OrgFeignApi {

    @Resource
    private OrgService orgService;

    @Override
    public Result<OrgDTO> getOrgById(Long id) {
        // The isDeleted = 0 filter hides soft-deleted rows, so a deleted org id gets the same null
        // payload as an id that does not exist.
        List<Org> orgs = orgService.list(
                new LambdaQueryWrapper<Org>().eq(Org::getIsDeleted, 0).eq(Org::getId, id));
        if (orgs.isEmpty()){
            return Result.newSuccess(null);
        }
        OrgDTO dto = new OrgDTO();
        // BeanUtils copies properties by matching name and compatible type; DTO fields with no
        // matching entity property keep their default values.
        BeanUtils.copyProperties(orgs.get(0), dto);
        return Result.newSuccess(dto);
    }

    @Override
    public Result<List<OrgDTO>> getUpperOrg(Long id) {
        return Result.newSuccess(orgService.upperOrg(id));
    }

    /**
     * 获取一级机构，type 为空时返回所有有类型的一级机构
     *
     * @param type 类型
     * @return 单位机构列表
     */
    @Override
    public Result<List<OrgDTO>> getFirstOrg(String type) {
        LambdaQueryWrapper<Org> lambdaQueryWrapper = new LambdaQueryWrapper<Org>()
                .eq(Org::getIsDeleted, 0);
        // With no type (null, or empty as the event service sends it), every first-level org
        // (sign 1) that has any type matches. Otherwise type is matched as a colon-delimited token.
        if (type == null || type.isEmpty()) {
            lambdaQueryWrapper
                    .isNotNull(Org::getType)
                    .eq(Org::getSign, 1);
        } else {
            // MyBatis-Plus like wraps the value in %, so type 2 searches for %:2:% and matches
            // ":1:2:3:" but not ":12:". The surrounding colons stop a partial number from
            // matching.
            lambdaQueryWrapper
                    .eq(Org::getSign, 1)
                    .like(Org::getType, ":" + type + ":");
        }

        return Result.newSuccess(orgService.list(lambdaQueryWrapper).stream().map(x -> {
                    OrgDTO orgDTO = new OrgDTO();
                    BeanUtils.copyProperties(x, orgDTO);
                    return orgDTO;
                }
        ).collect(Collectors.toList()));
    }

    /**
     * 获取一级类型单位机构
     *
     * @param type 一级类型
     * @return 单位机构列表
     */
    @Override
    public Result<List<OrgDTO>> getOneTypeFirstOrg(Integer type) {
        LambdaQueryWrapper<Org> lambdaQueryWrapper = new LambdaQueryWrapper<Org>()
                .eq(Org::getIsDeleted, 0)
                .eq(Org::getSign, 1)
                .eq(Org::getType, ":" + type + ":");
        return Result.newSuccess(orgService.list(lambdaQueryWrapper).stream().map(x -> {
                    OrgDTO orgDTO = new OrgDTO();
                    BeanUtils.copyProperties(x, orgDTO);
                    return orgDTO;
                }
        ).collect(Collectors.toList()));
    }

    /**
     * 批量获取机构信息群，ids 为空时返回全部机构
     */
    @Override
    public Result<List<OrgDTO>> getByIds(List<Long> ids) {
        List<OrgDTO> resultList = new ArrayList<>();
        List<Org> list;
        // Neither branch filters on isDeleted, so soft-deleted orgs are included here, unlike in
        // the other lookups.
        if (!CollectionUtils.isEmpty(ids)) {
            list = orgService.list(new LambdaQueryWrapper<Org>().in(Org::getId, ids));
        } else {
            list = orgService.list();
        }
        // No match gives a null payload rather than an empty list, so callers must check for null.
        if (list.isEmpty()) {
            return Result.newSuccess(null);
        }

        list.forEach(item -> {
            OrgDTO dto = new OrgDTO();
            BeanUtils.copyProperties(item, dto);
            resultList.add(dto);
        });
        return Result.newSuccess(resultList);
    }


}
