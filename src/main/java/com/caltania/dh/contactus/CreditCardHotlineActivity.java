/*
 * Shows a vertical, divided list of hotline entries that CmsManager returns for the code list
 * named by the "hotlineType" intent extra, and dials whichever entry the user taps. The adapter
 * reports taps back through onHotlineClick. If CALL_PHONE is already granted, the dialer opens at
 * once with the number prefixed by +852; otherwise the number is kept in pendingPhone and the
 * permission is requested. onRequestPermissionsResult then opens the dialer for the kept number
 * when the reply belongs to this request and grants it. onResume logs a screen view each time the
 * screen comes to the front.
 */
package com.caltania.dh.contactus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.contactus.adapters.HotlineAdapter;
import com.caltania.dh.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class CreditCardHotlineActivity extends BaseActivity implements HotlineAdapter.OnHotlineClickListener {

    /**
     * Request code tying the reply in onRequestPermissionsResult to the request made in
     * onHotlineClick.
     */
    private static final int REQUEST_PERMISSION_CALL_PHONE = 2001;

    private List<CodeMaintenance> hotlines = new ArrayList<CodeMaintenance>();
    private HotlineAdapter hotlineAdapter;

    private String hotlineType;
    /**
     * Number tapped while CALL_PHONE was not granted, dialed later from
     * onRequestPermissionsResult; it is never cleared, so it holds the last such tap.
     */
    private String pendingPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_list);
        // The CMS lookup below uses this extra as its key and the title check dereferences it, so
        // the intent must carry it.
        hotlineType = getIntent().getStringExtra("hotlineType");
        hotlines = CmsManager.getInstance().getCodeMaintenances(hotlineType);

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        // Only REF_CODE_HOTLINE_DV, in any letter case, gets the other title; every other type
        // gets the credit card title.
        if(hotlineType.equalsIgnoreCase("REF_CODE_HOTLINE_DV"))
            toolbarHelper.setTitle(getString(R.string.contact_us_title_primepay_hotlin));
        else
        toolbarHelper.setTitle(getString(R.string.credit_card_hotline_title));
        toolbarHelper.setRightVisible(false);
        toolbarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hotlineAdapter = new HotlineAdapter(this, hotlines, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        Drawable verticalDecoration = ContextCompat.getDrawable(this, R.drawable.divider);
        dividerItemDecoration.setDrawable(verticalDecoration);

        RecyclerView rvList = findViewById(R.id.rv_main);
        rvList.setLayoutManager(layoutManager);
        rvList.addItemDecoration(dividerItemDecoration);
        rvList.setAdapter(hotlineAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Card Hotline Page");
    }

    @Override
    public final void onHotlineClick(String hotline) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The tapped number is appended after +852, so "23456789" becomes tel:+85223456789.
            intent.setData(Uri.parse("tel:+852" + hotline));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // save hotline
            pendingPhone = hotline;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION_CALL_PHONE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code, with a non-empty result whose first entry is granted, leads to
        // dialing; a denial or an empty result leaves the saved number undialed.
        if (requestCode == REQUEST_PERMISSION_CALL_PHONE && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(pendingPhone != null && !pendingPhone.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+852" + pendingPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
