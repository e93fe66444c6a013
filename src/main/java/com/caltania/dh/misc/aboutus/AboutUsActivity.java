/*
 * Lists CMS pages as an about-us menu and routes taps to a detail screen. The list holds the pages
 * tagged with the important-notes UI group, followed by the pages under the third-party-licence
 * ref. MenuAdapter renders them and calls back onItemClick, which sends the licence entry to
 * AboutThisAppActivity and every other entry to MainTermsAndConditionsActivity.
 */
package com.caltania.dh.misc.aboutus;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.misc.aboutus.menuadapter.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseActivity implements MenuAdapter.OnMenuItemClickListener {

    /**
     * Replaced in onCreate by the filtered list, so the initial empty list is never shown.
     */
    private List<Page> pages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_list);

        // The mapper keeps a page only when its UI group list is non-null and contains the group
        // name, so pages without groups are dropped rather than failing.
        pages = CmsManager.getInstance().pages.filterLocalizedDataByMapper(Page.UiGroup.ui_group_important_notes.name(), (page, uiGroup) -> page.getUiGroups() != null && page.getUiGroups().contains(uiGroup));
        // Appended after the notes, so licence entries sit at the bottom of the menu.
        pages.addAll(CmsManager.getInstance().getPages("REF_PAGE_THIRD_PARTY_LIC_ANDROID"));

        ToolbarHelper toolbar = new ToolbarHelper(this);
        toolbar.setTitle(getString(R.string.about_us_title));
        toolbar.setRightVisible(false);
        toolbar.setLeftClickListener(v -> finish());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        final DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));

        final RecyclerView rv_main = findViewById(R.id.rv_main);
        rv_main.setLayoutManager(layoutManager);
        rv_main.addItemDecoration(mDividerItemDecoration);
        // This activity serves as both the context and the click listener, and the adapter holds
        // the same list instance.
        rv_main.setAdapter(new MenuAdapter(this, pages, this));

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) this.getApplication()).sendScreenView("About Us Page");
    }

    @Override
    public final void onItemClick(String functionId, String title, String tnc) {
        Intent startTncActivityIntent;
        // functionId is the page ref passed by MenuAdapter and must be non-null here. The licence
        // page goes through AboutThisAppActivity, which later forwards title and tnc to the terms
        // screen with its own fixed function id.
        if (functionId.equals("REF_PAGE_THIRD_PARTY_LIC_ANDROID")){
            startTncActivityIntent = new Intent(this, AboutThisAppActivity.class);
            startTncActivityIntent.putExtra("title",title);
            startTncActivityIntent.putExtra("tnc",tnc);
            startActivity(startTncActivityIntent);
            return;
        }
        startTncActivityIntent = new Intent(this, MainTermsAndConditionsActivity.class);
        startTncActivityIntent.putExtra("INTENT_KEY_FUNCTION_ID", functionId);
        startTncActivityIntent.putExtra("title",title);
        startTncActivityIntent.putExtra("tnc",tnc);
        startTncActivityIntent.putExtra("hide",true);
        startTncActivityIntent.putExtra("show",true);
        startActivity(startTncActivityIntent);
    }
}
