/*
 * Serves REST endpoints under /file for file and directory records. Most handlers pass their
 * request parameters straight to FileRecordService and return its Result unchanged. copyTo,
 * uploadToOss and needUpload call OssHelper directly and together form a sync between instances.
 * One instance's copyTo calls another instance's needUpload and uploadToOss over HTTP, forwarding
 * the caller's Authorization header. Object bytes are read fully into memory through toByteArray
 * before each post.
 */
package com.valdanix.huangchuan.dfs.controller;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;
import com.valdanix.huangchuan.dfs.api.PageDto;
import com.valdanix.huangchuan.dfs.service.FileRecordService;
import com.valdanix.huangchuan.dfs.util.OssHelper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 附件记录Controller
 */
@RestController
@RequestMapping("/file")
@Api(tags = "附件上传相关")
public class FileRecordController {
    private static final Logger log= LoggerFactory.getLogger(FileRecordController.class);


    @Resource
    private FileRecordService service;

    @Resource
    private OssHelper ossHelper;

    /** The other file services that /file/copyTo may send to, by their base address. */
    @Value("${dfs.copyTargets:}")
    private List<String> copyTargets;

    @PostMapping("/directory")
    @ApiOperation("创建空目录")
    public Result<String> createDirectory(@RequestParam(required = false)String userId,
                                          @RequestParam String curPath,
                                          @RequestParam(required = false) String description){
        return service.createDirectory(userId,curPath,description);
    }

    @PostMapping("/upload")
    @ApiOperation("文件上传")
    public Result<FileRecordDto> upload(@RequestParam(required = false)String userId,
                                        @RequestParam String curPath,
                                        @RequestParam MultipartFile multipartFile,
                                        @RequestParam(required = false) String description){
        return service.upload(userId,curPath,multipartFile,description);
    }

    /**
     * Runs the normal upload path with a fixed curPath of "xiaoshan" and no user or description,
     * so every test file lands in that one directory.
     */
    @PostMapping("/test")
    @ApiOperation("测试文件上传")
    public Result<FileRecordDto> test( @RequestParam("file") MultipartFile multipartFile){
        return service.upload(null,"xiaoshan",multipartFile,null);
    }

    /**
     * Pushes records listed under "/xiaoshan" to a peer instance at dfsPath. It skips files over
     * the size limit, files with no local object, and files the peer already has. The response is
     * a map of need, success and fail counts.
     */
    @ApiOperation("/同步到指定路径")
    @GetMapping("/copyTo")
    public Result copyTo(@RequestParam(required = true)String dfsPath,
                         @RequestHeader(name = "Authorization")String authorization,
                         @RequestParam(required = false)Long maxSize){
        // dfsPath must exactly equal one of the configured copyTargets entries; any other value is
        // rejected before any listing or network call.
        if(!copyTargets.contains(dfsPath)) return Result.newFaild("不允许的同步地址");
        Result<List<FileRecordDto>> result = service.list(null,"/xiaoshan",".",null);
        // A missing, zero or negative maxSize falls back to 120 MB.
        if(maxSize==null||maxSize<=0) maxSize=120l;
        // Converts megabytes to bytes in long arithmetic: the default 120 gives 120 * 1024 * 1024
        // = 125,829,120 bytes.
        Long maxBytes = maxSize*1024*1024;
        List<FileRecordDto> list = result.getRet();
        if(list==null||list.isEmpty()) return Result.newSuccess();
        // Only files whose recorded size is at or under the byte limit are kept, so a 130 MB file
        // is dropped under the default limit.
        list=list.stream().filter(f-> f.getFileSize()<=maxBytes).collect(Collectors.toList());
        // Single-element arrays act as mutable counters, because the forEach lambda below cannot
        // reassign captured local variables.
        Integer[] success=new Integer[1];
        Integer[] fail=new Integer[1];
        Integer[] need=new Integer[1];

        Map<String,Integer> map=new HashMap<>();
        success[0]=0;fail[0]=0;
        need[0]=0;
        list.forEach(x->{

            // Records whose object is missing from local storage are skipped without being counted
            // in need, success or fail.
            if(ossHelper.doesExistsObject(x.getFid())){
                boolean needUpload=false;


                // Asks the peer's needUpload endpoint, which answers true when the peer does not
                // yet hold an object under this fid.
                String rs = HttpRequest.get(dfsPath+"/file/needUpload?fid="+x.getFid())
                        .header("Authorization",authorization).execute().body();
                // Searches the whole response body text for "true" instead of parsing the JSON.
                needUpload=rs.contains("true");
                if(needUpload){
                    need[0]=need[0]+1;
                    String body=null;

                        try {
                            // Posts the full object content as the "file" form field with the
                            // record's file name, matching the parameters the peer's uploadToOss
                            // expects.
                            body = HttpRequest.post(dfsPath + "/file/uploadToOss?fid="+x.getFid()).header("Authorization",
                                    authorization)
                                    .form("file",toByteArray( ossHelper.getObject(x.getFid()).getObjectContent()),x.getFileName()).execute().body();
                            log.info(x.getId()+"======="+body);
                            // Counts a success only when the peer's Result has rc 0; any other rc
                            // counts as a failure.
                            if(JSON.parseObject(body,Result.class).getRc()==0) {
                                success[0] = success[0] + 1;
                            }else{
                                fail[0]=fail[0]+1;
                            }
                        } catch (IOException e) {
                            fail[0]=fail[0]+1;
                            e.printStackTrace();
                        }


                }
            }

        });
        // need counts the records the peer asked for; success plus fail equals need unless a
        // request throws something other than IOException.
        map.put("need",need[0]);
        map.put("success",success[0]);
        map.put("fail",fail[0]);
        return Result.newSuccess(map);
    }

