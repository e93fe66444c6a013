package com.caltania.dh.common.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.caltania.dh.mobilebanking.creditcard.models.OverseasAtmStatus;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void termsTravelWholeThroughAParcel() {
        TermsAndConditions terms = new Gson().fromJson(
                "{\"url\":\"tnc/terms.pdf\",\"version\":\"7\",\"paragraphs\":[\"One\",\"Two\"],\"chtParagraphs\":[\"Yi\"]}",
                TermsAndConditions.class);
        Parcel parcel = Parcel.obtain();
        terms.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TermsAndConditions copy = TermsAndConditions.CREATOR.createFromParcel(parcel);

        assertEquals("7", copy.getVersion());
        assertTrue(copy.getFullUrl().endsWith("/mo/tnc/terms.pdf"));
        assertEquals(Arrays.asList("One", "Two"), copy.getParagraphs());
        assertEquals(Arrays.asList("Yi"), copy.getChtParagraphs());
    }

    @Test
    public void serverFlagsReadAsYesOrNo() {
        Gson gson = new Gson();
        OverseasAtmStatus on = gson.fromJson("{\"overseasAtm\":\"Y\"}", OverseasAtmStatus.class);
        OverseasAtmStatus off = gson.fromJson("{\"overseasAtm\":\"N\"}", OverseasAtmStatus.class);

        assertTrue(on.getOverseasAtm());
        assertEquals(Boolean.FALSE, off.getOverseasAtm());
        assertTrue(gson.toJson(on).contains("\"overseasAtm\":\"Y\""));
    }
}
