/*
 * Shows a TV-style movie browser: a horizontal row of groups headed by a Favorites entry, a
 * vertical list of the chosen group's subcategories, and a grid of movies with a search box. Group
 * and subcategory lists come as JSON from the "data" preferences, and Favorites comes from the
 * local database. A subcategory's movies come from the MOVIES_ cache key for its id or, when that
 * key is absent, from a background POST whose reply is cached and then shown. Choosing a group
 * calls getCategoriesByGroup, which loads the first subcategory through getMoviesByCat. Allmovies
 * holds the whole current list and movies the shown, possibly filtered one; replacing Allmovies
 * with a new list marks a pending request as outdated.
 */
package net.brivetor.firetv.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sn.lib.NestedProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import net.brivetor.firetv.Adapters.CategoryListAdapter;
import net.brivetor.firetv.Adapters.GroupAdapter;
import net.brivetor.firetv.Adapters.MovieAdapter;
import net.brivetor.firetv.Adapters.SeriesAdapter;
import net.brivetor.firetv.Objects.Categories;
import net.brivetor.firetv.Objects.Movie;
import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Requests.OKhttpRequest;
import net.brivetor.firetv.SQLite.DataBase;
import net.brivetor.firetv.Utils.LocaleHelper;
import net.brivetor.firetv.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class MoviesActivity extends AppCompatActivity implements MovieAdapter.ItemClickListener,SeriesAdapter.ItemClickListener {

    MovieAdapter adapterM;
    CategoryListAdapter adapterCat;
    RecyclerView recyclerCat, recyclerContent;
    /**
     * Subcategories of the selected group, refilled by getCategoriesByGroup; the subcategory click
     * handler indexes into it, so it must match what adapterCat shows.
     */
    ArrayList<Categories> categories = new ArrayList<>();
    /**
     * The list the grid currently shows, possibly a search result; onItemClick takes positions
     * within it.
     */
    ArrayList<Movie> movies = new ArrayList<>();
    /**
     * Every movie of the current subcategory or of Favorites, which search filters into movies.
     * Its identity also tells a finished request whether its category is still current, so
     * switching category assigns a new list instead of clearing this one.
     */
    ArrayList<Movie> Allmovies = new ArrayList<>();
    ArrayList<Movie> favoritesM = new ArrayList<>();
    Request req;
    String token;
    LinearLayout main, subcat;
    NestedProgress loading;
    SharedPreferences prefsDATA;
    SearchView searchView;
    TextView type, date;
    DataBase dataBase;
    /**
     * True while the search field has focus; dispatchKeyEvent reads it to open the keyboard on
     * D-pad center.
     */
    boolean Sfocus = false;
    /**
     * Id of the selected group: 0 is Favorites, and -1 makes getMoviesCategories start from the
     * first real group.
     */
    int GroupID;
    int selectedGroup = 0;
    GroupAdapter adapter;
    RecyclerView grouprecycler;
    /**
     * Group row entries, with the Favorites entry of id 0 always at index 0.
     */
    ArrayList<Categories> categoriesMovies = new ArrayList<Categories>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this check fails nothing is set up and no layout is inflated; onResume then
        // finishes the activity.
        if (!Utils.isNotSniffing(this))
            return;
        Utils.setLocale(LocaleHelper.getLanguage(getApplicationContext()), getApplicationContext());
        setContentView(R.layout.movies_activity);
        prefsDATA = getSharedPreferences("data", Context.MODE_PRIVATE);
        loading = findViewById(R.id.nestedProgress);
        main = findViewById(R.id.main);
        grouprecycler = findViewById(R.id.idgrouprecycler);
        SharedPreferences prefsL = getSharedPreferences("LoginTypeFIRE", Context.MODE_PRIVATE);
        token = prefsL.getString("token", "");
        // getExtras() must be non-null, so the launching intent has to carry extras.
        GroupID = getIntent().getExtras().getInt("GROUP", 0);
        selectedGroup = getIntent().getExtras().getInt("POSITION", 0);
        type = findViewById(R.id.type);
        date = findViewById(R.id.date);
        Calendar cal = Calendar.getInstance();
        String today = Utils.formatter.format(cal.getTime());
        date.setText(today);
        dataBase = new DataBase(this);
        type.setText(R.string.movies);
        favoritesM = dataBase.GetFavoritesMovies();
        // Favorites chosen with nothing saved: only a dialog is shown and OK finishes the
        // activity, so the views and adapters below stay unset.
        if (GroupID == 0 && favoritesM.size() == 0) {
            final AlertDialog alertDialog = new AlertDialog.Builder(MoviesActivity.this).create();
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getString(R.string.favorites));
            alertDialog.setMessage(getString(R.string.no_favorites_movies));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.show();
        } else {
            subcat = findViewById(R.id.subcat);
            searchView = findViewById(R.id.searchView);
            recyclerCat = findViewById(R.id.recyclerCat);
            recyclerContent = findViewById(R.id.recyclerContent);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.VERTICAL);
            recyclerCat.addItemDecoration(dividerItemDecoration);
            LinearLayoutManager verticalLayoutManager
                    = new LinearLayoutManager(MoviesActivity.this, LinearLayoutManager.VERTICAL, false);
            recyclerCat.setLayoutManager(verticalLayoutManager);

            if (GroupID == 0) {
                subcat.setVisibility(View.GONE);
            } else {
                subcat.setVisibility(View.VISIBLE);
            }
            updateRecycler();

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Sfocus = hasFocus;
                }
            });
            // Opens the soft keyboard when the D-pad center key is released on the search field,
            // and consumes that release.
            searchView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                        showInputMethod(view.findFocus());
                        return true;
                    }
                    return false;
                }
            });


            searchView.clearFocus();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    SearchMovie(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Clearing the text restores the full list without filtering; movies then
                    // refers to the same list object as Allmovies.
                    if (newText.equals("")) {
                        movies = Allmovies;
                        adapterM.Datachange(movies);
                        recyclerContent.setVisibility(View.VISIBLE);
                        recyclerContent.scrollToPosition(0);

                    } else {
                        SearchMovie(newText);
                    }
                    return false;

                }
            });

            // Closing shows the current movies list again, which may still be a search result, and
            // moves focus back to the grid.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    adapterM.Datachange(movies);
                    recyclerContent.setVisibility(View.VISIBLE);
                    recyclerContent.smoothScrollToPosition(0);
                    recyclerContent.requestFocus();
                    return false;
                }
            });
            // empty until the first category comes, for a group or search chosen before
            adapterM = new MovieAdapter(this, movies, favoritesM);
            getMoviesCategories();
        }
    }

    /**
     * When nothing has focus it falls back to a new unattached View, so there is always a view to
     * take a window token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Column count is the width in dp divided by 160, truncated. With 1920 px at density 2.0, a
     * group uses three quarters: 1440 px, 720 dp, 4 columns; Favorites uses the full 960 dp, 6
     * columns.
     */
    void updateRecycler() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        int dpi = displayMetrics.widthPixels;
        int size;
        Log.e("X DPI", "" + (dpi / 4) * 3);
        if (GroupID != 0)
            size = pxToDp((dpi / 4) * 3) / 160;
        else
            size = pxToDp(dpi) / 160;

        GridLayoutManager layoutManager = new GridLayoutManager(MoviesActivity.this, size) {
            // Stops the grid from scrolling on its own to bring a focused child into view.
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                return false;
            }
        };
        recyclerContent.setLayoutManager(layoutManager);
    }

    /**
     * Case-insensitive substring match against each name in Allmovies, kept in list order. movies
     * becomes a new list, so Allmovies stays whole for the next query.
     */
    private void SearchMovie(String s) {
        ArrayList<Movie> SearchMovies = new ArrayList<>();

        movies = Allmovies;
        for (int i = 0; i < movies.size(); i++) {
            if (movies.get(i).getName().toUpperCase().indexOf(s.toUpperCase()) != -1)
                SearchMovies.add(movies.get(i));
        }
        movies = SearchMovies;
        adapterM.Datachange(movies);
        recyclerContent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        recyclerContent.scrollToPosition(0);
    }

    private void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }

    }

    /**
     * Divides by the system display density and truncates, e.g. 1440 px at density 2.0 gives 720.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The movie goes to MovieDetailsActivity both as its id and as its Gson JSON, taken from
     * movies at the clicked position.
     */
    @Override
    public void onItemClick(View view, int position) {
        Gson gson = new Gson();
        Intent i = new Intent(MoviesActivity.this, MovieDetailsActivity.class);

        i.putExtra("ID", movies.get(position).getId());
        i.putExtra("movie", gson.toJson(movies.get(position)));

        startActivity(i);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Activity-wide form of the same D-pad rule: while the search field has focus, releasing
     * center opens the keyboard and the event stops here; every other key follows normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        Log.e("WE ARE  HERE", keyCode + "");
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                Log.d("TAG", "Down time is" + event.getDownTime() + "with action:" + event.getAction() + "with repeat count" + event.getRepeatCount() + "with long press" + event.isLongPress());
                if (action == KeyEvent.ACTION_UP && Sfocus) {
                    showInputMethod(searchView.findFocus());
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!Utils.isNotSniffing(this)) {
            finish();
            return;
        }
        type.setText(R.string.movies);
        // Favorites may have changed on another screen, so the saved set is reloaded to refresh
        // the grid's favorite marks.
        favoritesM = dataBase.GetFavoritesMovies();
        // On the Favorites group the shown list itself is replaced, which also drops any search
        // filter.
        if (GroupID == 0)
            movies = dataBase.GetFavoritesMovies();
        // On the no-favorites dialog path adapterM and recyclerCat were never set; the list is
        // empty there, so this check keeps them untouched.
        if (movies.size() != 0) {
            adapterM.Datachange(movies, favoritesM);
            adapterM.notifyDataSetChanged();
            recyclerCat.requestFocus();
        }
    }

    /**
     * The branch follows the GroupID field while the preference key uses gId; they differ only
     * when GroupID is -1. Callers clear categories first, because parsed entries are appended.
     */
    void getCategoriesByGroup(int gId) {
        if (GroupID == 0) {
            updateRecycler();
            subcat.setVisibility(View.GONE);
            // An empty category list keeps adapterCat non-null for the group click handler, which
            // notifies it.
            adapterCat = new CategoryListAdapter(new ArrayList<Categories>(), this, 0);
            recyclerCat.setAdapter(adapterCat);
            getMoviesByCat(-1);
        } else {
            updateRecycler();
            subcat.setVisibility(View.VISIBLE);
            // JSON array of subcategories cached under the group id; a parse error is only logged
            // and keeps the entries parsed before it.
            String catByGroup = prefsDATA.getString("SUBGROUP_MOVIES_" + gId, null);
            Gson gson = new Gson();

            try {
                JSONArray mainArray = new JSONArray(catByGroup);

                for (int i = 0; i < mainArray.length(); i++) {
                    categories.add(gson.fromJson(mainArray.getJSONObject(i).toString(), Categories.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapterCat = new CategoryListAdapter(categories, this, 0);
            recyclerCat.setAdapter(adapterCat);
            adapterCat.setClickListener(new CategoryListAdapter.ItemClickListener() {
                public void onItemClick(View view, int position) {
                    // New lists rather than clearing, so a request still running for the previous
                    // category fails its identity check and is dropped.
                    movies = new ArrayList<>();
                    Allmovies = new ArrayList<>();
                    int id_cat = categories.get(position).getId();
                    Log.e("IDCAAAATTTT", categories.get(position).getId() + "");
                    adapterCat.SelectPosition(position);
                    getMoviesByCat(id_cat);
                }
            });
            // Loads the first subcategory right away, which needs at least one entry.
            getMoviesByCat(categories.get(0).getId());
        }
    }

    /**
     * -1 means Favorites from the database; any other id is read from the MOVIES_ cache, or
     * fetched when absent. Each element is parsed twice, so the two lists hold separate Movie
     * objects.
     */
    void getMoviesByCat(int id_cat) {
        if (id_cat == -1) {
            movies.clear();
            Allmovies.clear();
            movies = dataBase.GetFavoritesMovies();
            Allmovies = dataBase.GetFavoritesMovies();
        } else {

            String jsonMoviesByCat = prefsDATA.getString("MOVIES_" + id_cat, null);

            if (jsonMoviesByCat == null) {
                AsyncTaskRunnerMovies runner = new AsyncTaskRunnerMovies();
                runner.execute(id_cat);
                // The loading view stays as it is; the task fills the lists and builds the adapter
                // when it finishes.
                return;
            }
            Gson gson = new Gson();
            try {
                JSONArray mainArray = new JSONArray(jsonMoviesByCat);

                for (int i = 0; i < mainArray.length(); i++) {
                    movies.add(gson.fromJson(mainArray.getJSONObject(i).toString(), Movie.class));
                    Allmovies.add(gson.fromJson(mainArray.getJSONObject(i).toString(), Movie.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A broken cache entry still reaches the adapter below, with the movies parsed
                // before the error.
                Toast.makeText(this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
            }
        }
        adapterM = new MovieAdapter(this, movies, favoritesM);
        adapterM.setClickListener(this);
        recyclerContent.setAdapter(adapterM);
        adapterM.notifyDataSetChanged();
        loading.setVisibility(View.GONE);
        main.setVisibility(View.VISIBLE);
    }

    /**
     * Prepends Favorites with id 0, so group index 0 and GroupID 0 both mean favorites. Groups
     * come from GROUP_MOVIES; on a parse error only Favorites and the groups parsed before it
     * remain.
     */
    void getMoviesCategories() {

        String jsonMoviesCategories = prefsDATA.getString("GROUP_MOVIES", null);
        Gson gson = new Gson();
        Categories categoriesFavorites = new Categories();
        categoriesFavorites.setId(0);
        categoriesFavorites.setName(getString(R.string.favorites));
        categoriesMovies.add(categoriesFavorites);
        try {
            JSONArray mainArray = new JSONArray(jsonMoviesCategories);

            for (int i = 0; i < mainArray.length(); i++) {
                Categories oneGroup = gson.fromJson(mainArray.getJSONObject(i).toString(), Categories.class);
                categoriesMovies.add(oneGroup);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(MoviesActivity.this, LinearLayoutManager.HORIZONTAL, false);

        adapter = new GroupAdapter(this, categoriesMovies, selectedGroup, 33);
        // Switching group resets the shown list, the full list and the subcategories before
        // reloading; Allmovies gets a new list so a pending request for the old group is dropped.
        adapter.setClickListener(new GroupAdapter.ItemClickListener() {
            public void onItemClick(View view, int position) {
                selectedGroup = position;
                GroupID = categoriesMovies.get(position).getId();
                movies.clear();
                Allmovies = new ArrayList<>();
                categories.clear();
                adapterCat.notifyDataSetChanged();
                adapterM.notifyDataSetChanged();
                adapter.DataPositionChange(selectedGroup);
                getCategoriesByGroup(GroupID);
            }
        });
        grouprecycler.setLayoutManager(horizontalLayoutManager);
        grouprecycler.setAdapter(adapter);
        grouprecycler.scrollToPosition(selectedGroup);

        // -1 asks for the first real group, right after Favorites; GroupID stays -1, so the
        // non-favorites branch runs and the grid keeps the narrower width.
        if (GroupID == -1) {
            getCategoriesByGroup(categoriesMovies.get(1).getId());
        } else {
            getCategoriesByGroup(GroupID);
        }

    }

    /**
     * Fetches one subcategory's movies off the main thread, caches the reply under MOVIES_ plus
     * the id, and shows it on the main thread.
     */
    private class AsyncTaskRunnerMovies extends AsyncTask<Integer, String, String> {
        private String response;
        private int id_cat;
        // the list of the category chosen when the request started
        private final ArrayList<Movie> all = Allmovies;

        protected String doInBackground(Integer... params) {
            id_cat = params[0];
            // Id 0 sends no request; response stays null and onPostExecute loads favorites
            // instead.
            if (!(params[0] == 0)) {
                req = new Request();
                req.GenerateMovies(token, params[0]);
                JsonObject jsonParam = new JsonObject();
                // The body is a JSON object whose single json property carries the string built by
                // Request.
                jsonParam.addProperty("json", req.getJson());
                OKhttpRequest okRequest = new OKhttpRequest();
                response = null;
                try {
                    response = okRequest.Post(jsonParam.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An empty or failed reply counts as null.
                if (response == null || response.length() == 0) {
                    response = null;
                } else {
                    response = Utils.fixJsonArray(response);
                }
                SharedPreferences.Editor edit = prefsDATA.edit();
                // Putting null removes the key, so a failed fetch leaves no cache entry and the
                // next choice of this category asks again.
                edit.putString("MOVIES_" + params[0], response);
                edit.apply();
            }
            return response;
        }

        /**
         * Reads the response field rather than s; both hold the same value. Movies are appended to
         * the current lists, which the identity check ties to this request's category.
         */
        protected void onPostExecute(String s) {
            // another category was chosen since: its late result is dropped
            if (all != Allmovies)
                return;
            if (!(id_cat == 0)) {

                // On a failed fetch only a toast appears, and the grid keeps its previous adapter.
                if (response == null) {
                    Toast.makeText(MoviesActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
                    loading.setVisibility(View.GONE);
                    main.setVisibility(View.VISIBLE);
                    return;
                }
                Log.e("RESPONSE", response);
                Gson gson = new Gson();
                try {
                    JSONArray mainArray = new JSONArray(response);

                    for (int i = 0; i < mainArray.length(); i++) {
                        movies.add(gson.fromJson(mainArray.getJSONObject(i).toString(), Movie.class));
                        Allmovies.add(gson.fromJson(mainArray.getJSONObject(i).toString(), Movie.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                movies = dataBase.GetFavoritesMovies();
                Allmovies = dataBase.GetFavoritesMovies();

            }
            adapterM = new MovieAdapter(MoviesActivity.this, movies, favoritesM);
            adapterM.setClickListener(MoviesActivity.this);
            recyclerContent.setAdapter(adapterM);
            adapterM.notifyDataSetChanged();
            loading.setVisibility(View.GONE);
            main.setVisibility(View.VISIBLE);
        }
    }
}
