/*
 * Sends email notifications. User and admin mail is queued on one daemon worker thread, so
 * messages go out one at a time in the order they were submitted. Crash mail is sent on the
 * caller's thread. Admin and crash mail gzip a named file into a temp file under "temp", attach
 * it, and delete it in a finally block. If the file is missing or compression fails, the reason is
 * appended to the body and the mail still goes out. A static enabled flag gates every send method.
 */
package com.garvitor.ss_common.email;

import com.garvitor.common.ApplicationSettings;
import com.garvitor.common.jutils.Utils;
import com.garvitor.common.logger.Logger;

import jakarta.mail.MessagingException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public final class Emailer {

  /**
   * Read once when the class loads. The value is treated as a ';'-separated list for each admin or
   * crash mail.
   */
  private static final String RECIPIENTS = ApplicationSettings.getInstance().getAsString("emailRecipients");

  // Async sender (single thread, stable ordering)
  private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override public Thread newThread(final Runnable r) {
      final Thread t = new Thread(r, "emailer-worker");
      // A daemon thread does not keep the JVM alive, so mail still queued at exit is lost unless
      // shutdown() runs first.
      t.setDaemon(true);
      return t;
    }
  });

  /**
   * Checked only when a send method is called. Tasks already queued still send after
   * setEnabled(false).
   */
  private static boolean enabled = true;

  private Emailer() {
  }

  public static void setEnabled(final boolean value) {
    enabled = value;
    Logger.logInfo("Emailer enabled=" + value);
  }

  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns at once. The email argument may hold several ';'-separated addresses, and a failure is
   * only logged on the worker, never reported to the caller.
   */
  public static void sendToUser(final String email, final String subject, final String message, final boolean isHtml) {
    if (!enabled) {
      return;
    }

    executor.execute(new Runnable() {
      @Override public void run() {
        try {
          EmailSender.sendMail(Utils.splitFastToArray(email, ';'), subject, message, List.of(), isHtml);
        } catch (MessagingException | IOException | RuntimeException ex) {
          Logger.logError("Emailer sendToUser failed: " + ex.getMessage());
        }
      }
    });
  }

  /**
   * The file is read when the task runs, not at call time. An invalid path makes Path.of throw a
   * RuntimeException, which the outer catch logs, and no mail is sent.
   */
  public static void sendToAdmins(final String title, final String message, final String filename) {
    if (!enabled) {
      return;
    }

    executor.execute(new Runnable() {
      @Override public void run() {
        String mailMessage = message;
        List<File> attachments = new ArrayList<File>();

        Path gz = null;
        try {
          final Path src = Path.of(filename);

          if (!Files.exists(src)) {
            Logger.logError("Attachment file not found: " + src.toAbsolutePath());
            mailMessage += "\n\n\nAttachment file not found: " + src.toAbsolutePath();
          } else {
            try {
              final Path base = Path.of("temp");
              Files.createDirectories(base);

              // The temp name is the prefix, a random part, then the source name plus ".gz"
              // (app.log gives something like mail-123app.log.gz), so parallel sends never share a
              // file.
              gz = Files.createTempFile(base, "mail-", src.getFileName().toString() + ".gz");

              // Try-with-resources closes the GZIPOutputStream before the file is attached, which
              // writes the gzip trailer.
              try (InputStream in = Files.newInputStream(src, java.nio.file.StandardOpenOption.READ);
                  OutputStream out = new GZIPOutputStream(Files.newOutputStream(gz,
                      java.nio.file.StandardOpenOption.CREATE,
                      java.nio.file.StandardOpenOption.TRUNCATE_EXISTING))) {
                in.transferTo(out);
              }

              attachments.add(gz.toFile());
            } catch (final IOException ex) {
              Logger.logError("Error compressing attachment: " + ex.getMessage());
              mailMessage += "\n\n\nError compressing attachment: " + ex.getMessage();
            }
          }

          // Runs even when no attachment was added, so the body carries the explanation instead.
          EmailSender.sendMail(Utils.splitFastToArray(RECIPIENTS, ';'), title, mailMessage, attachments, false);

        } catch (MessagingException | IOException | RuntimeException ex) {
          Logger.logError("Emailer sendToAdmins failed: " + ex.getMessage());
        } finally {
          try {
            if (gz != null) {
              Files.deleteIfExists(gz);
            }
          } catch (final IOException ex) {
            Logger.logWarn("Failed to delete temp gz: " + ex.getMessage());
          }
        }
      }
    });
  }

  /**
   * Same steps as sendToAdmins, but this path bypasses the queue: it is not ordered behind pending
   * mail, and the caller blocks through compression and sending.
   */
  public static void sendCrash(final String title, final String message, final String filename) {
    if (!enabled) {
      return;
    }

    final String subject = title;
    final String body = message;
    final String att = filename;

    // Crash mail is sent synchronously on the caller thread.
    String mailMessage = body;
    List<File> attachments = new ArrayList<File>();

    Path gz = null;
    try {
      Path src = Path.of(att);

      if (!Files.exists(src)) {
        Logger.logError("Attachment file not found: " + src.toAbsolutePath());
        mailMessage += "\n\n\nAttachment file not found: " + src.toAbsolutePath();
      } else {
        try {
          final Path base = Path.of("temp");
          Files.createDirectories(base);

          gz = Files.createTempFile(base, "mail-", src.getFileName().toString() + ".gz");

          try (InputStream in = Files.newInputStream(src, java.nio.file.StandardOpenOption.READ);
              OutputStream out = new GZIPOutputStream(Files.newOutputStream(gz,
                  java.nio.file.StandardOpenOption.CREATE,
                  java.nio.file.StandardOpenOption.TRUNCATE_EXISTING))) {
            in.transferTo(out);
          }

          attachments.add(gz.toFile());
        } catch (IOException ex) {
          Logger.logError("Error compressing attachment: " + ex.getMessage());
          mailMessage += "\n\n\nError compressing attachment: " + ex.getMessage();
        }
      }

      EmailSender.sendMail(Utils.splitFastToArray(RECIPIENTS, ';'), subject, mailMessage, attachments, false);

    } catch (MessagingException | IOException | RuntimeException ex) {
      Logger.logError("Emailer sendCrash failed: " + ex.getMessage());
    } finally {
      try {
        if (gz != null) {
          Files.deleteIfExists(gz);
        }
      } catch (final IOException ex) {
        Logger.logWarn("Failed to delete temp gz: " + ex.getMessage());
      }
    }
  }

  /**
   * Stops accepting tasks and waits up to 10 s for queued mail, then interrupts. The executor is
   * static and cannot restart, so later sends with enabled true get RejectedExecutionException
   * from execute.
   */
  public static void shutdown() {
    executor.shutdown();
    try {
      if (!executor.awaitTermination(10000L, TimeUnit.MILLISECONDS)) {
        executor.shutdownNow();
      }
    } catch (final InterruptedException ex) {
      // Restores the interrupt status that awaitTermination cleared.
      Thread.currentThread().interrupt();
      executor.shutdownNow();
    }
  }
}
