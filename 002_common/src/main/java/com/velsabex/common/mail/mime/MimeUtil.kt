/*
 * Assembles MIME parts for outgoing mail: mail puts the HTML body part first, then one attachment
 * part per data handler, and wraps them in a mixed multipart. bodyPart and attachment each build a
 * single part, and multipart joins parts in list order under the given subtype.
 */
package com.velsabex.common.mail.mime

import javax.activation.DataHandler
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMultipart
import javax.mail.internet.MimeUtility

object MimeUtil {
    fun bodyPart(
        dataHandler: DataHandler? = null,
        content: String? = null,
        contentID: String? = null
    ): MimeBodyPart {
        val mimeBodyPart = MimeBodyPart()
        if (dataHandler != null) {
            mimeBodyPart.dataHandler = dataHandler
        }
        if (content != null) {
            // When both a data handler and content are given, setContent runs last and replaces
            // the handler as the part's content.
            mimeBodyPart.setContent(content,"text/html;charset=UTF-8")
        }
        if (contentID != null) {
            mimeBodyPart.contentID = contentID
        }

        return mimeBodyPart
    }

    fun attachment(dataHandler: DataHandler): MimeBodyPart {
        val mimePart = MimeBodyPart()
        mimePart.dataHandler = dataHandler
        // The file name is MIME-encoded so non-ASCII names survive in headers, while ASCII-only
        // names come back unchanged.
        mimePart.fileName = MimeUtility.encodeText(dataHandler.name)
        return mimePart
    }

    fun multipart(bodyParts: List<MimeBodyPart>, subtype: String): MimeMultipart {
        val mimeMultipart = MimeMultipart()
        bodyParts.forEach {
            mimeMultipart.addBodyPart(it)
        }

        mimeMultipart.setSubType(subtype)
        return mimeMultipart
    }

    fun mail(content: String, attachments: List<DataHandler>): MimeMultipart {
        val bodyParts = mutableListOf<MimeBodyPart>()
        bodyParts.add(bodyPart(content = content))
        bodyParts.addAll(attachments.map { attachment(it) })
        return multipart(bodyParts, "mixed")
    }
}
