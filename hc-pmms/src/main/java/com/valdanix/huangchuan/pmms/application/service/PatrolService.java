/*
 * Contract for paging patrol records, with separate entry points for app and web requests that
 * both return PatrolDTO pages, plus the generic CRUD on Patrol inherited from IService.
 */
package com.valdanix.huangchuan.pmms.application.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.pmms.api.dto.request.patrol.PatrolAppReq;
import com.valdanix.huangchuan.pmms.api.dto.request.patrol.PatrolWebReq;
import com.valdanix.huangchuan.pmms.api.dto.response.patrol.PatrolDTO;
import com.valdanix.huangchuan.pmms.application.dao.entity.Patrol;

public interface PatrolService extends IService<Patrol> {
    /**
     * 巡查记录分页列表-APP
     */
    Page<PatrolDTO> appPage(PatrolAppReq req);
    /**
     * 巡查记录分页列表-web
     */
    Page<PatrolDTO> page(PatrolWebReq req);
}
