/*
 * Supplies the fallback for EventFeignApi. Each method ignores its arguments and returns
 * Result.rpcCallback(), typed to match the interface method, so a failed remote call gives a
 * Result instead of an exception.
 */
package com.valdanix.huangchuan.event.api.rpc.callback;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.rpc.EventFeignApi;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Must be a Spring bean because Feign looks up the fallback instance in the application context.
 * Without it, the client proxy cannot be created.
 */
@Component
public class EventCallBack implements EventFeignApi {




    @Override
    public Result<List<EventDTO>> getEventByPatrolId(List<Long> patrolIds) {
        return Result.rpcCallback();
    }

    @Override
    public Result<List<EventDTO>> getEventDetailByPatrolId(Long patrolId) {
        return Result.rpcCallback();
    }

    @Override
    public Result<Boolean> deleteByPatrolId(List<Long> patrolIds) {
        return Result.rpcCallback();
    }

    @Override
    public Result<Integer> getEventNumByIds(List<Long> patrolIds) {
        return Result.rpcCallback();
    }

    @Override
    public Result<Integer> getEventNumByUserIds(List<Long> userIds, String startTime, String endTime) {
        return Result.rpcCallback();
    }
}
