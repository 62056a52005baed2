/*
 * Serves the event module's remote API for the patrol side: it looks up, counts and deletes events
 * by patrol ID or user ID, using EventService queries built with LambdaQueryWrapper. The detail
 * lookup also resolves each event's comma-separated picture, video and voice file IDs through
 * IFileRecordFeignClient. It makes at most one batched call per media kind for all events
 * together, then maps the returned records back onto each event's DTO. Each method wraps its
 * result in Result.newSuccess.
 */
package com.valdanix.huangchuan.event.application.rpc;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.dto.FileDetailDTO;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;
import com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient;
import com.valdanix.huangchuan.event.api.dto.response.EventDTO;
import com.valdanix.huangchuan.event.api.enums.EventLevelEnum;
import com.valdanix.huangchuan.event.api.rpc.EventFeignApi;
import com.valdanix.huangchuan.event.application.dao.entity.Event;
import com.valdanix.huangchuan.event.application.service.EventService;

import io.swagger.annotations.Api;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.RestController;

/**
 * 事件rpc
 *
 */
@Api(tags = "事件rpc")
@RestController
public class EventFeignApiImpl implements EventFeignApi {

    @Resource
    private EventService eventService;
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;


    /**
     * Returns copies of the non-deleted events whose patrolId is in the list. A null or empty list
     * skips the query entirely and gives an empty success result, so no IN clause without values
     * is ever built.
     */
    @Override
    public Result<List<EventDTO>> getEventByPatrolId(List<Long> patrolIds) {
        List<EventDTO> res = new ArrayList<>();
        if (patrolIds != null && !patrolIds.isEmpty()) {
            eventService.list(new LambdaQueryWrapper<Event>()
                    .eq(Event::getIsDeleted, 0)
                    .in(Event::getPatrolId, patrolIds)).forEach(x -> {
                EventDTO dto = new EventDTO();
                // copyProperties fills only the DTO properties whose names match the entity's, and
                // every other DTO field keeps its default.
                BeanUtils.copyProperties(x, dto);
                res.add(dto);
            });
        }
        return Result.newSuccess(res);
    }

