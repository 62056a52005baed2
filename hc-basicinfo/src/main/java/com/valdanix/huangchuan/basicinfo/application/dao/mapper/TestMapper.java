package com.valdanix.huangchuan.basicinfo.application.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.Test;

/**
 * <p>
 * 测试 Mapper 接口
 * </p>
 *
 */
public interface TestMapper extends BaseMapper<Test> {

}
