package net.brivetor.firetv.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

import net.brivetor.firetv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", new Locale("fr"));

    /**
     * Les adresses sont ecrites en Base64 entre 5 caracteres de bruit de chaque cote
     */
    public static String getString(String s) {
        return new String(Base64.decode(s.substring(5, s.length() - 5), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Decoupe l'objet JSON de la reponse, ou null s'il n'y en a pas (ou s'il est illisible)
     */
    public static String fixJsonObject(String response) {
        String json = cut(response, '{', '}', '[');
        try {
            if (json != null)
                new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * Decoupe le tableau JSON de la reponse, ou null s'il n'y en a pas
     */
    public static String fixJsonArray(String response) {
        return cut(response, '[', ']', '{');
    }

    private static String cut(String response, char open, char close, char other) {
        int start = response.indexOf(open), end = response.lastIndexOf(close), before = response.indexOf(other);
        if (start == -1 || end < start || (before != -1 && before < start))
            return null;
        return response.substring(start, end + 1);
    }

    public static void setLocale(String lang, Context context) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Faux si un proxy HTTP est actif (trafic espionne) : le message sniffing est alors affiche
     */
    public static boolean isNotSniffing(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty())
            return true;
        Toast.makeText(context, R.string.sniffing, Toast.LENGTH_LONG).show();
        return false;
    }

    public static String getMacAddr(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || !(nif.getName().equalsIgnoreCase("wlan0") || nif.getName().equalsIgnoreCase("eth0")))
                    continue;
                StringBuilder res = new StringBuilder();
                for (byte b : mac)
                    res.append(String.format("%02X:", b));
                return res.substring(0, res.length() - 1);
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    public static String getSerialNumber(Context context) {
        return Build.SERIAL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
