/*
 * Lombok accessors implement Authentication's flag setter and details getter.
 */
package com.valdanix.huangchuan.common.context;

import lombok.Data;

@Data
public class AuthenticationImpl implements Authentication {

    private boolean authenticated;

    private Object details;
}
