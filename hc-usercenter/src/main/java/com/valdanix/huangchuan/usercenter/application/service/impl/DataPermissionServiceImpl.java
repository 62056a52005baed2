/*
 * Builds the data-permission tree. It reads every row whose isDeleted is 0, copies each row into a
 * DTO, and hands the DTOs to TreeUtil, which hangs each one under its parent and returns those
 * directly below 0.
 */
package com.valdanix.huangchuan.usercenter.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.usercenter.api.dto.response.DataPermissionDTO;
import com.valdanix.huangchuan.usercenter.application.dao.entity.DataPermission;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.DataPermissionMapper;
import com.valdanix.huangchuan.usercenter.application.service.DataPermissionService;
import com.valdanix.huangchuan.usercenter.application.utils.TreeUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class DataPermissionServiceImpl extends ServiceImpl<DataPermissionMapper, DataPermission> implements DataPermissionService {

    @Override
    public List<DataPermissionDTO> tree() {
        List<DataPermissionDTO> dtos = list(new LambdaQueryWrapper<DataPermission>().eq(DataPermission::getIsDeleted, 0)).stream()
                .map(x -> {
                    DataPermissionDTO dto = new DataPermissionDTO();
                    // copyProperties fills the DTO through getters and setters with matching
                    // names, so fields the DTO lacks are dropped.
                    BeanUtils.copyProperties(x, dto);
                    return dto;
                }).collect(Collectors.toList());
        // Root 0L matches TreeUtil's grouping, where a null parent id also counts as 0, so such
        // rows appear at the top as well.
        return TreeUtil.build(dtos, DataPermissionDTO::getId, DataPermissionDTO::getParentId, DataPermissionDTO::setChildren, 0L);
    }
}
