package net.brivetor.firetv.Requests;

import java.io.IOException;

import net.brivetor.firetv.Utils.Utils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKhttpRequest {
    private static final String API = Utils.getString("kR7dqaHR0cDovL2ZpcmUubG9nb21tdGQub3JnOjYwNjAvZmlyZXR2L2FwaS8=mT9xw");
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    // The system property firetv.api points the app at another server (the stand-in in stubs/)
    public String Post(String json) throws IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().url(System.getProperty("firetv.api", API)).post(RequestBody.create(json, JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
