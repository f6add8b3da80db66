/*
 * Shows the details of one movie: the movie id and a JSON-serialized Movie come from the intent
 * extras, and the login token comes from shared preferences. The favorite button toggles that
 * Movie in the local DataBase. A background AsyncTask posts a details request built by Request,
 * and on the main thread onPostExecute parses the reply into movieDetails, fills the views, loads
 * the cover, and then swaps the progress view for the main layout. The watch button opens
 * PlayerActivity only once movieDetails has been set.
 */
package net.brivetor.firetv.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sn.lib.NestedProgress;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import net.brivetor.firetv.Adapters.GroupAdapter;
import net.brivetor.firetv.Objects.Movie;
import net.brivetor.firetv.Objects.MovieDetails;
import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Requests.OKhttpRequest;
import net.brivetor.firetv.SQLite.DataBase;
import net.brivetor.firetv.Utils.LocaleHelper;
import net.brivetor.firetv.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailsActivity extends AppCompatActivity {

    /**
     * loading is shown until the request ends, and main is revealed in its place whether the
     * request succeeded or failed.
     */
    NestedProgress loading;
    LinearLayout main;
    String token;
    int movie_id;
    /**
     * Built from the "movie" extra; it is the object stored in favorites and the source of the
     * cover URL, unlike movieDetails, which holds the fetched reply.
     */
    Movie movie;
    Button watchnow , addFav ;
    Request req;
    DataBase dataBase;
    TextView name;
    RatingBar ratingBar;
    TextView genre;
    TextView date;
    TextView description;
    ImageView cover;
    /**
     * Stays null until a reply is parsed in onPostExecute.
     */
    MovieDetails movieDetails;
    GroupAdapter groupAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        Utils.isNotSniffing(MovieDetailsActivity.this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isNotSniffing returns false, onCreate stops before setContentView, so no views,
        // listeners or request are set up.
        if(Utils.isNotSniffing(MovieDetailsActivity.this)==false)
            return ;

        Utils.setLocale(LocaleHelper.getLanguage(getApplicationContext()),getApplicationContext());
        setContentView(R.layout.activity_movie_details);

        loading= findViewById(R.id.nestedProgress);
        main= findViewById(R.id.main);

        SharedPreferences LoginPreferences = getSharedPreferences("LoginTypeFIRE", Context.MODE_PRIVATE);
        // Missing token yields an empty string, which is still sent as-is in the request.
        token=LoginPreferences.getString("token","");

        // A missing "ID" key gives 0 through getInt; getExtras itself is assumed non-null here and
        // on the "movie" read below.
        movie_id=getIntent().getExtras().getInt("ID");

        Gson gson=new Gson();
        dataBase=new DataBase(MovieDetailsActivity.this);
        movie=gson.fromJson(getIntent().getExtras().getString("movie"),Movie.class);

        watchnow=findViewById(R.id.watch);
        ratingBar= findViewById(R.id.ratingBar);
        name= findViewById(R.id.name);
        addFav= findViewById(R.id.favorite);
        // The label names the action the next click performs: "remove" when already a favorite,
        // "add" otherwise.
        boolean fav=dataBase.isFavoriteMovies(movie_id);
        if(fav)
            addFav.setText(R.string.remove);
        else
            addFav.setText(R.string.add);
        addFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFavorite();
            }
        });
        genre= findViewById(R.id.genre);
        date= findViewById(R.id.date);
        description= findViewById(R.id.description);
        cover= findViewById(R.id.cover);

        watchnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to watch while the details did not come
                if (movieDetails == null)
                    return;
                Intent i =new Intent(getApplicationContext(),PlayerActivity.class);
                i.putExtra("ID",movieDetails.getId());
                i.putExtra("TYPE",2);
                i.putExtra("NAME",movieDetails.getNm());
                startActivity(i);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });


        // Started only after all views and listeners are bound, since onPostExecute writes into
        // them.
        AsyncTaskRunnerMoviesDetails asyncTaskRunner = new AsyncTaskRunnerMoviesDetails();
        asyncTaskRunner.execute(movie_id);
    }


    /**
     * Toggles the favorite state of the intent's movie, then queries the DataBase again to set the
     * label from what is actually stored.
     */
    public void checkFavorite()
    {
        boolean fav=dataBase.isFavoriteMovies(movie_id);
        if(fav)
        {
            dataBase.RemoveMovie(movie);
            Toast.makeText(MovieDetailsActivity.this,R.string.remove_favorites, Toast.LENGTH_SHORT).show();
        }
        else
        {
            dataBase.AddtoMovie(movie);
            Toast.makeText(MovieDetailsActivity.this,R.string.add_favorites, Toast.LENGTH_SHORT).show();
        }

        // Re-reading instead of negating fav keeps the label correct even if the add or remove did
        // not take effect.
        boolean fav2=dataBase.isFavoriteMovies(movie_id);
        if(fav2)
            addFav.setText(R.string.remove);
        else
            addFav.setText(R.string.add);
    }


    /**
     * Takes the movie id as its single Integer parameter and returns the cleaned response body, or
     * null on failure; the progress type is not used.
     */
    private class AsyncTaskRunnerMoviesDetails extends AsyncTask<Integer, String, String> {

        private String response;
        /**
         * Shadows the activity's movie_id inside the task; it is set from params[0].
         */
        private int movie_id;

        @Override
        protected String doInBackground(Integer... params) {

            movie_id=params[0];
            // Stored in the activity's req field, so the last built request stays reachable after
            // the task ends.
            req = new Request();
            req.GenerateMoviesDetails(token,movie_id);
            JsonObject jsonParam = new JsonObject();
            // The request JSON travels as a string inside a single "json" property, so the posted
            // body is one object with one string field.
            jsonParam.addProperty("json", req.getJson());

            OKhttpRequest httpRequest = new OKhttpRequest();
            response=null;
            try {
                // An IOException leaves response null, which onPostExecute reports as a
                // communication error.
                response = httpRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // an empty body is treated as a failed request
            if(response!=null)
            {
                // fixJsonObject runs only on non-empty bodies.
                if(response.length()!=0)
                    response= Utils.fixJsonObject(response);
                else
                    response=null;
            }

            return response;
        }


        @Override
        protected void onPostExecute(String result) {

            // Reads the task's response field rather than result; both hold the same value because
            // doInBackground returns that field.
            if(response == null)
            {
                Toast.makeText(MovieDetailsActivity.this,R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
            }
            else
            {
                Log.e("RESPONSE",response);
                Gson gson = new Gson();

                try {
                    JSONObject json = new JSONObject(response);
                    movieDetails=gson.fromJson(json.toString(), MovieDetails.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The rating falls back to 0 when the rate is null or not numeric: "7.5" gives
                // 7.5, while null or "N/A" throws inside the try and leaves 0.
                float movie_rating=0;
                try {
                    movie_rating=Float.parseFloat(movieDetails.getRate());
                }catch (Exception ex){}

                ratingBar.setRating(movie_rating);

                // A null or empty date hides the view instead of showing a blank line; genre below
                // follows the same rule.
                if(movieDetails.getDate()!=null && !movieDetails.getDate().equals(""))
                    date.setText(movieDetails.getDate());
                else
                    date.setVisibility(View.GONE);

                name.setText(movieDetails.getNm());

                if(movieDetails.getGenre()!=null && !movieDetails.getGenre().equals(""))
                    genre.setText(movieDetails.getGenre());
                else
                    genre.setVisibility(View.GONE);

                description.setText(movieDetails.getPlot());

                // The cover URL comes from the Movie passed in the intent, not from the fetched
                // details.
                Log.e("IMAGE URL",movie.getIcon() );

                // Glide is used above API level M and Picasso at M or below; both show the logo as
                // placeholder and on error.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    RequestOptions options = new RequestOptions()
                            .fitCenter()
                            .error(R.drawable.logo)
                            .placeholder(R.drawable.logo);
                    Glide.with(MovieDetailsActivity.this)
                            .load(movie.getIcon())
                            .apply(options)
                            .into(cover);
                }
                else {
                    Picasso.get()
                            .load(movie.getIcon())
                            .error(R.drawable.logo)
                            .placeholder(R.drawable.logo)
                            .into(cover);
                }

                // The progress view is hidden only after every field is filled, so the user never
                // sees a half-populated layout.
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
            }

        }
    }
}