    /**
     * Receiving side of copyTo: stores the uploaded file in object storage under the given fid and
     * wraps whatever OssHelper returns in a success Result.
     */
    @PostMapping("/uploadToOss")
    @ApiOperation("上传文件到服务器")
    public Result uploadExists(@RequestParam String fid,
                                @RequestParam(name = "file") MultipartFile multipartFile){
        return Result.newSuccess(ossHelper.upload(fid,multipartFile));
    }


    /**
     * Receiving side of copyTo's check: true means this instance has no object for the fid, so the
     * caller should send it.
     */
    @GetMapping("/needUpload")
    @ApiOperation("是否需要上传")
    public Result<Boolean> needUpload(@RequestParam String fid){
        return Result.newSuccess(!ossHelper.doesExistsObject(fid));
    }
    /**
     * Records metadata for a file already stored through SeaweedFS under fid; no file bytes pass
     * through this endpoint.
     */
    @PostMapping("/save")
    @ApiOperation("文件直接通过SeaWeedfs相关接口上传后保存文件信息")
    public Result<FileRecordDto> save(@RequestParam(required = false)String userId,
                                      @RequestParam String fid,
                                      @RequestParam String curPath,
                                      @RequestParam String filename,
                                      @RequestParam Long filesize,
                                      @RequestParam(required = false) String description){
            return service.save(userId,fid,curPath,filename,filesize,description);

    }

    @PostMapping("/update")
    @ApiOperation("更新文件记录信息")
    public Result<Object> update(@RequestParam String id,
                                 @RequestParam(required = false)String userId,
                                 @RequestParam String curPath,
                                 @RequestParam String filename,
                                 @RequestParam(required = false) String description){
        return service.update(id,userId,curPath,filename,description);
    }

    /**
     * Only marks the records deleted; the records and stored files stay.
     */
    @DeleteMapping("/logicaldelete")
    @ApiOperation("逻辑删除，不实际删除记录和文件")
    public Result<Object> logicalDelete(@RequestBody List<String> ids){
        return service.logicalDelete(ids);
    }

    /**
     * Removes the records and their stored files outright.
     */
    @DeleteMapping("/physicaldelete")
    @ApiOperation("物理删除，实际删除记录和文件")
    public Result<String> physicalDelete(@RequestBody List<String> ids){
        return service.physicalDelete(ids);
    }

    @GetMapping("/detail")
    @ApiOperation("获取文件详情")
    public Result<FileRecordDto> detail(@RequestParam String id){
        return service.detail(id);
    }

    @PostMapping("/details")
    @ApiOperation("批量获取文件详情")
    public Result<List<FileRecordDto>> details(@RequestBody List<String> ids){
        return service.details(ids);
    }

    /**
     * Lists subdirectories and files directly under superPath; every filter is optional and is
     * handled by the service.
     */
    @GetMapping("/list")
    @ApiOperation("列表查询上级目录下的子目录和文件")
    public Result<List<FileRecordDto>> list(@RequestParam(required = false)String userId,
                                            @RequestParam(required = false)String superPath,
                                            @RequestParam(required = false)String fileName,
                                            @RequestParam(required = false)String suffix){
        return service.list(userId,superPath,fileName,suffix);
    }

    /**
     * Page and sort parameters bind from the query string into Pageable.
     */
    @GetMapping("/page")
    @ApiOperation("分页查询，模糊匹配当前目录，只查询文件")
    public Result<PageDto<FileRecordDto>> page(@RequestParam(required = false)String userId,
                                               @RequestParam(required = false)String curPath,
                                               @RequestParam(required = false)String fileName,
                                               @RequestParam(required = false)String suffix,
                                               Pageable pageable){
        return service.page(userId,curPath,fileName,suffix,pageable);
    }
    /**
     * Reads the stream to its end into a byte array, then closes it.
     */
    private static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        try {
            // Reads up to 4096 bytes per call and stops when read returns -1, so a stream of any
            // length is copied in chunks.
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            }
        } finally {
            // Closes the input in finally, so the stream is released even when a read throws.
            input.close();
        }
        return output.toByteArray();
    }
}
