package com.valdanix.huangchuan.usercenter.application.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.usercenter.application.dao.entity.UserRole;

/**
 * 用户与角色的关系
 */
public interface UserRoleService extends IService<UserRole> {
}
