/*
 * Wraps weixin-popular SDK calls for login, user lookup, QR codes, template messages and follower
 * listing. Calls that need an access token fetch one from WechatTokenHelper by the config's appId
 * right before each request. Every response is checked with isSuccess, and a failure becomes a
 * WechatAPIException carrying the raw result. allUserGet chains the paging openid fetch into the
 * batched user lookup.
 */
package com.velsabex.common.wechat.popular

import kotlin.streams.toList
import weixin.popular.api.MessageAPI
import weixin.popular.api.QrcodeAPI
import weixin.popular.api.SnsAPI
import weixin.popular.api.UserAPI
import weixin.popular.bean.message.templatemessage.TemplateMessage
import weixin.popular.bean.message.templatemessage.WxopenTemplateMessage
import weixin.popular.bean.sns.Jscode2sessionResult
import weixin.popular.bean.user.User

object WechatAPIUtil {
    /**
     * Plain mutable holder copied from a successful temporary QR code response.
     */
    class WxQrCode(
            var url: String? = null,
            var ticket: String? = null,
            var expireSeconds: Int? = null
    )

    /**
     * 使用code获得openid
     */
    @Throws(WechatAPIException::class)
    fun openIdByCode(code: String, wechatConfig: WechatConfig): String {
        /**
         * The return and throw inside also exit openIdByCode itself, since also is inline; only
         * the openid of a successful session is kept.
         */
        SnsAPI.jscode2session(wechatConfig.appId, wechatConfig.appSecret, code).also {
            if (it.isSuccess) {
                return it.openid
            } else {
                throw WechatAPIException(it)
            }
        }
    }

    /**
     * 使用code获得用户登录凭证
     */
    @Throws(WechatAPIException::class)
    fun jscode2session(code: String, wechatConfig: WechatConfig): Jscode2sessionResult {
        // Same code exchange as openIdByCode, but the whole session result is returned to the
        // caller.
        SnsAPI.jscode2session(wechatConfig.appId, wechatConfig.appSecret, code).also {
            if (it.isSuccess) {
                return it
            } else {
                throw WechatAPIException(it)
            }
        }
    }


    /**
     * 获得微信用户信息
     */
    @Throws(WechatAPIException::class)
    fun userinfo(openId: String, wechatConfig: WechatConfig): User {
        val accessToken = WechatTokenHelper.getToken(wechatConfig.appId)
        val wechatUser = UserAPI.userInfo(accessToken, openId).also {
            if (it.isSuccess) {
                // A response marked successful without an openid is still treated as an error,
                // with its own message.
                if (it.openid == null) {
                    throw WechatAPIException(it, "没有获取到用户openid信息")
                }
            } else {
                throw WechatAPIException(it)
            }
        }
        return wechatUser
    }

    /**
     * 批量获得微信用户信息
     *
     */
    @Throws(WechatAPIException::class)
    fun batchUserinfo(openIds: List<String>, wechatConfig: WechatConfig): List<User> {
        // Ids are sent in groups of at most 100: for 250 ids, the loop sends 100 and 100, and the
        // remaining 50 go out after it.
        val batchSize = 100
        val results = mutableListOf<User>()

        val buffer = mutableListOf<String>()
        openIds.stream().forEachOrdered {
            if (buffer.size < batchSize) {
                buffer += it
            } else {
                // A fresh token is fetched for each batch request; a failed batch throws and
                // discards the results gathered so far.
                UserAPI.userInfoBatchget(WechatTokenHelper.getToken(wechatConfig.appId), "zh_CN", buffer, 0).also {
                    if (it.isSuccess) {
                        results += it.user_info_list
                        buffer.clear()
                    } else {
                        throw WechatAPIException(it)
                    }
                }
                buffer += it
            }
        }

        // Sends whatever the loop left unsent; an empty openIds list makes no request and returns
        // an empty list.
        if (buffer.isNotEmpty()) {
            UserAPI.userInfoBatchget(WechatTokenHelper.getToken(wechatConfig.appId), "zh_CN", buffer, 0).also {
                if (it.isSuccess) {
                    results += it.user_info_list
                } else {
                    throw WechatAPIException(it)
                }

            }
        }
        return results.stream().toList()
    }

    /**
     * 生成临时二维码，默认过期时间为五分钟
     */
    @Throws(WechatAPIException::class)
    fun temporaryQrCode(expireSeconds: Int = 300, sceneStr: String, wechatConfig: WechatConfig): WxQrCode {
        // expireSeconds defaults to 300 seconds; the QR code's url, ticket and expiry come from
        // the response.
        val resp = QrcodeAPI.qrcodeCreateTemp(
                WechatTokenHelper.getToken(wechatConfig.appId),
                expireSeconds,
                sceneStr)
        when {
            resp.isSuccess -> {
                return WxQrCode(resp.url, resp.ticket, resp.expire_seconds)
            }
            else -> throw WechatAPIException(resp)
        }
    }

    /**
     * 发送模板消息
     */
    @Throws(WechatAPIException::class)
    fun sendTemplateMessage(wechatConfig: WechatConfig, message: TemplateMessage) {
        // Success just returns; a failure result is thrown as WechatAPIException.
        MessageAPI.messageTemplateSend(WechatTokenHelper.getToken(wechatConfig.appId), message).also {
            if (it.isSuccess) {
                return
            } else {
                throw WechatAPIException(it)
            }

        }
    }

    /**
     * 发送小程序模板消息
     */
    @Throws(WechatAPIException::class)
    fun sendMiniProgramTemplateMessage(wechatConfig: WechatConfig, message: WxopenTemplateMessage) {
        MessageAPI.messageWxopenTemplateSend(WechatTokenHelper.getToken(wechatConfig.appId), message).also {
            if (it.isSuccess) {
                return
            } else {
                throw WechatAPIException(it)
            }

        }
    }

    /**
     * 分页获取所有关注者的openid
     */
    @Throws(WechatAPIException::class)
    fun allOpenIdGet(wechatConfig: WechatConfig): List<String> {
        // Starts with a null cursor for the first page.
        var nextOpenId: String? = null
        val openIds = mutableListOf<String>()

        while (true) {
            val resp = UserAPI.userGet(WechatTokenHelper.getToken(wechatConfig.appId), nextOpenId)
            // Each page's next_openid becomes the cursor for the next request; the loop ends at
            // the first successful page whose count is 0.
            nextOpenId = resp.next_openid
            when {
                resp.isSuccess -> {
                    if (resp.count > 0) {
                        openIds += resp.data.openid
                    } else {
                        break
                    }
                }
                else -> throw WechatAPIException(resp)
            }
        }

        return openIds
    }

    /**
     * 获取所有关注者的用户信息
     */
    @Throws(WechatAPIException::class)
    fun allUserGet(wechatConfig: WechatConfig):List<User>{
        // Loads every follower's openid first, then fetches their profiles 100 at a time.
        return batchUserinfo(allOpenIdGet(wechatConfig),wechatConfig)
    }
}
