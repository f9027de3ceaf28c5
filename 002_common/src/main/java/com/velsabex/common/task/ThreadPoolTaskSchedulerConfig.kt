package com.velsabex.common.task

/**
 * Settings for taskScheduler; null shutdown options leave the scheduler's defaults unchanged.
 */
class ThreadPoolTaskSchedulerConfig(
    var poolSize: Int = 1,
    var threadNamePrefix: String? = null,
    var waitForTasksToCompleteOnShutdown: Boolean? = null,
    var awaitTerminationSeconds: Int? = null
)
