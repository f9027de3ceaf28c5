/*
 * Contract for accounts that log in with a username and password.
 */
package com.velsabex.common.auth

/**
 * 有基于用户名和密码登录的
 */
interface HasPassword {
    var password: String

    //原始密码
    var rawPassword: String

    /**
     * 校验密码
     */
    fun checkPassword(rawPassword: String): Boolean
}
