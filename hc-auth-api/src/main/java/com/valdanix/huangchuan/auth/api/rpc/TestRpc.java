/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.valdanix.huangchuan.auth.api.rpc;

public class TestRpc {

}
