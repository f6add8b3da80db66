/*
 * Downloads catalogue data from the server on a first run, storing each JSON response in the
 * "data" preferences file, and then opens MainActivity. onCreate clears the old data and starts a
 * chain of AsyncTask runners. Each runner's onPostExecute starts the next, so only one request is
 * in flight at a time and the shared lists and counters are never touched by two tasks at once.
 * The shown path fetches live categories, then movie groups, the movie categories of each group,
 * series groups and the series categories of each group. The activity then sets the "First" flag
 * to false and hands over to MainActivity.
 */
package net.brivetor.firetv.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import net.brivetor.firetv.MainActivity;
import net.brivetor.firetv.Objects.Categories;
import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Requests.OKhttpRequest;
import net.brivetor.firetv.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class DownloadingDataActivity extends AppCompatActivity {

    /**
     * Overwritten by every runner before it builds its request, so it only ever holds the most
     * recent request.
     */
    Request req;
    TextView data;
    String token;
    /**
     * Receives every downloaded response under keys that name the kind of data, with a group or
     * category id appended for per-item lists.
     */
    SharedPreferences prefsDATA;
    /**
     * Index into categories or SubGroup for the per-item runners, advanced in their onPostExecute
     * until it equals the list size.
     */
    int posItem = 0;
    /**
     * Index into Group for the per-group category runners, reset to 0 before Group is refilled for
     * the next phase.
     */
    int posGroup = 0;
    /**
     * Live categories parsed from the first response, giving the ids that
     * AsyncTaskRunnerLiveChannels walks through with posItem.
     */
    ArrayList<Categories> categories = new ArrayList<>();
    /**
     * Reused for movie groups and then series groups, so it is replaced with an empty list between
     * the two phases.
     */
    ArrayList<Categories> Group = new ArrayList<>();
    /**
     * Collects categories from every group of the current phase, not just the last one, because it
     * is only reset when a phase ends.
     */
    ArrayList<Categories> SubGroup = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_data);
        data = findViewById(R.id.data);

        SharedPreferences prefs = getSharedPreferences("LoginTypeFIRE", MODE_PRIVATE);
        // Falls back to an empty token when no login value is stored, and that value is still sent
        // with every request.
        token = prefs.getString("token", "");

        prefsDATA = getSharedPreferences("data", MODE_PRIVATE);

        // commit blocks until the clear is written, so responses from the previous run are gone
        // before the first runner starts storing new ones.
        prefsDATA.edit().clear().commit();

        data.setText(R.string.downloading_categories_channels_data);

        // Starts the download chain. Each later step is launched from the previous task's
        // onPostExecute, on the main thread.
        AsyncTaskRunnerLiveGroup runner = new AsyncTaskRunnerLiveGroup();
        runner.execute();
    }


    /**
     * Fetches the live category list, fills categories from it and stores the raw array under
     * "live".
     */
    private class AsyncTaskRunnerLiveGroup extends AsyncTask<Integer, String, String> {

        private String response;

        @Override
        protected String doInBackground(Integer... params) {

            req = new Request();
            req.GenerateLiveCategories(token);

            JsonObject jsonParam = new JsonObject();
            // The request is not sent as a bare body. Its JSON string is wrapped as the "json"
            // property of an outer object.
            jsonParam.addProperty("json", req.getJson());

            OKhttpRequest okRequest = new OKhttpRequest();
            response = null;
            try {
                // An IOException leaves response null, which later steps treat the same way as an
                // empty reply.
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("RESPONSE LIVE G", String.valueOf(response));

            Gson gson = new Gson();

            // Only a non-empty reply goes through Utils.fixJsonArray. An empty string becomes
            // null, so later code has one failure value to check.
            response = response != null && response.length() != 0 ? Utils.fixJsonArray(response) : null;

            try {
                // A null response is parsed as an empty array, so the loop adds nothing and
                // categories stays empty.
                JSONArray obj = new JSONArray(response != null ? response : "[]");
                for (int i = 0; i < obj.length(); i++) {
                    Categories cc = gson.fromJson(obj.getJSONObject(i).toString(), Categories.class);
                    categories.add(cc);
                }

            } catch (JSONException e) {
                // A malformed array or element ends the loop here. Categories added before the bad
                // element stay in the list.
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = prefsDATA.edit();
            // Storing null through putString removes the key, so a failed download leaves no
            // "live" entry.
            editor.putString("live", response);
            editor.apply();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed request only shows a toast. The chain still moves on to movie groups.
            if (response == null)
                Toast.makeText(DownloadingDataActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();

            data.setText(R.string.downloading_groups_movies_data);

            AsyncTaskRunnerMoviesGroup runner = new AsyncTaskRunnerMoviesGroup();
            runner.execute();
        }

    }

    /**
     * Downloads the live streams of one category and then starts itself again for the next entry
     * in categories, using posItem as the cursor.
     */
    private class AsyncTaskRunnerLiveChannels extends AsyncTask<Integer, String, String> {

        private String response;

        @Override
        protected String doInBackground(Integer... params) {

            // Expects the category id as the first execute argument. Calling execute with no
            // argument throws here.
            int id_cat = params[0];

            req = new Request();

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

            response = response != null && response.length() != 0 ? Utils.fixJsonArray(response) : null;

            SharedPreferences.Editor editor = prefsDATA.edit();
            // One key per category, for example "live_12" for the category whose id is 12.
            editor.putString("live_" + id_cat, response);
            editor.apply();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed request shows a toast and starts no further task, so the chain stops at
            // this category.
            if (response == null) {
                Toast.makeText(DownloadingDataActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
            } else {
                posItem++;
                // With 3 categories, the tasks for indices 0, 1 and 2 run. The third increments
                // posItem to 3, which equals the size, so the movie phase starts.
                if (posItem != categories.size()) {
                    AsyncTaskRunnerLiveChannels runner = new AsyncTaskRunnerLiveChannels();
                    runner.execute(categories.get(posItem).getId());
                } else {

                    data.setText(R.string.downloading_groups_movies_data);
                    AsyncTaskRunnerMoviesGroup runner = new AsyncTaskRunnerMoviesGroup();
                    runner.execute();
                }
            }
        }

    }

    /**
     * Fetches the movie group list, adds it to Group, stores it under "GROUP_MOVIES" and then
     * either walks the groups or skips to series.
     */
    private class AsyncTaskRunnerMoviesGroup extends AsyncTask<Integer, String, String> {

        private String response;

        @Override
        protected String doInBackground(Integer... params) {

            req = new Request();
            req.GenerateMoviesGroups(token);

            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());

            OKhttpRequest okRequest = new OKhttpRequest();
            response = null;
            try {
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("RESPONSE MOVIE G", String.valueOf(response));

            response = response != null && response.length() != 0 ? Utils.fixJsonArray(response) : null;

            try {
                Gson gson = new Gson();
                JSONArray obj = new JSONArray(response != null ? response : "[]");
                for (int i = 0; i < obj.length(); i++) {
                    Categories cc = gson.fromJson(obj.getJSONObject(i).toString(), Categories.class);
                    // Group is appended to rather than replaced, so it must be empty when this
                    // runner starts.
                    Group.add(cc);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = prefsDATA.edit();
            editor.putString("GROUP_MOVIES", response);
            editor.apply();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (response == null)
                Toast.makeText(DownloadingDataActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();

            // With no groups, for example after a failed request, the per-group category step is
            // skipped.
            if (Group.size() != 0) {
                data.setText(R.string.downloading_categories_movies_data);

                AsyncTaskRunnerMoviesCategories runner = new AsyncTaskRunnerMoviesCategories();
                // posGroup is 0 at this point, so the walk starts with the first group.
                runner.execute(Group.get(posGroup).getId());

            } else {

                // Both lists are emptied so the series phase appends to empty lists and indexes
                // from the start.
                Group = new ArrayList<>();
                SubGroup = new ArrayList<>();

                data.setText(R.string.downloading_group_series_data);
                AsyncTaskRunnerSeriesGroup runner = new AsyncTaskRunnerSeriesGroup();
                runner.execute();
            }
        }

    }

    /**
     * Fetches the movie categories of one group, adds them to SubGroup and then starts itself for
     * the next group through posGroup.
     */
    private class AsyncTaskRunnerMoviesCategories extends AsyncTask<Integer, String, String> {

        private String response;

        @Override
        protected String doInBackground(Integer... params) {

            int GroupID = params[0];

            Log.e("GROUPID", "" + GroupID);

            req = new Request();
            req.GenerateMoviesCategories(token, GroupID);

            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());

            OKhttpRequest okRequest = new OKhttpRequest();
            response = null;
            try {
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("RESPONSE MOVIE CAT", String.valueOf(response));

            response = response != null && response.length() != 0 ? Utils.fixJsonArray(response) : null;

            Gson gson = new Gson();

            try {
                JSONArray obj = new JSONArray(response != null ? response : "[]");
                for (int i = 0; i < obj.length(); i++) {
                    Categories cc = gson.fromJson(obj.getJSONObject(i).toString(), Categories.class);
                    // Categories from all groups accumulate here in download order.
                    SubGroup.add(cc);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = prefsDATA.edit();
            // Keyed by the group id taken from the execute argument, for example
            // "SUBGROUP_MOVIES_5".
            editor.putString("SUBGROUP_MOVIES_" + GroupID, response);
            editor.apply();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (response == null)
                Toast.makeText(DownloadingDataActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
            // Unlike the live channel chain, a failed request here still advances, so one bad
            // group does not stop the download.
            posGroup++;
            // With 2 groups, posGroup becomes 1 after the first task and 2 after the second, and 2
            // ends the walk.
            if (posGroup != Group.size()) {
                AsyncTaskRunnerMoviesCategories runner = new AsyncTaskRunnerMoviesCategories();
                runner.execute(Group.get(posGroup).getId());
            } else {
                // The counter and both lists are reset together because the series group runner
                // reuses all three.
                posGroup = 0;
                Group = new ArrayList<>();
                SubGroup = new ArrayList<>();
                data.setText(R.string.downloading_group_series_data);
                AsyncTaskRunnerSeriesGroup runner = new AsyncTaskRunnerSeriesGroup();
                runner.execute();
            }
        }
    }

    /**
     * Downloads the movies of one category and then starts itself for the next entry in SubGroup,
     * using posItem.
     */
    private class AsyncTaskRunnerMovies extends AsyncTask<Integer, String, String> {

        private String response;
        private int id_cat;

        @Override
        protected String doInBackground(Integer... params) {

            id_cat = params[0];

            // An id of 0 sends no request and writes no key. response keeps its default null and
            // the cursor still advances.
            if (id_cat != 0) {
                req = new Request();
                req.GenerateMovies(token, id_cat);

                JsonObject jsonParam = new JsonObject();
                jsonParam.addProperty("json", req.getJson());

                OKhttpRequest okRequest = new OKhttpRequest();
                response = null;
                try {
                    response = okRequest.Post(jsonParam.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                response = response != null && response.length() != 0 ? Utils.fixJsonArray(response) : null;

                SharedPreferences.Editor editor = prefsDATA.edit();
                editor.putString("MOVIES_" + id_cat, response);
                editor.apply();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // No null check here, so every category is attempted whether or not the previous
            // request succeeded.
            posItem++;
            if (posItem != SubGroup.size()) {
                AsyncTaskRunnerMovies runner = new AsyncTaskRunnerMovies();
                runner.execute(SubGroup.get(posItem).getId());
            } else {
                Group = new ArrayList<>();
                SubGroup = new ArrayList<>();

                // Both counters are zeroed so the series runners start indexing from the first
                // element.
                posItem = 0;
                posGroup = 0;
                data.setText(R.string.downloading_series_data);
                AsyncTaskRunnerSeriesGroup runner = new AsyncTaskRunnerSeriesGroup();
                runner.execute();
            }
        }

    }

    /**
     * Fetches the series group list, adds it to Group, stores it under "GROUP_SERIES" and then
     * either walks the groups or finishes.
     */
    private class AsyncTaskRunnerSeriesGroup extends AsyncTask<Integer, String, String> {

        private String response;

        @Override
        protected String doInBackground(Integer... params) {

            req = new Request();
            req.GenerateSeriesGroups(token);

            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());

            OKhttpRequest okRequest = new OKhttpRequest();
            response = null;
            try {
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("RESPONSE SERIES G", String.valueOf(response));

            response = response != null && response.length() != 0 ? Utils.fixJsonArray(response) : null;


            try {
                Gson gson = new Gson();
                JSONArray obj = new JSONArray(response != null ? response : "[]");
                for (int i = 0; i < obj.length(); i++) {
                    Categories cc = gson.fromJson(obj.getJSONObject(i).toString(), Categories.class);
                    // Relies on Group having been emptied at the end of the movie phase, otherwise
                    // series groups would follow movie groups in the list.
                    Group.add(cc);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = prefsDATA.edit();
            editor.putString("GROUP_SERIES", response);
            editor.apply();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (response == null)
                Toast.makeText(DownloadingDataActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();

            // A non-empty list starts the per-group category step at posGroup, which the movie
            // phase left at 0.
            if (Group.size() != 0) {
                data.setText(R.string.downloading_categories_series_data);

                AsyncTaskRunnerSeriesCategories runner = new AsyncTaskRunnerSeriesCategories();
                runner.execute(Group.get(posGroup).getId());

            } else {
                posGroup = 0;
                SharedPreferences.Editor editor = prefsDATA.edit();
                // Marks the first download as done in the "data" preferences before leaving the
                // activity.
                editor.putBoolean("First", false);
                editor.apply();

                Intent intent = new Intent(DownloadingDataActivity.this, MainActivity.class);
                startActivity(intent);
                // Must be called right after startActivity so the slide animation applies to this
                // transition.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // Finishing removes this screen from the back stack, so going back from
                // MainActivity does not restart the download.
                finish();
            }
        }

    }

    /**
     * Fetches the series categories of one group, adds them to SubGroup, stores them under
     * "SUBGROUP_SERIES_" plus the group id and then moves to the next group.
     */
    private class AsyncTaskRunnerSeriesCategories extends AsyncTask<Integer, String, String> {

        private String response;

        @Override
        protected String doInBackground(Integer... params) {

            int GroupID = params[0];

            req = new Request();
            req.GenerateSeriesCategories(token, GroupID);

            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());

            OKhttpRequest okRequest = new OKhttpRequest();
            response = null;
            try {
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("RESPONSE SERIES CAT", String.valueOf(response));

            response = response != null && response.length() != 0 ? Utils.fixJsonArray(response) : null;

            Gson gson = new Gson();

            try {
                JSONArray obj = new JSONArray(response != null ? response : "[]");
                for (int i = 0; i < obj.length(); i++) {
                    Categories cc = gson.fromJson(obj.getJSONObject(i).toString(), Categories.class);
                    SubGroup.add(cc);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = prefsDATA.edit();
            editor.putString("SUBGROUP_SERIES_" + GroupID, response);
            editor.apply();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (response == null)
                Toast.makeText(DownloadingDataActivity.this, R.string.erreur_de_communication, Toast.LENGTH_SHORT).show();
            // A failed request shows a toast but the walk continues with the next group.
            posGroup++;
            if (posGroup != Group.size()) {
                AsyncTaskRunnerSeriesCategories runner = new AsyncTaskRunnerSeriesCategories();
                runner.execute(Group.get(posGroup).getId());
            } else {
                // The last group has been handled, so the chain ends by marking the first run done
                // and opening MainActivity.
                posGroup = 0;
                SharedPreferences.Editor editor = prefsDATA.edit();
                editor.putBoolean("First", false);
                editor.apply();

                Intent intent = new Intent(DownloadingDataActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }
        }
    }

    /**
     * Downloads the series of one category and then starts itself for the next entry in SubGroup
     * until the list is used up.
     */
    private class AsyncTaskRunnerSeries extends AsyncTask<Integer, String, String> {

        private String response;
        private int id_cat;

        @Override
        protected String doInBackground(Integer... params) {

            // Unlike the movie version, an id of 0 is still sent as a request.
            id_cat = params[0];

            req = new Request();
            req.GenerateSeries(token, id_cat);

            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("json", req.getJson());

            OKhttpRequest okRequest = new OKhttpRequest();
            response = null;
            try {
                response = okRequest.Post(jsonParam.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            response = response != null && response.length() != 0 ? Utils.fixJsonArray(response) : null;

            SharedPreferences.Editor editor = prefsDATA.edit();
            // A null response removes the "SERIES_" key for this category rather than storing an
            // empty value.
            editor.putString("SERIES_" + id_cat, response);
            editor.apply();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The pre-increment means the task for the last index sees posItem equal to the size
            // and ends the chain. With 4 entries, the fourth task takes the finishing branch.
            if (++posItem != SubGroup.size()) {
                AsyncTaskRunnerSeries runner = new AsyncTaskRunnerSeries();
                runner.execute(SubGroup.get(posItem).getId());
            } else {

                SharedPreferences.Editor editor = prefsDATA.edit();
                editor.putBoolean("First", false);
                editor.apply();

                Intent intent = new Intent(DownloadingDataActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }
        }

    }

}
