/*
 * Manages the org tree: creating, renaming, deleting and looking up orgs, and walking up or down
 * from one org. An org's position is stored twice, as parentId and as the parentIdPath string, and
 * add is the only method here that sets either. upperOrg parses the path to find ancestors, while
 * lowerOrg matches it with LIKE to find descendants. del gathers whole subtrees through lowerOrg
 * and checks the users table through UserMapper before removing anything. Names are kept unique
 * per parent by checkName, on both add and update.
 */
package com.valdanix.huangchuan.usercenter.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.usercenter.api.dto.request.OrgSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgInfoDTO;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Org;
import com.valdanix.huangchuan.usercenter.application.dao.entity.User;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.OrgMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.UserMapper;
import com.valdanix.huangchuan.usercenter.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.usercenter.application.service.OrgService;
import com.valdanix.huangchuan.usercenter.application.utils.TreeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Orgs form a tree: a top-level org (sign 1) lies below 0, and each org's parentIdPath lists the
 * ids above it, e.g. "/0/3/" for a department of org 3.
 */
@Service
public class OrgServiceImpl extends ServiceImpl<OrgMapper, Org> implements OrgService {

    /**
     * Used only by del, to count live users in the orgs about to be removed.
     */
    @Resource
    private UserMapper userMapper;

    @Override
    public List<OrgDTO> tree() {
        // Unlike lowerOrg and upperOrg, the tree filters isDeleted = 0 explicitly.
        List<OrgDTO> orgs = list(new LambdaQueryWrapper<Org>().eq(Org::getIsDeleted, 0)).stream()
                .map(this::toDTO).collect(Collectors.toList());
        return TreeUtil.build(orgs, OrgDTO::getId, OrgDTO::getParentId, OrgDTO::setChildren, 0L);
    }

    @Override
    public boolean add(OrgSaveRequest request) {
        // A null parent means a top-level org, so the name check then runs against the other orgs
        // whose parentId is 0.
        long parentId = request.getParentId() == null ? 0L : request.getParentId();
        checkName(request.getName(), parentId, null);
        Org org = new Org();
        BeanUtils.copyProperties(request, org);
        // Clears any id copied from the request, so the key comes from the insert and not from the
        // caller.
        org.setId(null);
        org.setParentId(parentId);
        // A new org starts with a user count of 0.
        org.setUserNum(0);
        if (parentId == 0L) {
            org.setSign(1);
            org.setParentIdPath("/0/");
        } else {
            Org parent = getById(parentId);
            if (parent == null) {
                throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
            }
            org.setSign(0);
            // Example: parent 2 has path "/0/", so the child gets "/0/2/". The add test checks
            // exactly this.
            org.setParentIdPath(parent.getParentIdPath() + parentId + "/");
        }
        return save(org);
    }

    @Override
    public boolean update(OrgSaveRequest request) {
        if (request.getId() == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_IS_NULL_ERROR);
        }
        Org org = getById(request.getId());
        if (org == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
        }
        // The check uses the stored parentId and leaves out the org's own row, so saving an
        // unchanged name passes. Update never moves an org, so the parent checked is the parent
        // kept.
        checkName(request.getName(), org.getParentId(), org.getId());
        // Only name, type and supervisionOrgId change. parentId, parentIdPath, sign and userNum
        // stay as stored.
        org.setName(request.getName());
        org.setType(request.getType());
        org.setSupervisionOrgId(request.getSupervisionOrgId());
        return updateById(org);
    }

    @Override
    @Transactional
    public boolean del(List<Long> ids) {
        // Each id expands to itself plus all its descendants. Unknown ids add nothing, so a list
        // of only unknown ids returns false without deleting anything.
        List<Long> all = new ArrayList<>();
        ids.forEach(id -> all.addAll(lowerOrg(id).stream().map(OrgDTO::getId).collect(Collectors.toList())));
        if (all.isEmpty()) {
            return false;
        }
        // One live user anywhere in the gathered subtrees refuses the whole call. The check runs
        // before removal, so nothing is deleted in that case.
        if (userMapper.selectCount(new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0).in(User::getOrgId, all)) > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.ORG_DELETE_ERROR);
        }
        return removeByIds(all);
    }

    @Override
    public OrgDTO detail(Long id) {
        Org org = getById(id);
        if (org == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
        }
        return toDTO(org);
    }

    @Override
    public List<OrgDTO> upperOrg(Long id) {
        // A null or unknown id gives an empty list, not an error.
        Org org = id == null ? null : getById(id);
        if (org == null) {
            return new ArrayList<>();
        }
        List<Long> ids = new ArrayList<>();
        // Example: "/0/2/" splits into "", "0" and "2", because String.split drops the trailing
        // empty piece. The empty piece and the root 0 are skipped, which leaves 2.
        for (String s : org.getParentIdPath().split("/")) {
            if (!s.isEmpty() && !"0".equals(s)) {
                ids.add(Long.parseLong(s));
            }
        }
        // The org itself ends the chain.
        ids.add(id);
        // Each level adds at least one digit and a slash, so deeper orgs have strictly longer
        // paths. Sorting by length therefore puts the top-level org first: org 2 with "/0/" comes
        // before org 4 with "/0/2/".
        return list(new LambdaQueryWrapper<Org>().in(Org::getId, ids)).stream()
                .sorted(Comparator.comparingInt(o -> o.getParentIdPath().length()))
                .map(this::toDTO).collect(Collectors.toList());
    }

    @Override
    public List<OrgDTO> lowerOrg(Long id) {
        if (id == null || getById(id) == null) {
            return new ArrayList<>();
        }
        // The slashes on both sides keep id 3 from matching a path that holds 13 or 31. The eq
        // branch adds the org itself, since its own path does not contain its id.
        return list(new LambdaQueryWrapper<Org>().and(w -> w.eq(Org::getId, id).or().like(Org::getParentIdPath, "/" + id + "/")))
                .stream().map(this::toDTO).collect(Collectors.toList());
    }

    @Override
    public OrgInfoDTO querySupervisionOrg(Long orgId) {
        Org org = getById(orgId);
        if (org == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
        }
        // A null supervision id and an id that points at no row both end in ORG_NOT_EXIST.
        Org supervision = org.getSupervisionOrgId() == null ? null : getById(org.getSupervisionOrgId());
        if (supervision == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ORG_NOT_EXIST);
        }
        OrgInfoDTO dto = new OrgInfoDTO();
        dto.setOrgId(org.getId());
        dto.setOrgName(org.getName());
        dto.setSupervisionOrgId(supervision.getId());
        dto.setSupervisionOrgName(supervision.getName());
        return dto;
    }

    /**
     * Org names are unique among the orgs under one parent.
     */
    private void checkName(String name, Long parentId, Long selfId) {
        // Names are compared only among orgs with the same parentId, so departments under
        // different orgs may share a name.
        LambdaQueryWrapper<Org> wrapper = new LambdaQueryWrapper<Org>()
                .eq(Org::getParentId, parentId).eq(Org::getName, name);
        // On update the org's own row is left out, or it would always collide with itself.
        if (selfId != null) {
            wrapper.ne(Org::getId, selfId);
        }
        if (count(wrapper) > 0) {
            throw new UnifiedException(UnifiedExceptionEnum.ORG_NAME_EXIST);
        }
    }

    private OrgDTO toDTO(Org org) {
        OrgDTO dto = new OrgDTO();
        BeanUtils.copyProperties(org, dto);
        return dto;
    }
}
