/*
 * Logs the device in with a code, either typed by the user or fetched from the server, and on
 * success stores the returned token and moves on to the next screen. onCreate reads the stored
 * code and token from "LoginTypeFIRE"; if either is present it starts AsyncTaskRunnerSubscribe at
 * once, otherwise it shows the form. The validate button sends the typed code, or the restored
 * code hidden behind the mask, through AsyncTaskRunnerSubscribe. The restore button runs
 * AsyncTaskRunnerRestore, which saves the server's code in codeRestore, sets isRestored and then
 * chains into AsyncTaskRunnerSubscribe. Both tasks share the req field and toggle the loading and
 * main views between spinner and form.
 */
package net.brivetor.firetv.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sn.lib.NestedProgress;

import java.io.IOException;
import java.util.Locale;

import net.brivetor.firetv.MainActivity;
import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.Objects.Session;
import net.brivetor.firetv.R;
import net.brivetor.firetv.Requests.OKhttpRequest;
import net.brivetor.firetv.Utils.LocaleHelper;
import net.brivetor.firetv.Utils.Utils;

public class AuthenticationActivity extends AppCompatActivity {
    boolean Online;
    AppCompatButton valider, restore;
    EditText code;
    LinearLayout main;
    Request req;
    NestedProgress loading;
    /**
     * Code sent by the subscribe task when not restoring: loaded from "LoginTypeFIRE" at startup,
     * replaced by the field text on each validate click, and uppercased both when sent and when
     * stored.
     */
    private String codetxt;
    /**
     * True only when onCreate found a stored code or token; it stops the field from being
     * pre-filled and lets the subscribe task's success path skip the dialog.
     */
    boolean check = false;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started; it is launched at the end of onCreate.
     */
    ActivityResultLauncher<String[]> locationPermissionRequest =
            registerForActivityResult(new ActivityResultContracts
                            .RequestMultiplePermissions(), result -> {
                        // Map.getOrDefault needs API 24, so older versions read the entry with get
                        // and a null check, and a missing entry counts as not granted.
                        Boolean fineLocationGranted = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N ? result.get(Manifest.permission.ACCESS_FINE_LOCATION) != null && result.get(Manifest.permission.ACCESS_FINE_LOCATION) : result.getOrDefault(
                                Manifest.permission.ACCESS_FINE_LOCATION, false);
                        Boolean coarseLocationGranted =  android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N ? result.get(Manifest.permission.ACCESS_COARSE_LOCATION) != null && result.get(Manifest.permission.ACCESS_COARSE_LOCATION) : result.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION,false);

                        if (fineLocationGranted != null && fineLocationGranted) {
                            // Precise location access granted.
                        } else if (coarseLocationGranted != null && coarseLocationGranted) {
                            // Only approximate location access granted.
                        } else {
                            // No location access granted.
                        }
                    }
            );
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails, onCreate returns before setContentView, so no views are bound, no
        // listeners are attached and no login task runs.
        if (!Utils.isNotSniffing(this))
            return;
        setLocale(LocaleHelper.getLanguage(getApplicationContext()));
        setContentView(R.layout.activity_authentication);
        // permitAll lifts StrictMode's checks for the main thread, so work such as disk or network
        // access done on that thread is no longer flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        loading = findViewById(R.id.nestedProgress);
        main = findViewById(R.id.main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        code = findViewById(R.id.code);
        // "LoginTypeFIRE" holds code, token and expiration; "CODEFIRETV" holds the last code, used
        // to pre-fill the field; "CODEFIRETVRESTORE" holds only a code obtained through restore.
        SharedPreferences prefs = getSharedPreferences("LoginTypeFIRE", Context.MODE_PRIVATE);
        SharedPreferences prefscode = getSharedPreferences("CODEFIRETV", Context.MODE_PRIVATE);
        SharedPreferences prefsrestore = getSharedPreferences("CODEFIRETVRESTORE", Context.MODE_PRIVATE);
        codetxt = prefs.getString("code", "");
        String token = prefs.getString("token", "");
        // Either value is enough: with a stored token but an empty code, auto-login still runs and
        // sends "" as the code.
        if (!codetxt.equals("") || !token.equals("")) {
            check = true;
            AsyncTaskRunnerSubscribe runner = new AsyncTaskRunnerSubscribe();
            runner.execute();
        }else{
            loading.setVisibility(View.GONE);
            main.setVisibility(View.VISIBLE);
        }

        // A stored restored code is shown as fourteen asterisks instead of the code itself; the
        // validate handler maps that mask back to the stored value before sending.
        if(!prefsrestore.getString("code", "").equals(""))
        {
            code.setText("**************");
        }else if(!prefscode.getString("code", "").equals("")){
            if(!check)
                code.setText(prefscode.getString("code", ""));
        }
        restore = findViewById(R.id.restore);
        valider = findViewById(R.id.valider);
        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Form hidden and spinner shown; only a failure in a task's onPostExecute brings
                // the form back.
                loading.setVisibility(View.VISIBLE);
                main.setVisibility(View.GONE);
                codetxt = code.getText().toString();
                // Cleared so that a restore done earlier in this activity does not make the
                // subscribe task send codeRestore instead of the typed code.
                isRestored = false;
                // the mask stands for the restored code
                if (codetxt.equals("**************"))
                    codetxt = prefsrestore.getString("code", "");
                AsyncTaskRunnerSubscribe runner = new AsyncTaskRunnerSubscribe();
                runner.execute();
            }
        });

        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.setVisibility(View.VISIBLE);
                main.setVisibility(View.GONE);
                // The restore task only fetches a code; on success it starts the subscribe task
                // itself, so the spinner stays up across both requests.
                AsyncTaskRunnerRestore runner = new AsyncTaskRunnerRestore();
                runner.execute();
            }
        });

        // Asked on every onCreate that passes the check; the outcome goes to the launcher callback
        // above, not to onRequestPermissionsResult.
        locationPermissionRequest.launch(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Handles request codes 1 to 3 from ActivityCompat.requestPermissions. Each case looks
        // only at the first grant result and, when it is granted, may issue a follow-up request
        // under another code.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                2);
                    }
                }
                break;
            }

            case 2: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                3);
                    }
                }
                break;
            }

            case 3: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                3);
                    }
                }
                break;
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }


    /**
     * Persists the language through LocaleHelper, then updates the resources' locale and layout
     * direction so that strings and right-to-left or left-to-right layout follow it. onCreate
     * calls it before setContentView, so the inflated views already use the new configuration.
     */
    public void setLocale(String language) {
        LocaleHelper.setLocale(getApplicationContext(), language);
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale(language));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check repeats on every resume; on failure the activity closes instead of
        // reappearing.
        if (!Utils.isNotSniffing(this))
            finish();
    }


    /**
     * Builds an authentication request, posts it, and parses the reply into a Session whose status
     * decides between showing an error and saving the login.
     */
    private class AsyncTaskRunnerSubscribe extends AsyncTask<String, String, String> {
        private String response;

        @Override
        protected String doInBackground(String... params) {

            // req is shared with the restore task, and each run overwrites it.
            req = new Request();
            // A restore sends codeRestore exactly as the server returned it; otherwise codetxt is
            // uppercased first, for example "ab12" is sent as "AB12".
            if(isRestored)
            {
                req.GenerateAuthentication(getApplicationContext(),codeRestore);
            }else {
                if (check && code.getText().toString().equals("")) {
                    req.GenerateAuthentication(getApplicationContext(),codetxt.toUpperCase());
                }
                else
                {
                    req.GenerateAuthentication(getApplicationContext(),codetxt.toUpperCase());
                }
            }
            JsonObject json = new JsonObject();
            // The body wraps the request as a string: a single "json" property whose value is
            // req.getJson(), giving {"json":"..."}.
            json.addProperty("json",req.getJson());
            OKhttpRequest okreq = new OKhttpRequest();
            response = null;
            try {
                // An IOException is logged and leaves response null, which onPostExecute reports
                // as a communication error. Other exceptions are not caught here.
                response = okreq.Post(json.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ERRROR", e.toString());
            }
            // An empty body is treated like a failed request; a non-empty one goes through
            // Utils.fixJsonObject before Gson parses it.
            if(response !=null && response.length()!=0)
                response = Utils.fixJsonObject(response);
            else
                response = null;

            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            // Tests the field rather than the result parameter; both hold the same value because
            // doInBackground returns the field.
            if(response == null)
            {
                Toast.makeText(AuthenticationActivity.this,R.string.erreur_de_communication,Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
                return;
            }
            // The response carries the session token, so only its length is logged.
            Log.e("RESPONSE",""+response.length());
            Gson gson = new Gson();
            Session session = gson.fromJson(response,Session.class);
            // Status 0 is a refusal: the server's message is shown and the form returns. Any other
            // status counts as success.
            if(session.getStatus()==0) {
                Toast.makeText(AuthenticationActivity.this, session.getMsg(), Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
                return;
            }

            // After a restore the server's message is always shown in a dialog that cannot be
            // cancelled, and nothing is saved until OK is pressed.
            if(isRestored)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticationActivity.this);
                builder.setTitle("Authentication").setMessage(session.getMsg()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        SharedPreferences.Editor prefs = getSharedPreferences("LoginTypeFIRE", Context.MODE_PRIVATE) .edit();
                        SharedPreferences.Editor prefscode = getSharedPreferences("CODEFIRETV", Context.MODE_PRIVATE) .edit();
                        SharedPreferences.Editor prefsrestore = getSharedPreferences("CODEFIRETVRESTORE", Context.MODE_PRIVATE) .edit();

                        // The restored code is written uppercase to all three files, so the next
                        // launch logs in automatically and shows the mask in the field.
                        prefs.putString("code",codeRestore.toUpperCase());
                        prefscode.putString("code",codeRestore.toUpperCase());
                        prefsrestore.putString("code",codeRestore.toUpperCase());
                        prefs.putString("token", session.getToken());
                        prefs.putString("expiration", session.getExpire());
                        prefs.apply();
                        prefscode.apply();
                        prefsrestore.apply();
                        Intent i = new Intent(AuthenticationActivity.this,DownloadingDataActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_from_right,
                                R.anim.slide_to_left);
                        finish();

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }else {
                // && binds tighter than ||, so this means check && (field empty || field is the
                // mask). The silent path is therefore only the automatic login at startup, while
                // the field is either empty or still shows the mask set in onCreate.
                if (check && code.getText().toString().equals("") || check && code.getText().toString().toUpperCase().equals("**************")) {
                    Log.e("check1", "EXIT");

                    SharedPreferences.Editor prefs = getSharedPreferences("LoginTypeFIRE", Context.MODE_PRIVATE).edit();
                    SharedPreferences.Editor prefscode = getSharedPreferences("CODEFIRETV", Context.MODE_PRIVATE).edit();
                    prefs.putString("code", codetxt.toUpperCase());
                    prefscode.putString("code", codetxt.toUpperCase());
                    prefs.putString("token", session.getToken());
                    prefs.putString("expiration", session.getExpire());
                    prefs.apply();
                    prefscode.apply();
                    // "First" defaults to true, so DownloadingDataActivity is chosen until
                    // something else stores false; this class never writes that key.
                    SharedPreferences datasharedpreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
                    if (datasharedpreferences.getBoolean("First", true)) {
                        Intent io = new Intent(AuthenticationActivity.this, DownloadingDataActivity.class);
                        startActivity(io);
                    } else {
                        Intent io = new Intent(AuthenticationActivity.this, MainActivity.class);
                        startActivity(io);
                    }

                    overridePendingTransition(R.anim.slide_from_right,
                            R.anim.slide_to_left);
                    finish();
                } else {
                    // Manual login: the message dialog comes first, then code, token and
                    // expiration are saved, leaving the restore file untouched, and
                    // DownloadingDataActivity always follows.
                    Log.e("check2", "EXIT");
                    AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticationActivity.this);
                    builder.setTitle("Authentication").setMessage(session.getMsg()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            SharedPreferences.Editor prefs = getSharedPreferences("LoginTypeFIRE", Context.MODE_PRIVATE).edit();
                            SharedPreferences.Editor prefscode = getSharedPreferences("CODEFIRETV", Context.MODE_PRIVATE).edit();
                            prefs.putString("code", codetxt.toUpperCase());
                            prefscode.putString("code", codetxt.toUpperCase());
                            prefs.putString("token", session.getToken());
                            prefs.putString("expiration", session.getExpire());
                            prefs.apply();
                            prefscode.apply();
                            Intent i = new Intent(AuthenticationActivity.this, DownloadingDataActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_from_right,
                                    R.anim.slide_to_left);
                            finish();

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            // Reached before any dialog is confirmed, because show does not wait for the user.
            Log.e("exit","EXIT");
        }
    }
    /**
     * Posts a restore request that carries no code; the server's reply supplies the code used for
     * the follow-up authentication.
     */
    private class AsyncTaskRunnerRestore extends AsyncTask<String, String, String> {
        private String response;

        @Override
        protected String doInBackground(String... params) {

            req = new Request();
            req.GenerateRestore(getApplicationContext());
            JsonObject json = new JsonObject();
            json.addProperty("json",req.getJson());
            OKhttpRequest okreq = new OKhttpRequest();
            response = null;
            try {
                response = okreq.Post(json.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(response !=null && response.length()!=0)
                response= Utils.fixJsonObject(response);
            else
                response = null;
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            if(response == null)
            {
                Toast.makeText(AuthenticationActivity.this,R.string.erreur_de_communication,Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
                return;
            }

            // The response carries the login code, so only its length is logged.
            Log.e("RESPONSE",""+response.length());
            Gson gson = new Gson();
            Session session = gson.fromJson(response,Session.class);
            if(session.getStatus()==0) {
                Toast.makeText(AuthenticationActivity.this, session.getMsg(), Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
                return;
            }
            // Stored before isRestored is set and the subscribe task starts, because that task
            // reads both fields in doInBackground.
            codeRestore = session.getCode();

            isRestored = true;
            // A fresh task instance is needed here, since an AsyncTask can be executed only once.
            AsyncTaskRunnerSubscribe runner = new AsyncTaskRunnerSubscribe();
            runner.execute();
        }
    }
    /**
     * Shared by both tasks and the validate handler: the restore task sets them, the subscribe
     * task reads them, and a validate click resets isRestored.
     */
    String codeRestore;
    boolean isRestored = false;
}
