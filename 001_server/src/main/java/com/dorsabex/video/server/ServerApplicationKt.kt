@file:JvmName("ServerApplicationKt")

package com.dorsabex.video.server

import com.dorsabex.video.server.hikvision.PlayCtrlCom
import org.springframework.boot.SpringApplication

fun main(args: Array<String>) {
    SpringApplication.run(ServerApplication::class.java, *args)
    // First use of INSTANCE loads the native library; prints the returned int.
    println(PlayCtrlCom.INSTANCE.PlayM4_FreePort(1))
}
