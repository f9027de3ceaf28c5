/*
 * Covers the error codes and HTTP statuses of the exception classes and the wiring of the error
 * reporter. A context runner builds BugsnagProperties, BugsnagClient and BugsnagReporter from
 * properties, and each test derives its own context, with bugsnag.enabled overridden where needed.
 * recorded() swaps in a delivery that sends nothing and collects the reports that pass the
 * client's filters, so the assertions see what would have been sent.
 */
package com.velsabex.common.exception

import com.bugsnag.Bugsnag
import com.bugsnag.Report
import com.bugsnag.delivery.AsyncHttpDelivery
import com.bugsnag.delivery.Delivery
import com.bugsnag.serialization.Serializer
import com.velsabex.common.baidu.aip.BaiduAIPException
import com.velsabex.common.exception.bugsnag.BugsnagClient
import com.velsabex.common.exception.bugsnag.BugsnagProperties
import com.velsabex.common.exception.bugsnag.BugsnagReporter
import com.velsabex.common.wechat.popular.WechatAPIException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.extension.ExtendWith
import org.springframework.boot.autoconfigure.AutoConfigurations
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration
import org.springframework.boot.autoconfigure.context.PropertyPlaceholderAutoConfiguration
import org.springframework.boot.test.context.runner.ApplicationContextRunner
import org.springframework.boot.test.system.CapturedOutput
import org.springframework.boot.test.system.OutputCaptureExtension
import org.springframework.http.HttpStatus
import org.springframework.mock.web.MockHttpServletRequest
import weixin.popular.bean.BaseResult

@ExtendWith(OutputCaptureExtension::class)
class ExceptionTest {
    /**
     * Later withPropertyValues calls for bugsnag.enabled replace this false, because a later value
     * for the same key wins.
     */
    private val runner = ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration::class.java, PropertyPlaceholderAutoConfiguration::class.java))
        .withUserConfiguration(BugsnagProperties::class.java, BugsnagClient::class.java, BugsnagReporter::class.java)
        .withPropertyValues("bugsnag.api-key=0123456789abcdef0123456789abcdef", "info.build.version=1.2.3",
            "bugsnag.ignore-classes=java.lang.IllegalStateException", "bugsnag.enabled=false")

    /**
     * Keeps each report that reaches the client, and sends nothing.
     */
    private fun Bugsnag.recorded(): List<Report> {
        // Callbacks run for each report the client does not filter out, before delivery, so the
        // list holds only reports that would be sent.
        val reports = mutableListOf<Report>()
        addCallback { reports += it }
        delivery = object : Delivery {
            override fun deliver(serializer: Serializer, payload: Any, headers: Map<String, String>) {}
            override fun close() {}
        }
        return reports
    }

    @Test
    fun `codes and statuses of the API errors`() {
        // With no arguments the code is 500 and the status 422; an error code alone keeps 422; an
        // HttpStatus alone also becomes the code, as 404 shows.
        assertEquals(500 to HttpStatus.UNPROCESSABLE_ENTITY, APIRuntimeException("x").run { errCode to httpStatus })
        assertEquals(4001 to HttpStatus.UNPROCESSABLE_ENTITY, APIRuntimeException("x", 4001).run { errCode to httpStatus })
        assertEquals(4002 to HttpStatus.CONFLICT, APIRuntimeException("x", 4002, HttpStatus.CONFLICT).run { errCode to httpStatus })
        assertEquals(404 to HttpStatus.NOT_FOUND, APIRuntimeException("x", HttpStatus.NOT_FOUND).run { errCode to httpStatus })
        assertEquals(400 to HttpStatus.BAD_REQUEST, BadRequestException().run { errCode to httpStatus })
        assertEquals("请求参数不合法", BadRequestException().message)
        assertEquals(404 to HttpStatus.NOT_FOUND, NotFoundException("gone").run { errCode to httpStatus })
        assertEquals(401 to HttpStatus.UNAUTHORIZED, UnauthorizedException().run { errCode to httpStatus })
        assertEquals(403 to HttpStatus.FORBIDDEN, UnauthenticatedException().run { errCode to httpStatus })
        // BaiduAIPException joins code and message as code:[message], and WechatAPIException puts
        // fixed text before errcode:errmsg.
        assertEquals("40001:[invalid]", BaiduAIPException("40001", "invalid").message)
        val result = BaseResult().apply { errcode = "40013"; errmsg = "invalid appid" }
        assertEquals("微信接口返回错误 40013:invalid appid", WechatAPIException(result).message)
    }

    @Test
    fun `builds the Bugsnag client from its settings`() {
        runner.run { context ->
            val bugsnag = context.getBean(Bugsnag::class.java)
            // Checked before recorded() replaces the delivery: the client gets its HTTP delivery
            // even while enabled is false.
            assertTrue(bugsnag.delivery is AsyncHttpDelivery)
            assertEquals("1.2.3", bugsnag.buildReport(RuntimeException()).app["version"])
            val reports = bugsnag.recorded()
            // IllegalStateException is listed in ignore-classes, so notify returns false and no
            // callback sees the report.
            assertFalse(bugsnag.notify(IllegalStateException("ignored")))
            assertTrue(bugsnag.notify(RuntimeException("sent")))
            assertEquals(listOf("sent"), reports.map { it.exceptionMessage })
        }
    }

    @Test
    fun `reports with the request when enabled and only prints when not`(output: CapturedOutput) {
        runner.withPropertyValues("bugsnag.enabled=true").run { context ->
            val reports = context.getBean(Bugsnag::class.java).recorded()
            // The reporter copies the request URI and remoteAddr into the context tab as data url
            // and data ip.
            val request = MockHttpServletRequest("POST", "/orders").apply { remoteAddr = "203.0.113.5" }
            context.getBean(BugsnagReporter::class.java).report(RuntimeException("failed order"), request)
            val tab = reports.single().metaData["context"] as Map<*, *>
            assertEquals("/orders", tab["data url"])
            assertEquals("203.0.113.5", tab["data ip"])
        }
        // With reporting off, the error is printed to standard error, which OutputCaptureExtension
        // hands in as output.
        runner.withPropertyValues("bugsnag.enabled=false").run { context ->
            val reports = context.getBean(Bugsnag::class.java).recorded()
            context.getBean(BugsnagReporter::class.java).report(RuntimeException("quiet failure"))
            assertTrue(reports.isEmpty())
            assertTrue(output.err.contains("quiet failure"))
        }
    }
}
