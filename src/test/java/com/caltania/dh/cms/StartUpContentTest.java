/*
 * Runs SplashActivity against a BankServer and compares what start-up stores with the server's own
 * JSON data. It checks the settings and phone countries, each CmsManager model in both languages,
 * and the generic code tables that reach Room. The second test wraps the getWalletGenericCode
 * handler to record each typeList it is asked for. It starts the app three times, to show that
 * code tables are fetched again only when their version goes up.
 */
package com.caltania.dh.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.caltania.dh.StandIn;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CMSModel;
import com.caltania.dh.cms.models.LoanServicingPost;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.main.SplashActivity;
import com.caltania.dh.main.models.GenericCode;
import com.caltania.dh.wallet.viewmodels.WalletViewModel;
import com.caltania.stub.BankServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's start-up (StartUp.callLocalLoanStartUp, the CmsManager chain over CMSModel, the code
 * tables of wallet/getWalletGenericCode through WalletViewModel into Room), run by SplashActivity against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpContentTest {

    @Test
    public void startUpFillsSettingsContentInBothLanguagesAndTheCodeTables() throws Exception {
        // The BankServer's data object is the single source both for what it answers and for what
        // the assertions expect.
        BankServer server = StandIn.start();
        SplashActivity splash = start();

        JsonObject settings = server.data.getAsJsonObject("settings");
        assertEquals(server.cmsUrl(), GlobalResources.getInstance().getSettings().getCmsApiUrl());
        // compareTo ignores BigDecimal scale, so a JSON value of 1000 still matches a stored
        // 1000.00, where equals would fail.
        assertEquals(settings.get("loanMaxLoanAmount").getAsBigDecimal().compareTo(
                GlobalResources.getInstance().getSettings().getLoanMaxLoanAmount()), 0);
        assertEquals(server.data.getAsJsonArray("phoneCountries").size(), GlobalResources.getInstance().getPhoneCountries().size());

        CmsManager cms = CmsManager.getInstance();
        JsonObject content = server.data.getAsJsonObject("cms");
        // Maps each CMS path key in the server data to the CmsManager model it should fill. Map.of
        // allows at most ten pairs, and seven are used here.
        Map<String, CMSModel<?>> models = Map.of("post", cms.loanServicingPosts, "page", cms.pages, "branch", cms.branchLocations,
                "code_maintenance", cms.codeMaintenances, "gift", cms.gifts, "redemption_centre", cms.redemptionCenters,
                "tutorial", cms.appTutorials);
        models.forEach((path, model) -> {
            JsonObject byLang = content.getAsJsonObject(path);
            for (String lang : new String[] {"en", "id"}) {
                // A path with no "id" list falls back to the "en" one, so the model's "id" data is
                // then expected to have as many entries as the English list.
                JsonElement list = byLang.has(lang) ? byLang.get(lang) : byLang.get("en");
                // The message names the path and language, so a failure shows which model and
                // which list fell short.
                assertEquals(path + " " + lang, list.getAsJsonArray().size(), model.getData().get(lang).size());
            }
        });

        // the code tables asked for land in Room, read back through WalletViewModel / GenericRepository
        WalletViewModel codes = new ViewModelProvider(splash).get(WalletViewModel.class);
        JsonObject tables = server.data.getAsJsonObject("genericCodes");
        assertEquals(tables.getAsJsonObject("TRANSWAP_COUNTRIES").getAsJsonArray("codes").size(),
                read(codes.getCodesByType(GenericCode.CodeType.Country.name())).size());
        assertEquals(tables.getAsJsonObject("TOPUP_CHANNELS").getAsJsonArray("codes").size(),
                read(codes.getCodesByType(GenericCode.CodeType.TopUpChannel.name())).size());
        // The first bank for country "ID" is expected to be the one named here, so this relies on
        // the order of the server's bank rows.
        assertEquals("Bank Central Asia", read(codes.getBanksByCountry("ID")).get(0).getBankName());

        // the language chosen (LocaleManager) picks the list
        JsonArray posts = content.getAsJsonObject("post").getAsJsonArray("en"), postsId = content.getAsJsonObject("post").getAsJsonArray("id");
        // Before the language changes, getLocalizedData follows the English list.
        assertEquals(posts.size(), cms.loanServicingPosts.getLocalizedData().size());
        LocaleManager.setLanguage(splash, "id");
        List<LoanServicingPost> loans = cms.getLoanServicingPosts("REF_POST_PRODUCT_LOAN");
        assertEquals(postsId.size(), cms.loanServicingPosts.getLocalizedData().size());
        // Relies on the first "id" post being one of the REF_POST_PRODUCT_LOAN posts returned by
        // getLoanServicingPosts.
        assertEquals(postsId.get(0).getAsJsonObject().get("title").getAsString(), loans.get(0).getTitle());
    }

    @Test
    public void onlyChangedCodeTablesAreAskedForAgainAndTheirRowsReplaced() throws Exception {
        BankServer server = StandIn.start();
        // The original handler is kept so the wrapper below can record the request and still give
        // the normal answer.
        BankServer.Handler codes = server.service.get("wallet/getWalletGenericCode");
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // Stores the typeList of each request as a JSON string. The list is synchronized because
        // handlers may run on another thread than the test.
        server.service.put("wallet/getWalletGenericCode", (s, r) -> { asked.add(r.body.get("typeList").toString()); return codes.handle(s, r); });
        JsonObject countries = server.data.getAsJsonObject("genericCodes").getAsJsonObject("TRANSWAP_COUNTRIES");
        start();
        assertEquals(1, asked.size());
        // Each type name is searched for with its quotes, so one name that is a substring of
        // another cannot match twice. The count must equal the number of tables, meaning the first
        // start asked for every one of them.
        assertEquals(server.data.getAsJsonObject("genericCodes").size(), server.data.getAsJsonObject("genericCodes").keySet().stream()
                .filter(type -> asked.get(0).contains("\"" + type + "\"")).count());

        start(); // no version changed: nothing is asked for
        assertEquals(1, asked.size());

        // Raising only TRANSWAP_COUNTRIES' version, and changing one title, marks just that table
        // as changed.
        countries.addProperty("version", countries.get("version").getAsInt() + 1);
        countries.getAsJsonArray("codes").get(0).getAsJsonObject().addProperty("title", "Indonesia (new)");
        SplashActivity again = start();
        // subList(1, size) is every request after the first. Exactly one further request, naming
        // only TRANSWAP_COUNTRIES, also shows that the start at 146 sent none.
        assertEquals(List.of("[\"TRANSWAP_COUNTRIES\"]"), asked.subList(1, asked.size()));
        WalletViewModel model = new ViewModelProvider(again).get(WalletViewModel.class);
        // Waits until the new title is visible, since the Room write comes after the answer
        // arrives.
        StandIn.waitFor(() -> read(model.getCodesByType(GenericCode.CodeType.Country.name())).stream()
                .anyMatch(c -> c.getTitle().equals("Indonesia (new)")));
        // An equal row count after the update shows the old country rows were replaced rather than
        // added to.
        assertEquals(countries.getAsJsonArray("codes").size(), read(model.getCodesByType(GenericCode.CodeType.Country.name())).size());
    }

    /** The launcher screen, as the phone starts it, until it moves on (terms on a first start). */
    private static SplashActivity start() throws InterruptedException {
        // setup() runs create, start and resume; nextStarted then waits for the splash screen to
        // move to its next screen, so start-up has finished before the flag is checked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.nextStarted(splash);
        assertTrue(GlobalResources.getInstance().getStartUpCompleted());
        return splash;
    }

    /** A Room query's rows once it has answered. */
    private static <T> List<T> read(LiveData<List<T>> data) {
        // Collects every list the LiveData emits and returns the most recent one.
        List<List<T>> rows = new ArrayList<>();
        data.observeForever(rows::add);
        try {
            // Waits for a non-empty latest emission, so an empty list that arrives early does not
            // end the wait.
            StandIn.waitFor(() -> !rows.isEmpty() && !rows.get(rows.size() - 1).isEmpty());
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure, which keeps read free of checked exceptions
            // so it can be used inside the waitFor condition in the second test.
            throw new AssertionError(e);
        }
        return rows.get(rows.size() - 1);
    }
}
