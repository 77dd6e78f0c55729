package amplifier.ui;

import android.view.View;

import com.alranor.HomeActivity;

// The upgrade button starts the purchase.
public class UpgradeClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public UpgradeClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.launchBillingFlow();
    }
}
