// Stand-in for the Facebook SDK's LoginButton (not served): a button whose click runs the listener
// the screen set on it, then starts the Facebook login (LoginManager.ACTION_LOGIN) for a result
// from the activity it is shown in.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

public class LoginButton extends Button {
    private OnClickListener screenListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenListener != null)
                    screenListener.onClick(v);
                Context context = getContext();
                while (!(context instanceof Activity))
                    context = ((ContextWrapper) context).getBaseContext();
                ((Activity) context).startActivityForResult(new Intent(LoginManager.ACTION_LOGIN), LoginManager.REQUEST_CODE);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        screenListener = listener;
    }
}
