/*
 * Copies entity properties by matching names into fresh DTO objects, one at a time or for each
 * entry of a Spring Data page.
 */
package com.valdanix.huangchuan.dfs.util;

import com.valdanix.huangchuan.dfs.api.PageDto;

import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;

/**
 * Copies entities into the DTOs the file service answers with.
 */
public class ConvertUtil {

    /**
     * targetClass needs a no-argument constructor; properties absent on either side are skipped,
     * so FileRecord's deleted never reaches FileRecordDto.
     */
    public static <T> T copyProperties(Object source, Class<T> targetClass) {
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    /**
     * Keeps the page's numbering and totals as Spring Data counted them, from 0, but leaves
     * seaWeedfsMasterUrl unset.
     */
    public static <T> PageDto<T> copyPage(Page<?> page, Class<T> targetClass) {
        PageDto<T> dto = new PageDto<>();
        dto.setContent(page.getContent().stream().map(x -> copyProperties(x, targetClass)).collect(Collectors.toList()));
        dto.setNumber(page.getNumber());
        dto.setSize(page.getSize());
        dto.setTotalElements(page.getTotalElements());
        dto.setTotalPages(page.getTotalPages());
        return dto;
    }
}
