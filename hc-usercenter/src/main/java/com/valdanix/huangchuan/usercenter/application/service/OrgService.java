package com.valdanix.huangchuan.usercenter.application.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.usercenter.api.dto.request.OrgSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgInfoDTO;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Org;

import java.util.List;

/**
 * 组织机构
 */
public interface OrgService extends IService<Org> {

    List<OrgDTO> tree();

    boolean add(OrgSaveRequest request);

    boolean update(OrgSaveRequest request);

    /**
     * Refused while users are bound to one of the orgs or to an org below it.
     */
    boolean del(List<Long> ids);

    OrgDTO detail(Long id);

    /**
     * The chain from the top-level org down to the given one, both included; empty for an unknown
     * id.
     */
    List<OrgDTO> upperOrg(Long id);

    /**
     * The given org and every org below it; empty for an unknown id.
     */
    List<OrgDTO> lowerOrg(Long id);

    /**
     * The supervision org bound to a maintenance org.
     */
    OrgInfoDTO querySupervisionOrg(Long orgId);
}
