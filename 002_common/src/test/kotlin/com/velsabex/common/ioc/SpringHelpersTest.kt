/*
 * Starts a bare annotation context with two active profiles and checks the static helpers against
 * it: bean lookup by Kotlin and Java class, event publishing to a registered listener, and profile
 * queries.
 */
package com.velsabex.common.ioc

import com.velsabex.common.event.Event
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.context.ApplicationListener
import org.springframework.context.annotation.AnnotationConfigApplicationContext

class SpringHelpersTest {
    class Ping(source: Any) : Event(source)

    class PingListener : ApplicationListener<Ping> {
        val received = mutableListOf<Any>()
        override fun onApplicationEvent(event: Ping) {
            received += event.source
        }
    }

    @Test
    fun `finds beans, publishes events and answers for profiles`() {
        AnnotationConfigApplicationContext().use { context ->
            context.environment.setActiveProfiles("dev", "test")
            context.scan("com.velsabex.common.ioc")
            context.register(PingListener::class.java)
            context.refresh()

            val listener = PingListener::class.getApplicationBean()
            assertSame(context.getBean(PingListener::class.java), listener)
            assertSame(listener, PingListener::class.java.getApplicationBean())
            // The listener's list is read straight afterwards, so delivery has already happened on
            // the publishing thread.
            Ping("order-1").publish()
            assertEquals(listOf<Any>("order-1"), listener.received)

            assertTrue(EnvironmentResolver.acceptsProfile("dev"))
            assertTrue(EnvironmentResolver.acceptsAnyProfiles("prod", "test"))
            assertTrue(EnvironmentResolver.acceptsAllProfiles("dev", "test"))
            assertFalse(EnvironmentResolver.acceptsAllProfiles("dev", "prod"))
            // True only when none of the names is active, so dev being active makes the next call
            // false.
            assertTrue(EnvironmentResolver.acceptsNoneProfiles("prod", "staging"))
            assertFalse(EnvironmentResolver.acceptsNoneProfiles("prod", "dev"))
        }
    }
}
