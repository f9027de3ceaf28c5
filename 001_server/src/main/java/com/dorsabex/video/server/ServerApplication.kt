/*
 * Boots the Spring and Dubbo application, then makes one native playback-library call and prints
 * its result.
 */
package com.dorsabex.video.server

import com.alibaba.dubbo.spring.boot.annotation.EnableDubboConfiguration
import com.dorsabex.video.server.hikvision.PlayCtrlCom
import org.springframework.boot.SpringApplication
import org.springframework.boot.autoconfigure.SpringBootApplication

/**
 * Scans com.velsabex as well, so its components join this application's context.
 */
@SpringBootApplication(scanBasePackages = ["com.velsabex", "com.dorsabex.video.server"])
@EnableDubboConfiguration
class ServerApplication

fun main(args: Array<String>) {
    SpringApplication.run(ServerApplication::class.java, *args)
    // Touching INSTANCE runs PlayCtrlCom's loader, so the native library loads only after the
    // context starts; the printed Int is the call's raw status.
    println(PlayCtrlCom.INSTANCE.PlayM4_FreePort(1))
}
