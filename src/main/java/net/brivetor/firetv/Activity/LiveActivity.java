/*
 * Lists live TV channel categories and plays the chosen channel in an ExoPlayer, driven mainly by
 * a TV remote. Categories come from a JSON array cached in shared preferences. Each category's
 * channels come from a per-category cache or from a server request run in a background task.
 * Playing a channel fetches its stream link and one programme-guide entry; getLiveStreamLink and
 * getEPG wait for the returned string where they are called. The fields channels, all_channels,
 * currentPosition, chosenPosition and Favorites are shared by list clicks, search, key handlers
 * and the background task, so each path that swaps the channel list also resets or re-derives the
 * positions.
 */
package net.brivetor.firetv.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.brivetor.firetv.Adapters.CategoryLiveAdapter;
import net.brivetor.firetv.Adapters.LiveAdapter;
import net.brivetor.firetv.MainActivity;
import net.brivetor.firetv.Objects.Categories;
import net.brivetor.firetv.Objects.EPG;
import net.brivetor.firetv.Objects.Link;
import net.brivetor.firetv.Objects.Live;
import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Requests.OKhttpRequest;
import net.brivetor.firetv.SQLite.DataBase;
import net.brivetor.firetv.Utils.LocaleHelper;
import net.brivetor.firetv.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveActivity extends AppCompatActivity {
    LiveAdapter adapter;
    CategoryLiveAdapter categoryLiveAdapter;
    LinearLayout detail, top, bottom;
    private Animation animShow, animHide;
    TextView ch_nbr, ch_name, epg_detail, ch_nbr1, ch_name1, epg_detail1, titleListChannel;
    ImageView ch_image, ch_image1;
    /**
     * channels is the list shown and indexed by currentPosition, and search narrows it;
     * all_channels keeps the whole category. Several paths assign both fields the same list
     * object, so a change made through one is seen through the other.
     */
    ArrayList<Live> channels = new ArrayList<>(0);
    ArrayList<Live> all_channels = new ArrayList<>(0);
    ListView list, listGroup;
    LinearLayout navigation;
    PlayerView videoFullScreenPlayer;
    ExoPlayer player;

    /**
     * Channel index passed in by the caller and applied only on the first cached or downloaded
     * load; it is then set to -1 so later loads use currentPosition.
     */
    int positionChanel;

    /**
     * Index into channels of the playing, highlighted channel; the on-screen channel number is
     * this value plus one.
     */
    int currentPosition = 0;
    int currentCat;
    /**
     * Index used by the favorite toggles and returned to the caller as CHANNELPOS; list clicks and
     * zapping keep it equal to currentPosition.
     */
    int chosenPosition = 0;
    /**
     * True until the first list finishes loading: that load hides the navigation panel so video
     * starts full screen, and every later load shows the panel instead.
     */
    boolean firstOpen;
    ArrayList<Live> Favorites = new ArrayList<>();
    DataBase dataBase;
    Request req;
    String token;
    SearchView search;

    /**
     * Mirrors the search field's focus so dispatchKeyEvent can open the soft keyboard when the
     * center key is released there.
     */
    boolean Sfocus = false;
    ImageButton search_btn, next, pred;
    Categories cat;
    private ArrayList<Categories> categories = new ArrayList<>(0);
    private ArrayList<Categories> blackList = new ArrayList<>(0);
    int id_cat;
    SharedPreferences prefsDATA;
    SharedPreferences.Editor editor;
    /**
     * Runs hideDetails on the UI thread 5000 ms after ShowDetails.
     */
    final Handler handler = new Handler();

    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation( this, R.anim.view_show );
        animHide = AnimationUtils.loadAnimation( this, R.anim.view_hide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When this check fails, setup stops right after super.onCreate with no layout, views or
        // player; onResume repeats the check before resuming.
        if (!Utils.isNotSniffing(this))    return;
        Utils.setLocale(LocaleHelper.getLanguage(getApplicationContext()), getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The "data" preferences hold the cached category JSON ("live"), cached channel JSON per
        // category ("live_" plus id) and the last group and channel positions.
        prefsDATA = getSharedPreferences("data", MODE_PRIVATE);
        editor = prefsDATA.edit();
        firstOpen = true;
        initAnimation();

        // The default 0 for each extra means the favorites category, the first group row and the
        // first channel.
        id_cat = getIntent().getIntExtra("ID", 0);
        currentCat = getIntent().getIntExtra("POSITION", 0);
        positionChanel = getIntent().getIntExtra("POSCHANNEL", 0);
        // Sent with every request below; it is an empty string if no login token was stored.
        token = getSharedPreferences("LoginTypeFIRE", MODE_PRIVATE).getString("token", "");
        dataBase = new DataBase(this);
        Favorites = dataBase.GetFavoritesLive();
        navigation = findViewById(R.id.navigation);
        top = findViewById(R.id.top);
        bottom = findViewById(R.id.bottom);
        listGroup = findViewById(R.id.listGroups);
        // Must run after prefsDATA and listGroup are set, and before the title is set below,
        // because it assigns cat from categories.get(currentCat).
        getCategories();
        videoFullScreenPlayer = findViewById(R.id.player_view);

        // Called after the PlayerView is found, because InitPlayer attaches the new player to that
        // view.
        InitPlayer();
        // Shows today's date as two-digit day, two-digit month and four-digit year, separated by
        // dashes.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date(System.currentTimeMillis());
        TextView datetv = findViewById(R.id.date);
        datetv.setText(formatter.format(date));

        // Category id 0 is the favorites category. Its channels come from the local database, and
        // each call returns its own list, so channels and all_channels are separate objects here.
        if (id_cat == 0) {
            channels = dataBase.GetFavoritesLive();
            all_channels = dataBase.GetFavoritesLive();
            Log.e("LENGTH === ", "  " + channels.size());
            Favorites = dataBase.GetFavoritesLive();
            // With no favorites there is nothing to play: a dialog that cannot be cancelled closes
            // the activity, and returning here skips the listeners and the adapter.
            if (channels.size() == 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(LiveActivity.this).create();
                alertDialog.setCancelable(false);
                alertDialog.setTitle(getString(R.string.favorites));
                alertDialog.setMessage(getString(R.string.no_favorites_channels));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LiveActivity.this.finish();
                    }
                });
                alertDialog.show();

                return;
            }
        } else {
            Favorites = dataBase.GetFavoritesLive();
            Log.e("SIZE END FAV", "" + Favorites.size());
        }
        search = findViewById(R.id.searchView);
        search_btn = findViewById(R.id.search_btn);
        next = findViewById(R.id.next);
        pred = findViewById(R.id.pred);
        // The list is filtered on every text change as well as on submit; returning false leaves
        // the SearchView's own handling in place.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                SearchChannels(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                SearchChannels(s);
                return false;
            }
        });
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing search puts the full category back and restarts the selection at row 0.
                adapter.Datachange(all_channels);
                channels = all_channels;
                adapter.Datachange(0);
                list.setSelection(0);
                currentPosition = 0;
                adapter.notifyDataSetChanged();
                list.smoothScrollToPosition(0);
                return false;
            }
        });
        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Sfocus = b;
            }
        });
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // A remote has no touch, so releasing the center key on the search field raises
                // the soft keyboard and consumes the key.
                if (i == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        showInputMethod(view.findFocus());
                        return true;
                    }
                }
                return false;
            }
        });
        epg_detail = findViewById(R.id.ch_epg);
        epg_detail1 = findViewById(R.id.ch_epg1);
        detail = findViewById(R.id.detail);
        ch_nbr = findViewById(R.id.ch_nbr);
        ch_nbr1 = findViewById(R.id.ch_nbr1);
        ch_name = findViewById(R.id.ch_name);
        ch_name1 = findViewById(R.id.ch_name1);
        ch_image = findViewById(R.id.ch_image);
        ch_image1 = findViewById(R.id.ch_image1);
        titleListChannel = findViewById(R.id.navTitleTV);
        // In the other branch cat was set by getCategories from the group position, so its name
        // titles the list.
        if (id_cat == 0) {
            titleListChannel.setText("Favorites");
        } else {
            titleListChannel.setText(cat.getName());
        }

        list = findViewById(R.id.listChaines);

        adapter = new LiveAdapter(channels, getApplicationContext(), 0, Favorites);
        // A long press opens a three-button dialog: show the guide overlay, toggle the pressed
        // channel as a favorite, or cancel.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                AlertDialog alertDialog = new AlertDialog.Builder(LiveActivity.this).create();
                alertDialog.setCancelable(false);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setMessage(getString(R.string.shose_option));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.epg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OpenEPG();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.favorie), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The toggle matches channels by id. Removal looks up the in-memory index
                        // with getPositionFavories, which is only reached after ExistChaine has
                        // found the id, and deletes the database row too.
                        if (ExistChaine(position)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.remove_favorie), Toast.LENGTH_SHORT).show();
                            Favorites.remove(getPositionFavories(channels.get(position)));
                            dataBase.RemoveFavorite(channels.get(position));
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.add_favorie), Toast.LENGTH_SHORT).show();
                            Favorites.add(channels.get(position));
                            dataBase.AddtoFavorie(channels.get(position));
                        }
                        adapter.Datachange(channels, Favorites);
                        adapter.Datachange();
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                return true;
            }
        });
        // The first click on a row switches to and plays that channel. A second click on the row
        // already playing hides the panel and shows the overlay, so clicking works as select, then
        // confirm.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (currentPosition == position) {
                    hideNavigation();
                    ShowDetails();
                } else {
                    currentPosition = position;
                    chosenPosition = position;
                    Live dataModel = channels.get(position);
                    getLiveStreamLink(dataModel.getId());
                    adapter.Datachange(currentPosition);
                    // The clicked row is stored as "channelpos" in the data preferences.
                    editor.putInt("channelpos", position);
                    editor.apply();

                }

            }
        });
        // A click reloads channels only when it picks a different category; clicking the current
        // one does nothing.
        listGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (currentCat != position) {
                    listGroup.setSelection(position);
                    categoryLiveAdapter.Datachange(position);
                    currentCat = position;
                    LoadPackageFromPosition();
                    editor.putInt("grouppos", position);
                    editor.apply();
                }

            }
        });

        list.setItemsCanFocus(true);
        listGroup.setItemsCanFocus(true);
        // Only ACTION_UP toggles, so one tap switches once between the navigation panel and the
        // info overlay; returning true consumes the whole gesture.
        videoFullScreenPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    if (navigation.isShown()) {
                        hideNavigation();
                        ShowDetails();
                    } else {
                        showNavigation();
                        detail.setVisibility(View.GONE);
                    }

                }
                return true;
            }
        });
        adapter = new LiveAdapter(channels, getApplicationContext(), 0, Favorites);
        list.setAdapter(adapter);

        // On the favorites path the list is already loaded, so the first favorite plays at once;
        // index 0 exists because the empty case returned earlier.
        if (id_cat == 0) {
            adapter.notifyDataSetChanged();
            adapter.Datachange(currentPosition);
            if (firstOpen) {
                hideNavigation();
            } else {
                showNavigation();
            }

            firstOpen = false;
            detail.setVisibility(View.GONE);

            getLiveStreamLink(channels.get(0).getId());

        } else {
            // Any other category id is loaded from its cache, or from the server when nothing is
            // cached.
            getLiveByCategories(id_cat);
        }
    }
    /**
     * Builds a fresh player and attaches it to the view; stopPlayer relies on this to replace a
     * released player.
     */
    private void InitPlayer(){
        // Create a new ExoPlayer instance
        player = new ExoPlayer.Builder(this).build();

        videoFullScreenPlayer.setPlayer(player);

    }

    private void showInputMethod(View view ) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE );
        if (imm != null) {
            imm.showSoftInput(view, 0 );
        }
    }

    /**
     * The navigation panel is the channel list plus its top and bottom bars, shown and hidden
     * together.
     */
    void hideNavigation() {
        navigation.setVisibility(View.GONE);
        top.setVisibility(View.GONE);
        bottom.setVisibility(View.GONE);
    }

    void showNavigation() {
        navigation.setVisibility(View.VISIBLE);
        top.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
        // Focus moves to the channel list so the D-pad moves within it while the panel is open.
        list.requestFocus();

    }

    /**
     * The new category starts at its first channel. Position 0 of categories is the favorites
     * entry with id 0, so picking it takes the database path in getLiveByCategories.
     */
    void LoadPackageFromPosition() {
        currentPosition = 0;
        chosenPosition = 0;
        channels.clear();
        cat = categories.get(currentCat);
        Log.e("PACKAGE NAME", "" + cat.getName());
        Favorites = dataBase.GetFavoritesLive();
        titleListChannel.setText(cat.getName());
        getLiveByCategories(cat.getId());
        editor.putInt("grouppos", currentCat);
        editor.apply();

    }


    /**
     * Matches a case-insensitive substring of each name in all_channels: the query "news" matches
     * "World News". An empty query matches every channel, because indexOf of an empty string
     * returns 0.
     */
    private void SearchChannels(String search) {
        ArrayList<Live> searchChannels = new ArrayList<>();
        channels = all_channels;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getName().toUpperCase().indexOf(search.toUpperCase()) != -1) {
                searchChannels.add(channels.get(i));
            }
        }
        currentPosition = 0;
        Log.e("CHANEL SEARCH SIZE ====", "" + searchChannels.size());
        Log.e("CHANEL SIZE ====", "" + channels.size());
        Log.e("CHANEL  ALL ====", "" + all_channels.size());
        // With no match the list is shown empty, but channels still points to all_channels, so
        // positions keep indexing the full list.
        if (searchChannels.size() != 0) {
            adapter.Datachange(searchChannels);
            adapter.Datachange(0);
            adapter.notifyDataSetChanged();
            list.smoothScrollToPosition(0);
            channels = searchChannels;
        } else {
            adapter.Datachange(new ArrayList<Live>());
            Toast.makeText(this, R.string.not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The blue key swaps the search field in place of the title, search button and arrows, opening
     * the panel first when neither the panel nor the search field is visible.
     */
    public void SearchFun() {
        if (!search.isShown() && !navigation.isShown()) {
            showNavigation();
            detail.setVisibility(View.GONE);
        }

        if (!search.isShown()) {
            search_btn.setVisibility(View.GONE);
            titleListChannel.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
            pred.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
            search.setFocusable(true);
            search.setIconified(false);
            search.requestFocusFromTouch();
            search.requestFocus();
        } else {
            titleListChannel.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            pred.setVisibility(View.VISIBLE);
            search_btn.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
            // If search ended with nothing found, the list is empty, so closing search restores
            // the whole category at row 0.
            if (adapter.getCount() == 0) {
                channels = all_channels;
                adapter.Datachange(channels);
                currentPosition = 0;
                adapter.Datachange(0);
                list.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * The red key toggles the favorite state of chosenPosition, but only while the panel is
     * visible and the list is not empty.
     */
    public void FavorieFun() {
        if (navigation.isShown()) {
            Log.e("clicked button", "HERE RED");
            if (channels.size() != 0) {
                if (ExistChaine(chosenPosition)) {
                    Log.e("EXIST   ", ExistChaine(chosenPosition) + "   " + chosenPosition);
                    Toast.makeText(this, R.string.remove_favorie, Toast.LENGTH_SHORT).show();
                    Favorites.remove(getPositionFavories(channels.get(chosenPosition)));
                    dataBase.RemoveFavorite(channels.get(chosenPosition));
                } else {
                    Log.e("NOT EXIST   ", ExistChaine(chosenPosition) + "   " + chosenPosition);
                    Toast.makeText(this, R.string.add_favorie, Toast.LENGTH_SHORT).show();
                    Favorites.add(channels.get(chosenPosition));
                    dataBase.AddtoFavorie(channels.get(chosenPosition));
                }
            }
            adapter.Datachange(channels, Favorites);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search by channel id. It returns 0 when the id is absent, so callers test ExistChaine
     * first.
     */
    public int getPositionFavories(Live ch) {
        for (int i = 0; i < Favorites.size(); i++) {
            if (Favorites.get(i).getId() == ch.getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * True when the channel at position in channels has an id found in Favorites; position must be
     * a valid index into channels.
     */
    public boolean ExistChaine(int position) {
        if (Favorites != null && Favorites.size() != 0) {
            for (int i = 0; i < Favorites.size(); i++) {
                if (channels.get(position).getId() == Favorites.get(i).getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setTextViewDrawableColor(TextView textView, int color) {
        textView.getCompoundDrawables()[0].setTint(color);
    }

    /**
     * Fills the second set of info views with the number, name and logo. Glide loads the logo
     * above API 23 and Picasso on 23 or lower; any loading exception is logged.
     */
    public void setDetails() {
        if (channels.size() != 0) {
            ch_nbr1.setText("" + (currentPosition + 1));
            ch_name1.setText(channels.get(currentPosition).getName());
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Glide.with(getApplicationContext()).load(channels.get(currentPosition).getIcon()).error(R.mipmap.ic_launcher).fitCenter().placeholder(R.mipmap.ic_launcher).into(ch_image1);
                } else {
                 Picasso.get().load(channels.get(currentPosition).getIcon()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(ch_image1);}}
            catch (Exception e) {
                Log.e("EXEPTION",e.toString());
            }

        }
    }

    /**
     * Pending hides are cancelled before showing, so the overlay stays 5000 ms after the latest
     * call: zapping twice 3 s apart keeps it up until 5 s after the second zap.
     */
    public void ShowDetails() {
        if (channels.size() != 0) {
            ch_nbr.setText("" + (currentPosition + 1));
            handler.removeCallbacks(hideDetails);
            ch_name.setText(channels.get(currentPosition).getName());

            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    Glide.with(getApplicationContext()).load(channels.get(currentPosition).getIcon()).error(R.mipmap.ic_launcher).fitCenter().placeholder(R.mipmap.ic_launcher).into(ch_image);
                } else {
                    Picasso.get().load(channels.get(currentPosition).getIcon()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(ch_image);}}
            catch (Exception e) {
                Log.e("EXEPTION",e.toString());
            }

            detail.setVisibility(View.VISIBLE);
            handler.postDelayed(hideDetails,5000) ;
        }
    }
    public Runnable hideDetails = new Runnable () {
        @Override
        public void run() {

            detail.setVisibility(View.GONE);
        }
    };
    /**
     * The list starts with a synthetic favorites entry with id 0, so each server category sits one
     * row below its index in the array: the first server category is at position 1.
     */
    public void getCategories() {
        String response = prefsDATA.getString("live", null);
        Gson gson = new Gson();
        Categories cate = new Categories();
        cate.setId(0);
        cate.setName(getString(R.string.favorites));
        categories.add(cate);

        try {
            JSONArray array = new JSONArray(response);

            for (int i = 0; i < array.length(); i++) {
                Categories c = gson.fromJson(array.getJSONObject(i).toString(), Categories.class);
                categories.add(c);
            }
            // If the cached JSON cannot be parsed, only the favorites entry remains and cat is not
            // assigned here.
            cat = categories.get(currentCat);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        categoryLiveAdapter = new CategoryLiveAdapter(categories, getApplicationContext(), currentCat);
        listGroup.setAdapter(categoryLiveAdapter);
        categoryLiveAdapter.Datachange(currentCat);
    }

    private void HideEPG() {
        detail.setVisibility(View.GONE);

    }

    /**
     * Refreshes the info views, posts a stream-link request with the token and channel id wrapped
     * under the "json" property, and parses the reply into a Link. An empty or failed reply shows
     * a toast and returns, leaving the current item in the player.
     */
    private void getLiveStreamLink(int id) {
        setDetails();

        req = new Request();
        req.GenerateStreamLink(token, id);
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("json", req.getJson());
        OKhttpRequest okRequest = new OKhttpRequest();
        String response = null;
        try {
            response = okRequest.Post(jsonParam.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response != null && response.length() != 0) {
            response = Utils.fixJsonObject(response);

        } else
            response = null;
        if (response == null) {
            Toast.makeText(this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();

        Link link = gson.fromJson(response, Link.class);

        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(link.getUrl())
                .setMediaMetadata(new MediaMetadata.Builder().setTitle("TOREROS").build())
                .build();

        // The guide is refreshed before the new item replaces the player's current one.
        RefreshEPG(id);

        player.setMediaItem(mediaItem);

        player.prepare();
        Log.e("PLAYER FOR PLAY ", "ONE SHOT");

    }

    /**
     * Old guide text is cleared first, so a failed guide fetch leaves the views empty rather than
     * showing the previous channel's entry.
     */
    private void RefreshEPG(int id) {

        epg_detail.setText("");
        epg_detail1.setText("");
        getEPG(id);

    }

    /**
     * Fetches one guide entry for the channel the same way as the stream link, but a failed reply
     * returns silently without a toast.
     */
    private void getEPG(int id_ch) {
        req = new Request();
        req.GenerateEPG(token, id_ch);
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("json", req.getJson());
        OKhttpRequest okRequest = new OKhttpRequest();
        String response = null;
        try {
            response = okRequest.Post(jsonParam.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response != null && response.length() != 0) {
            response = Utils.fixJsonObject(response);

        } else
            response = null;
        if (response == null) {
            return;
        }
        Gson gson = new Gson();

        EPG epg = gson.fromJson(response, EPG.class);

        String epg_text = "";

        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        if (epg != null) {
            epg_detail.setText(R.string.no_epg);
            epg_detail1.setText(R.string.no_epg);

            try {
                epg_text = epg_text + " <font color='yellow'>" + formatter.format(epg.getStart() * 1000L) + " - " + formatter.format(epg.getEnd() * 1000L) + "</font>    :   " + epg.getTitle() + "</font><br>";

            } catch (Exception e) {
                Log.e("EXEP\u00a8TION  ", e.toString());

            }
            // API 24 and above use the fromHtml overload that takes a flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                epg_detail.setText(Html.fromHtml(epg_text, Html.FROM_HTML_MODE_COMPACT));
                epg_detail1.setText(Html.fromHtml(epg_text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                epg_detail.setText(Html.fromHtml(epg_text));
                epg_detail1.setText(Html.fromHtml(epg_text));
            }
        }

    }

    /**
     * Shows the overlay without auto-hide: pending hides, including one posted by ShowDetails just
     * above, are cancelled and none is posted, so it stays until back or the guide key.
     */
    private void OpenEPG() {
        if (navigation.isShown()) {
            hideNavigation();
            ShowDetails();
        }

        ch_nbr.setText("" + (currentPosition + 1));

        handler.removeCallbacks(hideDetails);
        ch_name.setText(channels.get(currentPosition).getName());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Glide.with(getApplicationContext()).load(channels.get(currentPosition).getIcon()).error(R.mipmap.ic_launcher).centerCrop().placeholder(R.mipmap.ic_launcher).centerCrop().into(ch_image);
        } else {
            if (channels.get(currentPosition).getIcon() != null && !channels.get(currentPosition).getIcon().isEmpty())
                Picasso.get().load(channels.get(currentPosition).getIcon()).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(ch_image);
            else Picasso.get().load(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(ch_image);
        }

        detail.setVisibility(View.VISIBLE);

    }

    /**
     * The player is released and nulled so every later null check skips it.
     */
    private void destroyPlayer(){
        if (player != null) {
            player.release();
            player = null;
        }
    }
    /**
     * Stopping releases the player and attaches a new empty one, so nothing plays until another
     * channel is selected.
     */
    private void stopPlayer(){
        if (player != null) {
            player.stop();
            player.release();
            InitPlayer();

        }

    }
    private void pausePlayer(){
        if (player != null) {
            player.pause();

        }

    }
    private void resumePlayer(){
       if (player != null) {
            player.play();
        }

    }
    /**
     * With the panel hidden, up moves to the next channel and down to the previous one, doing
     * nothing past either end. With the panel shown, the keys fall through so the D-pad moves in
     * the list.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        switch ( keyCode ) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if ( !navigation.isShown() ) {
                    if(currentPosition < channels.size() - 1) {
                        currentPosition += 1;
                        chosenPosition = currentPosition;
                        getLiveStreamLink( channels.get( currentPosition ).getId() );
                        list.setSelection(currentPosition);
                        adapter.Datachange(currentPosition);
                        ShowDetails();
                    }
                    return true;
                } else return super.onKeyDown( keyCode, event );

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if ( !navigation.isShown() ) {
                    if ( currentPosition > 0 ) {
                        currentPosition -= 1;
                        chosenPosition = currentPosition;
                        getLiveStreamLink( channels.get( currentPosition ).getId() );
                        adapter.Datachange(currentPosition);
                        ShowDetails();
                    }
                    return true;
                } else return super.onKeyDown( keyCode, event );
            // Back steps out one layer at a time: first the panel, then the overlay, then it
            // returns CATPOS and CHANNELPOS to the caller and finishes.
            case KeyEvent.KEYCODE_BACK:
                if ( navigation.isShown() ) {
                    hideNavigation();
                } else {
                    if (detail.isShown()) {
                        HideEPG();
                    } else {
                        Log.e("This IS", "       Finish");
                        Intent resultIntent = new Intent(LiveActivity.this, MainActivity.class);
                        resultIntent.putExtra("CATPOS", currentCat);
                        resultIntent.putExtra("CHANNELPOS", chosenPosition);
                        setResult(RESULT_OK, resultIntent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        finish();
                        Log.e("DESTROY LANCH", "DESTROY back");
                    }

                }

                return true;
            // Menu, guide and green keys all toggle the guide overlay.
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_GUIDE:
            case KeyEvent.KEYCODE_PROG_GREEN:
                if (detail.isShown()) {
                    HideEPG();
                } else {
                    OpenEPG();
                }
                return true;

            // When the panel is hidden, center opens it and hides the overlay; otherwise the key
            // falls through so the list can act on it.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if ( !navigation.isShown() ) {
                    showNavigation();
                    detail.setVisibility(View.GONE);
                } else return super.onKeyDown( keyCode, event );
                return true;

            case KeyEvent.KEYCODE_PROG_BLUE:
                SearchFun();
                return true;
            // Play/pause toggles on the player's playing state; nothing happens when the player is
            // null.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (player != null && !player.isPlaying()) {
                    resumePlayer();
                    } else if (player != null && player.isPlaying()) {
                    pausePlayer();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (player != null ) {
                    stopPlayer();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (player != null && !player.isPlaying()) {
                    resumePlayer();
                }
                return true;

            case KeyEvent.KEYCODE_PROG_RED:
                FavorieFun();

                return true;
            // The yellow key is consumed with no action.
            case KeyEvent.KEYCODE_PROG_YELLOW:
                return true;
            default:
                return super.onKeyDown( keyCode, event );
        }
    }

    /**
     * The center key is seen here before onKeyDown. Its release while search has focus raises the
     * keyboard, and a long press toggles the chosen channel's favorite when the panel is shown,
     * without a toast, or otherwise opens the panel.
     */
    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        Log.e("WE ARE  HERE", "" + keyCode);

        switch ( keyCode ) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.d("TAG", "Down time is" + event.getDownTime() + "with action:"
                        + event.getAction() + "with repeat count" + event.getRepeatCount()
                        + "with long press" + event.isLongPress());

                    if ( action == KeyEvent.ACTION_UP && Sfocus ) {
                        showInputMethod( search.findFocus() );
                        return true;
                    } else if (action == KeyEvent.ACTION_DOWN && (event.isLongPress())) {
                        // Long press toggles the selected channel as favorite
                        if ( navigation.isShown() ) {
                            if ( ExistChaine( chosenPosition ) ) {
                                Favorites.remove( getPositionFavories( channels.get( chosenPosition ) ) );
                                dataBase.RemoveFavorite( channels.get( chosenPosition ) );
                            } else {
                                Favorites.add( channels.get( chosenPosition ) );
                                dataBase.AddtoFavorie( channels.get( chosenPosition ) );
                            }

                            adapter.Datachange(channels, Favorites);
                            adapter.notifyDataSetChanged();
                            adapter.Datachange();

                        } else {
                            showNavigation();
                            return super.dispatchKeyEvent( event );
                        }
                        return true;
                    } else return super.dispatchKeyEvent( event );

            default:
                return super.dispatchKeyEvent( event );
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses while the activity is in the background; onResume plays again.
        pausePlayer();
    }

    /**
     * The player is released here, and the same result extras as the back key are set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyPlayer();
        Intent resultIntent = new Intent(LiveActivity.this, MainActivity.class);
        resultIntent.putExtra("CATPOS", currentCat);
        resultIntent.putExtra("CHANNELPOS", chosenPosition);
        setResult(RESULT_OK, resultIntent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        finish();
        Log.e("DESTROY LANCH", "DESTROY");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!Utils.isNotSniffing(this)) return;
        resumePlayer();
    }

    /**
     * Has three paths: id 0 reads favorites from the database, an uncached id starts the
     * background download and returns, and a cached id is parsed here. The int parameter hides the
     * cat field inside this method.
     */
    void getLiveByCategories(int cat) {
        String response = prefsDATA.getString("live_" + cat, null);
        if (cat == 0) {
            ArrayList<Live> lLive = dataBase.GetFavoritesLive();
            if (lLive.size() != 0) {
                // Plays the favorite at currentPosition, which is 0 after a category switch.
                getLiveStreamLink(lLive.get(currentPosition).getId());
            }
            adapter.Datachange(lLive);
            adapter.notifyDataSetChanged();
            adapter.Datachange(currentPosition);
            if (firstOpen) {
                hideNavigation();
            } else {
                showNavigation();
            }
            firstOpen = false;
            detail.setVisibility(View.GONE);
            list.setSelection(currentPosition);
            list.requestFocus(currentPosition);
          editor.putInt("channelpos", currentPosition);
        editor.apply();
            channels = lLive;
            all_channels = lLive;

        } else if (response == null) {
            // Nothing cached for this category yet: load it in the background
            AsyncTaskRunnerLiveChannels runner = new AsyncTaskRunnerLiveChannels();
            runner.execute(cat);
            return;

        } else {
            ArrayList<Live> lLive = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(response);
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    Live c = gson.fromJson(array.getJSONObject(i).toString(), Live.class);
                    lLive.add(c);

                }
            } catch (JSONException e) {
                Log.d("Error", e.toString());
            }
            // The caller's channel index is applied once, on this first load, then cleared to -1
            // so later switches start at currentPosition.
            if (positionChanel != -1) {
                if (lLive.size() != 0)
                    getLiveStreamLink(lLive.get(positionChanel).getId());
                adapter.Datachange(lLive);
                adapter.notifyDataSetChanged();
                adapter.Datachange(positionChanel);
                list.setSelection(positionChanel);
                list.requestFocus(positionChanel);
                if (firstOpen) {
                    hideNavigation();
                } else {
                    showNavigation();
                }
                firstOpen = false;
                detail.setVisibility(View.GONE);
                currentPosition = chosenPosition = positionChanel;
                positionChanel = -1;

            } else {
                if (lLive.size() != 0)
                    getLiveStreamLink(lLive.get(currentPosition).getId());
                list.requestFocus(currentPosition);
                adapter.Datachange(lLive);
                adapter.notifyDataSetChanged();
                adapter.Datachange(currentPosition);
                if (firstOpen) {
                    hideNavigation();
                } else {
                    showNavigation();
                }
                firstOpen = false;
                detail.setVisibility(View.GONE);
                list.setSelection(currentPosition);
                editor.putInt("channelpos", currentPosition);
                editor.apply();
            }
            all_channels = lLive;
            channels = lLive;
        }
        // The favorites and cached paths end by filling the info views; the download path returned
        // early, and its task does this itself.
        setDetails();
    }

    /**
     * doInBackground fetches, caches and parses a category off the UI thread; onPostExecute runs
     * on the UI thread, updates the shared list fields and starts playback, mirroring the cached
     * branch of getLiveByCategories.
     */
    private class AsyncTaskRunnerLiveChannels extends AsyncTask<Integer, String, String> {


        private String response;
        private ArrayList<Live> lLive = new ArrayList<>();

        @Override
        protected String doInBackground( Integer... params) {
            int id_cat = params[0];
            Request req = new Request();
            req.GenerateLiveStreams(token, id_cat);
            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());
            OKhttpRequest okRequest = new OKhttpRequest();
            response = null;
            try {
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response != null && response.length() != 0) {
                response = Utils.fixJsonArray(response);

            } else
                response = null;
            // The reply is cached even when null; putString with null removes the key, so a failed
            // fetch leaves the category uncached and the next visit requests it again.
            SharedPreferences.Editor editor = prefsDATA.edit();
            editor.putString("live_" + id_cat, response);
            editor.apply();

            try {
                JSONArray array = new JSONArray(response);
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    Live l = gson.fromJson(array.getJSONObject(i).toString(), Live.class);
                    lLive.add(l);


                }
            } catch (JSONException e) {
                Log.d("Error", e.toString());
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            all_channels = lLive;
            channels = lLive;
            // The response field is null only when the request failed. The lists are then the
            // empty parsed list, and the panel opens so another category can be chosen.
            if (response == null) {
                Toast.makeText(LiveActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
                showNavigation();
                return;
            }
            if (positionChanel != -1) {
                if (channels.size() != 0)
                    getLiveStreamLink(channels.get(positionChanel).getId());
                list.requestFocus(positionChanel);
                adapter.Datachange(channels);
                adapter.notifyDataSetChanged();
                adapter.Datachange(positionChanel);
                if (firstOpen) {
                    hideNavigation();
                } else {
                    showNavigation();
                }
                firstOpen = false;
                detail.setVisibility(View.GONE);
                list.setSelection(positionChanel);
                currentPosition = chosenPosition = positionChanel;
                positionChanel = -1;

            } else {
                if (channels.size() != 0)
                    getLiveStreamLink(channels.get(currentPosition).getId());
                list.requestFocus(currentPosition);
                adapter.Datachange(channels);
                adapter.notifyDataSetChanged();
                adapter.Datachange(currentPosition);
                if (firstOpen) {
                    hideNavigation();
                } else {
                    showNavigation();
                }
                firstOpen = false;
                detail.setVisibility(View.GONE);
                list.setSelection(currentPosition);
               // This editor is the activity's field; the one in doInBackground is local to that
               // method.
               editor.putInt("channelpos", currentPosition);
       editor.apply();
            }
            setDetails();

        }
    }


}
