// Stand-in for the Gmail background mail library (not served). Nothing is sent: b() writes the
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
        /** onSuccess(). */
        void a();
    }

    public interface OnFailCallback {
        /** onFail(). */
        void a();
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

    /** newBuilder(context). */
    public static BackgroundMail a(Context context) {
        return new BackgroundMail(context);
    }

    /** withUsername(address): the sender's address. */
    public BackgroundMail a(String username) {
        this.username = username;
        return this;
    }

    /** withPassword(password): not needed, as nothing is sent, and never written. */
    public BackgroundMail b(String password) {
        return this;
    }

    /** withSenderName(name). */
    public BackgroundMail c(String senderName) {
        this.senderName = senderName;
        return this;
    }

    /** withMailto(address). */
    public BackgroundMail d(String mailTo) {
        this.mailTo = mailTo;
        return this;
    }

    /** withProcessVisibility(visible): writing the file is immediate, so there is nothing to show. */
    public BackgroundMail a(boolean visible) {
        return this;
    }

    /** withType(type), e.g. text/plain. */
    public BackgroundMail f(String type) {
        this.type = type;
        return this;
    }

    /** withSubject(subject). */
    public BackgroundMail e(String subject) {
        this.subject = subject;
        return this;
    }

    /** withBody(body). */
    public BackgroundMail g(String body) {
        this.body = body;
        return this;
    }

    /** withOnSuccessCallback(callback). */
    public BackgroundMail a(OnSuccessCallback callback) {
        onSuccess = callback;
        return this;
    }

    /** withOnFailCallback(callback). */
    public BackgroundMail a(OnFailCallback callback) {
        onFail = callback;
        return this;
    }

    /** send(). */
    public void b() {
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
            onFail.a();
            return;
        }
        onSuccess.a();
    }
}
