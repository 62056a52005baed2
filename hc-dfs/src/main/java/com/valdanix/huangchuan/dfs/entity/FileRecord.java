/*
 * Maps the file_record table, one row per directory or file path the service tracks. The tree
 * lives in text: curPath is the full path and superPath its parent, while files also keep size,
 * suffix and storage key.
 */
package com.valdanix.huangchuan.dfs.entity;

import com.valdanix.huangchuan.dfs.api.RecordType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;
import org.hibernate.annotations.GenericGenerator;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

/**
 * A directory or a stored file. A file's bytes lie in the object store under fid.
 */
@Data
@Entity
@Table(name = "file_record")
@EntityListeners(AuditingEntityListener.class)
public class FileRecord {

    /**
     * A 36-character UUID string made on first save; callers pass it back as the id parameter.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    @Column(length = 36)
    private String id;

    private String userId;

    private String fid;

    private String superPath;

    /**
     * Full path such as /docs/a.txt, up to 512 characters; paths saved with a user id start with
     * it, as in /u1/s/x.jpg.
     */
    @Column(length = 512)
    private String curPath;

    private String fileName;

    /**
     * Stored upper-cased, e.g. TXT for a.txt.
     */
    private String suffix;

    private Long fileSize;

    /**
     * Stored as the constant's name within 16 characters, so renaming a constant breaks rows
     * already stored.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 16)
    private RecordType type;

    private String description;

    /**
     * Set by logical delete; such rows stay in the table, while physical delete removes them.
     */
    private boolean deleted;

    /**
     * Filled by the auditing listener when the row is first saved, not by the service.
     */
    @CreatedDate
    @Temporal(TemporalType.TIMESTAMP)
    private Date createTime;
}
