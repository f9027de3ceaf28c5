/*
 * Wraps an in-memory byte array as an attachment source that both JavaMail's activation layer and
 * Spring's resource API can read.
 */
package com.velsabex.common.mail.mime

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

import javax.activation.DataSource
import javax.mail.internet.ContentType

import org.springframework.core.io.InputStreamSource

//邮件的自定义附件传输,建立自定义类
// 仅在内存中存放byte[]，之后转为InputStream,从而达到不需要硬盘进行文件中转
class ByteArrayDataSource constructor(
    private val name: String,
    private val contentType: ContentType,
    private var byteArray: ByteArray
): DataSource, InputStreamSource {
    override fun getContentType(): String {
        return contentType.toString()
    }

    /**
     * Each call returns a fresh stream over the same array, so the bytes can be read again from
     * the start.
     */
    override fun getInputStream(): ByteArrayInputStream {
        return ByteArrayInputStream(byteArray)
    }

    override fun getName(): String {
        return name
    }

    /**
     * Writes go to a new, separate buffer and never change the stored bytes.
     */
    override fun getOutputStream(): ByteArrayOutputStream {
        return ByteArrayOutputStream()
    }

}
