/*
 * JavaFX background task that sends one email by handing its stored recipients, subject, body,
 * attachments and HTML flag to EmailSender.sendMail when run.
 */
package com.garvitor.ss_common.email;

import com.garvitor.common.jutils.Utils;

import java.io.File;
import java.util.List;

import javafx.concurrent.Task;

public class SendEmailTask extends Task<Void>
{
	private String[] to;
	private String subject, body;
	private List<File> attachments;
	private boolean isHTML;
	
	public SendEmailTask(String to[], String subject, String body, List<File> attachments, boolean isHTML)
	{
		this.to = to;
		this.subject = subject;
		this.body = body;
		this.attachments = attachments;
		this.isHTML = isHTML;
	}

    public SendEmailTask(String emails, String subject, String message, boolean isHtml)
    {
        // Splits the address string on ';' into the recipient array and passes null for
        // attachments.
        this(Utils.splitFastToArray(emails, ';'), subject, message, null, isHtml);
    }
	
	@Override
	protected Void call() throws Exception
	{
		// Any exception thrown here makes the Task fail, and it is kept as the task's exception.
		EmailSender.sendMail(to, subject, body, attachments, isHTML);
		return null;
	}

}
