/*
 * Keeps the mapping of entities to maintenance organizations per patrol business type, stored as
 * one PatrolConfig row per (org, entity, type). add and update enforce two rules before
 * batch-inserting: an org has at most one set of rows per type, and an entity belongs to at most
 * one org per type. update swaps a set by deleting the old org's rows and then inserting the new
 * ones. listAll reads the rows for one type and fills in org and entity names from two Feign
 * clients. The write methods are transactional, so an exception thrown after the delete rolls it
 * back.
 */
package com.valdanix.huangchuan.pmms.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.basicinfo.api.dto.response.entity.EntityDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.EntityFeignApi;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.pmms.api.dto.request.config.PatrolConfigSaveReq;
import com.valdanix.huangchuan.pmms.api.dto.request.config.PatrolConfigUpdateReq;
import com.valdanix.huangchuan.pmms.api.dto.response.config.PatrolConfigDTO;
import com.valdanix.huangchuan.pmms.application.dao.entity.PatrolConfig;
import com.valdanix.huangchuan.pmms.application.dao.mapper.PatrolConfigMapper;
import com.valdanix.huangchuan.pmms.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.pmms.application.service.PatrolConfigService;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.enums.OrgTypeEnum;
import com.valdanix.huangchuan.usercenter.api.rpc.OrgFeignApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PatrolConfigServiceImpl extends ServiceImpl<PatrolConfigMapper, PatrolConfig> implements PatrolConfigService {

    /**
     * Remote user-center client, used only by listAll to fetch maintenance organizations and their
     * names.
     */
    @Resource
    private OrgFeignApi orgFeignApi;
    @Resource
    private EntityFeignApi entityFeignApi;

    @Override
    @Transactional
    public boolean add(PatrolConfigSaveReq req) {
        // Rejects a second configuration for the same org and type; changing an existing
        // configuration has to go through update.
        if (!list(new LambdaQueryWrapper<PatrolConfig>()
                .eq(PatrolConfig::getOrgId, req.getOrgId())
                .eq(PatrolConfig::getPatrolBusinessType, req.getPatrolBusinessType())).isEmpty()) {
            throw new UnifiedException(UnifiedExceptionEnum.CONFIG_ORG_HAS_EXISTS);
        }
        // Checks the requested entities against every org's rows for this type. If any one of them
        // is already assigned, the whole request fails and nothing is saved.
        if (!list(new LambdaQueryWrapper<PatrolConfig>()
                .in(PatrolConfig::getEntityId, req.getEntityIds())
                .eq(PatrolConfig::getPatrolBusinessType, req.getPatrolBusinessType())).isEmpty()) {
            throw new UnifiedException(UnifiedExceptionEnum.CONFIG_ENTITY_HAS_EXIST);
        }
        // Builds one row per requested entity id, all sharing the request's org and type.
        List<PatrolConfig> datas = new ArrayList<>();
        req.getEntityIds().forEach(x -> {
            PatrolConfig config = new PatrolConfig();
            config.setEntityId(x);
            config.setPatrolBusinessType(req.getPatrolBusinessType());
            config.setOrgId(req.getOrgId());
            datas.add(config);
        });
        return saveBatch(datas);
    }

    @Override
    @Transactional
    public boolean update(PatrolConfigUpdateReq req) {
        LambdaQueryWrapper<PatrolConfig> old = new LambdaQueryWrapper<PatrolConfig>()
                .eq(PatrolConfig::getOrgId, req.getOldOrgId())
                .eq(PatrolConfig::getPatrolBusinessType, req.getPatrolBusinessType());
        LambdaQueryWrapper<PatrolConfig> now = new LambdaQueryWrapper<PatrolConfig>()
                .eq(PatrolConfig::getOrgId, req.getOrgId())
                .eq(PatrolConfig::getPatrolBusinessType, req.getPatrolBusinessType());
        LambdaQueryWrapper<PatrolConfig> ent = new LambdaQueryWrapper<PatrolConfig>()
                .in(PatrolConfig::getEntityId, req.getEntityIds())
                .eq(PatrolConfig::getPatrolBusinessType, req.getPatrolBusinessType());
        // Same org: the configuration must already exist, and the new entities may only be held by
        // this org itself, so keeping entities it already owns passes.
        if (req.getOldOrgId().equals(req.getOrgId())) {
            List<PatrolConfig> nowConf = list(now);
            if(nowConf.isEmpty()) {
                throw new UnifiedException(UnifiedExceptionEnum.CONFIG_ORG_NOT_EXISTS);
            }
            // The ne call mutates the shared ent wrapper, so ent is used in only one branch.
            if (!list(ent.ne(PatrolConfig::getOrgId, req.getOrgId())).isEmpty()) {
                throw new UnifiedException(UnifiedExceptionEnum.CONFIG_ENTITY_HAS_EXIST);
            }
        } else {
            // Org change, e.g. org 5 holding {1,2} moves to org 7 with {2,3}. Org 5 must have
            // rows, org 7 must have none, and entities 2 and 3 must be free or held by org 5. If
            // org 9 holds 3, the call fails; otherwise org 5's rows are deleted and (7,2) and
            // (7,3) are inserted.
            List<PatrolConfig> oldConf = list(old);
            if (oldConf.isEmpty()) {
                throw new UnifiedException(UnifiedExceptionEnum.CONFIG_ORG_NOT_EXISTS);
            }
            List<PatrolConfig> nowConf = list(now);
            if (!nowConf.isEmpty()) {
                throw new UnifiedException(UnifiedExceptionEnum.CONFIG_ORG_HAS_EXISTS);
            }
            if (!list(ent.ne(PatrolConfig::getOrgId, req.getOldOrgId())).isEmpty()) {
                throw new UnifiedException(UnifiedExceptionEnum.CONFIG_ENTITY_HAS_EXIST);
            }
        }
        // In the same-org case old and now select the same rows, so this clears the current set
        // before it is rewritten.
        remove(old);
        List<PatrolConfig> datas = new ArrayList<>();
        req.getEntityIds().forEach(x -> {
            PatrolConfig config = new PatrolConfig();
            config.setEntityId(x);
            config.setPatrolBusinessType(req.getPatrolBusinessType());
            config.setOrgId(req.getOrgId());
            datas.add(config);
        });
        return saveBatch(datas);
    }

    @Override
    @Transactional
    public boolean del(long orgId, int patrolBusinessType) {
        // Deletes every entity row of the org for this type and returns MyBatis-Plus's remove
        // result.
        return remove(new LambdaQueryWrapper<PatrolConfig>()
                .eq(PatrolConfig::getOrgId, orgId)
                .eq(PatrolConfig::getPatrolBusinessType, patrolBusinessType));
    }

    @Override
    public List<PatrolConfigDTO> listAll(int patrolBusinessType) {
        List<PatrolConfig> datas = list(new LambdaQueryWrapper<PatrolConfig>()
                .eq(PatrolConfig::getPatrolBusinessType, patrolBusinessType));
        // Groups the rows by org, so each configured org gets one DTO below.
        Map<Long, List<PatrolConfig>> dataMap = datas.stream().collect(Collectors.groupingBy(PatrolConfig::getOrgId));

        // A FAILED result from either remote call is turned into a UnifiedException carrying the
        // remote error, so listAll never returns a partial list.
        Result<List<OrgDTO>> orgResult = orgFeignApi.getOneTypeFirstOrg(OrgTypeEnum.ORG_MAINTENANCE.getType());
        if (orgResult.getRc() == Result.FAILED) {
            throw new UnifiedException(orgResult.getErr());
        }
        Result<List<EntityDTO>> entityResult = entityFeignApi.getEntity(null);
        if (entityResult.getRc() == Result.FAILED) {
            throw new UnifiedException(entityResult.getErr());
        }
        // On duplicate entity ids the merge function keeps the first name instead of throwing
        // IllegalStateException.
        Map<Long, String> entityNameMap = entityResult.getRet().stream().collect(Collectors.toMap(EntityDTO::getId, EntityDTO::getName, (x1, x2) -> x1));

        List<PatrolConfigDTO> res = new ArrayList<>();
        // Output follows the order of the org list. Orgs without rows are skipped, and rows whose
        // org is not among the returned maintenance orgs never appear.
        orgResult.getRet().forEach(x -> {
            if (dataMap.containsKey(x.getId())) {
                PatrolConfigDTO dto = new PatrolConfigDTO();
                dto.setOrgId(x.getId());
                dto.setOrgName(x.getName());
                dto.setPatrolBusinessType(patrolBusinessType);
                List<PatrolConfig> configs = dataMap.get(x.getId());
                List<Long> entityIds = new ArrayList<>();
                List<String> entityNames = new ArrayList<>();
                configs.forEach(c -> {
                    entityIds.add(c.getEntityId());
                    // An entity id missing from entityNameMap adds null here.
                    entityNames.add(entityNameMap.get(c.getEntityId()));
                });
                dto.setEntityIds(entityIds);
                // StringUtils.join renders null elements as empty strings, so names [A, null, B]
                // become "A,,B", while entityIds keeps all three ids in the same order.
                dto.setEntityNames(StringUtils.join(entityNames, ","));
                res.add(dto);
            }
        });
        return res;
    }
}
