/*
 * Shows an about-the-app screen with a version line and a licence button. The title and tnc extras
 * read in onCreate are kept in fields and forwarded unchanged when the button opens
 * MainTermsAndConditionsActivity.
 */
package com.caltania.dh.misc.aboutus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.MainTermsAndConditionsActivity;

public class AboutThisAppActivity extends BaseActivity {


    private String title;
    private String tncText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent both fields stay null, and the licence button then forwards null extras.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            tncText = getIntent().getStringExtra("tnc");
        }

        setContentView(R.layout.activity_about_this_app);
        ToolbarHelper toolbar = new ToolbarHelper(this);
        toolbar.setTitle(getString(R.string.about_app_title));
        toolbar.setRightVisible(false);
        toolbar.setLeftClickListener(v -> onBackPressed());

        TextView tvVersion = findViewById(R.id.tv_version);

        String versionName = "1.5.2";
        String minorVersionName = "." + "1160";

        // The label, a space and the two literals join into text such as "<label> 1.5.2.1160".
        tvVersion.setText(getString(R.string.about_app_version) + " " + versionName + minorVersionName);

        findViewById(R.id.btn_license).setOnClickListener(v->{
            Intent startTncActivityIntent = new Intent(this, MainTermsAndConditionsActivity.class);
            // The fixed function id and the hide and show flags match what AboutUsActivity sends
            // for non-licence pages, so the terms screen opens the same way from both places.
            startTncActivityIntent.putExtra("INTENT_KEY_FUNCTION_ID", "THIRD_PARTY_LICENSES");
            startTncActivityIntent.putExtra("title",title);
            startTncActivityIntent.putExtra("tnc",tncText);
            startTncActivityIntent.putExtra("hide",true);
            startTncActivityIntent.putExtra("show",true);
            startActivity(startTncActivityIntent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not once per creation, so returning from the terms screen logs
        // another view.
        AnalyticsTracker.getInstance((MainApplication) this.getApplication()).sendScreenView("App Info Page");
    }

}
