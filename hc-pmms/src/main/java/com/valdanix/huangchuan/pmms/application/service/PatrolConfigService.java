/*
 * Contract for patrol configuration, which assigns a set of entity ids to one organization for a
 * given patrol business type. The pair (orgId, patrolBusinessType) identifies one configuration,
 * and del and listAll both select by it.
 */
package com.valdanix.huangchuan.pmms.application.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.pmms.api.dto.request.config.PatrolConfigSaveReq;
import com.valdanix.huangchuan.pmms.api.dto.request.config.PatrolConfigUpdateReq;
import com.valdanix.huangchuan.pmms.api.dto.response.config.PatrolConfigDTO;
import com.valdanix.huangchuan.pmms.application.dao.entity.PatrolConfig;

import java.util.List;

/**
 * Extends IService, so callers also get the generic MyBatis-Plus CRUD on PatrolConfig alongside
 * these four operations.
 */
public interface PatrolConfigService  extends IService<PatrolConfig> {

    /**
     * 新增
     * @param req
     * @return
     */
    boolean add(PatrolConfigSaveReq req);

    /**
     * 修改
     * @param req
     * @return
     */
    boolean update(PatrolConfigUpdateReq req);

    /**
     * 删除
     * @param orgId
     * @param patrolBusinessType
     * @return
     */
    boolean del(long orgId, int patrolBusinessType);

    /**
     * 列表
     * @return
     */
    List<PatrolConfigDTO> listAll(int patrolBusinessType);
}
