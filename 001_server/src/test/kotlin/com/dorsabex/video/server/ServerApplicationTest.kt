/*
 * Boots the application the way its main function does, and checks that the library's static
 * resolvers hold this exact context and environment and that its reporter and storage settings are
 * beans.
 */
package com.dorsabex.video.server

import com.velsabex.common.exception.bugsnag.BugsnagReporter
import com.velsabex.common.ioc.ApplicationContextResolver
import com.velsabex.common.ioc.EnvironmentResolver
import com.velsabex.common.storage.StorageProperties
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.springframework.boot.SpringApplication

class ServerApplicationTest {
    @Test
    fun `starts as main does, with the library's components joined`() {
        // Port 0 lets the server bind any free port, and use closes the context when the block
        // ends.
        SpringApplication.run(ServerApplication::class.java, "--server.port=0").use { context ->
            assertSame(context, ApplicationContextResolver.applicationContext)
            assertSame(context.environment, EnvironmentResolver.environment)
            assertNotNull(context.getBean(BugsnagReporter::class.java))
            assertNotNull(context.getBean(StorageProperties::class.java))
        }
    }
}
