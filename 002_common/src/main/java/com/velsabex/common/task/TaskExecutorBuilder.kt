/*
 * Builds Spring thread pools and plugs them into Spring's async and scheduling hooks. taskExecutor
 * and taskScheduler turn the two config classes into pools. getAsyncConfigurer supplies a
 * taskExecutor as the async executor and routes uncaught async exceptions to an ExceptionReporter.
 * getSchedulingConfigurer registers the given scheduler for scheduled tasks. No state is kept
 * between calls.
 */
package com.velsabex.common.task

import com.velsabex.common.exception.ExceptionReporter
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import org.springframework.aop.interceptor.AsyncUncaughtExceptionHandler
import org.springframework.scheduling.annotation.AsyncConfigurer
import org.springframework.scheduling.annotation.SchedulingConfigurer
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler

object TaskExecutorBuilder {
    fun getAsyncConfigurer(config: ThreadPoolTaskExecutorConfig, reporter: ExceptionReporter):AsyncConfigurer {
        return object : AsyncConfigurer {
            /**
             * Builds a new pool from the captured config on every call.
             */
            override fun getAsyncExecutor(): Executor {
                return taskExecutor(config)
            }
            override fun getAsyncUncaughtExceptionHandler(): AsyncUncaughtExceptionHandler {
                return AsyncUncaughtExceptionHandler { ex, method, params ->
                    // the params array is handed over as a single argument
                    reporter.report(ex, method, params)
                }
            }
        }
    }
    fun getSchedulingConfigurer(taskScheduler: ThreadPoolTaskScheduler):SchedulingConfigurer {
        return SchedulingConfigurer { taskRegistrar ->
            taskRegistrar.setTaskScheduler(taskScheduler)
        }
    }
    fun taskExecutor(config: ThreadPoolTaskExecutorConfig): ThreadPoolTaskExecutor {
        val executor = ThreadPoolTaskExecutor()
        executor.corePoolSize = config.corePoolSize
        executor.maxPoolSize = config.maxPoolSize
        // With the default Int.MAX_VALUE capacity the queue never fills, so the pool stays at
        // corePoolSize and maxPoolSize has no effect.
        executor.setQueueCapacity(config.queueCapacity)
        executor.keepAliveSeconds = config.keepAliveSeconds
        executor.setThreadNamePrefix(config.threadNamePrefix ?: "taskExecutor-")
        // When both the pool and the queue are full, the submitting thread runs the task itself
        // instead of having it rejected.
        executor.setRejectedExecutionHandler(ThreadPoolExecutor.CallerRunsPolicy())
        // Creates the underlying ThreadPoolExecutor; the executor accepts no tasks before this
        // call.
        executor.initialize()
        return executor
    }
    fun taskScheduler(config: ThreadPoolTaskSchedulerConfig): ThreadPoolTaskScheduler {
        val scheduler = ThreadPoolTaskScheduler()
        scheduler.poolSize = config.poolSize
        scheduler.setThreadNamePrefix(config.threadNamePrefix ?: "taskScheduler-")
        // Shutdown options are applied only when configured; otherwise the scheduler keeps its own
        // defaults.
        config.awaitTerminationSeconds?.let {
            scheduler.setAwaitTerminationSeconds(it)
        }
        config.waitForTasksToCompleteOnShutdown?.let {
            scheduler.setWaitForTasksToCompleteOnShutdown(it)
        }
        return scheduler
    }
}