    /**
     * 获取巡查事件详情
     */
    @Override
    public Result<List<EventDTO>> getEventDetailByPatrolId(Long patrolId) {
        List<EventDTO> res = new ArrayList<>();
        // Only non-deleted events of this one patrol are loaded, and if there are none the method
        // returns an empty list.
        List<Event> eventList = eventService.list(new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .eq(Event::getPatrolId, patrolId));

        if (!CollectionUtils.isEmpty(eventList)) {
            // These lists gather every file ID across all events, so that each media kind costs at
            // most one remote call instead of one call per event.
            List<String> pics = new ArrayList<>();
            List<String> videos = new ArrayList<>();
            List<String> voices = new ArrayList<>();
            // The maps start empty, so the lookups further down simply miss when the file service
            // returns nothing for a kind.
            Map<String, List<FileRecordDto>> picMap = new HashMap<>();
            Map<String, List<FileRecordDto>> videoMap = new HashMap<>();
            Map<String, List<FileRecordDto>> voiceMap = new HashMap<>();

            // Keeps only events with a non-empty value, and each kept value may hold several
            // comma-separated file IDs.
            List<String> pic = eventList.stream().filter(e -> StringUtils.isNotEmpty(e.getPic())).map(e -> e.getPic()).collect(Collectors.toList());
            List<String> video = eventList.stream().filter(e -> StringUtils.isNotEmpty(e.getVideo())).map(e -> e.getVideo()).collect(Collectors.toList());
            List<String> voice = eventList.stream().filter(e -> StringUtils.isNotEmpty(e.getVoice())).map(e -> e.getVoice()).collect(Collectors.toList());

            if (!CollectionUtils.isEmpty(pic)) {
                // For example, pic values "a,b" and "c" become pics [a, b, c], which are sent in a
                // single details call.
                pic.forEach(i -> pics.addAll(Arrays.asList(i.split(","))));
                Result<List<FileRecordDto>> fileResult = fileRecordFeignClient.details(pics);
                // If getRet is null or empty, picMap stays empty and no event gets pictures.
                if (!CollectionUtils.isEmpty(fileResult.getRet())) {
                    // groupingBy keys the records by file ID; if one ID comes back more than once,
                    // only the first record in its list is used below.
                    picMap = fileResult.getRet().stream()
                            .collect(Collectors.groupingBy(FileRecordDto::getId));
                }
            }
            if (!CollectionUtils.isEmpty(video)) {
                video.forEach(i -> videos.addAll(Arrays.asList(i.split(","))));
                Result<List<FileRecordDto>> fileResult = fileRecordFeignClient.details(videos);
                if (!CollectionUtils.isEmpty(fileResult.getRet())) {
                    videoMap = fileResult.getRet().stream()
                            .collect(Collectors.groupingBy(FileRecordDto::getId));
                }
            }
            if (!CollectionUtils.isEmpty(voice)) {
                voice.forEach(i -> voices.addAll(Arrays.asList(i.split(","))));
                Result<List<FileRecordDto>> fileResult = fileRecordFeignClient.details(voices);
                if (!CollectionUtils.isEmpty(fileResult.getRet())) {
                    voiceMap = fileResult.getRet().stream()
                            .collect(Collectors.groupingBy(FileRecordDto::getId));
                }
            }

            for (Event item : eventList) {
                EventDTO detail = new EventDTO();
                detail.setId(item.getId());
                detail.setCode(item.getCode());
                detail.setName(item.getName());
                // The stored level code is turned into its display text by EventLevelEnum.
                detail.setLevelName(EventLevelEnum.getDescByCode(item.getLevel()));
                detail.setOccurTime(item.getOccurTime());
                detail.setDescription(item.getDescription());
                detail.setOccurAddress(item.getOccurAddress());
                detail.setLongitude(item.getLongitude());
                detail.setLatitude(item.getLatitude());

                // Each ID in this event's own pic string is looked up in order. IDs the file
                // service did not return are dropped, so the list can be shorter than the ID
                // string, and an event whose IDs all miss gets an empty list.
                if (StringUtils.isNotEmpty(item.getPic()) && picMap != null) {
                    List<FileDetailDTO> fileList = new ArrayList<>();
                    for (String s : Arrays.asList(item.getPic().split(","))) {
                        if (picMap.get(s) != null) {
                            FileRecordDto record = picMap.get(s).get(0);
                            FileDetailDTO file = new FileDetailDTO();
                            file.setFileId(s);
                            file.setSuffix(record.getSuffix());
                            // The file URL is the master URL with the fid appended directly, and
                            // no separator is added here.
                            String filePath = record.getSeaWeedfsMasterUrl() + record.getFid();
                            file.setFileUrl(filePath);
                            file.setFileName(record.getFileName());
                            file.setFileSize(record.getFileSize());
                            fileList.add(file);
                        }
                    }
                    detail.setPics(fileList);
                }

                // Resolves video IDs against videoMap in the same way as pictures.
                if (StringUtils.isNotEmpty(item.getVideo()) && videoMap != null) {
                    List<FileDetailDTO> fileList = new ArrayList<>();
                    for (String s : Arrays.asList(item.getVideo().split(","))) {
                        if (videoMap.get(s) != null) {
                            FileRecordDto record = videoMap.get(s).get(0);
                            FileDetailDTO file = new FileDetailDTO();
                            file.setFileId(s);
                            file.setSuffix(record.getSuffix());
                            String filePath = record.getSeaWeedfsMasterUrl() + record.getFid();
                            file.setFileUrl(filePath);
                            file.setFileName(record.getFileName());
                            file.setFileSize(record.getFileSize());
                            fileList.add(file);
                        }
                    }
                    detail.setVideos(fileList);
                }

                // Resolves voice IDs against voiceMap in the same way as pictures.
                if (StringUtils.isNotEmpty(item.getVoice()) && voiceMap != null) {
                    List<FileDetailDTO> fileList = new ArrayList<>();
                    for (String s : Arrays.asList(item.getVoice().split(","))) {
                        if (voiceMap.get(s) != null) {
                            FileRecordDto record = voiceMap.get(s).get(0);
                            FileDetailDTO file = new FileDetailDTO();
                            file.setFileId(s);
                            file.setSuffix(record.getSuffix());
                            String filePath = record.getSeaWeedfsMasterUrl() + record.getFid();
                            file.setFileUrl(filePath);
                            file.setFileName(record.getFileName());
                            file.setFileSize(record.getFileSize());
                            fileList.add(file);
                        }
                    }
                    detail.setVoices(fileList);
                }
                res.add(detail);
            }
            // The result is reordered by event code in descending order, replacing the order the
            // database returned.
            res.sort(Comparator.comparing(EventDTO::getCode).reversed());
        }

        return Result.newSuccess(res);
    }

    /**
     * Removes the non-deleted events of the given patrols, and the Boolean is the value
     * EventService.remove reports.
     */
    @Override
    public Result<Boolean> deleteByPatrolId(List<Long> patrolIds) {
        return Result.newSuccess(eventService.remove(new LambdaQueryWrapper<Event>()
                .eq(Event::getIsDeleted, 0)
                .in(Event::getPatrolId, patrolIds)));
    }

    /**
     * Counts events by loading every row whose patrolId is in the list and taking the size of that
     * list.
     */
    @Override
    public Result<Integer> getEventNumByIds(List<Long> patrolIds) {

        return Result.newSuccess(eventService.list(new LambdaQueryWrapper<Event>()
                .in(Event::getPatrolId, patrolIds)).size());
    }

    /**
     * Counts the events of the given users whose occurTime lies between startTime and endTime,
     * with both bounds inclusive. The time strings go to the query unparsed, and the count comes
     * from fetching the rows and taking the list size.
     */
    @Override
    public Result<Integer> getEventNumByUserIds(List<Long> userIds, String startTime, String endTime) {

        return Result.newSuccess(eventService.list(new LambdaQueryWrapper<Event>()
                .in(Event::getUserId, userIds)
                .ge(Event::getOccurTime, startTime)
                .le(Event::getOccurTime, endTime)
        ).size());
    }
}
