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
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.json.JSONArray;

import net.brivetor.firetv.Activity.MovieDetailsActivity;
import net.brivetor.firetv.Activity.MoviesActivity;
import net.brivetor.firetv.Activity.PlayerActivity;
import net.brivetor.firetv.Activity.SeriesActivity;
import net.brivetor.firetv.Activity.SeriesDetailsActivity;
import net.brivetor.firetv.SQLite.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VodTest extends LoggedInTest {
    MainActivity main;

    @Before
    public void openHome() {
        main = Flow.start(MainActivity.class, home);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the item of a list on screen. */
    static void click(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The names shown in the grid. */
    static String names(RecyclerView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(holder, i);
            names.append(i == 0 ? "" : ",").append(((TextView) holder.itemView.findViewById(R.id.name)).getText());
        }
        return names.toString();
    }

    /** Opens a tile of the VOD (or series) tab of the home screen. */
    Activity openTile(int tab, int tile, Class<? extends Activity> screen) {
        main.findViewById(tab).performClick();
        main.findViewById(tab == R.id.movie ? R.id.layout_stub_vod : R.id.layout_stub_series).findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Flow.start(screen, intent);
    }

    @Test
    public void moviesShowTheGroupsCategoriesAndGridAndSearch() {
        MoviesActivity movies = (MoviesActivity) openTile(R.id.movie, R.id.button1, MoviesActivity.class);
        RecyclerView grid = movies.findViewById(R.id.recyclerContent), cats = movies.findViewById(R.id.recyclerCat);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertEquals("Movie 2101,Movie 2102,Movie 2103", names(grid));
        assertTrue(Flow.prefs("data").contains("MOVIES_21"));
        assertEquals(2, cats.getAdapter().getItemCount());

        click(cats, 1);
        await(() -> names(grid).equals("Movie 2201,Movie 2202,Movie 2203"));
        SearchView search = movies.findViewById(R.id.searchView);
        search.setQuery("2202", false);
        assertEquals("Movie 2202", names(grid));
        search.setQuery("", false);
        assertEquals(3, grid.getAdapter().getItemCount());

        click(movies.findViewById(R.id.idgrouprecycler), 4);
        await(() -> names(grid).equals("Movie 4101,Movie 4102,Movie 4103"));
        assertEquals(2, cats.getAdapter().getItemCount());
    }

    @Test
    public void favouriteMoviesGroupShowsTheDatabaseOrSaysThereIsNone() {
        MoviesActivity none = (MoviesActivity) openTile(R.id.movie, R.id.button, MoviesActivity.class);
        AlertDialog dialog = Flow.awaitDialog();
        assertEquals(none.getString(R.string.no_favorites_movies), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Flow.press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(none.isFinishing());

        net.brivetor.firetv.Objects.Movie movie = new net.brivetor.firetv.Objects.Movie();
        movie.setId(3101);
        movie.setName("Movie 3101");
        new DataBase(main).AddtoMovie(movie);
        MoviesActivity favs = (MoviesActivity) openTile(R.id.movie, R.id.button, MoviesActivity.class);
        assertEquals("Movie 3101", names(favs.findViewById(R.id.recyclerContent)));
    }

    @Test
    public void movieDetailsShowTheServersDetailsToggleTheFavouriteAndWatch() {
        MoviesActivity movies = (MoviesActivity) openTile(R.id.movie, R.id.button1, MoviesActivity.class);
        RecyclerView grid = movies.findViewById(R.id.recyclerContent);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        click(grid, 1);
        MovieDetailsActivity details = Flow.start(MovieDetailsActivity.class, shadowOf(movies).getNextStartedActivity());
        await(() -> text(details, R.id.name).equals("Movie 2102"));
        assertEquals("2020-01-02", text(details, R.id.date));
        assertEquals("Drama", text(details, R.id.genre));
        assertEquals("Plot of Movie 2102", text(details, R.id.description));
        assertEquals(3.5f, ((RatingBar) details.findViewById(R.id.ratingBar)).getRating(), 0.01);

        Button fav = details.findViewById(R.id.favorite);
        assertEquals(details.getString(R.string.add), fav.getText().toString());
        fav.performClick();
        assertTrue(new DataBase(details).isFavoriteMovies(2102));
        assertEquals(details.getString(R.string.remove), fav.getText().toString());
        assertEquals(details.getString(R.string.add_favorites), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        fav.performClick();
        assertFalse(new DataBase(details).isFavoriteMovies(2102));
        assertEquals(details.getString(R.string.remove_favorites), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.watch).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2102, play.getIntExtra("ID", 0));
        assertEquals(2, play.getIntExtra("TYPE", 0));
        assertEquals("Movie 2102", play.getStringExtra("NAME"));
    }

    @Test
    public void seriesShowTheGridAndSearchFromTheWholeCategory() {
        SeriesActivity series = (SeriesActivity) openTile(R.id.series, R.id.button3, SeriesActivity.class);
        RecyclerView grid = series.findViewById(R.id.recyclerContent);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertEquals("Serie 4101,Serie 4102,Serie 4103", names(grid));
        assertTrue(Flow.prefs("data").contains("SERIES_41"));
        SearchView search = series.findViewById(R.id.searchView);
        search.setQuery("4102", false);
        assertEquals("Serie 4102", names(grid));
        search.setQuery("Serie", false);
        assertEquals(3, grid.getAdapter().getItemCount());

        click(series.findViewById(R.id.recyclerCat), 1);
        await(() -> names(grid).equals("Serie 4201,Serie 4202,Serie 4203"));
    }

    @Test
    public void seriesDetailsShowSeasonsAndEpisodesAndPlayAnEpisode() throws Exception {
        SeriesActivity series = (SeriesActivity) openTile(R.id.series, R.id.button1, SeriesActivity.class);
        RecyclerView grid = series.findViewById(R.id.recyclerContent);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        click(grid, 0);
        SeriesDetailsActivity details = Flow.start(SeriesDetailsActivity.class, shadowOf(series).getNextStartedActivity());
        RecyclerView seasons = details.findViewById(R.id.recyclerSeason), episodes = details.findViewById(R.id.recyclerEpisode);
        await(() -> episodes.getAdapter() != null);
        assertEquals("Serie 2101", text(details, R.id.name));
        assertEquals("Plot of Serie 2101", text(details, R.id.description));
        assertEquals(2, seasons.getAdapter().getItemCount());
        assertEquals(4, episodes.getAdapter().getItemCount());

        click(seasons, 1);
        assertEquals("Episode 210121,Episode 210122", names(episodes));

        Button fav = details.findViewById(R.id.favorite);
        fav.performClick();
        assertTrue(new DataBase(details).isFavoriteSeries(2101));
        assertEquals(details.getString(R.string.remove), fav.getText().toString());
        fav.performClick();
        assertFalse(new DataBase(details).isFavoriteSeries(2101));
        new DataBase(details).AddtoWatchedEP("210122", "2101");
        assertEquals(Arrays.asList(210122), new DataBase(details).GetWatchedBySeries(2101));

        click(episodes, 1);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("TYPE", 0));
        assertEquals(210122, play.getIntExtra("ID", 0));
        assertEquals(2, new JSONArray(play.getStringExtra("Episodes")).length());
    }

    @Test
    public void detailsScreensSayABrokenAnswerAndWatchNothing() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", x -> {
            x.sendResponseHeaders(200, 6);
            x.getResponseBody().write("{oops}".getBytes());
            x.close();
        });
        broken.start();
        System.setProperty("firetv.api", "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
        try {
            for (Class<? extends Activity> screen : Arrays.asList(MovieDetailsActivity.class, SeriesDetailsActivity.class)) {
                ShadowToast.reset();
                Activity details = Flow.start(screen, new Intent().putExtra("ID", 2101).putExtra("movie", "{}").putExtra("series", "{}"));
                await(() -> ShadowToast.getLatestToast() != null);
                assertEquals(details.getString(R.string.erreur_de_communication), ShadowToast.getTextOfLatestToast());
                assertEquals(View.VISIBLE, details.findViewById(R.id.main).getVisibility());
                if (screen == MovieDetailsActivity.class) {
                    details.findViewById(R.id.watch).performClick();
                    assertEquals(null, shadowOf(details).getNextStartedActivity());
                }
            }
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void aFailedFirstLoadStillLetsTheGroupsAndTheSearchWork() {
        for (int tab : new int[]{R.id.movie, R.id.series}) {
            ShadowToast.reset();
            System.setProperty("firetv.api", "http://127.0.0.1:1/");
            Activity screen = openTile(tab, R.id.button1, tab == R.id.movie ? MoviesActivity.class : SeriesActivity.class);
            await(() -> ShadowToast.getLatestToast() != null);
            ((SearchView) screen.findViewById(R.id.searchView)).setQuery("1", false);
            System.setProperty("firetv.api", server.url());
            RecyclerView grid = screen.findViewById(R.id.recyclerContent);
            click(screen.findViewById(R.id.idgrouprecycler), 3);
            await(() -> grid.getAdapter() != null && names(grid).matches("\\w+ 3101,\\w+ 3102,\\w+ 3103"));
        }
        // a stored list that can't be read is said, as a failed download is
        Flow.prefs("data").edit().putString("MOVIES_21", "[{").putString("SERIES_21", "[{").commit();
        for (int tab : new int[]{R.id.movie, R.id.series}) {
            ShadowToast.reset();
            openTile(tab, R.id.button1, tab == R.id.movie ? MoviesActivity.class : SeriesActivity.class);
            assertEquals(main.getString(R.string.erreur_de_communication), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aLateResultOfAnotherCategoryIsDropped() throws Exception {
        for (int tab : new int[]{R.id.movie, R.id.series}) {
            Activity screen = openTile(tab, R.id.button1, tab == R.id.movie ? MoviesActivity.class : SeriesActivity.class);
            RecyclerView grid = screen.findViewById(R.id.recyclerContent), cats = screen.findViewById(R.id.recyclerCat);
            await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
            shadowOf(Looper.getMainLooper()).idle();
            cats.findViewHolderForAdapterPosition(1).itemView.performClick();
            // once its request is done, the result of category 22 waits on the main looper
            Flow.awaitTasks();
            // lays the list out again without running the main looper, where that result waits
            cats.measure(View.MeasureSpec.makeMeasureSpec(cats.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(cats.getHeight(), View.MeasureSpec.EXACTLY));
            cats.layout(cats.getLeft(), cats.getTop(), cats.getRight(), cats.getBottom());
            cats.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(names(grid), names(grid).matches("\\w+ 2101,\\w+ 2102,\\w+ 2103"));
        }
    }

    @Test
    public void playerPlaysTheMovieOrTheEpisodeAndItsNeighbours() throws Exception {
        PlayerActivity movie = Flow.start(PlayerActivity.class, new Intent().putExtra("TYPE", 2).putExtra("ID", 1101).putExtra("NAME", "Movie 1101"));
        await(() -> LiveTest.playing(movie) != null);
        assertEquals("http://127.0.0.1/movies/1101.mp4", LiveTest.playing(movie));
        assertEquals("Movie 1101", text(movie, R.id.name_played));

        String episodes = Flow.catalogue().getAsJsonArray("series").get(0).getAsJsonObject().getAsJsonArray("categories").get(0)
                .getAsJsonObject().getAsJsonArray("series").get(0).getAsJsonObject().getAsJsonArray("seasons").toString();
        PlayerActivity episode = Flow.start(PlayerActivity.class, new Intent().putExtra("TYPE", 1).putExtra("ID", 110121)
                .putExtra("POSITION", 0).putExtra("Episodes", episodes));
        await(() -> LiveTest.playing(episode) != null);
        assertEquals("http://127.0.0.1/episodes/110121.mp4", LiveTest.playing(episode));
        assertEquals("Episode 110121", text(episode, R.id.name_played));
        episode.onKeyDown(KeyEvent.KEYCODE_MEDIA_PREVIOUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        await(() -> LiveTest.playing(episode).endsWith("110112.mp4"));
        episode.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        episode.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        await(() -> LiveTest.playing(episode).endsWith("110122.mp4"));
        assertEquals("Episode 110122", text(episode, R.id.name_played));
    }
}
