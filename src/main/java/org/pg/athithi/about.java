/*
 * Shows the About Us screen with a toolbar and a button that opens the phone dialer with a fixed
 * number filled in; ACTION_DIAL only fills in the number, so the user still places the call and no
 * call permission is used.
 */
package org.pg.athithi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import cat.ppicas.customtypeface.CustomTypeface;
import cat.ppicas.customtypeface.CustomTypefaceFactory;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class about extends AppCompatActivity
{
    Button call;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate because the inflater accepts only one factory.
        getLayoutInflater().setFactory(new CustomTypefaceFactory(this, CustomTypeface.getInstance()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar about=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(about);
        getSupportActionBar().setTitle("About Us");
        call=(Button)findViewById(R.id.aboutusCallButton);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:5550100000"));
                startActivity(callIntent);
            }
        });
    }

}
