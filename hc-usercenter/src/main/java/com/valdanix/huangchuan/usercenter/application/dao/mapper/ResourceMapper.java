/*
 * MyBatis-Plus mapper for Resource rows, adding lookups by role id and by user id to the CRUD
 * inherited from BaseMapper.
 */
package com.valdanix.huangchuan.usercenter.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Resource;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 功能权限 Mapper 接口
 * </p>
 */
public interface ResourceMapper extends BaseMapper<Resource> {
      /**
       * Takes a primitive long, so passing a null Long unboxes and throws NullPointerException at
       * the call site.
       */
      List<Resource> getResourceByRoleId(@Param("roleId") long roleId);

      List<Resource> getResourceByUserId(@Param("userId") long userId);

}
