/*
 * Service over DataPermission rows. Besides the IService CRUD methods it offers tree, which
 * returns the data permissions nested as DataPermissionDTO nodes.
 */
package com.valdanix.huangchuan.usercenter.application.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.usercenter.api.dto.response.DataPermissionDTO;
import com.valdanix.huangchuan.usercenter.application.dao.entity.DataPermission;

import java.util.List;

/**
 * 数据权限
 */
public interface DataPermissionService extends IService<DataPermission> {

    List<DataPermissionDTO> tree();
}
