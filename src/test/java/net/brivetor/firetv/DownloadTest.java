package net.brivetor.firetv;

import static net.brivetor.firetv.Flow.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;

import iptv.IptvServer;
import net.brivetor.firetv.Activity.DownloadingDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadStoresTheCatalogueAndOpensHome() throws Exception {
        IptvServer server = Flow.server();
        try {
            Intent home = Flow.loginAndDownload();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            SharedPreferences data = prefs("data");
            assertFalse(data.getBoolean("First", true));
            assertEquals("Live 2", new JSONArray(data.getString("live", null)).getJSONObject(1).getString("name"));
            assertEquals(5, new JSONArray(data.getString("GROUP_MOVIES", null)).length());
            assertEquals(52, new JSONArray(data.getString("SUBGROUP_MOVIES_5", null)).getJSONObject(1).getInt("id"));
            assertEquals(6, new JSONArray(data.getString("GROUP_SERIES", null)).length());
            assertEquals(61, new JSONArray(data.getString("SUBGROUP_SERIES_6", null)).getJSONObject(0).getInt("id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRefusedCategoryRequestShowsTheError() throws Exception {
        IptvServer server = Flow.server();
        try {
            com.google.gson.JsonObject catalogue = Flow.catalogue();
            catalogue.getAsJsonArray("series").get(5).getAsJsonObject().addProperty("categories", "none");
            java.nio.file.Files.writeString(Flow.file.toPath(), catalogue.toString());
            Flow.loginAndDownload();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.erreur_de_communication), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerShowsTheErrorAndStillEnds() throws Exception {
        IptvServer server = Flow.server();
        server.stop();
        prefs("LoginTypeFIRE").edit().putString("token", "t").commit();
        DownloadingDataActivity download = Flow.start(DownloadingDataActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), Flow.awaitStarted(download).getComponent().getClassName());
        assertEquals(download.getString(R.string.erreur_de_communication), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("data").getBoolean("First", true));
    }
}
