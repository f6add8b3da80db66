package net.brivetor.firetv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import iptv.IptvServer;
import net.brivetor.firetv.Activity.AuthenticationActivity;
import net.brivetor.firetv.Activity.DownloadingDataActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the stand-in server with a written catalogue, and the app's own flows driven as a user would. */
public class Flow {
    public static final String CODE = "FIRE-2026";
    public static final long EXPIRE = System.currentTimeMillis() / 1000 + 30 * 86400;

    /** The catalogue file of the last server started. */
    public static File file;

    /** Starts the stand-in on a free port with the test catalogue and points the app at it. */
    public static IptvServer server() throws Exception {
        file = File.createTempFile("catalogue", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), catalogue().toString());
        IptvServer server = new IptvServer(file.getPath(), 0);
        System.setProperty("firetv.api", server.url());
        return server;
    }

    /**
     * Codes FIRE-2026 (valid) and OLD-2020 (expired); live categories 1-2 with channels c*100+k;
     * movie groups 1-5 and series groups 1-6 with categories g*10+k and items g*1000+k*100+m;
     * series have seasons 1-2 with episodes serie*100+season*10+e.
     */
    static JsonObject catalogue() {
        long now = System.currentTimeMillis() / 1000;
        JsonObject c = new JsonObject();
        JsonArray codes = new JsonArray();
        codes.add(obj("code", CODE, "expire", EXPIRE));
        codes.add(obj("code", "OLD-2020", "expire", now - 86400));
        c.add("codes", codes);
        JsonArray live = new JsonArray();
        for (int cat = 1; cat <= 2; cat++) {
            JsonArray channels = new JsonArray();
            for (int k = 1; k <= 3; k++) {
                int id = cat * 100 + k;
                JsonObject ch = obj("id", id, "name", "Channel " + id, "icon", "", "url", "http://127.0.0.1/live/" + id + ".ts");
                JsonArray epg = new JsonArray();
                epg.add(obj("title", "Show " + id, "start", now - 600, "end", now + 3000));
                ch.add("epg", epg);
                channels.add(ch);
            }
            JsonObject category = obj("id", cat, "name", "Live " + cat, "icon", "");
            category.add("channels", channels);
            live.add(category);
        }
        c.add("live", live);
        c.add("movies", groups("movies", 5));
        c.add("series", groups("series", 6));
        return c;
    }

    private static JsonArray groups(String kind, int count) {
        JsonArray groups = new JsonArray();
        for (int g = 1; g <= count; g++) {
            JsonArray categories = new JsonArray();
            for (int k = 1; k <= 2; k++) {
                JsonArray items = new JsonArray();
                for (int m = 1; m <= 3; m++) {
                    int id = g * 1000 + k * 100 + m;
                    String name = (kind.equals("movies") ? "Movie " : "Serie ") + id;
                    JsonObject item = obj("id", id, "name", name, "icon", "", "year", "2020", "rating", "3.5",
                            "date", "2020-01-0" + m, "genre", "Drama", "plot", "Plot of " + name, "cover", "",
                            "url", "http://127.0.0.1/" + kind + "/" + id + ".mp4");
                    JsonArray seasons = new JsonArray();
                    for (int s = 1; s <= 2; s++) {
                        JsonArray episodes = new JsonArray();
                        for (int e = 1; e <= 2; e++) {
                            int ep = id * 100 + s * 10 + e;
                            episodes.add(obj("id", ep, "name", "Episode " + ep, "icon", "", "url", "http://127.0.0.1/episodes/" + ep + ".mp4"));
                        }
                        JsonObject season = obj("season", s);
                        season.add("episodes", episodes);
                        seasons.add(season);
                    }
                    if (kind.equals("series"))
                        item.add("seasons", seasons);
                    items.add(item);
                }
                JsonObject category = obj("id", g * 10 + k, "name", "Category " + (g * 10 + k));
                category.add(kind, items);
                categories.add(category);
            }
            JsonObject group = obj("id", g, "name", "Group " + g);
            group.add("categories", categories);
            groups.add(group);
        }
        return groups;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] instanceof Number)
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else
                o.addProperty((String) kv[i], (String) kv[i + 1]);
        return o;
    }

    /** Runs the main looper until the condition holds (the AsyncTasks run on real threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the AsyncTasks started so far are done; their results then wait on the main looper. */
    public static void awaitTasks() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, java.util.concurrent.TimeUnit.SECONDS));
    }

    public static AlertDialog awaitDialog() {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on screen; its listener runs from the main looper. */
    public static void press(int which) {
        awaitDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that the activity opened (the system's permission request aside). */
    public static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent.setClass(RuntimeEnvironment.getApplication(), activity)).setup().get();
    }

    /** Logs in with the code through the launcher screen and downloads the catalogue: the app's first start. */
    public static Intent loginAndDownload() {
        AuthenticationActivity auth = start(AuthenticationActivity.class, new Intent());
        ((android.widget.EditText) auth.findViewById(R.id.code)).setText(CODE);
        auth.findViewById(R.id.valider).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        DownloadingDataActivity download = start(DownloadingDataActivity.class, awaitStarted(auth));
        return awaitStarted(download);
    }

    public static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
