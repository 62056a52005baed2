/*
 * Declares a Feign client for the service registered as event. Spring Cloud builds a proxy from it
 * that turns each method into an HTTP GET or DELETE on a /feign/event path. Patrol ids, user ids
 * and the time bounds travel as query parameters, and every reply is wrapped in Result. Deletion
 * goes through DELETE with the ids in the query string, not in a request body.
 */
package com.valdanix.huangchuan.event.api.rpc;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.rpc.callback.EventCallBack;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * When fallback support is enabled and a remote call fails, the EventCallBack bean answers
 * instead. Callers then get Result.rpcCallback() rather than an exception, so they must check the
 * Result before using its data.
 */
@FeignClient(name = "event",fallback = EventCallBack.class)
public interface EventFeignApi {


    /**
     * 根据巡查查询事件
     * @param patrolIds
     * @return
     */
    @GetMapping("/feign/event/getEventList")
    Result<List<EventDTO>> getEventByPatrolId(@RequestParam("patrolIds")List<Long> patrolIds);

    /**
     * 根据巡查查询事件详情
     * @param patrolId
     * @return
     */
    @GetMapping("feign/event/getEventDetailByPatrolId")
    Result<List<EventDTO>> getEventDetailByPatrolId(@RequestParam("patrolId")Long patrolId);

    /**
     * 根据巡查id删除关联事件
     * @param patrolIds
     * @return
     */
    @DeleteMapping("/feign/event/deleteBatchEvent")
    Result<Boolean> deleteByPatrolId(@RequestParam("patrolIds")List<Long> patrolIds);

    /**
     * 通过养护任务id获取事件数量
     * @param patrolIds 养护任务id
     * @return
     */
    @GetMapping("/feign/event/getEventNumByIds")
    Result<Integer> getEventNumByIds(@RequestParam("patrolIds")List<Long> patrolIds);

    /**
     * 根据人员ids查询指定时间段内事件上报数量
     * @param userIds
     * @param startTime
     * @param endTime
     * @return
     */
    @GetMapping("/feign/event/getEventNumByUserIds")
    Result<Integer> getEventNumByUserIds(@RequestParam(value = "userIds")List<Long> userIds
            , @RequestParam(value = "startTime")String startTime
            , @RequestParam(value = "endTime")String endTime);


}
