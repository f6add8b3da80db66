package net.brivetor.firetv;

import static net.brivetor.firetv.Flow.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

import net.brivetor.firetv.Activity.AuthenticationActivity;
import net.brivetor.firetv.Activity.DownloadingDataActivity;
import net.brivetor.firetv.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends LoggedInTest {
    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void accountAboutAndLogoutAfterConfirmation() {
        MainActivity main = Flow.start(MainActivity.class, home);
        main.findViewById(R.id.settings).performClick();
        assertEquals(Utils.getMacAddr(main), text(main, R.id.mac));
        assertEquals(Flow.CODE, text(main, R.id.code));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(Flow.EXPIRE * 1000)), text(main, R.id.expiration));
        prefs("CODEFIRETVRESTORE").edit().putString("code", Flow.CODE).commit();
        main.findViewById(R.id.compte).performClick();
        assertEquals("**************", text(main, R.id.code));

        main.findViewById(R.id.apropos).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.l_about).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.l_account).getVisibility());

        main.findViewById(R.id.logout).performClick();
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Flow.CODE, prefs("LoginTypeFIRE").getString("code", ""));
        assertFalse(main.isFinishing());
        main.findViewById(R.id.logout).performClick();
        Flow.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs("LoginTypeFIRE").contains("token"));
        assertFalse(prefs("CODEFIRETVRESTORE").contains("code"));
        assertEquals(AuthenticationActivity.class.getName(), Flow.awaitStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void languageChoiceRestartsTheScreenInItAndStays() {
        MainActivity main = Flow.start(MainActivity.class, home);
        assertEquals("Paramètres", text(main, R.id.settings));
        main.findViewById(R.id.settings).performClick();
        main.findViewById(R.id.language).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.fr)).isChecked());
        ((RadioButton) main.findViewById(R.id.en)).setChecked(true);
        assertEquals("en", prefs("FireTVInfo").getString("langue", ""));
        assertTrue(main.isFinishing());
        MainActivity again = Flow.start(MainActivity.class, Flow.awaitStarted(main));
        assertEquals("Settings", text(again, R.id.settings));

        Locale.setDefault(Locale.FRENCH);
        AuthenticationActivity next = Flow.start(AuthenticationActivity.class, new Intent());
        assertEquals("Validate", ((TextView) next.findViewById(R.id.valider)).getText().toString());
    }

    @Test
    public void refreshDownloadsTheCatalogueAgain() throws Exception {
        MainActivity main = Flow.start(MainActivity.class, home);
        JsonObject catalogue = Flow.catalogue();
        catalogue.getAsJsonArray("live").get(0).getAsJsonObject().addProperty("name", "Sport");
        Files.writeString(Flow.file.toPath(), catalogue.toString());
        main.findViewById(R.id.refrech).performClick();
        Intent download = Flow.awaitStarted(main);
        assertEquals(DownloadingDataActivity.class.getName(), download.getComponent().getClassName());
        assertTrue(main.isFinishing());
        DownloadingDataActivity again = Flow.start(DownloadingDataActivity.class, download);
        assertEquals(MainActivity.class.getName(), Flow.awaitStarted(again).getComponent().getClassName());
        assertEquals("Sport", new JSONArray(prefs("data").getString("live", null)).getJSONObject(0).getString("name"));
    }

    @Test
    public void backTwiceLeavesHome() {
        MainActivity main = Flow.start(MainActivity.class, home);
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
