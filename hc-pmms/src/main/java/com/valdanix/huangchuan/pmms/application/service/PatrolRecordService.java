/*
 * Contract for patrol inspection sheets used by the app: add saves one sheet from a request, and
 * detail looks one up by its patrol id; generic CRUD on PatrolRecord comes from IService.
 */
package com.valdanix.huangchuan.pmms.application.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.huangchuan.pmms.api.dto.request.patrol.PatrolRecordSaveReq;
import com.valdanix.huangchuan.pmms.api.dto.response.patrol.PatrolRecordDTO;
import com.valdanix.huangchuan.pmms.application.dao.entity.PatrolRecord;

public interface PatrolRecordService extends IService<PatrolRecord> {

    /**
     *   APP 新增巡检单
     */
    boolean add (PatrolRecordSaveReq req);

    /**
     *  APP 巡检单详情
     */
    PatrolRecordDTO detail (long patrolId);
}
