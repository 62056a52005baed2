/*
 * Pairs each supported login provider's code with its display name, and getNameByCode finds a
 * constant's name from its code.
 */
package com.valdanix.huangchuan.auth.api.enums;

public enum ProviderKeyEnums {
	XS_CITYBRAIN("xsCityBrain", "萧山城市大脑"),
	DING_TALK("dingtalk", "钉钉");

	private String code;
	private String name;

	ProviderKeyEnums(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * Ignores this constant and searches all constants by code. An unknown or null code throws
	 * RuntimeException("不存在").
	 */
	public String getNameByCode(String code) {
		ProviderKeyEnums provider = null;
		for (ProviderKeyEnums e : ProviderKeyEnums.values()
		) {
			if (e.getCode().equals(code)) {
				provider = e;
				break;
			}
		}
		if (provider == null) {
			throw new RuntimeException("不存在");
		}
		return provider.getName();
	}

	public String getCode() {
		return code;
	}

	/**
	 * Changes the single shared constant, so every caller sees the new code, and later
	 * getNameByCode lookups match only against it.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
