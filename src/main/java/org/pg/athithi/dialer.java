package org.pg.athithi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * "Contact us" in the drawers: opens the phone dialer with the number of the About screen, then
 * finishes, so back returns to the screen that started it.
 */
@Keep
@KeepClassMembers
public class dialer extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:5550100000"));
        startActivity(callIntent);
        finish();
    }
}
