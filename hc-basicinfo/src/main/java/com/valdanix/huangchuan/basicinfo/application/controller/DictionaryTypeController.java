package com.valdanix.huangchuan.basicinfo.application.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 数据字典 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/dictionaryType")
public class DictionaryTypeController {

}
