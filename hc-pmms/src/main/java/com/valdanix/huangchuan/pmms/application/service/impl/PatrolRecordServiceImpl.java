/*
 * Saves and reads the single patrol record of a patrol, with its summary and lists of picture,
 * video and voice file ids. add rejects a patrol that already has a live record, joins each id
 * list into a comma-separated column and inserts the row. detail loads the rows for a patrol,
 * takes the first, splits each file column back into ids and resolves them through the file
 * service into file details. The injected file client is the only shared state, and only detail
 * uses it.
 */
package com.valdanix.huangchuan.pmms.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.application.common.lock.Lock;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.dto.FileDetailDTO;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;
import com.valdanix.huangchuan.dfs.api.rpc.IFileRecordFeignClient;
import com.valdanix.huangchuan.pmms.api.dto.request.patrol.PatrolRecordSaveReq;
import com.valdanix.huangchuan.pmms.api.dto.response.patrol.PatrolRecordDTO;
import com.valdanix.huangchuan.pmms.application.dao.entity.PatrolRecord;
import com.valdanix.huangchuan.pmms.application.dao.mapper.PatrolRecordMapper;
import com.valdanix.huangchuan.pmms.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.pmms.application.service.PatrolRecordService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Stores at most one live patrol record per patrol, with picture, video and voice file ids kept as
 * comma-joined strings.
 */
@Service
public class PatrolRecordServiceImpl extends ServiceImpl<PatrolRecordMapper, PatrolRecord> implements PatrolRecordService {
    /**
     * Resolves stored file ids into file metadata. Each non-empty file column in detail costs one
     * remote call.
     */
    @Resource
    private IFileRecordFeignClient fileRecordFeignClient;
    /**
     * 上报巡查记录
     * @param req
     * @return
     */
    @Override
    @Lock("HC-PATROL-RECORD-LOCK-#{req.patrolId}")
    public boolean add(PatrolRecordSaveReq req) {
        // The lock keyed on patrolId makes concurrent adds for the same patrol run one at a time,
        // so this check and the save below cannot interleave. Only rows with isDeleted 0 count, so
        // a soft-deleted record does not block a new one.
        List<PatrolRecord> check = this.list(new LambdaQueryWrapper<PatrolRecord>()
                .eq(PatrolRecord::getIsDeleted, 0)
                .eq(PatrolRecord::getPatrolId, req.getPatrolId()));
        // A live record already exists for this patrol, so nothing is saved and the caller gets
        // PATROL_RECORD_HAS_EXISTS.
        if(!check.isEmpty()) {
            throw new UnifiedException(UnifiedExceptionEnum.PATROL_RECORD_HAS_EXISTS);
        }

        PatrolRecord r = new PatrolRecord();
        r.setPatrolId(req.getPatrolId());
        r.setSummary(req.getSummary());
        // Null or empty lists leave the column null, and detail() then skips it. Example: ids [11,
        // 12] are stored as "11,12".
        if(!CollectionUtils.isEmpty(req.getPic())) {
            r.setPic(StringUtils.join(req.getPic(), ","));
        }
        if(!CollectionUtils.isEmpty(req.getVideo())) {
            r.setVideo(StringUtils.join(req.getVideo(), ","));
        }
        if(!CollectionUtils.isEmpty(req.getVoice())) {
            r.setVoice(StringUtils.join(req.getVoice(), ","));
        }
       // The result of the insert is returned as is, so the caller sees whether the row was
       // written.
       return this.save(r);
    }

    /**
     * 巡查详情
     * @param patrolId
     * @return
     */
    @Override
    public PatrolRecordDTO detail(long patrolId) {
        // Stays null unless a row is found, so callers must handle a null result.
        PatrolRecordDTO info = null;
        // This query filters on patrolId alone and has no isDeleted condition, so rows are matched
        // whatever that flag holds.
        List<PatrolRecord> records = this.list(new LambdaQueryWrapper<PatrolRecord>()
                .eq(PatrolRecord::getPatrolId, patrolId)
        );
        if(!CollectionUtils.isEmpty(records)) {
            // Only the first matching row is used. With no row the method returns null, not an
            // empty DTO.
            PatrolRecord record = records.get(0);
            info = new PatrolRecordDTO();
            info.setId(record.getId());
            info.setSummary(record.getSummary());

            //巡查图片
            if(StringUtils.isNotEmpty(record.getPic())) {
                List<FileDetailDTO> pic =  new ArrayList<>();
                //查询文件信息
                Result<List<FileRecordDto>> fileResult = fileRecordFeignClient.details(Arrays.asList(record.getPic().split(",")));
                // An empty or null ret leaves the pic field unset on the DTO instead of giving an
                // empty list.
                if(!CollectionUtils.isEmpty(fileResult.getRet())) {
                    // The output list follows the order of the returned file records, not the
                    // order of the stored ids.
                    for(FileRecordDto item : fileResult.getRet()) {
                        FileDetailDTO file = new FileDetailDTO();
                        file.setFileId(item.getId());
                        file.setSuffix(item.getSuffix());
                        // The master URL and fid are joined with no separator added between them.
                        String filePath = item.getSeaWeedfsMasterUrl()+item.getFid();
                        file.setFileUrl(filePath);
                        file.setFileName(item.getFileName());
                        file.setFileSize(item.getFileSize());
                        pic.add(file);
                    }
                    // Set only after the loop, so the DTO never holds a partly built picture list.
                    info.setPic(pic);
                }

            }

            //视频信息
            if(StringUtils.isNotEmpty(record.getVideo())) {
                List<FileDetailDTO> video =  new ArrayList<>();
                //查询文件信息
                Result<List<FileRecordDto>> fileResult = fileRecordFeignClient.details(Arrays.asList(record.getVideo().split(",")));
                // When no video metadata comes back, the video field stays unset.
                if(!CollectionUtils.isEmpty(fileResult.getRet())) {
                    for(FileRecordDto item : fileResult.getRet()) {
                        FileDetailDTO file = new FileDetailDTO();
                        file.setFileId(item.getId());
                        file.setSuffix(item.getSuffix());
                        String filePath = item.getSeaWeedfsMasterUrl()+item.getFid();
                        file.setFileUrl(filePath);
                        file.setFileName(item.getFileName());
                        file.setFileSize(item.getFileSize());
                        video.add(file);
                    }
                    info.setVideo(video);
                }
            }

            if(StringUtils.isNotEmpty(record.getVoice())) {
                List<FileDetailDTO> voice =  new ArrayList<>();
                //查询文件信息
                Result<List<FileRecordDto>> fileResult = fileRecordFeignClient.details(Arrays.asList(record.getVoice().split(",")));
                // With no returned voice metadata, the voice field stays unset.
                if(!CollectionUtils.isEmpty(fileResult.getRet())) {
                    for(FileRecordDto item : fileResult.getRet()) {
                        FileDetailDTO file = new FileDetailDTO();
                        file.setFileId(item.getId());
                        file.setSuffix(item.getSuffix());
                        String filePath = item.getSeaWeedfsMasterUrl()+item.getFid();
                        file.setFileUrl(filePath);
                        file.setFileName(item.getFileName());
                        file.setFileSize(item.getFileSize());
                        voice.add(file);
                    }
                    info.setVoice(voice);
                }
            }

        }

        // Null when no row matched the patrol id. Otherwise it is the DTO of the first row, with
        // only the file fields that resolved.
        return info;
    }
}
