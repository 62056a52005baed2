package com.valdanix.huangchuan.dfs.api;

/**
 * What a file record stands for: a directory or a stored file.
 */
public enum RecordType {
    DIRECTORY,
    FILE
}
