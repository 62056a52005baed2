/*
 * Looks up a logged-in user by token in Redis. The injected RedisTemplate is copied into a static
 * field so that static callers can reach it. The value under the key prefix plus the token is a
 * JSON string, which is parsed into UserInfoDTO.
 */
package com.valdanix.huangchuan.auth.api.authentication;

import com.alibaba.fastjson.JSON;
import com.valdanix.huangchuan.auth.api.constants.AuthenticationConstants;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserInfoDTO;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;

public class UserHelper {
	@Resource
	private RedisTemplate redisTemplate;
	private static RedisTemplate redisTemp;

	@PostConstruct
	public void init() {
		// Sets the static template. getStaff depends on this field, so it can only work after this
		// bean has been initialized.
		redisTemp = redisTemplate;
	}
	public static UserInfoDTO getStaff(String token) {
		Object value = redisTemp.opsForValue().get(AuthenticationConstants.ACCESS_TOKEN_INFO + token);
		// A missing key, such as an unknown token, throws UnifiedException instead of returning
		// null.
		if(value == null) {
			throw new UnifiedException("不存在该用户");
		}
		return JSON.parseObject((String) value, UserInfoDTO.class);
		}
}
