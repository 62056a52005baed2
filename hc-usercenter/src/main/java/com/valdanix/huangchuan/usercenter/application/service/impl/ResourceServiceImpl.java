/*
 * Keeps the resource tree: filtered trees, a user's menu, direct children, and adding, updating
 * and deleting resources. tree and menu both load a flat list, sort it with BY_SORT and let
 * TreeUtil hang it under the requested root, so each child list keeps sort order. add derives
 * parentIdPath from the parent's row, and update restores the stored position after copying the
 * request. del uses the path to reach descendants and removes their role links in the same
 * transaction. checkCode keeps resource codes unique across the whole table.
 */
package com.valdanix.huangchuan.usercenter.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.usercenter.api.dto.request.ResourceSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.ResourceDTO;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Resource;
import com.valdanix.huangchuan.usercenter.application.dao.entity.RoleResource;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.ResourceMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.RoleResourceMapper;
import com.valdanix.huangchuan.usercenter.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.usercenter.application.service.ResourceService;
import com.valdanix.huangchuan.usercenter.application.utils.TreeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Resources form a tree as orgs do: parentId 0 is the top, parentIdPath lists the ids above.
 */
@Service
public class ResourceServiceImpl extends ServiceImpl<ResourceMapper, Resource> implements ResourceService {

    /** Siblings in their sort order, those without one last. */
    private static final Comparator<Resource> BY_SORT = Comparator.comparing(Resource::getSort, Comparator.nullsLast(Comparator.naturalOrder()));

    /**
     * Used only by del, to remove the role links of the resources being deleted.
     */
    @javax.annotation.Resource
    private RoleResourceMapper roleResourceMapper;

    @Override
    public List<ResourceDTO> tree(Integer isOpen, Integer type, Integer parentId, Integer authType, List<Integer> excludeType) {
        // Each eq and notIn takes a leading condition, so a null filter adds no clause. A null or
        // empty excludeType list is skipped too.
        LambdaQueryWrapper<Resource> wrapper = new LambdaQueryWrapper<Resource>()
                .eq(isOpen != null, Resource::getIsOpen, isOpen)
                .eq(type != null, Resource::getType, type)
                .eq(authType != null, Resource::getAuthType, authType)
                .notIn(excludeType != null && !excludeType.isEmpty(), Resource::getType, excludeType);
        // parentId picks the subtree. With 0 the top level is returned; with another id, the nodes
        // hanging directly under it are returned, without that node itself.
        return toTree(list(wrapper), parentId == null ? 0L : parentId.longValue());
    }

    @Override
    public boolean add(ResourceSaveRequest request) {
        // Codes are checked against every resource, not only against siblings.
        checkCode(request.getCode(), null);
        Resource resource = new Resource();
        BeanUtils.copyProperties(request, resource);
        resource.setId(null);
        resource.setParentId(request.getParentId() == null ? 0L : request.getParentId());
        // Starts from the top-level path and replaces it only when a parent is given. An unknown
        // parentId is refused.
        resource.setParentIdPath("/0/");
        if (resource.getParentId() != 0L) {
            Resource parent = getById(resource.getParentId());
            if (parent == null) {
                throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
            }
            // Example: parent 2 with path "/0/1/" gives "/0/1/2/", as the add test checks.
            resource.setParentIdPath(parent.getParentIdPath() + parent.getId() + "/");
        }
        // isOpen falls back to 1 when the request leaves it out.
        if (resource.getIsOpen() == null) {
            resource.setIsOpen(1);
        }
        return save(resource);
    }

    @Override
    public boolean update(ResourceSaveRequest request) {
        if (request.getId() == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_IS_NULL_ERROR);
        }
        Resource resource = getById(request.getId());
        if (resource == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
        }
        checkCode(request.getCode(), resource.getId());
        // Saved before copyProperties, which overwrites every matching property from the request.
        Long parentId = resource.getParentId();
        String parentIdPath = resource.getParentIdPath();
        BeanUtils.copyProperties(request, resource);
        // the place in the tree stays as it was
        resource.setParentId(parentId);
        resource.setParentIdPath(parentIdPath);
        return updateById(resource);
    }

    @Override
    @Transactional
    public boolean del(List<Long> ids) {
        List<Long> all = new ArrayList<>(ids);
        // Example: deleting 2 matches every row whose path contains "/2/", so 2's children and
        // their children join the list alongside 2.
        ids.forEach(id -> all.addAll(list(new LambdaQueryWrapper<Resource>().like(Resource::getParentIdPath, "/" + id + "/"))
                .stream().map(Resource::getId).collect(Collectors.toList())));
        // Role links are removed first and in the same transaction, so no role keeps a link to a
        // removed resource.
        roleResourceMapper.delete(new LambdaQueryWrapper<RoleResource>().in(RoleResource::getResourceId, all));
        return removeByIds(all);
    }

    @Override
    public ResourceDTO detail(Long id) {
        Resource resource = getById(id);
        if (resource == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
        }
        return toDTO(resource);
    }

    @Override
    public List<ResourceDTO> children(Long id) {
        // Returns only direct children by parentId, not the whole subtree.
        return list(new LambdaQueryWrapper<Resource>().eq(Resource::getParentId, id)).stream()
                .sorted(BY_SORT)
                .map(this::toDTO).collect(Collectors.toList());
    }

    @Override
    public List<ResourceDTO> menu(Long userId, Integer authType, Long parentId) {
        // The user's resources come from the mapper query. authType is filtered in memory, and a
        // null authType keeps every resource.
        List<Resource> resources = baseMapper.getResourceByUserId(userId).stream()
                .filter(x -> authType == null || authType.equals(x.getAuthType())).collect(Collectors.toList());
        return toTree(resources, parentId == null ? 0L : parentId);
    }

    private List<ResourceDTO> toTree(List<Resource> resources, Long rootId) {
        // Sorting must come before grouping. groupingBy keeps encounter order within each group,
        // so every child list comes out in sort order.
        List<ResourceDTO> dtos = resources.stream()
                .sorted(BY_SORT)
                .map(this::toDTO).collect(Collectors.toList());
        return TreeUtil.build(dtos, ResourceDTO::getId, ResourceDTO::getParentId, ResourceDTO::setChildren, rootId);
    }

    private void checkCode(String code, Long selfId) {
        LambdaQueryWrapper<Resource> wrapper = new LambdaQueryWrapper<Resource>().eq(Resource::getCode, code);
        if (selfId != null) {
            wrapper.ne(Resource::getId, selfId);
        }
        if (count(wrapper) > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.SAME_CODE_ERROR);
        }
    }

    private ResourceDTO toDTO(Resource resource) {
        ResourceDTO dto = new ResourceDTO();
        BeanUtils.copyProperties(resource, dto);
        return dto;
    }
}
