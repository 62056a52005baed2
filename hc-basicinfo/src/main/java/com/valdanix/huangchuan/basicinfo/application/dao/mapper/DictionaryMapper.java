package com.valdanix.huangchuan.basicinfo.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.Dictionary;

/**
 * <p>
 * 字典 Mapper 接口
 * </p>
 *
 */
public interface DictionaryMapper extends BaseMapper<Dictionary> {

}
