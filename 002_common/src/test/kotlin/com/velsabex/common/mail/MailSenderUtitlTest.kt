/*
 * Sends an HTML mail with one attachment through MailSenderUtitl to an embedded GreenMail SMTP
 * server, then reads it back from GreenMail's store. The session comes from
 * MailSenderUtitl.session and has its port overwritten before sending. The body is built by
 * MimeUtil.mail, and the asserts depend on the order of its parts.
 */
package com.velsabex.common.mail

import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.velsabex.common.mail.mime.ByteArrayDataSource
import com.velsabex.common.mail.mime.MimeUtil
import javax.activation.DataHandler
import javax.mail.Message
import javax.mail.internet.ContentType
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MailSenderUtitlTest {
    @Test
    fun `sends an HTML mail with an attachment`() {
        // Port 0 lets the server pick a free port, which is read back below.
        val greenMail = GreenMail(ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
        greenMail.start()
        try {
            // Registers the account that send() logs in with; the password must match the one
            // passed to send.
            greenMail.setUser("sender@mail.example", "sender@mail.example", "pw")
            val session = MailSenderUtitl.session("127.0.0.1", debug = false)
            // This can only be set after start(), because the port is not known until then.
            session.properties["mail.smtp.port"] = greenMail.smtp.port.toString()
            val attachment = ByteArrayDataSource("报表.txt", ContentType("text/plain"), "rows".toByteArray())
            val message = MimeMessage(session).apply {
                setFrom(InternetAddress("sender@mail.example"))
                setRecipient(Message.RecipientType.TO, InternetAddress("to@mail.example"))
                subject = "report"
                setContent(MimeUtil.mail("<b>see attached</b>", listOf(DataHandler(attachment))))
            }
            MailSenderUtitl.send(session, "sender@mail.example", "pw", message)

            val received = greenMail.receivedMessages.single()
            // MimeUtil.mail produces multipart/mixed with the HTML body as part 0 and the
            // attachment as part 1.
            val parts = received.content as MimeMultipart
            assertTrue(received.contentType.startsWith("multipart/mixed"))
            assertEquals("<b>see attached</b>", parts.getBodyPart(0).content)
            // The non-ASCII file name travels encoded in the header, so it is decoded before the
            // comparison.
            assertEquals("报表.txt", javax.mail.internet.MimeUtility.decodeText(parts.getBodyPart(1).fileName))
            assertEquals("rows", parts.getBodyPart(1).inputStream.readBytes().toString(Charsets.UTF_8))
        } finally {
            greenMail.stop()
        }
    }
}
