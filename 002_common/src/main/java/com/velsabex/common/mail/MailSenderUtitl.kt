/*
 * Builds a JavaMail SMTP session with authentication turned on and sends a prepared message over
 * it: callers first call session, build a MimeMessage on that session, then pass both to send with
 * the login.
 */
package com.velsabex.common.mail

import java.util.Properties

import javax.mail.Session
import javax.mail.internet.MimeMessage

object MailSenderUtitl {
    fun session(smtpHost: String, debug: Boolean = true): Session {
        //创建邮件会话的配置属性
        val props = Properties()
        //设置发送邮件的邮件服务器的属性
        //需要经过授权，也就是有户名和密码的校验，这样才能通过验证（一定要有这一条）
        props.setProperty("mail.smtp.auth", "true")
        //发送邮件协议名称
        props.setProperty("mail.transport.protocol", "smtp")
        props.setProperty("mail.smtp.host", smtpHost)

        val session = Session.getInstance(props)
        //设置为debug模式, 可以查看详细的发送 log
        session.setDebug(debug)

        return session
    }

    fun send(session: Session, sender: String, password: String, message: MimeMessage) {

        //得到邮件传送对象
        val transport = session.transport
        // The transport is closed in finally so a failed connect or send still releases the
        // connection, and the exception still reaches the caller.
        try {
            //连接邮件服务器
            transport.connect(sender, password)
            //发送邮件
            transport.sendMessage(message, message.getAllRecipients())
        } finally {
            //关闭链接
            transport.close()
        }
    }
}
