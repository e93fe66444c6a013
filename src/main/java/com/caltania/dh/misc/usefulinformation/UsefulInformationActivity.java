/*
 * Lists the useful-information entries that the CMS holds under one reference code, one row each
 * through UsefulInformationAdapter. The activity passes itself to the adapter as the click
 * listener, so a tapped row comes back to onItemClick with its entry. onItemClick asks for
 * confirmation, then opens the entry's code as a URI in whatever app handles ACTION_VIEW.
 */
package com.caltania.dh.misc.usefulinformation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.usefulinformation.adapter.UsefulInformationAdapter;

import java.util.ArrayList;
import java.util.List;

public class UsefulInformationActivity extends BaseActivity implements UsefulInformationAdapter.ItemClickListener {

    /**
     * The empty list set here is replaced in onCreate by the CMS result, and the adapter is given
     * that same list, not a copy.
     */
    List<CodeMaintenance> menuItems = new ArrayList<>();

    private UsefulInformationAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);

        // The list is fetched before the adapter is built below, because the adapter keeps the
        // reference it is handed.
        menuItems = CmsManager.getInstance().getCodeMaintenances("REF_CODE_USEFUL_INFO");

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.useful_information_title));
        toolbarHelper.setRightVisible(false);
        toolbarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left toolbar button closes the screen straight away, with no prompt.
                finish();
            }
        });

        adapter = new UsefulInformationAdapter(this, menuItems, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.rv_main);
        // The divider follows the layout manager's vertical orientation, and the divider drawable
        // replaces the default one.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is sent on every resume, not only on creation, so coming back from the
        // browser records it again.
        AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Useful Information Page");
    }

    // Asks before leaving the app to open the item's link in a browser
    @Override
    public void onItemClick(final CodeMaintenance codeMaintenance) {

        DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entry's code field holds the link, possibly with markup, so tags are
                // stripped before parsing; this runs only from the positive button.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.stripHtmlTags(codeMaintenance.getCode())));
                startActivity(browserIntent);
            }
        };

        // Because the dialog is not cancelable, it closes only through Yes or No, and No has a
        // null listener so it just dismisses; the entry's title is formatted into the message.
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(String.format(getResources().getString(R.string.useful_information_leave_app), codeMaintenance.getTitle()))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.common_yes), leftListener)
                .setNegativeButton(getResources().getString(R.string.common_no), null)
                .show();

    }
}
