// Stand-in for the Gmail background mail library (not served). Nothing is sent: send() writes the
// mail (from, sender name, to, subject, type and body; never the password) as a text file into
// the outbox folder in the app's files folder, then calls the success callback, or the failure
// callback if the file cannot be written.
package com.creativityapps.gmailbackgroundlibrary;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class BackgroundMail {

    public interface OnSuccessCallback {
        void onSuccess();
    }

    public interface OnFailCallback {
        void onFail();
    }

    private final Context context;
    private String username;
    private String senderName;
    private String mailTo;
    private String type;
    private String subject;
    private String body;
    private OnSuccessCallback onSuccess;
    private OnFailCallback onFail;

    private BackgroundMail(Context context) {
        this.context = context;
    }

    public static BackgroundMail newBuilder(Context context) {
        return new BackgroundMail(context);
    }

    /** The sender's address. */
    public BackgroundMail withUsername(String username) {
        this.username = username;
        return this;
    }

    /** Not needed, as nothing is sent, and never written. */
    public BackgroundMail withPassword(String password) {
        return this;
    }

    public BackgroundMail withSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public BackgroundMail withMailto(String mailTo) {
        this.mailTo = mailTo;
        return this;
    }

    /** Writing the file is immediate, so there is nothing to show. */
    public BackgroundMail withProcessVisibility(boolean visible) {
        return this;
    }

    /** For example text/plain. */
    public BackgroundMail withType(String type) {
        this.type = type;
        return this;
    }

    public BackgroundMail withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public BackgroundMail withBody(String body) {
        this.body = body;
        return this;
    }

    public BackgroundMail withOnSuccessCallback(OnSuccessCallback callback) {
        onSuccess = callback;
        return this;
    }

    public BackgroundMail withOnFailCallback(OnFailCallback callback) {
        onFail = callback;
        return this;
    }

    public void send() {
        try {
            File outbox = new File(context.getFilesDir(), "outbox");
            outbox.mkdirs();
            Writer out = new FileWriter(File.createTempFile("mail", ".txt", outbox));
            try {
                out.write("From: " + senderName + " <" + username + ">\n"
                        + "To: " + mailTo + "\n"
                        + "Subject: " + subject + "\n"
                        + "Content-Type: " + type + "\n\n"
                        + body + "\n");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            onFail.onFail();
            return;
        }
        onSuccess.onSuccess();
    }
}
