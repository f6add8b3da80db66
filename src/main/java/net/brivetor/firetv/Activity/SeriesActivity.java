/*
 * Shows series for one group on a TV screen and lets the user search them and open one. onCreate
 * checks for favorites, sets up the search view and calls getSeriesCategories. That method builds
 * the group strip with Favorites (id 0) first, then calls getCategoriesByGroup, which either shows
 * favorites or loads that group's sub-categories and the first sub-category's series through
 * getSeriesByCat. Series come from the database (favorites), from JSON cached in the "data"
 * preferences, or from AsyncTaskRunnerSeries, which fetches and caches them. Allseries holds the
 * unfiltered list and series holds the shown, possibly filtered one; the adapter's positions index
 * series.
 */
package net.brivetor.firetv.Activity;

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
import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.Objects.Series;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Requests.OKhttpRequest;
import net.brivetor.firetv.SQLite.DataBase;
import net.brivetor.firetv.Utils.LocaleHelper;
import net.brivetor.firetv.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class SeriesActivity extends AppCompatActivity implements MovieAdapter.ItemClickListener, SeriesAdapter.ItemClickListener {

    /**
     * Group being shown: 0 means the Favorites entry, and -1 makes getSeriesCategories pick the
     * first real group.
     */
    int GroupID;
    String token;
    NestedProgress loading;
    SharedPreferences prefsDATA;
    RecyclerView recyclerContent;
    ArrayList<Categories> categories = new ArrayList<>();
    CategoryListAdapter adapterCat;
    /**
     * Shown list; after a search it is a filtered subset of Allseries, and onItemClick indexes it
     * by adapter position.
     */
    ArrayList<Series> series = new ArrayList<>();
    /**
     * Unfiltered list of the current category; replacing it with a new list also makes a running
     * AsyncTaskRunnerSeries drop its result.
     */
    ArrayList<Series> Allseries = new ArrayList<>();
    ArrayList<Series> favoritesS = new ArrayList<>();

    SeriesAdapter adapterS;


    /**
     * True while the search query field has focus; dispatchKeyEvent uses it to decide whether the
     * center key opens the keyboard.
     */
    boolean Sfocus = false;

    Request req;
    DataBase dataBase;
    SearchView searchView;
    RecyclerView recyclerCat;
    LinearLayout main;
    /**
     * Index in categoriesSeries of the highlighted group, where index 0 is Favorites.
     */
    int selectedGroup = 0;
    TextView type, date;

    GroupAdapter adapter;
    RecyclerView grouprecycler;
    /**
     * Group strip entries: index 0 is the Favorites entry built in getSeriesCategories, followed
     * by the groups cached under "GROUP_SERIES".
     */
    ArrayList<Categories> categoriesSeries = new ArrayList<>();

    LinearLayout subcat;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this check fails, onCreate returns before any layout is set, and onResume repeats
        // the check and finishes the activity.
        if (!Utils.isNotSniffing(this)){
            return;
        }
        String lang = LocaleHelper.getLanguage(getApplicationContext());
        Utils.setLocale(lang, getApplicationContext());
        setContentView(R.layout.series_activity);

        prefsDATA = getSharedPreferences("data", Context.MODE_PRIVATE);
        loading = findViewById(R.id.nestedProgress);
        main = findViewById(R.id.main);
        grouprecycler = findViewById(R.id.idgrouprecycler);
        token = getSharedPreferences("LoginTypeFIRE", Context.MODE_PRIVATE).getString("token", "");
        // The launching intent must carry extras; GROUP defaults to 0 (Favorites) and POSITION to
        // 0.
        GroupID = getIntent().getExtras().getInt("GROUP", 0);
        selectedGroup = getIntent().getExtras().getInt("POSITION", 0);
        type = findViewById(R.id.type);
        date = findViewById(R.id.date);
        Calendar cal = Calendar.getInstance();
        String today = Utils.formatter.format(cal.getTime());
        date.setText(today);
        dataBase = new DataBase(this);
        type.setText(R.string.series);
        favoritesS = dataBase.GetFavoritesSeries();
        // Favorites group with nothing saved: a non-cancelable dialog whose only button finishes
        // the activity, and none of the views below are set up. onResume then finds an empty list
        // and skips the adapter.
        if (GroupID == 0 && favoritesS.size() == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getString(R.string.favorites));
            alertDialog.setMessage(getString(R.string.no_favorites_series));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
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
            recyclerCat.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            LinearLayoutManager verticalLayoutManager
                    = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerCat.setLayoutManager(verticalLayoutManager);
            // The sub-category column is only useful for real groups; Favorites has none.
            if (GroupID == 0) {
                subcat.setVisibility(View.GONE);
            } else {
                subcat.setVisibility(View.VISIBLE);
            }
            // Needs recyclerContent bound just above, since it sets that view's layout manager.
            updateRecycler();
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange (View view, boolean b) {
                    Sfocus = b;
                }
            });
            // Pressing the remote's center key on the search view opens the soft keyboard, which a
            // D-pad user cannot otherwise reach.
            searchView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey (View v, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_DPAD_CENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        showInputMethod(v.findFocus());

                        return true;
                    }
                    return false;
                }
            });
            searchView.clearFocus();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit (String newText) {
                    SearchSeries(newText);

                    return false;
                }

                @Override
                public boolean onQueryTextChange (String newText) {
                    if (newText.equals("")) {

                        // Clearing the query restores the full list; series now refers to the same
                        // list object as Allseries until the next search.
                        series = Allseries;
                        adapterS.Datachange(series);
                        recyclerContent.setVisibility(View.VISIBLE);
                        recyclerContent.scrollToPosition(0);
                    } else {
                        SearchSeries(newText);
                    }

                    return false;
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose () {


                    // Re-shows the current series list as it stands, without clearing a filter
                    // already applied.
                    adapterS.Datachange(series);
                    recyclerContent.setVisibility(View.VISIBLE);
                    recyclerContent.smoothScrollToPosition(0);

                    return false;
                }
            });
            // empty until the first category comes, for a group or search chosen before
            adapterS = new SeriesAdapter(this, series, favoritesS);
            // Builds the group strip and starts loading the first list; the adapter above is
            // replaced once the series arrive.
            getSeriesCategories();


        }
    }

    /**
     * Sets the grid's column count from screen width. For example, 1920 px at density 2.0: with a
     * group, 1920/4*3 = 1440 px, 720 dp, 720/160 = 4 columns; for Favorites, 960 dp gives 6. The
     * content area must be at least 160 dp wide, because a span count below 1 makes
     * GridLayoutManager throw.
     */
    void updateRecycler () {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int x = metrics.widthPixels;
        Log.e("X DPI", "" + x / 4 * 3);
        int Columns;
        // one column per 160dp of the content area (three quarters of the width when sub-categories are shown)
        if (GroupID != 0) {
            Columns = pxToDp(x / 4 * 3);
            Columns = Columns / 160;
        } else {
            Columns = pxToDp(x);
            Columns = Columns / 160;
        }

        // Returning false stops the grid from scrolling by itself when a child asks to be brought
        // on screen, such as on focus change.
        recyclerContent.setLayoutManager(new GridLayoutManager(this, Columns) {
            @Override
            public boolean requestChildRectangleOnScreen (RecyclerView parent, View child, Rect rect, boolean immediate) {
                return false;
            }
        });
    }

    /**
     * Filters Allseries by name and shows the matches. Starting from Allseries each time means
     * narrowing or widening the query both work; series then points to a new list, so Allseries
     * stays whole.
     */
    private void SearchSeries (String name) {
        ArrayList<Series> S = new ArrayList<>();
        series = Allseries;
        for (int i = 0; i < series.size(); i++) {

            // Case-insensitive contains test, so "man" matches "Batman" and an empty query matches
            // everything.
            if (series.get(i).getName().toUpperCase().indexOf(name.toUpperCase()) != -1) {
                S.add(series.get(i));
            }

        }
        series = S;

        adapterS.Datachange(series);

        recyclerContent.setVisibility(View.VISIBLE);
        recyclerContent.scrollToPosition(0);


    }

    /**
     * Asks the input method to show the keyboard for the given view; nothing happens when the
     * service is unavailable.
     */
    private void showInputMethod (View view) {

        InputMethodManager inputManager
                = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        if (inputManager != null) {
            inputManager.showSoftInput(view, 0);
        }


    }

    /**
     * Uses the system's display density and truncates, so 1441 px at density 2.0 gives 720 dp.
     */
    public static int pxToDp (final int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The position indexes series, the list last given to the adapter, so a filtered result opens
     * the right item. The details screen receives the id and the whole series as Gson JSON.
     */
    @Override
    public void onItemClick (View view, int position) {
        Gson gson = new Gson();
        Intent intent = new Intent(SeriesActivity.this, SeriesDetailsActivity.class);
        intent.putExtra("ID", series.get(position).getId());
        intent.putExtra("series", gson.toJson(series.get(position)));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Center key released while the search field has focus opens the keyboard and consumes the
     * event; every other key goes to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent (KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        Log.e("WE ARE  HERE", "" + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.d("TAG", "Down time is" + event.getDownTime() + "with action:" + event.getAction() + "with repeat count" + event.getRepeatCount() + "with long press" + event.isLongPress());
                if (action == KeyEvent.ACTION_UP) {


                    if (Sfocus == true) {
                        showInputMethod(searchView.findFocus());


                        return true;

                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                }


            // A center key press (ACTION_DOWN) falls through to here and is dispatched normally.
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        // The same check as in onCreate runs first, so views that onCreate never bound are not
        // touched below.
        if (!Utils.isNotSniffing(this)){
            finish();
            return;
        }
        type.setText(R.string.series);
        favoritesS = dataBase.GetFavoritesSeries();
        if (GroupID == 0) {
            series = dataBase.GetFavoritesSeries();
        }
        // Skipped when nothing is loaded yet, such as while the first network request is still
        // running.
        if (series.size() != 0) {
            adapterS.Datachange(series, favoritesS);
            adapterS.notifyDataSetChanged();
            recyclerCat.requestFocus();
        }

    }

    /**
     * The argument is the group id. Favorites gets an empty sub-category list and its series from
     * the database (-1); a real group gets its sub-categories from the cache key
     * "SUBGROUP_SERIES_<id>" and opens the first one. Entries are appended to categories, so
     * callers clear it first.
     */
    void getCategoriesByGroup (int cat) {
        if (GroupID == 0) {
            updateRecycler();
            subcat.setVisibility(View.GONE);
            adapterCat = new CategoryListAdapter(new ArrayList<>(), this, 0);
            recyclerCat.setAdapter(adapterCat);
            getSeriesByCat(-1);
        } else {
            updateRecycler();
            subcat.setVisibility(View.VISIBLE);
            String response = prefsDATA.getString("SUBGROUP_SERIES_" + cat, null);
            Gson gson = new Gson();

            try {

                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {

                    categories.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Categories.class));

                    Log.e("SUBCAT", categories.get(i).getName());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            adapterCat = new CategoryListAdapter(categories, this, 0);
            recyclerCat.setAdapter(adapterCat);
            adapterCat.setClickListener(new CategoryListAdapter.ItemClickListener() {
                @Override
                public void onItemClick (View view, int position) {
                    // Fresh lists rather than cleared ones, so a request still running for the
                    // previous sub-category sees Allseries changed and drops its result.
                    series = new ArrayList<>();
                    Allseries = new ArrayList<>();
                    int id_cat = categories.get(position).getId();
                    Log.e("IDCAAAATTTT", "" + categories.get(position).getId());
                    adapterCat.SelectPosition(position);
                    getSeriesByCat(id_cat);
                }
            });
            // Opens the first sub-category by default, so the cached list must hold at least one
            // entry.
            getSeriesByCat(categories.get(0).getId());
        }
    }

    /**
     * -1 loads favorites from the database. Any other id reads cached JSON under "SERIES_<id>", or
     * starts AsyncTaskRunnerSeries and returns early, leaving the loading view until it finishes.
     * Items are appended, so callers reset series and Allseries first.
     */
    void getSeriesByCat (int cat) {
        if (cat == -1) {
            series.clear();
            Allseries.clear();
            series = dataBase.GetFavoritesSeries();
            Allseries = dataBase.GetFavoritesSeries();
        } else {
            String response = prefsDATA.getString("SERIES_" + cat, null);
            if (response == null) {

                AsyncTaskRunnerSeries runner = new AsyncTaskRunnerSeries();
                runner.execute(cat);
                return;


            } else {
                Gson gson = new Gson();


                try {

                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each item is parsed twice so series and Allseries hold separate objects.
                        series.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Series.class));
                        Allseries.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Series.class));


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();

                }

            }
        }
        // A new adapter for each load, given the current favorites so it can mark them.
        adapterS = new SeriesAdapter(this, series, favoritesS);
        adapterS.setClickListener(this);
        recyclerContent.setAdapter(adapterS);
        adapterS.notifyDataSetChanged();


        loading.setVisibility(View.GONE);
        main.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the groups cached under "GROUP_SERIES", puts a Favorites entry with id 0 in front,
     * wires the strip's clicks and loads the starting group.
     */
    void getSeriesCategories () {

        String response = getSharedPreferences("data", Context.MODE_PRIVATE).getString("GROUP_SERIES", null);


        Gson gson = new Gson();
        Categories s = new Categories();
        s.setId(0);
        s.setName(getString(R.string.favorites));
        categoriesSeries.add(s);


        try {

            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {

                Categories cat = gson.fromJson(jsonArray.getJSONObject(i).toString(), Categories.class);

                categoriesSeries.add(cat);
                Log.e("CAT", categoriesSeries.get(i).getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(SeriesActivity.this, LinearLayoutManager.HORIZONTAL, false);

        adapter = new GroupAdapter(this, categoriesSeries, selectedGroup, 33);
        adapter.setClickListener(new GroupAdapter.ItemClickListener() {
            @Override
            public void onItemClick (View view, int position) {

                selectedGroup = position;

                GroupID = categoriesSeries.get(position).getId();
                // series is cleared in place while Allseries gets a new list, which also makes a
                // running request drop its result.
                series.clear();
                Allseries = new ArrayList<>();
                categories.clear();
                // adapterCat is already set by the getCategoriesByGroup call this method made when
                // the strip was built.
                adapterCat.notifyDataSetChanged();
                adapterS.notifyDataSetChanged();
                adapter.DataPositionChange(selectedGroup);

                getCategoriesByGroup(GroupID);


            }
        });
        grouprecycler.setLayoutManager(horizontalLayoutManager);
        grouprecycler.setAdapter(adapter);
        grouprecycler.scrollToPosition(selectedGroup);
        // -1 selects the first real group at index 1, after Favorites at index 0, so at least one
        // group must be cached.
        if (GroupID == -1) {

            getCategoriesByGroup(categoriesSeries.get(1).getId());
        } else {
            getCategoriesByGroup(GroupID);
        }
    }


    /**
     * Fetches one category's series off the main thread, caches the JSON under "SERIES_<id>", then
     * shows it unless the user has moved on.
     */
    private class AsyncTaskRunnerSeries extends AsyncTask<Integer, String, String> {

        private int id_cat;
        private String response;
        // the list of the category chosen when the request started
        private final ArrayList<Series> all = Allseries;

        @Override
        protected String doInBackground (Integer... params) {
            id_cat = params[0];
            // Id 0 makes no request; response stays null and onPostExecute falls back to
            // favorites.
            if (id_cat != 0) {
                req = new Request();
                req.GenerateSeries(token, id_cat);
                JsonObject jsonObject = new JsonObject();

                jsonObject.addProperty("json", req.getJson());

                OKhttpRequest okHttpRequest = new OKhttpRequest();
                response = null;
                try {
                    response = okHttpRequest.Post(jsonObject.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A null or empty reply is stored as null, which removes the key, so the next
                // getSeriesByCat for this category tries the network again.
                response = response != null && response.length() != 0 ? Utils.fixJsonArray(response) : null;
                SharedPreferences.Editor editor = prefsDATA.edit();
                editor.putString("SERIES_" + id_cat, response);
                editor.apply();
            }
            return response;
        }

        @Override
        protected void onPostExecute (String result) {

            // another category was chosen since: its late result is dropped
            if (all != Allseries)
                return;

            // Reads the response field, which holds the same value as result.
            if (id_cat != 0) {

                // On failure the loading view is hidden, but the adapter is left as it was.
                if (response == null) {
                    Toast.makeText(SeriesActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
                    loading.setVisibility(View.GONE);
                    main.setVisibility(View.VISIBLE);
                    return;
                }
                Log.e("RESPONSE", response);
                Gson gson = new Gson();

                try {

                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Appends to the same lists captured when the task started, since the
                        // check above passed.
                        series.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Series.class));
                        Allseries.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Series.class));

                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } else {
                series = dataBase.GetFavoritesSeries();
                Allseries = dataBase.GetFavoritesSeries();
            }
            adapterS = new SeriesAdapter(SeriesActivity.this, series, favoritesS);
            adapterS.setClickListener(SeriesActivity.this);
            recyclerContent.setAdapter(adapterS);
            adapterS.notifyDataSetChanged();


            loading.setVisibility(View.GONE);
            main.setVisibility(View.VISIBLE);
        }


    }
}
