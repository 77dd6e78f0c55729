package amplifier.ui;

import android.view.View;

import com.alranor.HomeActivity;

// The close button hides the purchase panel.
public class CloseClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public CloseClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.hidePurchaseLayout();
    }
}
