/*
 * Gives notify services a helper that opens a gRPC channel from a Config's address, port and SSL
 * flag.
 */
package com.velsabex.common.notify

import com.velsabex.common.gRPC.ChannelBuilder

import io.grpc.ManagedChannel

abstract class BaseNotifyService {

    protected fun channel(config: Config): ManagedChannel {
        return ChannelBuilder()
                .address(config.address)
                .port(config.port)
                .ssl(config.ssl)
                .build()
    }

}
