/*
 * Exposes the user name and type written into issued tokens.
 */
package com.velsabex.common.jwt.entity

interface JwtAuthorizable{
    val jwtUserName: String
    val jwtUserType: String
}
