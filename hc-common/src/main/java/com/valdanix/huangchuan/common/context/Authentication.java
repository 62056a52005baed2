package com.valdanix.huangchuan.common.context;

/**
 * Who is calling: set by the token filter, read through SecurityUtils.
 */
public interface Authentication {

    void setAuthenticated(boolean authenticated);

    Object getDetails();
}
