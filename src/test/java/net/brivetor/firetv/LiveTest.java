package net.brivetor.firetv;

import static net.brivetor.firetv.Flow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;

import net.brivetor.firetv.Activity.LiveActivity;
import net.brivetor.firetv.Objects.Live;
import net.brivetor.firetv.SQLite.DataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends LoggedInTest {
    /** The address that the screen's player was given. */
    static String playing(Activity a) {
        androidx.media3.common.MediaItem item = ((PlayerView) a.findViewById(R.id.player_view)).getPlayer().getCurrentMediaItem();
        return item == null ? null : item.localConfiguration.uri.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveTabPlaysTheChosenChannelOfTheChosenCategory() {
        MainActivity main = Flow.start(MainActivity.class, home);
        ListView list = main.findViewById(R.id.listChaines);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Channel 101", ((Live) list.getAdapter().getItem(0)).getName());
        assertEquals("http://127.0.0.1/live/101.ts", playing(main));
        assertTrue(Flow.prefs("data").contains("live_1"));

        list.performItemClick(null, 2, 2);
        assertEquals("http://127.0.0.1/live/103.ts", playing(main));

        RecyclerView groups = main.findViewById(R.id.grouplive);
        assertEquals(3, groups.getAdapter().getItemCount());
        idle();
        groups.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> "Channel 201".equals(((Live) list.getAdapter().getItem(0)).getName()));
        assertEquals("Live 2", ((TextView) main.findViewById(R.id.titleGroup)).getText().toString());

        Live fav = new Live();
        fav.setId(102);
        fav.setName("Channel 102");
        new DataBase(main).AddtoFavorie(fav);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("http://127.0.0.1/live/102.ts", playing(main));

        // choosing the playing channel again opens LiveActivity; its result selects category and channel
        list.performItemClick(null, 0, 0);
        Intent live = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        shadowOf(main).receiveResult(live, Activity.RESULT_OK, new Intent().putExtra("CATPOS", 1).putExtra("CHANNELPOS", 1));
        await(() -> "Channel 101".equals(((Live) list.getAdapter().getItem(0)).getName()));
        assertEquals("http://127.0.0.1/live/102.ts", playing(main));
        assertEquals("Live 1", ((TextView) main.findViewById(R.id.titleGroup)).getText().toString());
    }

    @Test
    public void aSavedPositionPastTheListAndAnEmptyCategoryPlayTheFirstChannelOrNothing() throws Exception {
        JsonObject catalogue = Flow.catalogue();
        catalogue.getAsJsonArray("live").get(1).getAsJsonObject().add("channels", new JsonArray());
        Files.writeString(Flow.file.toPath(), catalogue.toString());
        Flow.prefs("data").edit().putInt("channelpos", 7).commit();
        MainActivity main = Flow.start(MainActivity.class, home);
        ListView list = main.findViewById(R.id.listChaines);
        await(() -> "http://127.0.0.1/live/101.ts".equals(playing(main)));

        // back to the Live tab: the old preview player is released
        ExoPlayer first = (ExoPlayer) ((PlayerView) main.findViewById(R.id.player_view)).getPlayer();
        main.findViewById(R.id.movie).performClick();
        main.findViewById(R.id.live).performClick();
        assertTrue(first.isReleased());
        assertEquals("http://127.0.0.1/live/101.ts", playing(main));

        RecyclerView groups = main.findViewById(R.id.grouplive);
        idle();
        groups.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> list.getAdapter().getCount() == 0);
        // with no channel shown, the Live tab reads the categories anew, not twice
        main.findViewById(R.id.movie).performClick();
        main.findViewById(R.id.live).performClick();
        assertEquals(3, groups.getAdapter().getItemCount());

        // one tap on the preview opens the full screen once; it comes back on the empty category
        View player = main.findViewById(R.id.player_view);
        for (boolean fromServer : new boolean[]{true, false}) {
            player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            player.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
            Intent live = shadowOf(main).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
            assertEquals(null, shadowOf(main).getNextStartedActivity());
            if (fromServer)
                Flow.prefs("data").edit().remove("live_2").commit();
            shadowOf(main).receiveResult(live, Activity.RESULT_OK, new Intent().putExtra("CATPOS", 2).putExtra("CHANNELPOS", 0));
            Flow.awaitTasks();
            idle();
            assertEquals(0, list.getAdapter().getCount());
        }

        // LiveActivity opened on the empty category, or choosing it, from the server and from the cache
        for (boolean fromServer : new boolean[]{true, false}) {
            if (fromServer)
                Flow.prefs("data").edit().remove("live_2").commit();
            LiveActivity empty = Flow.start(LiveActivity.class, new Intent().putExtra("POSITION", 2).putExtra("ID", 2).putExtra("POSCHANNEL", 0));
            Flow.awaitTasks();
            idle();
            assertEquals(0, ((ListView) empty.findViewById(R.id.listChaines)).getAdapter().getCount());
            if (!fromServer)
                Flow.prefs("data").edit().remove("live_2").commit();
            LiveActivity other = Flow.start(LiveActivity.class, new Intent().putExtra("POSITION", 1).putExtra("ID", 1).putExtra("POSCHANNEL", 0));
            ((ListView) other.findViewById(R.id.listGroups)).performItemClick(null, 2, 2);
            Flow.awaitTasks();
            idle();
            assertEquals(0, ((ListView) other.findViewById(R.id.listChaines)).getAdapter().getCount());
        }
    }

    static boolean key(Activity a, int code) {
        return a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void liveActivityZapsShowsTheEpgSearchesAndReturnsThePosition() {
        LiveActivity live = Flow.start(LiveActivity.class, new Intent().putExtra("POSITION", 1).putExtra("ID", 1).putExtra("POSCHANNEL", 1));
        ListView list = live.findViewById(R.id.listChaines);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("http://127.0.0.1/live/102.ts", playing(live));
        assertTrue(((TextView) live.findViewById(R.id.ch_epg1)).getText().toString().contains("Show 102"));

        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://127.0.0.1/live/103.ts", playing(live));
        assertEquals("Channel 103", ((TextView) live.findViewById(R.id.ch_name)).getText().toString());
        assertEquals("3", ((TextView) live.findViewById(R.id.ch_nbr)).getText().toString());
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://127.0.0.1/live/101.ts", playing(live));
        // after the stop key, zapping plays again
        key(live, KeyEvent.KEYCODE_MEDIA_STOP);
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertFalse(((ExoPlayer) ((PlayerView) live.findViewById(R.id.player_view)).getPlayer()).isReleased());
        assertEquals("http://127.0.0.1/live/102.ts", playing(live));

        key(live, KeyEvent.KEYCODE_PROG_BLUE);
        androidx.appcompat.widget.SearchView search = live.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("nnel 102", false);
        assertEquals(1, list.getAdapter().getCount());
        search.setQuery("Nothing", false);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(live.getString(R.string.not_found), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        key(live, KeyEvent.KEYCODE_PROG_BLUE);
        assertEquals(3, list.getAdapter().getCount());
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());

        ListView groups = live.findViewById(R.id.listGroups);
        groups.performItemClick(null, 2, 2);
        await(() -> "Channel 201".equals(((Live) list.getAdapter().getItem(0)).getName()));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("http://127.0.0.1/live/201.ts", playing(live));

        key(live, KeyEvent.KEYCODE_BACK);
        key(live, KeyEvent.KEYCODE_BACK);
        key(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
        assertEquals(2, shadowOf(live).getResultIntent().getIntExtra("CATPOS", -1));
        assertEquals(0, shadowOf(live).getResultIntent().getIntExtra("CHANNELPOS", -1));
    }

    @Test
    public void favouritesToggleFromTheLongPressDialogAndTheRedKey() {
        LiveActivity live = Flow.start(LiveActivity.class, new Intent().putExtra("POSITION", 1).putExtra("ID", 1).putExtra("POSCHANNEL", 0));
        ListView list = live.findViewById(R.id.listChaines);
        await(() -> list.getAdapter().getCount() == 3);
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());

        // the long press is consumed: no item click follows it
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        Flow.press(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals(102, db.GetFavoritesLive().get(0).getId());
        db.AddtoFavorie(db.GetFavoritesLive().get(0));
        assertEquals(1, db.GetFavoritesLive().size());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fav).getVisibility());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Flow.press(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, db.GetFavoritesLive().size());

        // the red key adds the chosen channel in a category, and removes it in the favourites
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        key(live, KeyEvent.KEYCODE_PROG_RED);
        assertEquals(101, db.GetFavoritesLive().get(0).getId());
        LiveActivity favs = Flow.start(LiveActivity.class, new Intent().putExtra("POSITION", 0).putExtra("ID", 0).putExtra("POSCHANNEL", 0));
        assertEquals("http://127.0.0.1/live/101.ts", playing(favs));
        key(favs, KeyEvent.KEYCODE_DPAD_CENTER);
        key(favs, KeyEvent.KEYCODE_PROG_RED);
        assertEquals(0, db.GetFavoritesLive().size());
    }
}
