/*
 * Stores, deletes, checks and fetches objects in one Aliyun OSS bucket through an injected client,
 * with the bucket name taken from configuration. Uploads stream a multipart file's content along
 * with its size and content type. The object key is either supplied by the caller or generated as
 * a random UUID plus the original file's extension. The key is returned only when the store
 * answers with a non-empty ETag.
 */
package com.valdanix.huangchuan.dfs.util;

import com.aliyun.oss.OSS;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PutObjectRequest;
import com.aliyun.oss.model.PutObjectResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Component
public class OssHelper
{
    private static final Logger log = LoggerFactory.getLogger(OssHelper.class);

    /**
     * Every method below addresses this one bucket.
     */
    @Value("${oss.bucket}")
    private String bucket;

    @Resource
    private OSS ossClient;

    public String upload(MultipartFile file)
    {
        // A null key makes the two-argument overload generate one.
        return upload(null, file);
    }

    public String upload(String key, MultipartFile file)
    {
        InputStream inputStream = null;
        try
        {
            ObjectMetadata meta = new ObjectMetadata();
            meta.setContentLength(file.getSize());
            meta.setContentType(file.getContentType());
            inputStream = file.getInputStream();
            String filename = file.getOriginalFilename();
            // A non-empty caller key is used exactly as given, with no extension added.
            if (StringUtils.isEmpty(key))
            {
                key = UUID.randomUUID().toString();
                if (!StringUtils.isEmpty(filename))
                {
                    // For "a.tar.gz" this gives p=5 and the key "<uuid>.gz". With no dot, p is -1
                    // and substring(0) appends the whole name, so "report" becomes
                    // "<uuid>.report".
                    int p = filename.lastIndexOf(".");
                    key = key + "." + filename.substring(p + 1);
                }
            }
            long t1 = System.currentTimeMillis();
            PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, key, inputStream, meta);
            PutObjectResult result = ossClient.putObject(putObjectRequest);
            // This throw is caught by the catch below, so the caller sees it wrapped in a second
            // RuntimeException.
            if (StringUtils.isEmpty(result.getETag()))
            {
                log.error("文件上传失败");
                throw new RuntimeException("上传文件失败");
            }
            else
            {
                log.info("文件上传成功：" + filename + "====>时长：" + (System.currentTimeMillis() - t1));
                return key;
            }

        }
        catch (Exception e)
        {
            log.error("文件上传失败", e);
            // Every failure leaves as an unchecked exception, with the original as its cause.
            throw new RuntimeException(e);
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    // logged only, so the returned key or the upload's own exception stands
                    log.error("关闭流失败", e);
                }
            }
        }
    }

    public void del(String key)
    {
        ossClient.deleteObject(bucket, key);
    }

    public boolean doesExistsObject(String key)
    {
        return ossClient.doesObjectExist(bucket, key);

    }

    public OSSObject getObject(String key)
    {
        // The returned object carries the content stream, which this method does not close.
        return ossClient.getObject(bucket, key);
    }

}
