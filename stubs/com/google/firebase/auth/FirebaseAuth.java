// Stand-in for Firebase Auth (not served). There is no Firebase server: a credential signs in
// the account its token was issued for by the Google or Facebook sign-in stand-in (IssuedTokens),
// any other fails. The current user is process-wide. Sign-in results and auth state listeners
// are delivered on the main thread, as the real client does.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static volatile FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        final FirebaseUser user = IssuedTokens.user(credential.provider, credential.token);
        post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    source.setException(new Exception("The credential was not issued by " + credential.provider));
                    return;
                }
                currentUser = user;
                callListeners();
                source.setResult(new AuthResult(user));
            }
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                callListeners();
            }
        });
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener))
                    listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void callListeners() {
        for (AuthStateListener listener : listeners)
            listener.onAuthStateChanged(this);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
