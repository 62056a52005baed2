/*
 * Gives the user-role join table the generic MyBatis-Plus service methods. RoleServiceImpl uses
 * its count to find roles that users still hold.
 */
package com.valdanix.huangchuan.usercenter.application.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.usercenter.application.dao.entity.UserRole;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.UserRoleMapper;
import com.valdanix.huangchuan.usercenter.application.service.UserRoleService;

import org.springframework.stereotype.Service;

@Service
public class UserRoleServiceImpl extends ServiceImpl<UserRoleMapper, UserRole> implements UserRoleService {
}
