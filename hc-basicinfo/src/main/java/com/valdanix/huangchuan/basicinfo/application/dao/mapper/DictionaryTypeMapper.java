package com.valdanix.huangchuan.basicinfo.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.DictionaryType;

/**
 * <p>
 * 数据字典 Mapper 接口
 * </p>
 *
 */
public interface DictionaryTypeMapper extends BaseMapper<DictionaryType> {

}
