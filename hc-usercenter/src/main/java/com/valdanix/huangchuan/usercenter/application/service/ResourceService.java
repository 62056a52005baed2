package com.valdanix.huangchuan.usercenter.application.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.usercenter.api.dto.request.ResourceSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.ResourceDTO;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Resource;

import java.util.List;

/**
 * 功能权限
 */
public interface ResourceService extends IService<Resource> {

    /**
     * The resource tree below parentId (the top when null); each filter that is not null narrows
     * it: isOpen, type and authType by value, excludeType by leaving those types out.
     */
    List<ResourceDTO> tree(Integer isOpen, Integer type, Integer parentId, Integer authType, List<Integer> excludeType);

    boolean add(ResourceSaveRequest request);

    boolean update(ResourceSaveRequest request);

    boolean del(List<Long> ids);

    ResourceDTO detail(Long id);

    List<ResourceDTO> children(Long id);

    /**
     * The open resources the user's roles grant, of the given auth type, as a tree below parentId
     * (the top when null).
     */
    List<ResourceDTO> menu(Long userId, Integer authType, Long parentId);
}
