/*
 * Signs and reads JWTs with one symmetric key decoded from the config's base64 secret. issue
 * builds a claims map of user name (the standard subject), user type, session id and scope, and
 * merges in any extra claims. It then sets a random jti, the issue time, a not-before five minutes
 * back and an expiry, and signs with the chosen algorithm, HS512 by default. parse verifies the
 * signature with the same key and maps the claims back into TokenContent.
 */
package com.velsabex.common.jwt

import com.velsabex.common.util.ago
import com.velsabex.common.util.base64decode
import com.velsabex.common.util.later
import com.velsabex.common.util.minutes

import io.jsonwebtoken.Claims
import io.jsonwebtoken.JwtException
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

class JwtHelper(private val config: JwtConfig, private val algorithm: SignatureAlgorithm = SignatureAlgorithm.HS512) {
    companion object {
        const val CLAIM_KEY_USERNAME = Claims.SUBJECT
        const val CLAIM_KEY_USERTYPE = "user_type"
        const val CLAIM_KEY_SESSIONID = "session_id"

        /**
         * 令牌作用域，字符串列表
         */
        const val CLAIM_KEY_SCOPE = "scope"
    }

    /**
     * The key is decoded once, at construction, so later changes to config.secret don't reach
     * signing or verifying; the two expiry getters below read the config live.
     */
    private val signingKey: ByteArray = config.secret.base64decode()

    val expiresInMinutes: Long get() = config.expiresInMinutes
    val refreshExpiresInMinutes: Long? get() = config.refreshExpiresInMinutes

    /**
     * 解析token
     */
    fun parse(token: String): TokenContent {
        // Any JwtException, such as a bad signature, expiry or malformed input, is rethrown as a
        // RuntimeException that keeps only the message.
        val body = try {
            Jwts.parser().setSigningKey(signingKey).parseClaimsJws(token).body
        } catch (e: JwtException) {
            throw RuntimeException("jwt解析失败 错误信息:${e.message}")
        }
        // If user_type, subject or session_id is missing, the cast throws here, outside the
        // wrapper; scope alone may be absent.
        return TokenContent(
            body.id,
            body[CLAIM_KEY_USERTYPE] as String,
            body[CLAIM_KEY_SCOPE] as List<String>?,
            body[CLAIM_KEY_USERNAME] as String,
            body[CLAIM_KEY_SESSIONID] as String,
            body.issuedAt.time,
            body.issuer,
            body.expiration.time
        )
    }

    /**
     * 签发令牌
     * @param userName 用户名称
     * @param userType 用户类型
     * @param scope 令牌生效范围
     * @param sessionId session标识，为空时使用jti
     * @param issuer 签发人
     * @param expires 过期时间，默认使用配置
     */
    fun issue(
        userName: String,
        userType: String,
        scope: List<String>? = null,
        sessionId: String? = null,
        issuer: String = "default",
        extraClaims: Map<String, Any>? = null,
        expires: Long? = null,
        timeUnit: TimeUnit = TimeUnit.MINUTES
    ): JwtToken {
        // This gives 32 hex characters, which also serve as the session id when none is passed.
        val jti = UUID.randomUUID().toString().replace("-", "")
        // The fallback, 43200 minutes in the default config, sets the expiry thirty days ahead.
        val expiresAt = (expires ?: config.expiresInMinutes).later(timeUnit).toDate()

        val claims: MutableMap<String, Any?> =
            mutableMapOf(
                CLAIM_KEY_USERNAME to userName,
                CLAIM_KEY_USERTYPE to userType,
                CLAIM_KEY_SESSIONID to (sessionId ?: jti),
                CLAIM_KEY_SCOPE to scope
            )

        // Extra claims are merged last, so a key they share with the standard claims replaces it.
        extraClaims?.let { claims.putAll(it) }

        // A not-before time five minutes in the past lets a verifier whose clock runs up to five
        // minutes behind still accept the token.
        val token = Jwts.builder()
            .setClaims(claims)
            .setId(jti)
            .setIssuedAt(DateTime().toDate())
            .setNotBefore(5.minutes().ago().toDate())
            .setExpiration(expiresAt)
            .setIssuer(issuer)
            .signWith(algorithm, signingKey)
            .compact()

        return JwtToken(jti, token, expiresAt)
    }

    data class JwtToken(
        val jti: String,
        val token: String,
        val expiresAt: Date
    )

    data class TokenContent(
        val jti: String,
        val userType: String,
        val scope: List<String>?,
        val userName: String,
        val sessionId: String,
        val issuedAt: Long,
        val issuer: String,
        val expiresAt: Long
    )
}
