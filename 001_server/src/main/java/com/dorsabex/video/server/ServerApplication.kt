package com.dorsabex.video.server

import com.alibaba.dubbo.spring.boot.annotation.EnableDubboConfiguration
import org.springframework.boot.autoconfigure.SpringBootApplication

/**
 * Scans com.velsabex as well, so its components join this application's context.
 */
@SpringBootApplication(scanBasePackages = ["com.velsabex", "com.dorsabex.video.server"])
@EnableDubboConfiguration
class ServerApplication
