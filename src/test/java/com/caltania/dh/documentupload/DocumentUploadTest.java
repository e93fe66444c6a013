/*
 * Runs the document upload on its own, from MainActivity to the form, picking, previewing and
 * deleting images, then submitting. The process screen shows the reference number of the record
 * the BankServer stored. Robolectric does not pass activity results between activities built
 * separately, so each result is handed back with receiveResult. That is how deleting an image and
 * pressing Home change the form.
 */
package com.caltania.dh.documentupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.application.ApplicationTest;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.primegems.Steps;
import com.caltania.stub.BankServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DocumentUploadTest {

    @Test
    public void uploadOnItsOwnWithPreviewAndDelete() throws Exception {
        BankServer server = StandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = Steps.startToMain().get();
        // The HKID, phone and terms are filled first, so from here an image alone decides whether
        // submit is enabled.
        UploadDocFormActivity form = Steps.open(new Intent(main, UploadDocFormActivity.class), UploadDocFormActivity.class).get();
        ((PclInput) form.findViewById(R.id.et_hkid)).setValue("W7654327");
        ((PclInput) form.findViewById(R.id.et_tel)).setValue("91234567");
        ((PclTncCheckBox) form.findViewById(R.id.cb_tnc)).setChecked(true);
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled()); // no image yet

        // a picked image is previewed and deleted
        ApplicationTest.pick(form, R.id.btn_addr_proof, "address");
        GridLayout grid = form.findViewById(R.id.gl_addr_proof);
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        // Tapping the first thumbnail opens the preview of that image.
        grid.getChildAt(0).performClick();
        Intent preview = StandIn.nextStarted(form);
        PreviewDocActivity shown = Steps.open(preview, PreviewDocActivity.class).get();
        shown.findViewById(R.id.ib_delete).performClick();
        assertTrue(shown.isFinishing());
        // The preview's result is handed to the form so it removes the image; with none left the
        // grid is hidden.
        shadowOf(form).receiveResult(preview, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertEquals(View.GONE, grid.getVisibility());
        ((PclTncCheckBox) form.findViewById(R.id.cb_tnc)).setChecked(false);
        ((PclTncCheckBox) form.findViewById(R.id.cb_tnc)).setChecked(true);
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());

        ApplicationTest.pick(form, R.id.btn_hkid, "hkid");
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        form.findViewById(R.id.btn_submit).performClick();
        Intent process = StandIn.nextStarted(form);
        ActivityController<UploadDocProcessActivity> c = Steps.open(process, UploadDocProcessActivity.class);
        UploadDocProcessActivity run = c.get();
        // The reference number shows only once the upload has been answered, hence the wait.
        StandIn.waitFor(() -> run.findViewById(R.id.tv_ref_no) != null && run.findViewById(R.id.tv_ref_no).isShown());
        JsonArray all = server.data.getAsJsonArray("applications");
        // The newest application is taken as this submission.
        JsonObject record = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("DOC", record.get("applicationType").getAsString());
        // Only the HKID image is sent, because the address image was deleted earlier.
        assertEquals(1, record.getAsJsonArray("documents").size());
        assertEquals(record.get("refNo").getAsString(), ((TextView) run.findViewById(R.id.tv_ref_no)).getText().toString());

        run.findViewById(R.id.btn_ok).performClick(); // Home: the done page closes both screens
        assertTrue(run.isFinishing());
        // Passing back the done page's RESULT_OK makes the form finish as well.
        shadowOf(form).receiveResult(process, shadowOf(run).getResultCode(), shadowOf(run).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(run).getResultCode());
        assertTrue(form.isFinishing());
    }
}
