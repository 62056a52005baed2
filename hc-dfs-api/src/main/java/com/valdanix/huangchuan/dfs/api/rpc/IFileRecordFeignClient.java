/*
 * Lets other services ask the file service registered as dfs for one record by id or many by a
 * list of ids.
 */
package com.valdanix.huangchuan.dfs.api.rpc;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * File details from the file service.
 */
@FeignClient(name = "dfs")
public interface IFileRecordFeignClient {

    /**
     * An unknown id answers a failed Result, not an empty ret.
     */
    @GetMapping("/file/detail")
    Result<FileRecordDto> detail(@RequestParam("id") String id);

    /**
     * Ids with no record are left out, so the list can be shorter than the ids sent.
     */
    @PostMapping("/file/details")
    Result<List<FileRecordDto>> details(@RequestBody List<String> ids);
}
