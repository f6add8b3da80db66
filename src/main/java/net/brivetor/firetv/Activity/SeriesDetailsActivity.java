/*
 * Shows one series' details, its seasons and its episodes. onCreate reads the login token, the
 * series id and a Gson-encoded Series from the intent extras, sets up the views and the favorite
 * button, then starts the details request. When the details response is usable it fills the header
 * views and starts the episode request. The episode response builds the season and episode lists,
 * wires both RecyclerViews and hides the progress view. A season click filters the visible
 * episodes from Allepisodes, and an episode click opens PlayerActivity with the raw episode JSON.
 */
package net.brivetor.firetv.Activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sn.lib.NestedProgress;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import net.brivetor.firetv.Adapters.EpisodeAdapter;
import net.brivetor.firetv.Adapters.SeasonAdapter;
import net.brivetor.firetv.Objects.Episode;
import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.Objects.Season;
import net.brivetor.firetv.Objects.Series;
import net.brivetor.firetv.Objects.SeriesDetails;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Requests.OKhttpRequest;
import net.brivetor.firetv.SQLite.DataBase;
import net.brivetor.firetv.Utils.LocaleHelper;
import net.brivetor.firetv.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesDetailsActivity extends AppCompatActivity implements EpisodeAdapter.ItemClickListener{


    int series_id;
    String token;
    Request req;
    SeriesDetails seriesDetails;
    TextView name , genre , date , description;
    ImageView cover ;
    /**
     * Holds the episodes currently shown, which is all seasons after loading and one season after
     * a season click; getEpBySeason replaces the list object rather than clearing it.
     */
    ArrayList<Episode> episodes = new ArrayList<>();
    /**
     * Holds every parsed episode across all seasons, so repeated season filtering always starts
     * from the full set.
     */
    ArrayList<Episode> Allepisodes = new ArrayList<>();
    ArrayList<Season> seasons = new ArrayList<>();
    RecyclerView recyclerView , recyclerViewSeason;
    EpisodeAdapter adapter;
    SeasonAdapter seasonAdapter;
    Button addFav;
    DataBase dataBase ;
    Series series;
    NestedProgress loading;
    LinearLayout main;
    RatingBar ratingBar;

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes the activity on every resume in which Utils.isNotSniffing returns false.
        if (!Utils.isNotSniffing(this)){
            SeriesDetailsActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so no views are bound and no request starts; the onResume
        // check then finishes the activity.
        if (!Utils.isNotSniffing(this)){
            return ;
        }
        Utils.setLocale(LocaleHelper.getLanguage(getApplicationContext()),getApplicationContext());
        setContentView(R.layout.activity_series_details);
        loading = findViewById(R.id.nestedProgress);
        main = findViewById(R.id.main);
        // Falls back to an empty token when none is stored under the "LoginTypeFIRE" preferences.
        token = getSharedPreferences("LoginTypeFIRE",MODE_PRIVATE).getString("token","");
        // getInt yields 0 when the "ID" extra is absent, and that id is used for both the favorite
        // lookup and the requests.
        series_id = getIntent().getExtras().getInt("ID");
        Gson gson =new Gson();
        dataBase = new DataBase(this);
        series = gson.fromJson(getIntent().getExtras().getString("series") , Series.class);
        ratingBar = findViewById(R.id.ratingBar);
        name = findViewById(R.id.name);
        genre = findViewById(R.id.genre);
        addFav = findViewById(R.id.favorite);
        cover = findViewById(R.id.cover);
        // Sets the button label from the stored favorite state before any click.
        if (dataBase.isFavoriteSeries(series_id)) {
            addFav.setText(R.string.remove);
        }else{
            addFav.setText(R.string.add);
        }
        addFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFavorite();
            }
        });

        date = findViewById(R.id.date);
        description = findViewById(R.id.description);
        recyclerView = findViewById(R.id.recyclerEpisode);
        recyclerViewSeason = findViewById(R.id.recyclerSeason);
        // Only the details request starts here; the episode request is chained from its
        // onPostExecute.
        AsyncTaskRunnerSeriesDetails runnerSeriesDetails = new AsyncTaskRunnerSeriesDetails();
        runnerSeriesDetails.execute(series_id);
    }

    /**
     * Toggles the favorite state for this series, then re-reads the database to set the label, so
     * the label follows what was actually stored.
     */
    public void checkFavorite(){
        if (dataBase.isFavoriteSeries(series_id)){
            dataBase.RemoveSeries(series);
            Toast.makeText(this, R.string.remove_favorites, Toast.LENGTH_SHORT).show();
        }else{
            dataBase.AddtoSeries(series);
            Toast.makeText(this, R.string.add_favorites, Toast.LENGTH_SHORT).show();
        }
        if (dataBase.isFavoriteSeries(series_id)) {
            addFav.setText(R.string.remove);
        }else{
            addFav.setText(R.string.add);
        }
    }

    private class AsyncTaskRunnerSeriesDetails extends AsyncTask<Integer, String, String> {

        /**
         * Shadows the activity's series_id; it is set from params[0] and passed on to the episode
         * runner.
         */
        private int series_id;
        private String response;

        @Override
        protected String doInBackground(Integer... params) {
            series_id = params[0];
            // req is an activity field, and each runner replaces it with a fresh Request for its
            // own call.
            req = new Request();
            req.GenerateSeriesDetails(token,series_id);
            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());
            OKhttpRequest okRequest = new OKhttpRequest();
            // Reset so an IOException from Post leaves response null, which onPostExecute treats
            // as a communication error.
            response = null;
            try {
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("RESPONSE", String.valueOf(response));
            // A null or zero-length body becomes null; any other body is passed through
            // Utils.fixJsonObject before parsing.
            response = (response == null || response.length() == 0)? null : Utils.fixJsonObject(response) ;
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            // Checks the response field rather than result; both hold the same value because
            // doInBackground returns response.
            if (response != null){
                Gson gson = new Gson();
                Log.e("EXEPTION",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    seriesDetails = gson.fromJson(jsonObject.toString() , SeriesDetails.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                float f=0f;
                // Any parse failure leaves the rating at 0, so "7.5" gives 7.5 stars but a
                // non-numeric rating gives 0.
                try{  f=Float.parseFloat(seriesDetails.getRating());}catch (Exception ex){}
                ratingBar.setRating(f);
                // A null or empty date hides the date view instead of showing blank text; genre is
                // handled the same way below.
                if (seriesDetails.getDate() == null || seriesDetails.getDate().equals("")){
                    date.setVisibility(View.GONE);
                }else{
                    date.setText(seriesDetails.getDate());
                }
                name.setText(seriesDetails.getNm());
                if (seriesDetails.getGenre() == null || seriesDetails.getGenre().equals("")){
                    genre.setVisibility(View.GONE);
                }else{
                    genre.setText(seriesDetails.getGenre());
                }
                description.setText(seriesDetails.getPlot());
                // Glide loads the cover when SDK_INT is above M (API 24 and up), and Picasso does
                // so on M and below; both fall back to the logo.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Glide.with(SeriesDetailsActivity.this).load(seriesDetails.getCover()).fitCenter().error(R.drawable.logo).placeholder(R.drawable.logo).into(cover);

                }else{
                    Picasso.get().load(seriesDetails.getCover()).error(R.drawable.logo).placeholder(R.drawable.logo).into(cover);
                }
                // The progress view stays visible here; it is hidden only when the episode request
                // completes.
                AsyncTaskRunnerEpisodes runnerEpisodes = new AsyncTaskRunnerEpisodes();
                runnerEpisodes.execute(series_id);
            }else{
                // On failure the toast is shown and the main layout is revealed anyway, with the
                // views left unfilled.
                Toast.makeText(SeriesDetailsActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
            }
        }


    }


    private class AsyncTaskRunnerEpisodes extends AsyncTask<Integer, String, String> {

        private int series_id;
        private String response;

        @Override
        protected String doInBackground(Integer... params) {
            series_id = params[0];
            req = new Request();
            req.GenerateSeriesEpisodes(token,series_id);
            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());
            OKhttpRequest okRequest = new OKhttpRequest();
            response = null;
            try {
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Same null or empty handling as the details request, but the body goes through
            // Utils.fixJsonArray because an array is expected.
            response = (response == null || response.length() == 0) ? null :  Utils.fixJsonArray(response) ;
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (response != null){
                // Keeps the full raw array text so PlayerActivity receives every season's episodes
                // regardless of the current filter.
                episodesTXT = response;
                Log.e("RESPONSE", response);
                Gson gson = new Gson();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0 ; i < jsonArray.length() ; i++){
                        // Each array item must carry an int "season" and an "episodes" array; for
                        // example, season 2 produces a Season numbered 2 and labelled "SEASON2".
                        Season season = new Season(jsonArray.getJSONObject(i).getInt("season") , "SEASON"+ jsonArray.getJSONObject(i).getInt("season") );
                        seasons.add(season);
                        for (int j = 0 ; j < jsonArray.getJSONObject(i).getJSONArray("episodes").length() ; j++){
                            Episode episode = gson.fromJson(jsonArray.getJSONObject(i).getJSONArray("episodes").getJSONObject(j).toString(), Episode.class);
                            // Stamps each episode with its season number, which getEpBySeason
                            // later matches against.
                            episode.setSeason(jsonArray.getJSONObject(i).getInt("season"));
                            episodes.add(episode);
                            Allepisodes.add(episode);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed item stops parsing there; seasons and episodes added before it
                    // are kept and still shown.
                    e.printStackTrace();
                }

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(SeriesDetailsActivity.this, RecyclerView.HORIZONTAL, false);
                LinearLayoutManager seasonLayoutManager = new LinearLayoutManager(SeriesDetailsActivity.this, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                // Keep the episode list from scrolling on its own when a child gains focus
                recyclerView.setLayoutManager(new LinearLayoutManager(SeriesDetailsActivity.this, RecyclerView.HORIZONTAL, false) {
                    @Override
                    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate)
                    {
                        return false;
                    }
                });
                // The episode list keeps the custom manager set just above, while the season list
                // gets its own horizontal manager.
                recyclerViewSeason.setLayoutManager(seasonLayoutManager);
                seasonAdapter = new SeasonAdapter(SeriesDetailsActivity.this,seasons);
                adapter = new EpisodeAdapter(SeriesDetailsActivity.this, episodes);
                adapter.setClickListener(SeriesDetailsActivity.this);
                recyclerView.setAdapter(adapter);
                recyclerViewSeason.setAdapter(seasonAdapter);
                // A season click filters the episodes, marks the chosen season in its adapter, and
                // moves focus from the favorite button to the episode list.
                seasonAdapter.setClickListener(new SeasonAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        getEpBySeason(seasons.get(position).getNumber());
                        seasonAdapter.ChangePos(position);
                        addFav.clearFocus();
                        recyclerView.requestFocus();
                    }
                });
                adapter.notifyDataSetChanged();
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
            }else{
                Toast.makeText(SeriesDetailsActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Stays null until the episode request succeeds, and is then passed to PlayerActivity as the
     * "Episodes" extra.
     */
    String episodesTXT;
    @Override
    public void onItemClick(View view, int position) {
        // PlayerActivity receives TYPE 1, the clicked position in the visible list, that episode's
        // id, and the full raw episode JSON.
        Intent intent = new Intent(getApplicationContext(),PlayerActivity.class);
        intent.putExtra("TYPE", 1);
        intent.putExtra("POSITION", position);
        intent.putExtra("ID",episodes.get(position).getId());
        intent.putExtra("Episodes", episodesTXT);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }


    /**
     * Rebuilds the visible list in Allepisodes order with only the matching season; for example,
     * seasons [1,1,2] filtered by 2 give one episode. A season with no episodes gives an empty
     * list.
     */
    void getEpBySeason(int season ){
       episodes = new ArrayList<>();
        for (int i = 0 ; i < Allepisodes.size() ; i++){
            if (Allepisodes.get(i).getSeason() == season){
                episodes.add(Allepisodes.get(i));
            }
        }

        // Hands the new list to the adapter, because the adapter still refers to the previous list
        // object.
        adapter.Datachange(episodes);
    }

    private boolean focused;
    /**
     * True while the season list and favorite button are focusable; the first key press with an
     * episode focused clears it and disables them once.
     */
    boolean disabled = true;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While an episode is focused, the season list and favorite button are unfocusable until D-pad up
        if (event.getAction() == KeyEvent.ACTION_DOWN && adapter != null) {
            Log.e("FOCUS STATUS",adapter.isFocused+"");
            // isFocused is read from EpisodeAdapter on each key press, and checks run only after
            // the episode request has created the adapter.
            if (adapter.isFocused){
                if (disabled){
                    disabled = false;
                    seasonAdapter.disableFocus();
                    recyclerViewSeason.setFocusable(false);
                    addFav.setFocusable(false);
                }
                switch (event.getKeyCode()) {

                    // D-pad up restores focusability and sets disabled again, so the next press on
                    // an episode disables them anew; the event then reaches super through the
                    // final return.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        disabled = true;
                        recyclerViewSeason.setFocusable(true);
                        addFav.setFocusable(true);
                        seasonAdapter.setFocusable();
                        break;
                    default:
                        return super.dispatchKeyEvent(event);
                }
            }else{
                return super.dispatchKeyEvent(event);
            }
        }

        return super.dispatchKeyEvent(event);

    }
}
