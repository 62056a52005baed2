/*
 * Stores per-user file and directory records through a JPA repository and keeps file content in
 * object storage through OssHelper, where each stored object is known by its fid. Each create,
 * save and update call first normalizes the directory path with format. It then uses supplement to
 * find the ancestor directories that have no record yet, so those directories are saved in the
 * same saveAll batch as the target. The delete methods gather the chosen records plus every record
 * whose curPath lies under a chosen directory. Read methods copy entities into FileRecordDto and
 * attach the proxy base URL that init resolves once.
 */
package com.valdanix.huangchuan.dfs.service;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.dfs.api.FileRecordDto;
import com.valdanix.huangchuan.dfs.api.PageDto;
import com.valdanix.huangchuan.dfs.api.RecordType;
import com.valdanix.huangchuan.dfs.dao.FileRecordRepository;
import com.valdanix.huangchuan.dfs.entity.FileRecord;
import com.valdanix.huangchuan.dfs.util.ConvertUtil;
import com.valdanix.huangchuan.dfs.util.OssHelper;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileRecordService {

    private static final Logger log = LoggerFactory.getLogger(FileRecordService.class);
    /**
     * Path separator for every curPath and superPath; it is also passed to String.split as a
     * regex, where "/" has no special meaning.
     */
    private static final String SEPARATOR = "/";
    /**
     * Escape character declared in every subtree LIKE query and produced by escapeLike; the two
     * must stay in step.
     */
    private static final char LIKE_ESCAPE = '!';

    @Value("${oss.endPoint}")
    private String endPoint;
    @Value("${oss.bucket}")
    private String bucket;
    /**
     * Empty by default, so init builds a virtual-hosted-style URL from bucket and endPoint.
     */
    @Value("${oss.proxy:}")
    private String proxy;
    @Resource
    OssHelper ossHelper;

    @Resource
    private FileRecordRepository repository;
    /**
     * Used for the hand-built criteria queries in the delete methods and list; paging goes through
     * the repository's Specification support instead.
     */
    @Resource
    private EntityManager entityManager;

    @PostConstruct
    public void init() {
        if (StringUtils.isEmpty(proxy)) {
            proxy = "http://" + bucket + "." + endPoint + "/";
        }
        if (!proxy.endsWith(SEPARATOR)) {
            proxy = proxy + "/";
        }
    }

    /**
     * Turns a user-supplied directory into an absolute path under "/userId" with no trailing
     * slash. For example, user "u1" and "docs/a " become "/u1/docs/a"; "/u1/docs/" becomes
     * "/u1/docs"; a null path becomes "/u1/" and then "/u1". With a blank userId the prefix is
     * "/", so the path is only made absolute.
     */
    private String format(String userId, String path) {
        if (StringUtils.isEmpty(path)) {
            path = SEPARATOR;
        }
        if (StringUtils.isBlank(userId)) {
            userId = "";
        }
        // Removes every space, including ones inside names, so "my docs" is stored as "mydocs".
        path = path.replace(" ", "");
        if (!path.startsWith(SEPARATOR)) {
            path = SEPARATOR + path;
        }
        userId = userId.trim();
        String prefix = SEPARATOR + userId;
        // Leaves paths that are already the user's root or lie under it unchanged. Comparing
        // against "/u1/" rather than "/u1" keeps "/u12/x" from being treated as belonging to user
        // "u1".
        if (!path.equals(prefix) && !path.startsWith(StringUtils.appendIfMissing(prefix, SEPARATOR))) {
            if (path.startsWith(SEPARATOR)) {
                path = prefix + path;
            } else {
                path = prefix + SEPARATOR + path;
            }
        }
        // Only one trailing separator is stripped, and the root "/" is kept as it is.
        int p = path.lastIndexOf(SEPARATOR);
        if (!SEPARATOR.equals(path) && p == (path.length() - 1)) {
            path = path.substring(0, p);
        }
        return path;
    }

    /**
     * A path matched literally by LIKE: its wildcards and the escape character are escaped.
     */
    private static String escapeLike(String path) {
        // "!" is doubled first so that the escapes added for "%" and "_" are not escaped again.
        // For example, "a_b%" becomes "a!_b!%".
        return path.replace("!", "!!").replace("%", "!%").replace("_", "!_");
    }

    /**
     * Parent of a normalized path: "/u1/docs" gives "/u1", "/u1" gives "/" because the only
     * separator is at index 0, and "/" or a blank path gives null, so root records have no
     * superPath.
     */
    private String superpath(String curPath) {
        if (StringUtils.isBlank(curPath)) {
            return null;
        }
        if (SEPARATOR.equals(curPath)) {
            return null;
        }
        int p = curPath.lastIndexOf(SEPARATOR);
        if (p == 0) {
            return SEPARATOR;
        }
        return curPath.substring(0, p);
    }

    /**
     * Expands a path into all of its prefixes, from the root down, and returns those that the
     * repository returns no record for. For example, "/u1/docs" gives ["/", "/u1", "/u1/docs"]; if
     * only "/" exists, the result is ["/u1", "/u1/docs"]. The path itself is included, so callers
     * that create it get it back here.
     */
    private List<String> supplement(String userId, String curPath) {
        if (StringUtils.isBlank(curPath)) {
            curPath = SEPARATOR;
        }
        String[] paths = curPath.split(SEPARATOR);
        List<String> fullpaths = new ArrayList<>(paths.length + 1);
        fullpaths.add(SEPARATOR);
        StringBuilder builder = new StringBuilder();
        for (String path : paths) {
            // Skips the empty first segment that split produces for a leading "/", and any empty
            // segments from "//".
            if (StringUtils.isBlank(path)) {
                continue;
            }
            path = path.replace(" ", "");
            builder.append(SEPARATOR).append(path);
            fullpaths.add(builder.toString());
        }
        // One batch lookup for all prefixes instead of one query per level.
        List<FileRecord> records = repository.findByCurPath(fullpaths);
        List<String> existsPaths = records.stream().map(FileRecord::getCurPath).collect(Collectors.toList());
        return fullpaths.stream().filter(e -> !existsPaths.contains(e)).collect(Collectors.toList());
    }

    /**
     * Upper-cased text after the last dot, so "a.tar.gz" gives "GZ". It is null with no dot; a
     * trailing dot gives "".
     */
    private String suffix(String filename) {
        if (StringUtils.isBlank(filename)) {
            return null;
        }
        int p = filename.lastIndexOf(".");
        return p < 0 ? null : filename.substring(p + 1).toUpperCase();
    }

    /**
     * The duplicate check uses the exact normalized path. When it passes, supplement returns the
     * target along with any missing ancestors, and every new directory gets the same description.
     */
    public Result<String> createDirectory(String userId, String curPath, String description) {
        curPath = format(userId, curPath);
        FileRecord exist = repository.findByCurPath(curPath);
        if (null != exist) {
            return Result.newFaild("重复的目录");
        }
        List<String> paths = supplement(userId, curPath);
        List<FileRecord> entities = new ArrayList<>(paths.size());
        for (String path : paths) {
            FileRecord entity = new FileRecord();
            entity.setUserId(userId);
            entity.setSuperPath(superpath(path));
            entity.setCurPath(path);
            entity.setDescription(description);
            entity.setType(RecordType.DIRECTORY);
            entities.add(entity);
        }
        repository.saveAll(entities);
        return Result.newSuccess();
    }

    /**
     * The duplicate check and the new curPath use the original filename as given, so spaces stay
     * in the file name even though they are removed from the directory part; "a b.txt" under
     * "/u1/docs" becomes "/u1/docs/a b.txt".
     */
    public Result<FileRecordDto> upload(String userId, String curPath, MultipartFile multipartFile, String description) {
        String filename = multipartFile.getOriginalFilename();
        curPath = format(userId, curPath);
        FileRecord record = repository.findByCurPathAndFileName(curPath + SEPARATOR + filename, filename);
        if (null != record) {
            return Result.newFaild("重复的文件名");
        }
        // Content is stored before any record is built, because the FILE entity needs the returned
        // fid.
        String fid = ossHelper.upload(multipartFile);
        List<String> paths = supplement(userId, curPath);
        List<FileRecord> entities = new ArrayList<>(paths.size());
        for (String path : paths) {
            FileRecord entity = new FileRecord();
            entity.setUserId(userId);
            entity.setSuperPath(superpath(path));
            entity.setCurPath(path);
            entity.setDescription(description);
            entity.setType(RecordType.DIRECTORY);
            entities.add(entity);
        }
        // The file's superPath is its directory and its curPath is the directory plus the file
        // name, which makes it a direct child for list.
        FileRecord entity = new FileRecord();
        entity.setUserId(userId);
        entity.setFid(fid);
        entity.setSuperPath(curPath);
        entity.setCurPath(curPath + SEPARATOR + filename);
        entity.setFileName(multipartFile.getOriginalFilename());
        entity.setSuffix(suffix(multipartFile.getOriginalFilename()));
        entity.setFileSize(multipartFile.getSize());
        entity.setType(RecordType.FILE);
        entity.setDescription(description);
        entities.add(entity);
        repository.saveAll(entities);
        // The DTO is copied after saveAll, so any fields saveAll sets on the entity, such as the
        // creation time read below, come with it.
        FileRecordDto dto = ConvertUtil.copyProperties(entity, FileRecordDto.class);
        // The creation instant is shown as Asia/Shanghai wall-clock time (UTC+8 with no daylight
        // saving); for example, 16:00 UTC is shown as 00:00 on the next day.
        Instant instant = dto.getCreateTime().toInstant();
        ZoneId zoneId = ZoneId.of("Asia/Shanghai");
        dto.setTime(instant.atZone(zoneId).toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        dto.setSeaWeedfsMasterUrl(proxy);
        // Logs proxy plus fid, the address the stored content is served from.
        log.info("文件路径:" + dto.getSeaWeedfsMasterUrl() + fid);
        return Result.newSuccess(dto);
    }

    /**
     * Records a file whose content is already stored under the given fid, so no storage call is
     * made here. filesize is kept as passed, and no formatted time is set on the DTO.
     */
    public Result<FileRecordDto> save(String userId, String fid, String curPath, String filename, Long filesize, String description) {
        curPath = format(userId, curPath);
        FileRecord record = repository.findByCurPathAndFileName(curPath + SEPARATOR + filename, filename);
        if (null != record) {
            return Result.newFaild("重复的文件名");
        }
        List<String> paths = supplement(userId, curPath);
        List<FileRecord> entities = new ArrayList<>(paths.size());
        for (String path : paths) {
            FileRecord entity = new FileRecord();
            entity.setUserId(userId);
            entity.setSuperPath(superpath(path));
            entity.setCurPath(path);
            entity.setDescription(description);
            entity.setType(RecordType.DIRECTORY);
            entities.add(entity);
        }
        FileRecord entity = new FileRecord();
        entity.setUserId(userId);
        entity.setFid(fid);
        entity.setSuperPath(curPath);
        entity.setCurPath(curPath + SEPARATOR + filename);
        entity.setFileName(filename);
        entity.setSuffix(suffix(filename));
        entity.setFileSize(filesize);
        entity.setType(RecordType.FILE);
        entity.setDescription(description);
        entities.add(entity);
        repository.saveAll(entities);
        FileRecordDto dto = ConvertUtil.copyProperties(entity, FileRecordDto.class);
        dto.setSeaWeedfsMasterUrl(proxy);
        return Result.newSuccess(dto);
    }

    /**
     * Moves or renames an existing record. The target directory is normalized and its missing
     * ancestors are created, then the record's user, paths, name, suffix and description are
     * rewritten. Its type, fid and size stay as they were. Unlike save, no duplicate-name lookup
     * is made here.
     */
    public Result<Object> update(String id, String userId, String curPath, String filename, String description) {
        curPath = format(userId, curPath);
        FileRecord record = repository.findById(id).orElse(null);
        if (null == record) {
            return Result.newFaild("无效的id");
        }
        List<String> paths = supplement(userId, curPath);
        List<FileRecord> entities = new ArrayList<>(paths.size());
        for (String path : paths) {
            FileRecord entity = new FileRecord();
            entity.setUserId(userId);
            entity.setSuperPath(superpath(path));
            entity.setCurPath(path);
            entity.setDescription(description);
            entity.setType(RecordType.DIRECTORY);
            entities.add(entity);
        }
        record.setUserId(userId);
        record.setSuperPath(curPath);
        record.setCurPath(curPath + SEPARATOR + filename);
        record.setFileName(filename);
        record.setSuffix(suffix(filename));
        record.setDescription(description);
        // The updated record is saved in the same batch as the new ancestor directories.
        entities.add(record);
        repository.saveAll(entities);
        return Result.newSuccess();
    }

    /**
     * Ids that are not found are simply absent from records, and the set stops an entry from being
     * added twice when chosen directories overlap.
     */
    public Result<Object> logicalDelete(List<String> ids) {
        if (ids.isEmpty()) {
            return Result.newFaild("无效的id");
        }
        List<FileRecord> records = repository.findAllById(ids);
        // One CriteriaQuery is reused for every directory; each where call replaces the previous
        // restriction, so each directory runs its own subtree query.
        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        CriteriaQuery<FileRecord> query = cb.createQuery(FileRecord.class);
        Root<FileRecord> root = query.from(FileRecord.class);
        Set<String> recordIds = new HashSet<>();
        for (FileRecord record : records) {
            if (RecordType.FILE.equals(record.getType())) {
                recordIds.add(record.getId());
                continue;
            }
            recordIds.add(record.getId());
            // only entries below this directory, not siblings sharing the same name prefix
            String dirPrefix = StringUtils.endsWith(record.getCurPath(), SEPARATOR) ? record.getCurPath() : record.getCurPath() + SEPARATOR;
            Predicate conditions = cb.conjunction();
            // For "/u1/docs", the pattern is "/u1/docs/%". This matches "/u1/docs/a.txt" and
            // "/u1/docs/sub/b" but not "/u1/docs2".
            conditions = cb.and(conditions, cb.like(root.get("curPath"), escapeLike(dirPrefix) + "%", LIKE_ESCAPE));
            query.where(conditions);
            TypedQuery<FileRecord> typedQuery = entityManager.createQuery(query);
            List<FileRecord> datas = typedQuery.getResultList();
            for (FileRecord sub : datas) {
                recordIds.add(sub.getId());
            }
        }
        repository.ldeleteByIds(recordIds);
        return Result.newSuccess("递归删除当前目录及其子目录的文件成功");
    }

    /**
     * Works like logicalDelete, but it also collects the fid of each file record, whether chosen
     * directly or found under a chosen directory. The set means a shared fid is deleted only once.
     */
    public Result<String> physicalDelete(List<String> ids) {
        if (ids.isEmpty()) {
            return Result.newFaild("无效的id");
        }
        List<FileRecord> records = repository.findAllById(ids);
        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        CriteriaQuery<FileRecord> query = cb.createQuery(FileRecord.class);
        Root<FileRecord> root = query.from(FileRecord.class);
        Set<String> recordIds = new HashSet<>();
        Set<String> fids = new HashSet<>();
        for (FileRecord record : records) {
            if (RecordType.FILE.equals(record.getType())) {
                recordIds.add(record.getId());
                fids.add(record.getFid());
                continue;
            }
            recordIds.add(record.getId());
            // only entries below this directory, not siblings sharing the same name prefix
            String dirPrefix = StringUtils.endsWith(record.getCurPath(), SEPARATOR) ? record.getCurPath() : record.getCurPath() + SEPARATOR;
            Predicate conditions = cb.conjunction();
            conditions = cb.and(conditions, cb.like(root.get("curPath"), escapeLike(dirPrefix) + "%", LIKE_ESCAPE));
            query.where(conditions);
            TypedQuery<FileRecord> typedQuery = entityManager.createQuery(query);
            List<FileRecord> datas = typedQuery.getResultList();
            for (FileRecord sub : datas) {
                if (RecordType.FILE.equals(sub.getType())) {
                    recordIds.add(sub.getId());
                    fids.add(sub.getFid());
                    continue;
                }
                recordIds.add(sub.getId());
            }
        }
        // Stored content is deleted one object at a time before the records are removed.
        for (String fid : fids) {
            ossHelper.del(fid);
        }
        repository.pdeleteByIds(recordIds);
        return Result.newSuccess("递归删除当前目录及其子目录的文件成功");
    }

    /**
     * The proxy is attached so the client can join it with the record's fid to reach the content.
     */
    public Result<FileRecordDto> detail(String id) {
        FileRecord record = repository.findById(id).orElse(null);
        if (null == record) {
            return Result.newFaild("无效的id");
        }
        FileRecordDto dto = ConvertUtil.copyProperties(record, FileRecordDto.class);
        dto.setSeaWeedfsMasterUrl(proxy);
        return Result.newSuccess(dto);
    }

    /**
     * The result follows the repository's order, and ids with no record are dropped without error.
     */
    public Result<List<FileRecordDto>> details(List<String> ids) {
        if (ids.isEmpty()) {
            return Result.newFaild("无效的id");
        }
        List<FileRecord> records = repository.findAllById(ids);
        List<FileRecordDto> dtos = new ArrayList<>(records.size());
        for (FileRecord fileRecord : records) {
            FileRecordDto dto = ConvertUtil.copyProperties(fileRecord, FileRecordDto.class);
            dto.setSeaWeedfsMasterUrl(proxy);
            dtos.add(dto);
        }
        return Result.newSuccess(dtos);
    }

    /**
     * format never returns blank, so the superPath test always applies and only direct children
     * are returned. With user "u1" and no superPath, those are the entries whose parent is "/u1".
     */
    public Result<List<FileRecordDto>> list(String userId, String superPath, String fileName, String suffix) {
        superPath = format(userId, superPath);
        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        CriteriaQuery<FileRecord> query = cb.createQuery(FileRecord.class);
        Root<FileRecord> root = query.from(FileRecord.class);
        Predicate conditions = cb.conjunction();
        if (StringUtils.isNotBlank(userId)) {
            conditions = cb.and(conditions, cb.equal(root.get("userId"), userId));
        }
        if (StringUtils.isNotBlank(superPath)) {
            conditions = cb.and(conditions, cb.equal(root.get("superPath"), superPath));
        }
        if (StringUtils.isNotBlank(fileName)) {
            // The fileName and suffix filters are substring matches, and their input is not
            // escaped, so "%" or "_" in it act as wildcards.
            conditions = cb.and(conditions, cb.like(root.get("fileName"), "%" + fileName + "%"));
        }
        if (StringUtils.isNotBlank(suffix)) {
            conditions = cb.and(conditions, cb.like(root.get("suffix"), "%" + suffix + "%"));
        }
        // Only records not marked deleted are returned, newest first.
        conditions = cb.and(conditions, cb.equal(root.get("deleted"), false));
        query.where(conditions).orderBy(cb.desc(root.get("createTime")));
        TypedQuery<FileRecord> typedQuery = entityManager.createQuery(query);
        List<FileRecord> datas = typedQuery.getResultList();
        List<FileRecordDto> dtos = new ArrayList<>(datas.size());
        for (FileRecord entity : datas) {
            FileRecordDto dto = ConvertUtil.copyProperties(entity, FileRecordDto.class);
            dto.setSeaWeedfsMasterUrl(proxy);
            dtos.add(dto);
        }
        return Result.newSuccess(dtos);
    }

    /**
     * Unlike list, curPath is not normalized here and matches anywhere in the stored path. Only
     * non-deleted FILE records are returned, so directories are never paged.
     */
    public Result<PageDto<FileRecordDto>> page(String userId, String curPath, String fileName, String suffix, Pageable pageable) {
        Specification<FileRecord> spec = new Specification<FileRecord>() {
            @Override
            public Predicate toPredicate(Root<FileRecord> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate conditions = cb.conjunction();
                if (StringUtils.isNotBlank(userId)) {
                    conditions = cb.and(conditions, cb.equal(root.get("userId"), userId));
                }
                if (StringUtils.isNotBlank(curPath)) {
                    conditions = cb.and(conditions, cb.like(root.get("curPath"), "%" + curPath + "%"));
                }
                if (StringUtils.isNotBlank(fileName)) {
                    conditions = cb.and(conditions, cb.like(root.get("fileName"), "%" + fileName + "%"));
                }
                if (StringUtils.isNotBlank(suffix)) {
                    conditions = cb.and(conditions, cb.like(root.get("suffix"), "%" + suffix + "%"));
                }
                conditions = cb.and(conditions, cb.equal(root.get("type"), RecordType.FILE));
                conditions = cb.and(conditions, cb.equal(root.get("deleted"), false));
                // The ordering is set on the query, and only the restriction is returned to the
                // repository, which applies the Pageable on top.
                return query.where(conditions).orderBy(cb.desc(root.get("createTime"))).getRestriction();
            }
        };
        Page<FileRecord> page = repository.findAll(spec, pageable);
        PageDto<FileRecordDto> pageDto = ConvertUtil.copyPage(page, FileRecordDto.class);
        // The base URL is set once on the page wrapper rather than on each item.
        pageDto.setSeaWeedfsMasterUrl(proxy);
        return Result.newSuccess(pageDto);
    }

}
