/*
 * Stores, reads, lists and deletes objects in one Aliyun OSS bucket through the StorageDisk
 * interface. Each operation joins the configured prefix and the given path with one slash and
 * strips leading slashes so the object key is relative. Each client-backed call opens a fresh
 * client and shuts it down before returning. publicURL builds a plain link from the configured
 * public URL when publicAcl is set; otherwise it signs a GET request and moves the signed path and
 * query onto that URL. list strips the prefix back off, so the names it returns fit read and
 * delete.
 */
package com.velsabex.common.storage

import com.aliyun.oss.HttpMethod
import com.aliyun.oss.OSSClient
import com.aliyun.oss.common.auth.DefaultCredentialProvider
import com.aliyun.oss.model.GeneratePresignedUrlRequest
import com.aliyun.oss.model.GetObjectRequest
import com.aliyun.oss.model.ListObjectsRequest
import com.aliyun.oss.model.PutObjectRequest
import com.velsabex.common.util.toDateTime
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Date
import java.util.concurrent.TimeUnit

class OssBucket(private val config: OssBucketConfig) : StorageDisk {

    /**
     * Builds a new client on every call; write, publicURL, read, delete, exists and list shut theirs
     * down in finally.
     */
    fun client(): OSSClient {
        return OSSClient(
                /* endpoint */ config.endpoint,
                /* credentialsProvider */ DefaultCredentialProvider(config.accessKey, config.accessSecret),
                /* clientConfiguration */ null)
    }

    override fun write(path: String, stream: InputStream) {
        val client = client()
        try {
            // Prefix "img/" and path "/a.png" give "img/a.png". An empty prefix gives "/a.png",
            // which the next line trims to "a.png".
            val fullpath = config.prefix.trim('/') + '/' + path.trim('/')
            val request = PutObjectRequest(config.bucketName, fullpath.trimStart('/'), stream)
            client.putObject(request)
        } finally {
            client.shutdown()
        }
    }

    override fun publicURL(path: String, style: String?, timeout: Long, timeUnit: TimeUnit): String {
        val fullpath = config.prefix.trim('/') + '/' + path.trim('/')
        if (config.publicAcl) {
            // Unsigned link: prefix "img" and path "a.png" give the public URL followed by
            // "/img/a.png".
            return config.publicURL.trimEnd('/') + '/' + fullpath.trimStart('/')
        } else {
            val req = GeneratePresignedUrlRequest(config.bucketName, fullpath.trimStart('/'), HttpMethod.GET)
            // Expiry counts from now. The interface defaults of 1 DAYS add 86,400,000 ms.
            req.expiration = Date(System.currentTimeMillis() + timeUnit.toMillis(timeout))
            if (style !== null) {
                // A null style leaves the request's process setting untouched.
                req.process = style
            }
            val client = client()
            val res = try { client.generatePresignedUrl(req) } finally { client.shutdown() }
            val url = res.toExternalForm()
            // keep the signed path and query, replacing the scheme and host with the public URL
            return config.publicURL.trimEnd('/') + '/' + url.substring(url.indexOf('/', 8)).trimStart('/')
        }
    }

    override fun read(path: String): InputStream {
        val client = client()
        try {
            val fullpath = config.prefix.trim('/') + '/' + path.trim('/')
            val request = GetObjectRequest(config.bucketName, fullpath.trimStart('/'))
            val res = client.getObject(request)
            try {
                // The whole object is copied into memory so the response and client can be closed
                // before the stream is returned. The heap cost grows with object size.
                return ByteArrayInputStream(res.objectContent.readBytes())
            } finally {
                res.close()
            }
        } finally {
            client.shutdown()
        }
    }

    override fun delete(path: String) {
        val client = client()
        try {
            val fullpath = config.prefix.trim('/') + '/' + path.trim('/')
            client.deleteObject(config.bucketName, fullpath.trimStart('/'))
        } finally {
            client.shutdown()
        }
    }

    override fun exists(filename: String): Boolean {
        val fullpath = config.prefix.trim('/') + '/' + filename.trim('/')
        val client = client()
        try {
            return client.doesObjectExist(config.bucketName, fullpath.trimStart('/'), true)
        } finally {
            client.shutdown()
        }
    }

    override fun list(path: String, limit: Int?): List<StorageDisk.FileData> {
        val client = client()
        try {
            val request = ListObjectsRequest()
            // The configured prefix goes before path, as in write; with neither, the bucket root is
            // listed. A null limit leaves the service's default page size.
            val fullpath = (config.prefix.trim('/') + '/' + path.trimStart('/')).trimStart('/')
            if (fullpath.isNotEmpty()) {
                request.setPrefix(fullpath)
            }
            if (limit != null) {
                request.maxKeys = limit
            }
            request.bucketName = config.bucketName
            val res = client.listObjects(request)

            return res.objectSummaries.map {
                // Names leave the configured prefix out, so they can be handed back to read.
                StorageDisk.FileData(it.key.removePrefix(config.prefix.trim('/') + '/'), it.lastModified.toDateTime().millis)
            }
        } finally {
            client.shutdown()
        }
    }
}
