/*
 * Holds the request's authentication; AppContextHolder keeps one per thread.
 */
package com.valdanix.huangchuan.common.context;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AppContextImpl {

    private Authentication authentication;
}
