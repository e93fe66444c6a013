/*
 * Forwards a launch, such as a notification tap, to MainActivity when start-up has completed and
 * to SplashActivity otherwise. It copies the launching intent's action and data to the new intent,
 * then finishes itself.
 */
package com.caltania.dh.common.fcm;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caltania.dh.R;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.SplashActivity;

public class FcmTrampolineActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcm_trampoline);

        if (getIntent() != null) {
            Intent intent;
            // The target comes from the shared start-up flag, so a launch that arrives before
            // start-up has finished goes through the splash screen.
            if (GlobalResources.getInstance().getStartUpCompleted()) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, SplashActivity.class);
            }
            intent.fillIn(getIntent(), Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing keeps the trampoline off the back stack.
            finish();
        }
    }

}
