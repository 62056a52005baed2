/*
 * MyBatis-Plus mapper for DataPermission rows: generic CRUD comes from BaseMapper, plus two
 * lookups that list permissions by role id or by user id.
 */
package com.valdanix.huangchuan.usercenter.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.usercenter.application.dao.entity.DataPermission;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 数据权限 Mapper 接口
 * </p>
 */
public interface DataPermissionMapper extends BaseMapper<DataPermission> {

    List<DataPermission> getDataPermissionByRoleId(@Param("roleId") Long roleId);

    /**
     * The argument is bound under the name userId, not staffId, so the mapped statement must refer
     * to it as userId.
     */
    List<DataPermission> getDataPermissionByStaffId(@Param("userId") Long userId);
}
