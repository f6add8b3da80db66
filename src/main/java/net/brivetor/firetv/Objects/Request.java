/*
 * Builds the encrypted request bodies the app sends for authentication, live TV, movies and
 * series. Each Generate method fills a fresh RequestType with a timestamp, an app/action pair and
 * its parameters, and turns it into JSON with Gson. That JSON is encrypted through AES.encrypt and
 * stored in the json field. The method then serializes this object again and returns it, so the
 * result has the form {"json":"<ciphertext>"}. The json field is the only state shared between
 * calls: each call overwrites it, and the builders can be called in any order.
 */
package net.brivetor.firetv.Objects;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import net.brivetor.firetv.Utils.AES;
import net.brivetor.firetv.Utils.Utils;

public class Request {
    /**
     * Holds the ciphertext from the most recent successful Generate call. It is the only field of
     * Request, so it is the only key in the returned outer JSON. It stays null until an encryption
     * succeeds, and Gson leaves null fields out by default, so a failure on a fresh instance
     * returns {}.
     */
    String json;

    /**
     * Returns the bare ciphertext, not the wrapped outer JSON that the Generate methods return.
     */
    public String getJson() {
        return json;
    }

    /**
     * Builds the login request and sends sn as the code field. sn must be non-null, because equals
     * is called on it. The time here is whole seconds, for example 1234567 ms becomes 1234, while
     * every other builder in this class sends milliseconds.
     */
    public String GenerateAuthentication(Context context,String sn) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis() / 1000;
        requesttype.app = "authentication";
        requesttype.action = "login";
        requesttype.code = sn;
        // For these two exact codes, mac and sn both get the same fixed literal instead of device
        // values. Any other code reads the MAC address and serial number through Utils with the
        // given context. model is the device name on both branches.
        if (sn.equals("HS183097672300") || sn.equals("HS392635964372")) {
            requesttype.model = Utils.getDeviceName();
            requesttype.mac = "02:00:00:00:00:00";
            requesttype.sn = "02:00:00:00:00:00";
        } else {
            requesttype.model = Utils.getDeviceName();
            requesttype.mac = Utils.getMacAddr(context);
            requesttype.sn = Utils.getSerialNumber(context);
        }

        // If encryption throws, the error is only logged. json keeps its earlier value, or null,
        // and the method still returns a wrapped request instead of failing.
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }

        // Serializes this Request rather than requesttype, so the output carries only the
        // ciphertext.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Builds the restore request from the device model, MAC address and serial number; unlike
     * login it sends no code and no token.
     */
    public String GenerateRestore(Context context) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "authentication";
        requesttype.action = "restore";
        requesttype.model = Utils.getDeviceName();
        requesttype.mac = Utils.getMacAddr(context);
        requesttype.sn = Utils.getSerialNumber(context);
        try {
            json = AES.encrypt(requesttype.getJson());
            // Writes the ciphertext to the log at error level on every successful restore.
            Log.e("json", json);
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Sends only a token besides app and action. The int id fields of RequestType still appear in
     * the payload as 0, because primitives cannot be null.
     */
    public String GenerateLiveCategories(String token) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "live";
        requesttype.action = "get_categories";
        requesttype.token = token;

        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * category_id chooses whose streams are listed; the other id fields go out as 0.
     */
    public String GenerateLiveStreams(String token, int category_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "live";
        requesttype.action = "get_streams";
        requesttype.token = token;
        requesttype.category_id = category_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * stream_id names the stream whose link is requested. Live, movie and series get_link requests
     * differ only in app and in which id field is set.
     */
    public String GenerateStreamLink(String token, int stream_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "live";
        requesttype.action = "get_link";
        requesttype.token = token;
        requesttype.stream_id = stream_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Reuses the stream_id field for the EPG lookup, so the payload has no separate key for
     * id_stream.
     */
    public String GenerateEPG(String token, int id_stream) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "live";
        requesttype.action = "get_current_epg";
        requesttype.token = token;
        requesttype.stream_id = id_stream;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * First step of the movie chain: groups, then categories by group_id, then movies by
     * category_id, then details or link by movie_id.
     */
    public String GenerateMoviesGroups(String token) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "movie";
        requesttype.action = "get_groups";
        requesttype.token = token;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * group_id selects the group whose movie categories are listed.
     */
    public String GenerateMoviesCategories(String token, int group_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "movie";
        requesttype.action = "get_categories";
        requesttype.token = token;
        requesttype.group_id = group_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * category_id selects the category whose movies are listed.
     */
    public String GenerateMovies(String token, int category_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "movie";
        requesttype.action = "get_movies";
        requesttype.token = token;
        requesttype.category_id = category_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * movie_id identifies the movie whose details are requested.
     */
    public String GenerateMoviesDetails(String token, int movie_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "movie";
        requesttype.action = "get_details";
        requesttype.token = token;
        requesttype.movie_id = movie_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Sets the same movie_id field as GenerateMoviesDetails; only the action differs, get_link
     * instead of get_details.
     */
    public String GenerateMovieLink(String token, int movie_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "movie";
        requesttype.action = "get_link";
        requesttype.token = token;
        requesttype.movie_id = movie_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Every series request uses the literal app value serie. The chain runs groups, categories by
     * group_id, series by category_id, details or episodes by serie_id, and finally an episode
     * link by episode_id.
     */
    public String GenerateSeriesGroups(String token) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "serie";
        requesttype.action = "get_groups";
        requesttype.token = token;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Same shape as GenerateMoviesCategories with app serie.
     */
    public String GenerateSeriesCategories(String token, int group_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "serie";
        requesttype.action = "get_categories";
        requesttype.token = token;
        requesttype.group_id = group_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * category_id selects the category whose series are listed.
     */
    public String GenerateSeries(String token, int category_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "serie";
        requesttype.action = "get_series";
        requesttype.token = token;
        requesttype.category_id = category_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Details and episodes both send serie_id; only the action differs.
     */
    public String GenerateSeriesDetails(String token, int serie_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "serie";
        requesttype.action = "get_details";
        requesttype.token = token;
        requesttype.serie_id = serie_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns the episode list whose ids GenerateEpisodeLink takes.
     */
    public String GenerateSeriesEpisodes(String token, int serie_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "serie";
        requesttype.action = "get_episodes";
        requesttype.token = token;
        requesttype.serie_id = serie_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * episode_id is the only id set; serie_id goes out as 0.
     */
    public String GenerateEpisodeLink(String token, int episode_id) {
        RequestType requesttype = new RequestType();
        requesttype.time = System.currentTimeMillis();
        requesttype.app = "serie";
        requesttype.action = "get_link";
        requesttype.token = token;
        requesttype.episode_id = episode_id;
        try {
            json = AES.encrypt(requesttype.getJson());
        } catch (Exception ex) {
            Log.e("EXxx", ex.toString());
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * The plaintext payload that gets encrypted. Fields left null (time and the strings) are
     * dropped from the JSON by Gson's default null handling. The six int ids always appear, with 0
     * when not set. As a non-static inner class it needs an enclosing Request, and Gson skips the
     * synthetic outer reference.
     */
    public class RequestType {
        /**
         * Boxed, so it would be left out if null; each builder here sets it.
         */
        Long time;
        String app;
        String code;
        String action;
        String model;
        String mac;
        String sn;
        String token;
        int category_id;
        int stream_id;
        int group_id;
        int movie_id;
        int episode_id;
        int serie_id;

        /**
         * Produces the string that AES.encrypt receives in every Generate method, using a new Gson
         * instance on each call.
         */
        public String getJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
}
