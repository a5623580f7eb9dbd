package com.garvitor.ss_common.email;

import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.logger.Logger;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Sends one mail over SMTP, synchronously on the caller's thread. The account comes from the
 * settings emailUsername and emailPassword; the SMTP server comes from Jakarta Mail's own
 * session properties, read from the System properties (mail.smtp.host, mail.smtp.port,
 * mail.smtp.starttls.enable, ...), with Jakarta Mail's defaults (localhost, port 25) when unset.
 * Whether mails are sent at all is decided by the callers (Emailer, emailsEnabled).
 */
public final class EmailSender {

    private EmailSender() {
    }

    /**
     * @param to recipient addresses
     * @param subject the subject
     * @param body the text, HTML when html is true
     * @param attachments files attached to the mail; may be empty or null
     * @param html true when body is HTML
     */
    public static void sendMail(String[] to, String subject, String body, List<File> attachments, boolean html)
            throws MessagingException, IOException {
        String username = ApplicationSettings.getInstance().getAsString("emailUsername");
        String password = ApplicationSettings.getInstance().getAsString("emailPassword");

        Session session = Session.getInstance(System.getProperties());

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(username));
        for (String address : to) {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
        }
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());

        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body, "UTF-8", html ? "html" : "plain");
        multipart.addBodyPart(text);
        if (attachments != null) {
            for (File file : attachments) {
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.attachFile(file);
                multipart.addBodyPart(attachment);
            }
        }
        message.setContent(multipart);

        // The account logs in only where the server offers AUTH.
        Transport.send(message, username, password);
        Logger.logInfo("E-mail sent: " + subject);
    }
}
