/*
 * Provides data access for FileRecord entities keyed by String id, with CRUD, paging and
 * Specification queries from Spring Data plus custom lookups and bulk deletes. Directory lookups
 * by path return only records that are not deleted and have type DIRECTORY. The lookup by path and
 * name adds no filter on deleted or type. Physical deletion removes rows, while logical deletion
 * sets deleted to true and returns the number of rows updated.
 */
package com.valdanix.huangchuan.dfs.dao;

import com.valdanix.huangchuan.dfs.entity.FileRecord;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * The two delete methods are bulk JPQL statements run in their own transactions. They change rows
 * directly and bypass already loaded entities in the persistence context.
 */
public interface FileRecordRepository extends JpaRepository<FileRecord, String>, JpaSpecificationExecutor<FileRecord> {
    /**
     * 根据目录的全路径查询目录下的详情
     * @param curPath
     * @return
     */
    @Query(value = "select f from FileRecord f where f.curPath = ?1 and f.type = 'DIRECTORY' and f.deleted = false")
    FileRecord findByCurPath(String curPath);

    /**
     * 根据目录的全路径集合查询目录下的详情集合
     * @param curPath
     * @return
     */
    @Query(value = "select f from FileRecord f where f.deleted = false and f.type = 'DIRECTORY' and f.curPath in ?1")
    List<FileRecord> findByCurPath(List<String > curPath);

    /**
     * 获取目录下的文件或文件夹
     * @param curPath
     * @param fileName
     * @return
     */
    FileRecord findByCurPathAndFileName(String curPath,String fileName);

    /**
     * 物理删除
     * @param ids id集合
     */
    @Transactional
    @Modifying
    @Query("delete from FileRecord d where d.id in ?1 ")
    void pdeleteByIds(Set<String> ids);

    /**
     * 逻辑删除
     * @param ids id集合
     */
    @Transactional
    @Modifying
    @Query("update FileRecord set deleted=true where id in ?1 ")
    Integer ldeleteByIds(Set<String> ids);

}
