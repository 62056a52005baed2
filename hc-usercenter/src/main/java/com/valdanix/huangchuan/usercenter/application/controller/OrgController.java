/*
 * Exposes create, update, delete, detail and tree endpoints for organizations, each handing work
 * to OrgService and wrapping the answer in a Result. The three list endpoints build their
 * MyBatis-Plus query here instead. Each keeps only rows with isDeleted 0 and sign 1 and matches
 * the type column as a colon-wrapped code. It then copies each Org entity into an OrgDTO.
 */
package com.valdanix.huangchuan.usercenter.application.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.request.OrgSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgInfoDTO;
import com.valdanix.huangchuan.usercenter.api.enums.OrgTypeEnum;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Org;
import com.valdanix.huangchuan.usercenter.application.service.OrgService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/org")
@Api(tags = "组织机构")
public class OrgController {
    @Resource
    private OrgService orgService;

    @ApiOperation("组织机构树")
    @GetMapping("/tree")
    public Result<List<OrgDTO>> tree() {
        return Result.newSuccess(orgService.tree());
    }

    @ApiOperation("新增组织")
    @PostMapping("/add")
    public Result<Boolean> add(@RequestBody @Validated OrgSaveRequest request) {
        return Result.newSuccess(orgService.add(request));
    }

    @ApiOperation("修改组织机构")
    @PostMapping("/update")
    public Result<Boolean> update(@RequestBody @Validated OrgSaveRequest request) {
        return Result.newSuccess(orgService.update(request));
    }

    @ApiOperation("删除组织机构")
    @DeleteMapping("/del/{ids}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "多个用,分割")
    })
    public Result<Boolean> del(@PathVariable("ids") String ids) {
        // The pattern accepts one or more digit runs separated by commas, with an optional
        // trailing comma, for example "3,7," or "12". Anything else, including an empty segment
        // such as "3,,7", is rejected before parsing.
        if (!ids.matches("[0-9]+(,[0-9]+)*,?")) {
            return Result.newFaild("参数不正确");
        }
        // String.split drops trailing empty strings, so "3,7," yields ["3","7"].
        List<String> idList = Arrays.asList(ids.split(","));
        if (idList.isEmpty()) {
            return Result.newFaild("至少传入一个id");
        }
        // A digit run too large for a long passes the pattern but makes Long.parseLong throw
        // NumberFormatException.
        return Result.newSuccess(orgService.del(idList.stream().map(x -> Long.parseLong(x)).collect(Collectors.toList())));
    }

    @ApiOperation("组织机构详情")
    @GetMapping("/detail/{id}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "组织机构id")
    })
    public Result<OrgDTO> detail(@PathVariable("id") Long id) {
        return Result.newSuccess(orgService.detail(id));
    }


    @GetMapping("/listByType")
    @ApiOperation("根据类型查机构（一级机构）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "type", value = "组织机构类型 类型 4管理单位，5养护单位,6建设单位 7监理单位")
    })
    public Result<List<OrgDTO>> listByType(Integer type) {
        // The base filter is shared by every list endpoint here: not deleted and sign equal to 1.
        LambdaQueryWrapper<Org> lambdaQueryWrapper = new LambdaQueryWrapper<Org>()
                .eq(Org::getIsDeleted, 0).eq(Org::getSign, 1);

        if (type != null) {
            // MyBatis-Plus like wraps the value in %, so ":5:" matches a stored type such as
            // ":4:5:" but not ":15:". When type is null, no type condition is added and every
            // non-deleted sign-1 org is returned.
            lambdaQueryWrapper.like(Org::getType, ":" + type + ":");

        }
        // BeanUtils copies only properties with matching names and compatible types; any other
        // OrgDTO field stays at its default.
        return Result.newSuccess(orgService.list(lambdaQueryWrapper).stream().map(x -> {
            OrgDTO orgDTO = new OrgDTO();
            BeanUtils.copyProperties(x, orgDTO);
            return orgDTO;
        }).collect(Collectors.toList()));
    }

    /**
     * 根据养护单位查询对应的监理单位
     */
    @ApiOperation("根据养护单位查询对应的监理单位")
    @GetMapping("/querySupervisionOrg")
    public Result<OrgInfoDTO> querySupervisionOrg(@RequestParam("orgId") Long orgId) {
        return Result.newSuccess(orgService.querySupervisionOrg(orgId));
    }

    @GetMapping("/listMaintenance")
    @ApiOperation("养护单位查询")
    public Result<List<OrgDTO>> list() {
        LambdaQueryWrapper<Org> lambdaQueryWrapper = new LambdaQueryWrapper<Org>()
                .eq(Org::getIsDeleted, 0).eq(Org::getSign, 1);
        // Same as listByType, but the type is fixed to the maintenance code from OrgTypeEnum.
        lambdaQueryWrapper.like(Org::getType, ":" + OrgTypeEnum.ORG_MAINTENANCE.getType() + ":");
        return Result.newSuccess(orgService.list(lambdaQueryWrapper).stream().map(x -> {
            OrgDTO orgDTO = new OrgDTO();
            BeanUtils.copyProperties(x, orgDTO);
            return orgDTO;
        }).collect(Collectors.toList()));
    }

    @GetMapping("/listPatrolOrg")
    @ApiOperation("养护巡查单位查询（管理单位 养护单位）")
    public Result<List<OrgDTO>> listPatrolOrg() {
        LambdaQueryWrapper<Org> lambdaQueryWrapper = new LambdaQueryWrapper<Org>()
                .eq(Org::getIsDeleted, 0).eq(Org::getSign, 1);
        // Putting the OR inside and(...) wraps it in parentheses. This makes the isDeleted and
        // sign conditions apply to both branches rather than only to the manager match.
        lambdaQueryWrapper.and(wrapper -> wrapper.like(Org::getType, ":" + OrgTypeEnum.ORG_MANAGER.getType() + ":")
                .or().like(Org::getType, ":" + OrgTypeEnum.ORG_MAINTENANCE.getType() + ":"));
        return Result.newSuccess(orgService.list(lambdaQueryWrapper).stream().map(x -> {
            OrgDTO orgDTO = new OrgDTO();
            BeanUtils.copyProperties(x, orgDTO);
            return orgDTO;
        }).collect(Collectors.toList()));
    }

}
