/*
 * Stand-in for Aliyun OSS object storage, which cannot be had here. It keeps objects in memory per
 * bucket and answers the path-style requests that the OSS SDK sends to an IP endpoint such as
 * http://127.0.0.1:<port>: put, get, head, delete and list. Signatures are not checked.
 */
package com.velsabex.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.velsabex.common.util.hex
import com.velsabex.common.util.md5
import com.velsabex.common.util.readAllToByteArray
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

class OssStub {
    private class StoredObject(val content: ByteArray, val lastModified: Instant) {
        val etag = "\"${content.md5().hex()}\""
    }

    /**
     * Millisecond precision, as the service writes it; the SDK reads the fraction as milliseconds.
     */
    private val lastModifiedFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    /**
     * Objects of each bucket, in key order as OSS lists them.
     */
    private val buckets = ConcurrentHashMap<String, ConcurrentSkipListMap<String, StoredObject>>()

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray? = null) {
        exchange.responseHeaders.add("x-oss-request-id", UUID.randomUUID().toString())
        exchange.sendResponseHeaders(status, if (body == null || body.isEmpty()) -1 else body.size.toLong())
        body?.takeIf { it.isNotEmpty() }?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private fun notFound(exchange: HttpExchange, key: String) {
        exchange.responseHeaders.add("Content-Type", "application/xml")
        val body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>" +
                "<Message>The specified key does not exist.</Message><Key>${xml(key)}</Key></Error>"
        send(exchange, 404, if (exchange.requestMethod == "HEAD") null else body.toByteArray())
    }

    private fun xml(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun describe(exchange: HttpExchange, stored: StoredObject) {
        exchange.responseHeaders.add("ETag", stored.etag)
        exchange.responseHeaders.add("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(stored.lastModified.atOffset(ZoneOffset.UTC)))
        exchange.responseHeaders.add("Content-Type", "application/octet-stream")
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val bucketName = path.substringBefore('/')
        val key = path.substringAfter('/', "")
        // Any request creates its bucket when missing. So a bucket never written to answers an
        // empty list or NoSuchKey, where OSS answers NoSuchBucket.
        val bucket = buckets.computeIfAbsent(bucketName) { ConcurrentSkipListMap() }
        when {
            key.isEmpty() && exchange.requestMethod == "GET" -> list(exchange, bucketName, bucket)
            exchange.requestMethod == "PUT" -> {
                val stored = StoredObject(exchange.requestBody.readAllToByteArray(), Instant.now())
                bucket[key] = stored
                exchange.responseHeaders.add("ETag", stored.etag)
                send(exchange, 200)
            }
            // A PUT carrying x-oss-copy-source stores its empty body here, whereas OSS copies the
            // named source object.
            exchange.requestMethod == "DELETE" -> {
                bucket.remove(key)
                send(exchange, 204)
            }
            else -> {
                val stored = bucket[key] ?: return notFound(exchange, key)
                describe(exchange, stored)
                if (exchange.requestMethod == "HEAD") {
                    exchange.responseHeaders.add("Content-Length", stored.content.size.toString())
                    send(exchange, 200)
                } else {
                    // Range headers are ignored, so a ranged GET gets the whole object with 200
                    // where OSS answers 206 with the range.
                    send(exchange, 200, stored.content)
                }
            }
        }
    }

    /**
     * The OSS list XML for the keys that start with prefix, max-keys of them at the most.
     */
    private fun list(exchange: HttpExchange, bucketName: String, bucket: Map<String, StoredObject>) {
        // The delimiter parameter is ignored and no CommonPrefixes are written, so keys are never
        // grouped into folders as OSS groups them when a delimiter is given.
        val params = params(exchange.requestURI.rawQuery)
        val prefix = params["prefix"].orEmpty()
        val maxKeys = params["max-keys"]?.toInt() ?: 100
        val marker = params["marker"].orEmpty()
        val keys = bucket.filterKeys { it.startsWith(prefix) && it > marker }
        val page = keys.entries.take(maxKeys)
        val contents = page.joinToString("") { (key, stored) ->
            "<Contents><Key>${xml(key)}</Key><LastModified>${lastModifiedFormat.format(stored.lastModified)}</LastModified>" +
                    "<ETag>${xml(stored.etag)}</ETag><Type>Normal</Type><Size>${stored.content.size}</Size>" +
                    "<StorageClass>Standard</StorageClass><Owner><ID>stub</ID><DisplayName>stub</DisplayName></Owner></Contents>"
        }
        val truncated = keys.size > page.size
        val body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>${xml(bucketName)}</Name>" +
                "<Prefix>${xml(prefix)}</Prefix><Marker>${xml(marker)}</Marker><MaxKeys>$maxKeys</MaxKeys>" +
                "<Delimiter></Delimiter><IsTruncated>$truncated</IsTruncated>" +
                (if (truncated) "<NextMarker>${xml(page.last().key)}</NextMarker>" else "") +
                "$contents</ListBucketResult>"
        exchange.responseHeaders.add("Content-Type", "application/xml")
        send(exchange, 200, body.toByteArray())
    }

    fun start(port: Int): HttpServer = serve(port, "/", ::handle)
}

/**
 * Arguments: port.
 */
fun main(args: Array<String>) {
    val server = OssStub().start(args[0].toInt())
    println("OSS stand-in listening on http://127.0.0.1:${server.address.port}")
}
