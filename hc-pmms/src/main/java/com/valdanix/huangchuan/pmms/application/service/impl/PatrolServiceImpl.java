/*
 * Builds paged patrol lists for an app view and a web view from the Patrol table, then fills in
 * display names fetched through remote Feign clients. Both methods follow the same order: turn
 * request filters into MyBatis-Plus lambda conditions, optionally resolve a name search into ID
 * sets by remote lookups, run one paged query, then fetch names in bulk for the returned rows and
 * map each row to a PatrolDTO. Lookup maps filled during the name search are reused later so that
 * the same remote data is not fetched twice. A remote Result whose code equals FAILED stops
 * processing with a UnifiedException carrying its error text.
 */
package com.valdanix.huangchuan.pmms.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.auth.api.authentication.SecurityUtils;
import com.valdanix.huangchuan.basicinfo.api.dto.response.entity.EntityDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.EntityFeignApi;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.rpc.EventFeignApi;
import com.valdanix.huangchuan.pmms.api.dto.request.patrol.PatrolAppReq;
import com.valdanix.huangchuan.pmms.api.dto.request.patrol.PatrolWebReq;
import com.valdanix.huangchuan.pmms.api.dto.response.patrol.PatrolDTO;
import com.valdanix.huangchuan.pmms.api.enums.PatrolBusinessTypeEnum;
import com.valdanix.huangchuan.pmms.application.dao.entity.Patrol;
import com.valdanix.huangchuan.pmms.application.dao.mapper.PatrolMapper;
import com.valdanix.huangchuan.pmms.application.service.PatrolService;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.OrgFeignApi;
import com.valdanix.huangchuan.usercenter.api.rpc.UserFeignApi;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Inherits page(Page, Wrapper) from ServiceImpl; the web method overloads the name page with a
 * request argument.
 */
@Service
public class PatrolServiceImpl extends ServiceImpl<PatrolMapper, Patrol> implements PatrolService {

    /**
     * Remote clients; every call's Result code is compared with Result.FAILED before its payload
     * is used.
     */
    @Resource
    private UserFeignApi userFeignApi;
    @Resource
    private EntityFeignApi entityFeignApi;
    @Resource
    private OrgFeignApi orgFeignApi;

