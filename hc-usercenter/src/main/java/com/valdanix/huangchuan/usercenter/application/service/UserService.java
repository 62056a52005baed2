/*
 * Declares the user operations on top of the generic MyBatis-Plus service: a paged query, a detail
 * lookup, deletion of a list of ids, add and update from one save request, and a password change
 * for one id.
 */
package com.valdanix.huangchuan.usercenter.application.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.usercenter.api.dto.request.UpdatePwdRequest;
import com.valdanix.huangchuan.usercenter.api.dto.request.UserRequest;
import com.valdanix.huangchuan.usercenter.api.dto.request.UserSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.application.dao.entity.User;

import java.util.List;

/**
 * 用户
 */
public interface UserService extends IService<User> {

    Page<UserDTO> page(UserRequest request);

    UserDTO detail(Long id);

    boolean del(List<Long> ids);

    boolean add(UserSaveRequest request);

    boolean update(UserSaveRequest request);

    boolean updatePwd(Long id, UpdatePwdRequest request);
}
