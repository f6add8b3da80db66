package net.brivetor.firetv;

import static net.brivetor.firetv.Flow.await;
import static net.brivetor.firetv.Flow.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.nio.file.Files;

import iptv.IptvServer;
import net.brivetor.firetv.Activity.AuthenticationActivity;
import net.brivetor.firetv.Activity.DownloadingDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    IptvServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AuthenticationActivity submit(String code) {
        AuthenticationActivity auth = Flow.start(AuthenticationActivity.class, new Intent());
        ((EditText) auth.findViewById(R.id.code)).setText(code);
        auth.findViewById(R.id.valider).performClick();
        return auth;
    }

    @Test
    public void goodCodeShowsTheMessageStoresTheSessionAndOpensTheDownload() {
        AuthenticationActivity auth = submit("fire-2026");
        AlertDialog dialog = Flow.awaitDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Subscription active"));
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Flow.CODE, prefs("LoginTypeFIRE").getString("code", ""));
        assertEquals(String.valueOf(Flow.EXPIRE), prefs("LoginTypeFIRE").getString("expiration", ""));
        assertFalse(prefs("LoginTypeFIRE").getString("token", "").isEmpty());
        assertEquals(DownloadingDataActivity.class.getName(), Flow.awaitStarted(auth).getComponent().getClassName());
    }

    @Test
    public void refusedCodesShowTheServersMessageAndStoreNothing() {
        String[][] cases = {{"WRONG", "Invalid code"}, {"", "Please enter your code"}, {"OLD-2020", "Subscription expired"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            AuthenticationActivity auth = submit(c[0]);
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, auth.findViewById(R.id.main).getVisibility());
            assertEquals("", prefs("LoginTypeFIRE").getString("token", ""));
        }
    }

    @Test
    public void storedCodeLogsInOnStart() {
        prefs("LoginTypeFIRE").edit().putString("code", Flow.CODE).commit();
        AuthenticationActivity auth = Flow.start(AuthenticationActivity.class, new Intent());
        assertEquals(DownloadingDataActivity.class.getName(), Flow.awaitStarted(auth).getComponent().getClassName());
        assertFalse(prefs("LoginTypeFIRE").getString("token", "").isEmpty());

        prefs("data").edit().putBoolean("First", false).commit();
        auth = Flow.start(AuthenticationActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), Flow.awaitStarted(auth).getComponent().getClassName());
    }

    private static void clearPrefs() {
        for (String p : new String[]{"LoginTypeFIRE", "CODEFIRETV", "CODEFIRETVRESTORE", "data"})
            prefs(p).edit().clear().commit();
    }

    @Test
    public void restoreFindsTheCodeOfThisDeviceAndLogsIn() throws Exception {
        submit(Flow.CODE);
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        clearPrefs();

        AuthenticationActivity auth = Flow.start(AuthenticationActivity.class, new Intent());
        auth.findViewById(R.id.restore).performClick();
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Flow.CODE, prefs("CODEFIRETVRESTORE").getString("code", ""));
        assertFalse(prefs("LoginTypeFIRE").getString("token", "").isEmpty());
        assertEquals(DownloadingDataActivity.class.getName(), Flow.awaitStarted(auth).getComponent().getClassName());

        // the field masks the restored code; validating it logs in with the code itself
        prefs("LoginTypeFIRE").edit().clear().commit();
        auth = Flow.start(AuthenticationActivity.class, new Intent());
        auth.findViewById(R.id.valider).performClick();
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Flow.CODE, prefs("LoginTypeFIRE").getString("code", ""));

        server.stop();
        server = Flow.server();
        clearPrefs();
        ShadowToast.reset();
        auth = Flow.start(AuthenticationActivity.class, new Intent());
        auth.findViewById(R.id.restore).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No subscription for this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeTypedAfterARefusedRestoredCodeIsTheOneSent() throws Exception {
        submit(Flow.CODE);
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        clearPrefs();
        JsonObject catalogue = Flow.catalogue();
        catalogue.getAsJsonArray("codes").get(0).getAsJsonObject().addProperty("expire", 1);
        catalogue.getAsJsonArray("codes").add(Flow.obj("code", "NEW-2027", "expire", Flow.EXPIRE));
        Files.writeString(Flow.file.toPath(), catalogue.toString());

        ShadowToast.reset();
        AuthenticationActivity auth = Flow.start(AuthenticationActivity.class, new Intent());
        auth.findViewById(R.id.restore).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Subscription expired", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.code)).setText("NEW-2027");
        auth.findViewById(R.id.valider).performClick();
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("NEW-2027", prefs("LoginTypeFIRE").getString("code", ""));
    }
}