    @Resource
    private EventFeignApi eventFeignApi;
    /**
     * Shared across calls because DateTimeFormatter is immutable and thread-safe; its pattern
     * needs full date and time, so request dates get time suffixes appended before parsing.
     */
    static final DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * app巡查列表
     * @param req
     * @return
     */
    @Override
    public Page<PatrolDTO> appPage(PatrolAppReq req) {
        // data is the entity page passed to the query, and res is the DTO page returned; both take
        // current and size from the request so paging metadata matches.
        Page<Patrol> data = new Page<>();
        data.setSize(req.getSize());
        data.setCurrent(req.getCurrent());
        Page<PatrolDTO> res = new Page<>();
        res.setCurrent(req.getCurrent());
        res.setSize(req.getSize());
        // Only rows whose isDeleted is 0 are listed.
        LambdaQueryWrapper<Patrol> lambdaQueryWrapper = new LambdaQueryWrapper<Patrol>().eq(Patrol::getIsDeleted,0);
        if(req.getBusinessType()!=null){
            lambdaQueryWrapper.eq(Patrol::getBusinessType,req.getBusinessType());
        }
        // Restricts the list to patrols that have an end time.
        lambdaQueryWrapper.isNotNull(Patrol::getEndTime);
        // Span 1 takes time as "yyyy-MM" and spans the whole month; for example "yyyy-MM" plus
        // "-01 00:00:00" gives the lower bound. Span 2 takes a full "yyyy-MM-dd" day. Any other
        // span adds no time bound.
        if(req.getSpan()==1){
            //月
            LocalDateTime startTime = LocalDateTime.parse(req.getTime()+"-01 00:00:00",df);
            // Day 31 is always appended; the formatter's default smart resolving moves it to the
            // last day of shorter months.
            LocalDateTime endTime = LocalDateTime.parse(req.getTime()+"-31 23:59:59", df);
            lambdaQueryWrapper.ge(Patrol::getStartTime,startTime);
            lambdaQueryWrapper.le(Patrol::getStartTime,endTime);
        }else if(req.getSpan()==2){
            //日
            LocalDateTime startTime = LocalDateTime.parse(req.getTime()+" 00:00:00",df);
            LocalDateTime endTime = LocalDateTime.parse(req.getTime()+" 23:59:59", df);
            lambdaQueryWrapper.ge(Patrol::getStartTime,startTime);
            lambdaQueryWrapper.le(Patrol::getStartTime,endTime);
        }
        // These maps start empty; an empty map later means the names still need a bulk lookup.
        Map<Long,UserDTO> users  = new HashMap<>();
        Map<Long,String> entityNames =  new HashMap<>();
        // The search name is matched against both user names and entity names of the business
        // type's entity kinds. The branches below choose how to filter depending on which side
        // matched.
        if(!StringUtils.isEmpty(req.getName())){
            Result<List<UserDTO>> userResult = userFeignApi.getByName(req.getName(),null);
            List<Long> userIds = new ArrayList<>();
            if(userResult.getRc() == Result.FAILED){
                throw new UnifiedException(userResult.getErr());
            }
            if(userResult.getRet()!=null&&!userResult.getRet().isEmpty()){
                userIds.addAll(userResult.getRet().stream().map(UserDTO::getId).collect(Collectors.toList()));
            }
            List<Long> entityIds = new ArrayList<>();
            Result<List<EntityDTO>> entityResult = entityFeignApi.getByName(req.getName(), Arrays.asList(PatrolBusinessTypeEnum.getEntityTypesByCode(req.getBusinessType())));
            if(entityResult.getRc() == Result.FAILED){
                throw new UnifiedException(entityResult.getErr());
            }
            if(entityResult.getRet()!=null&&!entityResult.getRet().isEmpty()){
                entityIds.addAll(entityResult.getRet().stream().map(EntityDTO::getId).collect(Collectors.toList()));
            }
            // Neither side matched, so the empty res page is returned without running the query.
            if(entityIds.isEmpty()&&userIds.isEmpty()){
                //查询不到任何数据
                return res;
            }else if(entityIds.isEmpty()&&!userIds.isEmpty()){
                // Only users matched: their DTOs are kept for naming, and entity names are loaded
                // after the query.
                users.putAll(userResult.getRet().stream().collect(Collectors.toMap(UserDTO::getId, u->u,(u1,u2)->u1)));
                lambdaQueryWrapper.in(Patrol::getUserId,userIds);
            }else if(!entityIds.isEmpty()&&userIds.isEmpty()){
                entityNames.putAll(entityResult.getRet().stream().collect(Collectors.toMap(EntityDTO::getId, EntityDTO::getName,(u1,u2)->u1)));
                lambdaQueryWrapper.in(Patrol::getItemId,entityIds);
            }else if(!entityIds.isEmpty()&&!userIds.isEmpty()){
                // Both matched: the OR is wrapped in its own group so it is ANDed with the other
                // conditions. For example, users [1,2] and entity [7] give AND (userId IN (1,2) OR
                // itemId IN (7)). Both maps stay empty, so names are re-fetched after the query.
                lambdaQueryWrapper.and(wrapper->
                        wrapper.in(Patrol::getUserId,userIds).or().in(Patrol::getItemId,entityIds)
                );
            }
        }

        // Sign 1 limits rows to the logged-in user; sign 2 limits rows to the requested
        // organisation only when orgId is given; other values add no owner filter.
        if(req.getSign()==1){
            lambdaQueryWrapper.eq(Patrol::getUserId, SecurityUtils.getUserDetails().getId());
        }else if(req.getSign()==2){
            if(req.getOrgId() != null){
                lambdaQueryWrapper.eq(Patrol::getOrgId,req.getOrgId());
            }
        }
        // The page is sorted by start time with the newest first; page() fills data's records and
        // total.
        this.page(data,lambdaQueryWrapper.isNotNull(Patrol::getEndTime).orderByDesc(Patrol::getStartTime));
        if(!data.getRecords().isEmpty()){
            // Users are looked up by the user IDs on this page; duplicate IDs from repeated
            // patrols are collapsed by the merge function, which keeps the first entry.
            if(users.isEmpty()){
                Result<List<UserDTO>> userResult = userFeignApi.detail(data.getRecords().stream().map(Patrol::getUserId).collect(Collectors.toList()));
                if(userResult.getRc() == Result.FAILED){
                    throw new UnifiedException(userResult.getErr());
                }
                if(userResult.getRet()!=null) {
                    users.putAll(userResult.getRet().stream().collect(Collectors.toMap(UserDTO::getId, u -> u, (u1, u2) -> u1)));
                }
            }
            // Entity names are fetched for every entity of the business type, not only those on
            // the page.
            if(entityNames.isEmpty()) {
                Result<List<EntityDTO>> result = entityFeignApi.getEntity(
                        Arrays.asList(PatrolBusinessTypeEnum.getEntityTypesByCode(req.getBusinessType()))
                );
                if(result.getRc()==Result.FAILED){
                    throw new UnifiedException(result.getErr());
                }
                entityNames.putAll(result.getRet().stream().collect(Collectors.toMap(EntityDTO::getId, EntityDTO::getName,(x1,x2)->x1)));
            }
            // A row whose user or item is not in the lookup maps gets no user name or a null item
            // name.
            res.setRecords(data.getRecords().stream().map(x->{
                PatrolDTO dto = new PatrolDTO();
                dto.setId(x.getId());
                dto.setStartTime(x.getStartTime());
                dto.setEndTime(x.getEndTime());
                dto.setUserId(x.getUserId());
                if(users.containsKey(x.getUserId())){
                    dto.setUserName(users.get(x.getUserId()).getName());
                }
                dto.setItemName(entityNames.get(x.getItemId()));
                return dto;
            }).collect(Collectors.toList()));
        }
        // Total comes from the query page, so it counts every matching row, not just this page.
        res.setTotal(data.getTotal());
        return res;
    }

