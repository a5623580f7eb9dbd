package com.garvitor.ss_common.email;

import com.garvitor.TestProgram;
import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.logger.Logger;
import com.garvitor.common.logger.LoggerWriter;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * With emailsEnabled the program's mails (crash mail with the log, user and admin mails) reach a
 * local SMTP server on loopback, configured as EmailSender reads it (System properties mail.smtp.host/port);
 * with emailsEnabled=false nothing is sent.
 */
class EmailerTest {

    @RegisterExtension
    static final GreenMailExtension SMTP = new GreenMailExtension(
            new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());

    private boolean wasEnabled;

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
    }

    @BeforeEach
    void pointMailAtLocalServer() {
        // The SMTP server knows the program's account (emailUsername, emailPassword), as a real one would.
        String username = ApplicationSettings.getInstance().getAsString("emailUsername");
        SMTP.setUser(username + "@mail.example", username, ApplicationSettings.getInstance().getAsString("emailPassword"));
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(SMTP.getSmtp().getPort()));
        wasEnabled = Emailer.isEnabled();
        Emailer.setEnabled(true); // as ComponentManager.init does when emailsEnabled is true
    }

    @AfterEach
    void restore() {
        Emailer.setEnabled(wasEnabled);
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    /**
     * Logger.logErrorCritical ends the JVM after running the critical caller, so the test runs the caller
     * ComponentManager.init registered (the crash mail) without the exit that follows it.
     */
    @Test
    void criticalLogMessageMailsTheLogToTheAdministrators() throws Exception {
        Field field = Logger.class.getDeclaredField("criticalCaller");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Consumer<String> crashMail = (Consumer<String>) field.get(null);
        String text = "Critical test " + UUID.randomUUID();

        crashMail.accept(text);

        assertTrue(SMTP.waitForIncomingEmail(10000, 1));
        MimeMessage mail = SMTP.getReceivedMessages()[0];
        assertEquals("Critical Error on HASP-Tool-Server", mail.getSubject());
        assertEquals(recipients(), addresses(mail));
        MimeMultipart parts = (MimeMultipart) mail.getContent();
        assertEquals(text, parts.getBodyPart(0).getContent());
        BodyPart attachment = parts.getBodyPart(1);
        Path log = Path.of(LoggerWriter.getLoggerFilename());
        assertTrue(attachment.getFileName().endsWith(log.getFileName() + ".gz"), attachment.getFileName());
        byte[] mailed;
        try (InputStream in = new GZIPInputStream(attachment.getInputStream())) {
            mailed = in.readAllBytes();
        }
        byte[] current = Files.readAllBytes(log);
        assertTrue(mailed.length > 0);
        assertArrayEquals(Arrays.copyOf(current, mailed.length), mailed); // the log as it stood when mailed
    }

    @Test
    void sendToUserDeliversToEachAddress() throws Exception {
        String subject = "To users " + UUID.randomUUID();

        Emailer.sendToUser("first@users.example;second@users.example", subject, "<b>Hello</b>", true);

        // One SMTP delivery, stored once per recipient.
        assertTrue(SMTP.waitForIncomingEmail(10000, 1));
        TestProgram.waitFor(10, () -> SMTP.getReceivedMessages().length == 2);
        MimeMessage mail = SMTP.getReceivedMessages()[0];
        assertEquals(subject, mail.getSubject());
        assertEquals(List.of("first@users.example", "second@users.example"), addresses(mail));
        BodyPart body = ((MimeMultipart) mail.getContent()).getBodyPart(0);
        assertTrue(body.isMimeType("text/html"));
        assertEquals("<b>Hello</b>", body.getContent());
    }

    @Test
    void sendToAdminsAttachesTheFileGzipped() throws Exception {
        Path file = Files.createTempFile(Path.of("temp"), "report-", ".txt");
        Files.writeString(file, "report " + UUID.randomUUID());

        Emailer.sendToAdmins("Report", "See attached", file.toString());

        assertTrue(SMTP.waitForIncomingEmail(10000, 1));
        MimeMessage mail = SMTP.getReceivedMessages()[0];
        assertEquals(recipients(), addresses(mail));
        MimeMultipart parts = (MimeMultipart) mail.getContent();
        assertEquals("See attached", parts.getBodyPart(0).getContent());
        try (InputStream in = new GZIPInputStream(parts.getBodyPart(1).getInputStream())) {
            assertEquals(Files.readString(file), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void sendToAdminsWithMissingFileSaysSoInTheBody() throws Exception {
        Emailer.sendToAdmins("Report", "No file", "temp/missing-" + UUID.randomUUID() + ".log");

        assertTrue(SMTP.waitForIncomingEmail(10000, 1));
        MimeMultipart parts = (MimeMultipart) SMTP.getReceivedMessages()[0].getContent();
        assertEquals(1, parts.getCount());
        assertTrue(((String) parts.getBodyPart(0).getContent()).contains("Attachment file not found: "));
    }

    @Test
    void sendEmailTaskDeliversThroughTheSameSender() throws Exception {
        String subject = "Task " + UUID.randomUUID();

        new SendEmailTask("someone@users.example", subject, "Plain text", false).run();

        assertTrue(SMTP.waitForIncomingEmail(10000, 1));
        MimeMessage mail = SMTP.getReceivedMessages()[0];
        assertEquals(subject, mail.getSubject());
        assertEquals("Plain text", ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent());
    }

    @Test
    void nothingIsSentWhileEmailsAreDisabled() throws Exception {
        Path file = Files.createTempFile(Path.of("temp"), "report-", ".txt");
        Emailer.setEnabled(false);
        Emailer.sendToUser("someone@users.example", "Disabled", "x", false);
        Emailer.sendToAdmins("Disabled", "x", file.toString());
        Emailer.sendCrash("Disabled", "x", file.toString());

        // The mailer's one worker sends in order, so once a later mail arrives nothing earlier is still queued.
        Emailer.setEnabled(true);
        Emailer.sendToUser("someone@users.example", "Enabled", "x", false);

        assertTrue(SMTP.waitForIncomingEmail(10000, 1));
        MimeMessage[] received = SMTP.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Enabled", received[0].getSubject());
    }

    private static List<String> recipients() {
        return List.of(ApplicationSettings.getInstance().getAsString("emailRecipients").split(";"));
    }

    private static List<String> addresses(MimeMessage mail) throws Exception {
        return Arrays.stream(mail.getRecipients(Message.RecipientType.TO)).map(Object::toString).toList();
    }
}
