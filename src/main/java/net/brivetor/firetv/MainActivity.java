/*
 * Main screen of the TV app, with four sections (live, movies, series, settings) picked from a top
 * menu; each section is a stub view that is faded in while the other three are hidden. The live
 * section reads category JSON cached in the "data" preferences and puts a favorites entry with id
 * 0 in front. It takes a category's channels from the same cache, or downloads them in a
 * background task, then requests the chosen channel's stream link and plays it in an ExoPlayer.
 * The chosen category and channel indexes are saved as "grouppos" and "channelpos" and restored on
 * the next visit. Touching the player, or clicking the channel already playing, opens LiveActivity
 * through a result launcher, and the positions it returns reload the list. The movie and series
 * sections show category tiles that open their own screens, and settings shows account, language
 * and about panels plus logout.
 */
package net.brivetor.firetv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.brivetor.firetv.Activity.AuthenticationActivity;
import net.brivetor.firetv.Activity.DownloadingDataActivity;
import net.brivetor.firetv.Activity.LiveActivity;
import net.brivetor.firetv.Activity.MoviesActivity;
import net.brivetor.firetv.Activity.SeriesActivity;
import net.brivetor.firetv.Adapters.GroupAdapter;
import net.brivetor.firetv.Adapters.LiveAdapter;
import net.brivetor.firetv.Objects.Categories;
import net.brivetor.firetv.Objects.Link;
import net.brivetor.firetv.Objects.Live;
import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.Requests.OKhttpRequest;
import net.brivetor.firetv.SQLite.DataBase;
import net.brivetor.firetv.Utils.LocaleHelper;
import net.brivetor.firetv.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity {
    ImageView background;
    /**
     * Base address returned by Utils.getString; a category id is appended to it, then ".jpg" or
     * ".png", to load the movie and series tile images.
     */
    String URL;
    LiveAdapter adapter;
    GroupAdapter adapterGroup;
    PlayerView videoFullScreenPlayer;
    RadioGroup groupRadio;
    LinearLayout laccount, llanguage, labout;
    Button live, vod, series, settings, deconnexion;
    Button account, language, about;
    TextView mac, expiration;
    TextView code;
    ImageButton refrech;
    SharedPreferences prefs;
    SharedPreferences prefscode;
    SharedPreferences prefsrestore;
    SharedPreferences.Editor editor;
    SharedPreferences prefsDATA;
    ExoPlayer player;
    RecyclerView grouplive;
    TextView titleGroup;
    View stubCurrent;
    View stubLive, stubVOD, stubSeries, stubSettings;
    /**
     * Once getLiveCategories has run, index 0 holds the favorites entry with id 0 and the cached
     * categories follow from index 1.
     */
    ArrayList<Categories>categoriesLive=new ArrayList<>();
    ArrayList<Categories>categoriesSeries=new ArrayList<>();
    ArrayList<Categories>categoriesMovies=new ArrayList<>();
    /**
     * Channels of the category on screen; each load builds a new list and assigns it here rather
     * than filling this one.
     */
    ArrayList<Live>channels=new ArrayList<>(0);
    /**
     * currentPosition indexes the playing channel in the list; selectedGroup indexes
     * categoriesLive.
     */
    int currentPosition = 0, selectedGroup = 0;
    View current;
    /**
     * Channel index restored from "channelpos"; the first channel load uses it and then resets it
     * to 0, so later category switches start at the first channel.
     */
    int Initpos;
    ListView list;
    int id_cat;
    Request req;
    /**
     * Channel index returned by LiveActivity; -1 means none, and the next channel load uses it and
     * resets it to -1.
     */
    int resultfrom=-1;
    DataBase dataBase;
    String token;
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", new Locale("fr"));
    /**
     * Settings panel in front: 0 account, 1 language, 2 about; SelectHeader reads it to highlight
     * the matching header button.
     */
    int selectpos = 0;
    Date expirationtxt;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is set closes the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    ActivityResultLauncher<Intent> LiveActivityResultLauncher;
    /**
     * Rebuilt from the visible stub on each SetVOD or SetSeries call, so the lists always refer to
     * that section's views.
     */
    ArrayList<TextView> titles;
    ArrayList<AppCompatImageView> cats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before setContentView so the layout inflates with strings
        // in that language.
        Utils.setLocale(LocaleHelper.getLanguage(getApplicationContext()),getApplicationContext());
        setContentView(R.layout.activity_main);
        // The "data" file holds the cached JSON and the saved positions; this single editor is
        // reused by the list and group listeners.
        prefsDATA = getSharedPreferences("data", Context.MODE_PRIVATE);
        editor=prefsDATA.edit();
        SharedPreferences pref = getSharedPreferences("LoginTypeFIRE", Context.MODE_PRIVATE);
        // Token sent with every stream request; it is an empty string when nothing is stored.
        token=pref.getString("token","");
        URL= Utils.getString("xcer5aHR0cDovL2ZpcmUubG9nb21tdGQub3JnOjYwNjAvZmlyZXR2L1ZPRFNlcmllcy8=rf2uk");
        dataBase = new DataBase(MainActivity.this);
        // Gives the live stub the initial focus for remote-control navigation.
        stubLive= findViewById(R.id.layout_stub_live);stubLive.requestFocus();
        stubVOD= findViewById(R.id.layout_stub_vod);
        stubSeries= findViewById(R.id.layout_stub_series);
        stubSettings= findViewById(R.id.layout_stub_settings);
        stubCurrent=stubLive;
        background=findViewById(R.id.background);
        live = findViewById(R.id.live);
        vod = findViewById(R.id.movie);
        series = findViewById(R.id.series);
        settings = findViewById(R.id.settings);
        refrech=findViewById(R.id.refrech);
        // Live starts highlighted because SetLive is called at the end of onCreate.
        live.setBackgroundResource(R.drawable.rounded_menu_selected_live);
        // Each menu listener marks its own button selected with the highlighted drawable, resets
        // the other three to their normal drawables, then shows its section.
        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                live.setSelected(true);
                live.setBackgroundResource(R.drawable.rounded_menu_selected_live);
                vod.setSelected(false);
                vod.setBackgroundResource(R.drawable.select_vod);
                series.setSelected(false);
                series.setBackgroundResource(R.drawable.select_series);
                settings.setSelected(false);
                settings.setBackgroundResource(R.drawable.select_settings);
                SetLive();
            }
        });
        vod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vod.setSelected(true);
                live.setSelected(false);
                series.setSelected(false);
                settings.setSelected(false);
                vod.setBackgroundResource(R.drawable.rounded_menu_selected_vod);
                live.setBackgroundResource(R.drawable.select_live);
                series.setBackgroundResource(R.drawable.select_series);
                settings.setBackgroundResource(R.drawable.select_settings);
                SetVOD();

            }
        });
        series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                series.setSelected(true);
                vod.setSelected(false);
                live.setSelected(false);
                settings.setSelected(false);
                series.setBackgroundResource(R.drawable.rounded_menu_selected_series);
                live.setBackgroundResource(R.drawable.select_live);
                vod.setBackgroundResource(R.drawable.select_vod);
                settings.setBackgroundResource(R.drawable.select_settings);
                SetSeries();
            }
        });
        // Opens DownloadingDataActivity and finishes this screen, so the back key does not return
        // here.
        refrech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DownloadingDataActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.setSelected(true);
                series.setSelected(false);
                vod.setSelected(false);
                live.setSelected(false);

                settings.setBackgroundResource(R.drawable.rounded_menu_selected_settings);
                live.setBackgroundResource(R.drawable.select_live);
                vod.setBackgroundResource(R.drawable.select_vod);
                series.setBackgroundResource(R.drawable.select_series);
                SetSettings();

            }
        });
        // The launcher is registered in onCreate because AndroidX requires
        // registerForActivityResult to be called before the activity is started.
        LiveActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK carries the positions; any other result leaves the
                        // current category and channel as they are.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            Log.e("RESULT LANCH","OK");
                            Log.e("CATPOS",""+data.getIntExtra("CATPOS",0));
                            Log.e("RESULT LANCH","OK");
                            stopPlayer();
                            // CATPOS indexes categoriesLive; e.g. CATPOS 3 with CHANNELPOS 5
                            // highlights and scrolls to category 3, loads its channels and plays
                            // channel 5.
                            int catPos=data.getIntExtra("CATPOS",0);
                            id_cat=categoriesLive.get(catPos).getId();
                            adapterGroup.DataPositionChange(catPos);
                            grouplive.scrollToPosition(catPos);
                            titleGroup.setText(categoriesLive.get(catPos).getName());
                            // resultfrom must be set before getLiveByCategories, which reads it to
                            // choose which channel to select and play.
                            resultfrom=data.getIntExtra("CHANNELPOS",-1);
                            Log.e("resultfrom", "" + resultfrom);
                            getLiveByCategories(id_cat);
                        }else{
                            Log.e("RESULT LANCH","NOT OK");
                        }
                    }
                });
        SetLive();
    }

    /**
     * Rebuilds the live section each time it is shown: rebinds the stub's views, creates a new
     * player and either resumes the current channel or loads the categories.
     */
    public void SetLive() {
        // A new ExoPlayer is built below, so the previous one is released first.
        destroyPlayer();
        background.setImageResource(R.drawable.live_bg);
        stubSettings.setVisibility(View.GONE);
        stubSeries.setVisibility(View.GONE);
        stubVOD.setVisibility(View.GONE);
        grouplive = stubLive.findViewById(R.id.grouplive);
        videoFullScreenPlayer = stubLive.findViewById(R.id.player_view);
        list = stubLive.findViewById(R.id.listChaines);
        titleGroup = stubLive.findViewById(R.id.titleGroup);
        player = new ExoPlayer.Builder(this).build();
        // currentPosition and Initpos both start from "channelpos"; the group defaults to 1, the
        // first real category after favorites.
        currentPosition = prefsDATA.getInt("channelpos", 0);
        selectedGroup = prefsDATA.getInt("grouppos", 1);
        Initpos = prefsDATA.getInt("channelpos", 0);
        videoFullScreenPlayer.setPlayer(player);
        // Only ACTION_UP opens the full-screen player; returning false leaves the touch event
        // unconsumed.
        videoFullScreenPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // LiveActivity gets the group index, that category's id and the channel index.
                Intent intent = new Intent(MainActivity.this, LiveActivity.class);
                intent.putExtra("POSITION", selectedGroup);
                intent.putExtra("ID", categoriesLive.get(selectedGroup).getId());
                intent.putExtra("POSCHANNEL",currentPosition);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                LiveActivityResultLauncher.launch(intent);
                return false;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the channel already playing opens it full screen; any other channel
                // replaces playback, moves the highlight and saves its index as "channelpos".
                if (currentPosition == position) {
                    Intent intent = new Intent(MainActivity.this, LiveActivity.class);
                    intent.putExtra("POSITION", selectedGroup);
                    intent.putExtra("POSCHANNEL", currentPosition);
                    intent.putExtra("ID", categoriesLive.get(selectedGroup).getId());
                    LiveActivityResultLauncher.launch(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    currentPosition = position;
                    Live dataModel = channels.get(position);
                    getLiveStreamLink(dataModel.getId());
                    adapter.Datachange(currentPosition);
                    editor.putInt("channelpos", currentPosition);
                    editor.apply();
                }
            }
        });
        // The channel adapter is recreated on every visit because the list view is rebound from
        // the stub above.
        adapter = new LiveAdapter(channels, getApplicationContext(),0,new ArrayList<>());
        list.setAdapter(adapter);
        Log.e("LIVE",""+categoriesLive.size());
        // When categories and channels are already loaded (coming back from another section),
        // playback resumes at the current channel, clamped to the list: a saved index 12 with 8
        // channels becomes 0. Otherwise the categories are loaded, and that loads the channels.
        if (categoriesLive.size() != 0 && channels.size() != 0) {
            if (currentPosition > channels.size() - 1)
                currentPosition = 0;
            Live dataModel = channels.get(currentPosition);
            getLiveStreamLink(dataModel.getId());
        } else {
            getLiveCategories();
        }
        setAnimation(stubLive);
    }

    /**
     * Shows the movie tiles; the player is only stopped, not released, so SetLive can release it
     * later.
     */
    public void SetVOD() {
        stopPlayer();
        background.setImageResource(R.drawable.vod_bg);
        stubSettings.setVisibility(View.GONE);
        stubSeries.setVisibility(View.GONE);
        stubLive.setVisibility(View.GONE);
        cats = new ArrayList<>();titles = new ArrayList<>();
        cats.add(stubVOD.findViewById(R.id.button));titles.add(stubVOD.findViewById(R.id.title1));
        cats.add(stubVOD.findViewById(R.id.button1));titles.add(stubVOD.findViewById(R.id.title2));
        cats.add(stubVOD.findViewById(R.id.button2));titles.add(stubVOD.findViewById(R.id.title3));
        cats.add(stubVOD.findViewById(R.id.button4));titles.add(stubVOD.findViewById(R.id.title4));
        cats.add(stubVOD.findViewById(R.id.button7));titles.add(stubVOD.findViewById(R.id.title5));
        // Six image tiles but five titles; tile 0 and the last tile are fixed entry points, while
        // the middle tiles show one category each.
        cats.add(stubVOD.findViewById(R.id.button8));
        // The categories are read synchronously from preferences, so the loop below already sees
        // them.
        if(categoriesMovies.size()==0)
            getMoviesCategories();
        setAnimation(stubVOD);
        // Only indices 1 to cats.size()-2 get a category; each pass also sets the listeners of the
        // first tile (GROUP 0) and the last tile (GROUP -1).
        for (int i = 1; i < cats.size() - 1; i++) {
          String URL_VOD;
            // With no categories the tile gets no listener and only the placeholder or fallback
            // images.
            if(categoriesMovies.size()==0){
                URL_VOD="";
            }else {
                URL_VOD=URL+categoriesMovies.get(i).getId();
                titles.get(i).setText(categoriesMovies.get(i).getName());
                // The tag holds the tile index so the listener can find its category; POSITION is
                // sent as index + 1.
                cats.get(i).setTag(i);
                cats.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), MoviesActivity.class);
                        intent.putExtra("GROUP",categoriesMovies.get((int) view.getTag()).getId());
                        intent.putExtra("POSITION",(int) view.getTag()+1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                });
                cats.get(cats.size()-1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), MoviesActivity.class);
                        intent.putExtra("GROUP",-1);
                        intent.putExtra("POSITION",-1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                });
                cats.get(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), MoviesActivity.class);
                        intent.putExtra("GROUP",0);
                        intent.putExtra("POSITION",0);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                });
            }
            // Tries the ".jpg" image, then ".png", then the launcher icon; disk caching is off, so
            // each display fetches the image again.
            Glide.with(this).
                    load(URL_VOD + ".jpg").
                    centerCrop().
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    error(Glide.with(this).
                            load(URL_VOD + ".png").
                            centerCrop().
                            diskCacheStrategy(DiskCacheStrategy.NONE).
                            error(R.mipmap.ic_launcher)).
                    placeholder(R.mipmap.ic_launcher).into(cats.get(i));
        }
    }

    /**
     * Same layout and flow as SetVOD for series, with seven tiles and titles; the middle indices 1
     * to 5 show categories and open SeriesActivity.
     */
    public void SetSeries() {
        background.setImageResource(R.drawable.series_bg);
        stopPlayer();
        stubSettings.setVisibility(View.GONE);
        stubVOD.setVisibility(View.GONE);
        stubLive.setVisibility(View.GONE);
        cats = new ArrayList<>();titles = new ArrayList<>();
        cats.add(stubSeries.findViewById(R.id.button));titles.add(stubSeries.findViewById(R.id.title1));
        cats.add(stubSeries.findViewById(R.id.button1));titles.add(stubSeries.findViewById(R.id.title2));
        cats.add(stubSeries.findViewById(R.id.button2));titles.add(stubSeries.findViewById(R.id.title3));
        cats.add(stubSeries.findViewById(R.id.button3));titles.add(stubSeries.findViewById(R.id.title4));
        cats.add(stubSeries.findViewById(R.id.button4));titles.add(stubSeries.findViewById(R.id.title5));
        cats.add(stubSeries.findViewById(R.id.button7));titles.add(stubSeries.findViewById(R.id.title6));
        cats.add(stubSeries.findViewById(R.id.button8));titles.add(stubSeries.findViewById(R.id.title7));

        if(categoriesSeries.size()==0)
            getSeriesCategories();
        setAnimation(stubSeries);
        // The first tile opens SeriesActivity with GROUP 0 and the last with GROUP -1; both
        // listeners are set inside the loop, and only when categories exist.
        for (int i = 1; i < cats.size() - 1; i++) {
            String URL_S;
            if(categoriesSeries.size()==0){
                URL_S="";
            }else {
                URL_S=(URL + categoriesSeries.get(i).getId());
                cats.get(i).setTag(i);
                titles.get(i).setText(categoriesSeries.get(i).getName());
                cats.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), SeriesActivity.class);
                        intent.putExtra("GROUP",categoriesSeries.get((int) view.getTag()).getId());
                        intent.putExtra("POSITION",(int) view.getTag()+1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                });
                cats.get(cats.size()-1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), SeriesActivity.class);
                        intent.putExtra("GROUP",-1);
                        intent.putExtra("POSITION",-1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                });
                cats.get(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), SeriesActivity.class);
                        intent.putExtra("GROUP",0);
                        intent.putExtra("POSITION",0);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                });
            }
            Glide.with(this).
                    load(URL_S + ".jpg").
                    centerCrop().
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    error(Glide.with(this).
                            load(URL_S + ".png").
                            centerCrop().
                            diskCacheStrategy(DiskCacheStrategy.NONE).
                            error(R.mipmap.ic_launcher)).
                    placeholder(R.mipmap.ic_launcher).into(cats.get(i));
        }
    }

    /**
     * Fades the view in over 500 ms; beginDelayedTransition must come before the visibility change
     * so the change is animated.
     */
    void setAnimation(View view) {
        Transition transition = new Fade(Fade.IN);
        transition.setDuration(500);
        transition.addTarget(view.getId());
        TransitionManager.beginDelayedTransition((ViewGroup) view, transition);
        view.setVisibility(View.VISIBLE);
    }
    /**
     * Rebuilds categoriesLive from the "live" JSON, binds the horizontal group list, restores the
     * saved group and loads its channels.
     */
    void getLiveCategories(){
        // Clearing first keeps the favorites entry from being added twice when the section is
        // rebuilt.
        categoriesLive.clear();
        String response =prefsDATA.getString("live", null);
        Gson gson = new Gson();
        Categories cat = new Categories();
        cat.setId(0);
        cat.setName(getString(R.string.favorites));
        categoriesLive.add(cat);
        // On a parse error the list keeps what was added before the error, at least the favorites
        // entry.
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                Categories c = gson.fromJson(array.getJSONObject(i).toString(), Categories.class);
                categoriesLive.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The adapter starts with selectedGroup highlighted; the number 32 is passed as given.
        adapterGroup = new GroupAdapter(this, categoriesLive, selectedGroup,32);
        // A group click highlights the group, loads its channels and saves the index as
        // "grouppos".
        adapterGroup.setClickListener(new GroupAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedGroup = position;
                titleGroup.setText(categoriesLive.get(position).getName());
                id_cat=categoriesLive.get(position).getId();
                adapterGroup.DataPositionChange(selectedGroup);
                getLiveByCategories(id_cat);
                editor.putInt("grouppos", position);
                editor.apply();
            }
        });
        // "grouppos" defaults to 1, the first category after favorites; the list must contain that
        // index.
        int groupPos = prefsDATA.getInt("grouppos",1);
        id_cat=categoriesLive.get(groupPos).getId();
        titleGroup.setText(categoriesLive.get(groupPos).getName());
        grouplive.setLayoutManager(linearLayoutManager);
        grouplive.setAdapter(adapterGroup);
        adapterGroup.DataPositionChange(groupPos);
        grouplive.scrollToPosition(groupPos);
        getLiveByCategories(id_cat);
    }

    /**
     * Appends the series categories from the "GROUP_SERIES" JSON without clearing; SetSeries calls
     * it only when the list is empty. Parse errors are logged and stop the loop.
     */
    void getSeriesCategories() {
        String response =prefsDATA.getString("GROUP_SERIES", null);
        Gson gson = new Gson();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                Categories c = gson.fromJson(array.getJSONObject(i).toString(), Categories.class);
                categoriesSeries.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getSeriesCategories, reading "GROUP_MOVIES" into categoriesMovies; SetVOD calls it
     * only when the list is empty.
     */
    void getMoviesCategories() {
        String response =prefsDATA.getString("GROUP_MOVIES", null);
        Gson gson = new Gson();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                Categories c = gson.fromJson(array.getJSONObject(i).toString(), Categories.class);
                categoriesMovies.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the stream URL of one channel and starts playing it in the current
     * player.
     */
    private void getLiveStreamLink(int id) {
        req=new Request();
        // The request JSON is built from the token and channel id, then wrapped as a string
        // property named "json" in the posted body.
        req.GenerateStreamLink(token,id);
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("json", req.getJson());
        OKhttpRequest okRequest = new OKhttpRequest();
        String response=null;
        try {
            // The post is made on the calling thread and its reply is returned directly; an
            // IOException is logged and leaves the response null.
            response = okRequest.Post(jsonParam.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null or empty reply counts as failure; otherwise Utils.fixJsonObject prepares the text
        // before parsing.
        if (response == null || response.length() == 0) {
            response=null;
        } else {
            response= Utils.fixJsonObject(response);
        }
        // On failure a toast is shown and the current media item is left unchanged.
        if(response == null) {
            Toast.makeText(this,R.string.erreur_de_communication,Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();
        Link link = gson.fromJson(response, Link.class);
        // Every channel gets the same fixed title in its metadata; only the URL from the Link
        // changes.
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(link.getUrl())
                .setMediaMetadata(
                        new MediaMetadata.Builder().setTitle("FIRETV").build())
                .build();
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    /**
     * Loads the channels of one category and starts the channel to show: favorites come from the
     * database, other categories from the cached "live_<id>" JSON or from a download.
     */
    void getLiveByCategories(int cat) {
        channels.clear();
        ArrayList<Live> lLive=new ArrayList<>();
        // Id 0 is the favorites entry added by getLiveCategories; the first favorite plays, or the
        // player stops when there are none.
        if(cat==0){
            lLive=dataBase.GetFavoritesLive();
            if(!(lLive.size()==0))
                getLiveStreamLink(lLive.get(0).getId());
            else
                stopPlayer();
            adapter.Datachange(lLive);
        }else {
            String response =prefsDATA.getString("live_"+cat, null);
            // With no cache the task downloads the channels and selects one itself; returning here
            // leaves channels empty until it finishes.
            if(response==null){
                AsyncTaskRunnerLiveChannels runner = new AsyncTaskRunnerLiveChannels();
                runner.execute(cat);
                return;
            }else {
                try {
                    JSONArray array=new JSONArray(response);
                    Gson gson=new Gson();
                    for (int i = 0; i < array.length(); i++)
                        lLive.add(gson.fromJson(array.getJSONObject(i).toString(), Live.class));
                }catch (JSONException e){
                    Log.d("Error",e.toString());}
                Log.e("CHANNELS",""+lLive.size());
            // A channel index from LiveActivity takes priority over the saved one, and is cleared
            // once it has been used.
            if(resultfrom!=-1){
                adapter.Datachange(lLive);
                adapter.Datachange(resultfrom);
                list.setSelection(resultfrom);
                if(!(lLive.size()==0))
                    getLiveStreamLink(lLive.get(resultfrom).getId());
                else
                    stopPlayer();
                currentPosition=resultfrom;
                resultfrom=-1;
            }else{
                // The saved index is clamped to the list: Initpos 7 with 5 channels becomes 0.
                if(Initpos>(lLive.size()-1)) {
                    Initpos=0;
                }
                adapter.Datachange(lLive);
                adapter.Datachange(Initpos);
                list.setSelection(Initpos);
                if(!(lLive.size()==0))
                    getLiveStreamLink(lLive.get(Initpos).getId());
                else
                    stopPlayer();
                currentPosition=Initpos;
                Initpos=0;
            }
                Log.e("FROM HERE","SECOND");}

        }
        // Reached by both the favorites and the cached branches; the download branch assigns
        // channels in onPostExecute instead.
        this.channels = lLive;
    }

    /**
     * Shows the settings section, reads login data and the expiration, binds the header buttons
     * and logout, and opens the account panel.
     */
    public void SetSettings() {
        stopPlayer();
        background.setImageResource(R.drawable.seetings_bg);
        stubSeries.setVisibility(View.GONE);
        stubVOD.setVisibility(View.GONE);
        stubLive.setVisibility(View.GONE);
        laccount = findViewById(R.id.l_account);
        llanguage = findViewById(R.id.l_language);
        labout = findViewById(R.id.l_about);
        // Three preference files are used: login data, the restore code, and the code file that is
        // cleared on logout.
        prefs = getSharedPreferences("LoginTypeFIRE", MODE_PRIVATE);
        prefsrestore = getSharedPreferences("CODEFIRETVRESTORE", MODE_PRIVATE);
        prefscode = getSharedPreferences("CODEFIRETV", MODE_PRIVATE);
        // The expiration is stored as a string of seconds and multiplied by 1000 to get
        // milliseconds; it must hold a number.
        Timestamp timeStampDate = new Timestamp((Long.parseLong(prefs.getString("expiration", ""))) * 1000L);
        expirationtxt = new Date(timeStampDate.getTime());
        setAnimation(stubSettings);
        account = findViewById(R.id.compte);
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadAccount();
            }
        });
        language = findViewById(R.id.language);
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadLanguage();
            }
        });
        about = findViewById(R.id.apropos);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadAbout();
            }
        });
        deconnexion = findViewById(R.id.logout);
        deconnexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The NEGATIVE button carries the "ok" label and performs the logout; the POSITIVE
                // button carries "cancel" and only closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle).create();
                alertDialog.setMessage(getString(R.string.are_you_sure_you_want_to_logout));
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SharedPreferences.Editor editor = prefs.edit();
                                SharedPreferences.Editor editorrestore = prefsrestore.edit();
                                // The code file is cleared only when a restore code exists; the
                                // login and restore files are always cleared.
                                if (!prefsrestore.getString("code", "").equals("")) {
                                    SharedPreferences.Editor editorcode = prefscode.edit();
                                    editorcode.clear();
                                    editorcode.apply();
                                }
                                editor.clear();
                                editor.apply();
                                editorrestore.clear();
                                editorrestore.apply();
                                Intent intent = new Intent(getApplicationContext(), AuthenticationActivity.class);
                                startActivity(intent);
                                // finishAffinity closes every activity of this task, so the back
                                // key cannot return to a logged-out screen.
                                finishAffinity();
                            }
                        });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });
        // The account panel is shown by default whenever settings opens.
        LoadAccount();
    }

    /**
     * Relies on SetSettings having set prefs, prefsrestore, the panels and expirationtxt.
     */
    public void LoadAccount() {
        selectpos = 0;
        SelectHeader();
        mac = findViewById(R.id.mac);
        expiration = findViewById(R.id.expiration);
        code = findViewById(R.id.code);
        llanguage.setVisibility(View.GONE);
        labout.setVisibility(View.GONE);
        laccount.setVisibility(View.VISIBLE);
        mac.setText(Utils.getMacAddr(getApplicationContext()));
        // Without a restore code the login code is shown; otherwise a mask is shown.
        if (prefsrestore.getString("code", "").equals("")) {
            code.setText(prefs.getString("code", ""));
        } else {
            code.setText("**************");
        }
        expiration.setText(formatter.format(expirationtxt));
    }

    /**
     * Checks the radio button of the current default language, with French for any language other
     * than English, then shows the language panel.
     */
    public void LoadLanguage() {
        selectpos = 1;
        SelectHeader();
        String lang = Locale.getDefault().getLanguage();
        Log.e("LANGUE   ", "" + lang);
        switch (lang) {
            case "fr":
                RadioButton fr = findViewById(R.id.fr);
                fr.setChecked(true);
                break;
            case "en":
                RadioButton en = findViewById(R.id.en);
                en.setChecked(true);
                break;
            default:
                RadioButton frd = findViewById(R.id.fr);
                frd.setChecked(true);
                break;
        }
        // On the first display the listener is not yet attached when the current language is
        // checked, so that check does not restart the activity.
        groupRadio = findViewById(R.id.radiogroup);
        labout.setVisibility(View.GONE);
        laccount.setVisibility(View.GONE);
        llanguage.setVisibility(View.VISIBLE);
        groupRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LangueSelected(checkedId);
            }
        });
    }

    public void LoadAbout() {
        selectpos = 2;
        SelectHeader();
        llanguage.setVisibility(View.GONE);
        laccount.setVisibility(View.GONE);
        labout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the language, updates the resource locale and layout direction, then restarts this
     * activity with its own intent so every view is inflated again in that language.
     */
    public void setLocale(String lang) {
        LocaleHelper.setLocale(getApplicationContext(), lang);
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale(lang));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        startActivity(getIntent());
        finish();
    }

    /**
     * Saves the choice as "langue" in "FireTVInfo" with commit, which writes at once, before
     * setLocale restarts the activity; an unknown id falls back to French.
     */
    public void LangueSelected(int la) {
        SharedPreferences pref = getSharedPreferences("FireTVInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (la == R.id.en) {
            editor.putString("langue", "en");
            editor.commit();
            setLocale("en");
            LocaleHelper.setLocale(getApplicationContext(), "en");
        } else if (la == R.id.fr) {
            editor.putString("langue", "fr");
            editor.commit();
            setLocale("fr");
            LocaleHelper.setLocale(getApplicationContext(), "fr");
        } else {
            editor.putString("langue", "fr");
            editor.commit();
            setLocale("fr");
            LocaleHelper.setLocale(getApplicationContext(), "fr");
        }
    }

    /**
     * Any value other than 0, 1 or 2 leaves the header states unchanged; the three buttons must
     * already be bound by SetSettings.
     */
    public void SelectHeader() {
        switch (selectpos) {
            case 0:
                account.setSelected(true);
                language.setSelected(false);
                about.setSelected(false);
                break;
            case 1:
                language.setSelected(true);
                account.setSelected(false);
                about.setSelected(false);
                break;
            case 2:
                about.setSelected(true);
                account.setSelected(false);
                language.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * Setting the field to null after release makes the other player helpers skip calls on a
     * released player.
     */
    private void destroyPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * stop keeps the player instance so SetVOD, SetSeries and SetSettings can leave it for later
     * reuse or release.
     */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyPlayer();
    }

    /**
     * Playback resumes only when Utils.isNotSniffing returns true; otherwise the player stays
     * paused from onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!Utils.isNotSniffing(this))
            return;
        resumePlayer();
    }

    /**
     * Two presses within 2000 ms are needed to leave; e.g. a press, then another after 1 second,
     * exits, while a second press after 3 seconds only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    // Downloads and caches the channels of a category that is not stored yet
    private class AsyncTaskRunnerLiveChannels extends AsyncTask<Integer, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute; the list collects the channels
         * parsed in the background.
         */
        private String response;
        ArrayList<Live> lLive=new ArrayList<>();
        /**
         * Runs off the main thread: posts the channel request for the category and caches the
         * reply as "live_<id>" for later getLiveByCategories calls.
         */
        @Override
        protected String doInBackground(Integer... params) {
            int id_cat = params[0];
            Request req = new Request();
            req.GenerateLiveStreams(token,id_cat);
            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());
            OKhttpRequest okRequest = new OKhttpRequest();
            response=null;
            try {
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null or empty reply is kept as null; otherwise Utils.fixJsonArray prepares the
            // text before it is cached and parsed.
            if (response == null || response.length() == 0)  response = null;
            else response= Utils.fixJsonArray(response);
            SharedPreferences.Editor editor = prefsDATA.edit();
            // Storing null through putString removes the key, so a failed download leaves no cache
            // and the next visit retries.
            editor.putString("live_"+id_cat, response);
            editor.apply();
            try {
                JSONArray array=new JSONArray(response);
                Gson gson=new Gson();
                for (int i = 0; i < array.length(); i++)
                    lLive.add(gson.fromJson(array.getJSONObject(i).toString(), Live.class));
            }catch (JSONException e){
                Log.d("Error",e.toString());
            }
            return response;
        }
        /**
         * Runs on the main thread; it checks the field rather than the parameter, but both hold
         * the same value returned by doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            if (response == null) {
                Toast.makeText(MainActivity.this,R.string.erreur_de_communication,Toast.LENGTH_SHORT).show();
                return;
            }
            // Same selection as in getLiveByCategories: the LiveActivity index first, otherwise
            // the saved index clamped to the list, then play that channel or stop.
            if(resultfrom!=-1){
                adapter.Datachange(lLive);
                adapter.Datachange(resultfrom);
                list.setSelection(resultfrom);
                if(!(lLive.size()==0))
                    getLiveStreamLink(lLive.get(resultfrom).getId());
                else
                    stopPlayer();
                currentPosition=resultfrom;
                resultfrom=-1;
            }else{
                if(Initpos>(lLive.size()-1)) {
                    Initpos=0;
                }
                adapter.Datachange(lLive);
                adapter.Datachange(Initpos);
                list.setSelection(Initpos);
                if(!(lLive.size()==0))
                    getLiveStreamLink(lLive.get(Initpos).getId());
                else
                    stopPlayer();
                currentPosition=Initpos;
                Initpos=0;
            }
            // The downloaded list becomes the current channels only after the selection above has
            // been applied.
            channels=lLive;
        }
    }
}
