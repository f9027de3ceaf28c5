/*
 * Supplies WeChat tokens and tickets for an appId from two sources. Apps registered with addWxApp
 * get a WechatTokenClient that asks the remote token service. Any other appId falls back to the
 * weixin-popular TokenManager and TicketManager, which the returned servlet listener starts for
 * the given configs at startup and stops at shutdown.
 */
package com.velsabex.common.wechat.popular

import java.util.concurrent.ConcurrentHashMap
import javax.servlet.ServletContextEvent
import javax.servlet.ServletContextListener
import weixin.popular.support.TicketManager
import weixin.popular.support.TokenManager

/**
 * 注册，获取公众号，或小程序token对象
 */
object WechatTokenHelper {

    /**
     * 启动时为给定的配置初始化本地的TokenManager和TicketManager，销毁时停止它们
     */
    fun tokenListener(accessTokens: List<WechatConfig>? = null, tickets: List<WechatConfig>? = null, daemon: Boolean = false): ServletContextListener {
        return object : ServletContextListener {
            override fun contextDestroyed(sce: ServletContextEvent?) {
                // Only the managers whose config list was passed are stopped, matching what
                // contextInitialized started.
                if (accessTokens != null) {
                    TokenManager.destroyed()
                }
                if (tickets != null) {
                    TicketManager.destroyed()
                }
            }

            override fun contextInitialized(sce: ServletContextEvent?) {
                accessTokens?.apply {
                    TokenManager.setDaemon(daemon)
                    forEach {
                        TokenManager.init(it.appId, it.appSecret)
                    }
                }
                tickets?.apply {
                    forEach {
                        TicketManager.setDaemon(daemon)
                        // Ticket managers are started for the jsapi ticket type only.
                        TicketManager.init(it.appId, "jsapi")
                    }
                }
            }
        }
    }

    /**
     * Keyed by appId, so registering the same appId again replaces the earlier client and its
     * cache.
     */
    private val clients = ConcurrentHashMap<String, WechatTokenClient>()

    fun addWxApp(config: WechatConfig) {
        clients[config.appId] = WechatTokenClient(config)
    }

    fun removeWxApp(appId: String) {
        clients.remove(appId)
    }

    fun getToken(appId: String): String {
        return getToken(appId, false)
    }

    /**
     * 尝试使用上面方法注册多个外部服务调用的
     * 如果tokenClient没有注册，在尝试从本服务的TokenManager中获取
     */
    fun getToken(appId: String, forceReload: Boolean = false): String {
        // The client's getToken returns a non-null String or throws, so the fallback runs only
        // when no client is registered for appId.
        return clients[appId]?.getToken(forceReload) ?: TokenManager.getToken(appId)
    }

    fun getTicket(appId: String, type: String = "jsapi", forceReload: Boolean = false): String {
        return clients[appId]?.getTicket(type, forceReload) ?: TicketManager.getTicket(appId, type)
    }
}
