package com.velsabex.common.task

/**
 * Settings for taskExecutor; the defaults give one core thread with an unbounded pool size and
 * queue.
 */
class ThreadPoolTaskExecutorConfig(
    var corePoolSize: Int = 1,
    var maxPoolSize: Int = Int.MAX_VALUE,
    var queueCapacity: Int = Int.MAX_VALUE,
    var keepAliveSeconds: Int = 60,
    var threadNamePrefix: String? = null
)
