/*
 * Sends push notifications to a remote notify service over gRPC, either to one alias or as a
 * broadcast by tags and platforms. Each call opens its own channel from the given Config, builds a
 * Message with title, content and optional extras, and wraps it in a request carrying the client
 * credentials. It then makes a gzip-compressed blocking call. A nonzero response code becomes an
 * APIRuntimeException, and the channel is shut down in every case.
 */
package com.velsabex.common.notify

import com.velsabex.common.exception.APIRuntimeException
import com.velsabex.common.notify.grpc.payload.Message
import com.velsabex.common.notify.grpc.push.BroadcastRequest
import com.velsabex.common.notify.grpc.push.PushRequest
import com.velsabex.common.notify.grpc.push.PushServiceGrpc

import java.util.Date

abstract class PushService: BaseNotifyService() {

    fun push(
            title: String, content: String, alias: String,
            extras: Map<String, String>? = null,
            scheduledAt: Date? = null,
            config: Config
    ) {
        val channel = channel(config)
        try {
            val messageBuilder = Message.newBuilder()
            messageBuilder.title = title
            messageBuilder.content = content
            if (extras != null) messageBuilder.putAllExtras(extras.toMutableMap())


            val requestBuilder = PushRequest.newBuilder()
            requestBuilder.clientId = config.clientId
            requestBuilder.clientSecret = config.clientSecret
            requestBuilder.alias = alias
            // A null scheduledAt is sent as 0L; otherwise its epoch milliseconds are sent.
            requestBuilder.scheduledAt = scheduledAt?.time ?: 0L
            requestBuilder.message = messageBuilder.build()


            val response = PushServiceGrpc.newBlockingStub(channel)
                    .withCompression("gzip")
                    .push(requestBuilder.build())
            // Code 0 means success, and any other code is thrown along with the response's
            // message.
            if (response.code != 0) {
                throw APIRuntimeException(response.message, response.code)
            }

        } finally {
            // shutdownNow in finally closes the per-call channel even when the call or the code
            // check throws.
            channel.shutdownNow()
        }
    }

    fun broadcast(
            title: String, content: String,
            tags: Set<String>? = null, tagsAnd: Boolean = false,
            platforms: Set<BroadcastRequest.Platform>? = null,
            extras: Map<String, String>? = null,
            scheduledAt: Date? = null,
            config: Config
    ) {
        val channel = channel(config)
        try {
            val messageBuilder = Message.newBuilder()
            messageBuilder.title = title
            messageBuilder.content = content
            if (extras != null) messageBuilder.putAllExtras(extras.toMutableMap())


            val requestBuilder = BroadcastRequest.newBuilder()
            requestBuilder.clientId = config.clientId
            requestBuilder.clientSecret = config.clientSecret
            // A null tag set means no tag filter, so all is set to true instead; an empty set adds
            // no tags and leaves all false.
            if (tags != null) {
                requestBuilder.addAllTags(tags.toMutableList())
            } else {
                requestBuilder.all = true
            }
            requestBuilder.tagsAnd = tagsAnd
            // A null platform set falls back to the single ALL platform.
            if (platforms != null) {
                requestBuilder.addAllPlatforms(platforms.toMutableList())
            } else {
                requestBuilder.addPlatforms(BroadcastRequest.Platform.ALL)
            }
            requestBuilder.scheduledAt = scheduledAt?.time ?: 0L
            requestBuilder.message = messageBuilder.build()


            val response = PushServiceGrpc.newBlockingStub(channel)
                    .withCompression("gzip")
                    .broadcast(requestBuilder.build())

            if (response.code != 0) {
                throw APIRuntimeException(response.message, response.code)
            }

        } finally {
            channel.shutdownNow()
        }
    }

}
