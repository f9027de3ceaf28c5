/*
 * Sends exceptions to Bugsnag through the injected client. It serves both as Spring's handler for
 * uncaught errors in @Async methods and as the ExceptionReporter. Each report overload prints the
 * stack trace locally, then builds and sends a report only when bugsnag.enabled is true. The
 * request overload first adds request details to a "context" tab.
 */
package com.velsabex.common.exception.bugsnag

import com.bugsnag.Bugsnag
import com.velsabex.common.exception.ExceptionReporter
import java.lang.reflect.Method
import javax.servlet.http.HttpServletRequest
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler
import org.springframework.beans.factory.annotation.Value
import org.springframework.scheduling.annotation.Async
import org.springframework.stereotype.Service

@Service
class BugsnagReporter (
        private val client : Bugsnag
) : AsyncUncaughtExceptionHandler, ExceptionReporter{
    /**
     * Reads the same key that BugsnagProperties binds, so the client's own enabled flag and this
     * check follow one setting.
     */
    @Value("\${bugsnag.enabled}")
    private var enabled : Boolean = false

    @Async
    override fun handleUncaughtException(ex: Throwable, method: Method, vararg params: Any) {
        // This is a direct call on this object, so with Spring's proxy-based @Async it runs on the
        // handler's own thread.
        if(enabled)
            report(ex)
    }

    @Async
    override fun report(throwable: Throwable) {
        throwable.printStackTrace()
        if(enabled){
            val report = client.buildReport(throwable)
            client.notify(report)
        }
    }

    @Async
    override fun report(throwable: Throwable, request: HttpServletRequest?) {
        throwable.printStackTrace()
        if(enabled){
            val report = client.buildReport(throwable)

            // A null request still produces a report, only without the context tab.
            if(request != null){
                report.addToTab("context", "data url",      request.requestURI)
                report.addToTab("context", "data method",   request.method)
                // Adds the whole map, with each parameter name mapped to its array of values.
                report.addToTab("context", "data parameters",   request.parameterMap)
                report.addToTab("context", "data ip"        ,   request.remoteAddr)
                report.addToTab("context", "remote-host"    ,   request.remoteHost)
                // This describes the reporting server, not the caller.
                report.addToTab("context", "os name"        ,   System.getProperty("os.name"))
                report.addToTab("context", "local-port"     ,   request.localPort)
                report.addToTab("context", "server-port"    ,   request.serverPort)
                report.addToTab("context", "remote-port"    ,   request.remotePort)
                report.addToTab("context", "charset"        ,   request.characterEncoding)
            }

            client.notify(report)
        }
    }


    @Async
    override fun report(throwable: Throwable, method: Method?, vararg params: Any) {
        throwable.printStackTrace()
        if(enabled){
            val report = client.buildReport(throwable)
            client.notify(report)
        }
    }

}
