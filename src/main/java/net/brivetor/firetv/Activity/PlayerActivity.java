package net.brivetor.firetv.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import net.brivetor.firetv.Objects.Episode;
import net.brivetor.firetv.Objects.Link;
import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Requests.OKhttpRequest;
import net.brivetor.firetv.Utils.LocaleHelper;
import net.brivetor.firetv.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayerActivity extends AppCompatActivity {
    // TYPE 1: an episode (ID, POSITION, Episodes), TYPE 2: a movie (ID, NAME)
    int type;
    int id;
    String token;
    ExoPlayer player;
    TextView name;
    ArrayList<Episode> episodes = new ArrayList<>();
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isNotSniffing(this))
            return;
        Utils.setLocale(LocaleHelper.getLanguage(getApplicationContext()), getApplicationContext());
        setContentView(R.layout.activity_player);
        token = getSharedPreferences("LoginTypeFIRE", MODE_PRIVATE).getString("token", "");
        type = getIntent().getIntExtra("TYPE", 2);
        id = getIntent().getIntExtra("ID", 0);
        name = findViewById(R.id.name_played);
        player = new ExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        if (type == 1) {
            // POSITION counts in the season shown: the episode is found by its ID in the whole list
            Gson gson = new Gson();
            try {
                JSONArray seasons = new JSONArray(getIntent().getStringExtra("Episodes"));
                for (int i = 0; i < seasons.length(); i++) {
                    JSONArray list = seasons.getJSONObject(i).getJSONArray("episodes");
                    for (int j = 0; j < list.length(); j++) {
                        Episode episode = gson.fromJson(list.getJSONObject(j).toString(), Episode.class);
                        if (episode.getId() == id)
                            position = episodes.size();
                        episodes.add(episode);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlayEpisode(position);
        } else {
            name.setText(getIntent().getStringExtra("NAME"));
            new AsyncTaskRunnerLink().execute(id);
        }
    }

    void PlayEpisode(int pos) {
        position = pos;
        id = episodes.get(pos).getId();
        name.setText(episodes.get(pos).getName());
        new AsyncTaskRunnerLink().execute(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (type == 1 && keyCode == KeyEvent.KEYCODE_MEDIA_NEXT && position < episodes.size() - 1) {
            PlayEpisode(position + 1);
            return true;
        }
        if (type == 1 && keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS && position > 0) {
            PlayEpisode(position - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null)
            player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private class AsyncTaskRunnerLink extends AsyncTask<Integer, String, String> {
        private String response;

        @Override
        protected String doInBackground(Integer... params) {
            Request req = new Request();
            if (type == 1)
                req.GenerateEpisodeLink(token, params[0]);
            else
                req.GenerateMovieLink(token, params[0]);
            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());
            response = null;
            try {
                response = new OKhttpRequest().Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            response = response != null && response.length() != 0 ? Utils.fixJsonObject(response) : null;
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Link link = response == null ? null : new Gson().fromJson(response, Link.class);
            if (link == null || link.getUrl() == null || player == null) {
                Toast.makeText(PlayerActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
                return;
            }
            player.setMediaItem(new MediaItem.Builder().setUri(link.getUrl())
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle(name.getText()).build()).build());
            player.prepare();
            player.play();
        }
    }
}
