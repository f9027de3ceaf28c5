/*
 * Builds executors and schedulers with TaskExecutorBuilder and checks how they behave. For a pool
 * it checks thread naming and what happens to a task the pool has no room for. It also checks the
 * async configurer's executor and its uncaught-exception handler, and that the scheduling
 * configurer hands its scheduler to Spring's registrar. Each pool is shut down in finally so its
 * threads do not outlive the test.
 */
package com.velsabex.common.task

import com.velsabex.common.exception.ExceptionReporter
import java.lang.reflect.Method
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.servlet.http.HttpServletRequest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor
import org.springframework.scheduling.config.ScheduledTaskRegistrar

class TaskExecutorBuilderTest {
    @Test
    fun `runs tasks on named threads and a rejected one on the caller`() {
        // With this configuration the pool holds one thread and one queued task, as the steps
        // below show.
        val executor = TaskExecutorBuilder.taskExecutor(ThreadPoolTaskExecutorConfig(1, 1, 1, threadNamePrefix = "job-"))
        try {
            val release = CountDownLatch(1)
            val done = CountDownLatch(2)
            val threads = mutableListOf<String>()
            // Two threads append to the list, so access to it is synchronized.
            fun record(name: String) = synchronized(threads) { threads += name }
            // The first task blocks the only thread until it is released, which keeps the second
            // task waiting in the queue.
            executor.execute { release.await(5, TimeUnit.SECONDS); record(Thread.currentThread().name); done.countDown() }
            executor.execute { record(Thread.currentThread().name); done.countDown() }
            // Thread and queue are both full, so this task runs on the calling thread before
            // execute returns.
            executor.execute { record("rejected on " + Thread.currentThread().name) }
            // At this point only the rejected task has run, and it ran on the test's own thread.
            assertEquals(listOf("rejected on " + Thread.currentThread().name), threads)
            release.countDown()
            assertTrue(done.await(5, TimeUnit.SECONDS))
            // Both pooled tasks ran on the single pool thread, named with the prefix and a counter
            // starting at 1.
            assertEquals(listOf("job-1", "job-1"), threads.drop(1))
        } finally {
            executor.shutdown()
        }
    }

    @Test
    fun `hands uncaught async exceptions to the reporter`() {
        val reported = mutableListOf<Pair<Throwable, Method?>>()
        val reporter = object : ExceptionReporter {
            override fun report(throwable: Throwable) {}
            override fun report(throwable: Throwable, request: HttpServletRequest?) {}
            override fun report(throwable: Throwable, method: Method?, vararg params: Any) {
                reported += throwable to method
            }
        }
        val configurer = TaskExecutorBuilder.getAsyncConfigurer(ThreadPoolTaskExecutorConfig(threadNamePrefix = "async-"), reporter)
        val failure = IllegalStateException("async failure")
        val method = Any::class.java.getMethod("toString")
        // The handler forwards the throwable and the method to the reporter's three-argument
        // report; the other two overloads record nothing, so the list would stay empty if either
        // were called.
        configurer.asyncUncaughtExceptionHandler!!.handleUncaughtException(failure, method, "a")
        assertEquals(listOf(failure to method), reported)
        val executor = configurer.asyncExecutor as ThreadPoolTaskExecutor
        assertEquals("async-", executor.threadNamePrefix)
        executor.shutdown()
    }

    @Test
    fun `schedules on the configured scheduler`() {
        // The first argument comes back below as the pool's corePoolSize.
        val scheduler = TaskExecutorBuilder.taskScheduler(ThreadPoolTaskSchedulerConfig(2, "tick-", true, 5))
        val registrar = ScheduledTaskRegistrar()
        // configureTasks installs the built scheduler in the registrar, so tasks scheduled through
        // Spring run on it.
        TaskExecutorBuilder.getSchedulingConfigurer(scheduler).configureTasks(registrar)
        assertSame(scheduler, registrar.scheduler)
        // A ThreadPoolTaskScheduler has to be initialized before it accepts tasks.
        scheduler.initialize()
        try {
            val ran = CountDownLatch(1)
            var thread = ""
            scheduler.schedule({ thread = Thread.currentThread().name; ran.countDown() }, java.util.Date())
            // Waiting on the latch also makes the scheduler thread's write to thread visible here.
            assertTrue(ran.await(5, TimeUnit.SECONDS))
            assertTrue(thread.startsWith("tick-"))
            assertEquals(2, scheduler.scheduledThreadPoolExecutor.corePoolSize)
        } finally {
            scheduler.shutdown()
        }
    }
}
