package com.velsabex.common.gRPC

import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.netty.GrpcSslContexts
import io.grpc.netty.NettyChannelBuilder
import io.netty.handler.ssl.SslContextBuilder
import java.io.File
import java.io.InputStream

class ChannelBuilder{
    private var ssl : Boolean  = false
    private var address : String = "127.0.0.1"
    private var port : Int  = 6565
    private var serverCertChain : InputStream? = null
    private var clientKeyCertChain : InputStream? = null
    private var clientKey : InputStream? = null

    fun ssl(ssl : Boolean) : ChannelBuilder{
        this.ssl = ssl
        return this
    }

    fun address(address : String) : ChannelBuilder{
        this.address = address
        return this
    }

    fun port(port : Int) : ChannelBuilder{
        this.port = port
        return this
    }

    fun serverCertChain(serverCertChain: InputStream): ChannelBuilder{
        this.serverCertChain = serverCertChain
        return this
    }

    /**
     * The file is read into memory immediately and closed, and build() only reads the copy.
     */
    fun serverCertChain(file : File):ChannelBuilder{
        this.serverCertChain = file.readBytes().inputStream()
        return this
    }

    fun clientCert(clientKeyCertChain: InputStream, clientKey: InputStream): ChannelBuilder{
        this.clientKeyCertChain = clientKeyCertChain
        this.clientKey = clientKey
        return this
    }

    /**
     * With ssl off, any certificates set are ignored. With ssl on and no server chain,
     * GrpcSslContexts' default trust settings apply.
     */
    fun build() : ManagedChannel{
        return if(this.ssl){
            val sslContextBuilder : SslContextBuilder = GrpcSslContexts.forClient()

            if(clientKey != null && clientKeyCertChain != null)
                sslContextBuilder.keyManager(clientKeyCertChain, clientKey)
            this.serverCertChain?.let {
                sslContextBuilder.trustManager(it)
            }

            NettyChannelBuilder.forAddress(address, port).sslContext(sslContextBuilder.build()).build()
        }else{
            ManagedChannelBuilder.forAddress(address, port).usePlaintext().build()
        }
    }
}
