/*
 * Package-private, so only classes in this permissions package can use these results.
 */
package com.rennemex.app.helper.permissions;

/**
 * 权限请求的结果：允许、不允许、未找到
 */
 enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND;

    Permissions() {
    }
}
