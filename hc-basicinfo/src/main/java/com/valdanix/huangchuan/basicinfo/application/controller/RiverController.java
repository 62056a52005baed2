package com.valdanix.huangchuan.basicinfo.application.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 河流 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/river")
public class RiverController {

}
