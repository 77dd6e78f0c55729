// Stand-in for PremiumHelper's upsell screen (no billing or premium service here): see README.md.
package com.zipoapps.premium.relaunch;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.melnevio.alranor.R;

/** A plain screen saying that premium is needed. */
public class RelaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setPadding(48, 48, 48, 48);
        message.setTextSize(20.0F);
        message.setText(R.string.premium_needed);
        this.setContentView(message);
    }
}