    /**
     * web分页列表
     * @param req
     * @return
     */
    @Override
    public Page<PatrolDTO> page(PatrolWebReq req) {
        // Same two-page pattern as the app list.
        Page<Patrol> data = new Page<>();
        data.setCurrent(req.getCurrent());
        data.setSize(req.getSize());
        Page<PatrolDTO> res = new Page<>();
        res.setCurrent(req.getCurrent());
        res.setSize(req.getSize());
        LambdaQueryWrapper<Patrol> lambdaQueryWrapper = new LambdaQueryWrapper<Patrol>()
                .eq(Patrol::getIsDeleted, 0);
        Map<Long,UserDTO> users = new HashMap<>();

        Map<Long,String> orgNames =  new HashMap<>();
        // Keywords match only user names; with no match the empty page returns without querying.
        if(!StringUtils.isEmpty(req.getKeywords())){
            Result<List<UserDTO>> userResult = userFeignApi.getByName(req.getKeywords(),null);
            if(userResult.getRc() == Result.FAILED){
                throw new UnifiedException(userResult.getErr());
            }
            if(userResult.getRet() == null|| userResult.getRet().isEmpty()){
                //没找到,直接返回空列表
                return res;
            }
            // Filling users here means the later per-page user lookup is skipped.
            users.putAll(userResult.getRet().stream().collect(Collectors.toMap(UserDTO::getId, u->u,(u1,u2)->u1)));
            lambdaQueryWrapper.in(Patrol::getUserId,userResult.getRet().stream().map(UserDTO::getId).collect(Collectors.toList()));
        }
        if(req.getOrgId()!=null){
            lambdaQueryWrapper.eq(Patrol::getOrgId,req.getOrgId());
        }

        if(req.getItemId()!=null){
            lambdaQueryWrapper.eq(Patrol::getItemId,req.getItemId());
        }
        // Start and end dates are "yyyy-MM-dd" widened to whole days, and both bound the patrol's
        // start time.
        if(!StringUtils.isEmpty(req.getStartTime())){
            lambdaQueryWrapper.ge(Patrol::getStartTime,LocalDateTime.parse(req.getStartTime()+" 00:00:00",df));
        }
        if(!StringUtils.isEmpty(req.getEndTime())){
            lambdaQueryWrapper.le(Patrol::getStartTime,LocalDateTime.parse(req.getEndTime()+" 23:59:59",df));
        }
        if(req.getBusinessType()!=null){
            lambdaQueryWrapper.eq(Patrol::getBusinessType,req.getBusinessType());
        }
        // Rows are sorted by orgType descending, then by start time with the newest first.
        lambdaQueryWrapper.isNotNull(Patrol::getEndTime).orderByDesc(Patrol::getOrgType).orderByDesc(Patrol::getStartTime);
        this.page(data,lambdaQueryWrapper);
        // Enrichment runs only when the page has rows; otherwise res keeps no records.
        if(data.getRecords()!=null&&!data.getRecords().isEmpty()){
            if(users.isEmpty()){
                Result<List<UserDTO>> userResult = userFeignApi.detail(data.getRecords().stream().map(Patrol::getUserId).collect(Collectors.toList()));
                if(userResult.getRc() == Result.FAILED){
                    throw new UnifiedException(userResult.getErr());
                }
                if(userResult.getRet() != null){
                    users.putAll(userResult.getRet().stream().collect(Collectors.toMap(UserDTO::getId, u -> u, (u1, u2) -> u1)));
                }
            }
            // orgNames gets an entry only when the request names an organisation, so orgName stays
            // null for rows when no orgId filter is given.
            if(orgNames.isEmpty()){
                if(req.getOrgId()!=null) {
                    Result<OrgDTO> orgResult = orgFeignApi.getOrgById(req.getOrgId());
                    if(orgResult.getRc()==Result.FAILED){
                        throw new UnifiedException(orgResult.getErr());
                    }
                    if(orgResult.getRet()!=null){
                        orgNames.put(orgResult.getRet().getId(),orgResult.getRet().getName());
                    }
                }
            }
            // Entity names for the business type's entity kinds; a null or empty payload leaves
            // the map empty.
            Result<List<EntityDTO>> result  = entityFeignApi.getEntity(
                    Arrays.asList(PatrolBusinessTypeEnum.getEntityTypesByCode(req.getBusinessType()))
            );
            if(result.getRc()==Result.FAILED){
                throw new UnifiedException(result.getErr());
            }
            Map<Long,String> entityNames = new HashMap<>();
            if(!CollectionUtils.isEmpty(result.getRet())){
                entityNames.putAll(result.getRet().stream().collect(Collectors.toMap(EntityDTO::getId, EntityDTO::getName,(t1,t2)->t1)));
            }
            // Events for all patrols on the page are fetched in one call and grouped by patrol ID
            // to count them per row.
            Result<List<EventDTO>> eventResult = eventFeignApi.getEventByPatrolId(data.getRecords().stream().map(Patrol::getId).collect(Collectors.toList()));
            if(eventResult.getRc()==Result.FAILED){
                throw new UnifiedException(eventResult.getErr());
            }
            Map<Long,List<EventDTO>> patrolEvents = eventResult.getRet().stream().collect(Collectors.groupingBy(EventDTO::getPatrolId));
            res.setRecords(
                    data.getRecords().stream().map(x->{
                        PatrolDTO dto = new PatrolDTO();
                        // Matching properties such as ID, user, item and org IDs are copied from
                        // the entity first, and the name fields are filled from the lookup maps.
                        BeanUtils.copyProperties(x,dto);
                        dto.setItemName(entityNames.get(dto.getItemId()));
                        dto.setOrgName(orgNames.get(dto.getOrgId()));
                        if(users.containsKey(dto.getUserId())){
                            dto.setUserName(users.get(dto.getUserId()).getName());
                        }
                        // A patrol with no events reports 0 instead of null.
                        dto.setEventNum(0);
                        if(patrolEvents.containsKey(dto.getId())){
                            dto.setEventNum(patrolEvents.get(dto.getId()).size());
                        }
                        return dto;
                    }).collect(Collectors.toList())
            );
        }
        // Total counts every matching row, as in the app list.
        res.setTotal(data.getTotal());
        return res;
    }
}
