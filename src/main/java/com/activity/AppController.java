/*
 * Holds app-wide state reached through a static instance that is only set in onCreate: a lazily
 * built Volley request queue with a disk cache in the app cache directory, the signed-in user kept
 * as Gson JSON in the "user" shared preferences, and an in-memory event status. Activities read
 * the user with getUser_2 to build request URLs, add the app_id query part from withQuestion or
 * withoutQuestion, and submit requests through addToRequestQueue. getInstance returns null until
 * onCreate has run.
 */
package com.activity;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.model.User;
import com.tentimes.eapp.R;

import java.io.File;

/**
 * The application: one Volley queue, the signed-in user, the selected event's status and the
 * common request parts. The String argument of the package, version, user-agent and query
 * methods is ignored.
 */
public class AppController extends Application {

    private static final String TAG = "AppController";
    private static AppController instance;
    private RequestQueue requestQueue;
    private String eventStatus = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * When the system property api.url is set, the API hosts are replaced with it; unset, URLs
     * go out unchanged.
     */
    public RequestQueue getRequestQueue() {
        // The queue is built on first use, and later calls return the same started queue, so every
        // request shares one cache and one set of Volley dispatchers.
        if (requestQueue == null) {
            HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    // The property is read on every request, so setting it later takes effect
                    // without rebuilding the queue.
                    String api = System.getProperty("api.url");
                    if (api == null) {
                        return url;
                    }
                    // Only these two host prefixes are replaced, by plain text substitution, so
                    // the path after a prefix is appended straight to the property value and that
                    // value needs its own trailing slash.
                    return url.replace("https://api.events.example/", api)
                            .replace("https://api.eventsite.example/", api);
                }
            });
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(stack));
            // start launches Volley's cache and network dispatchers, and requests added before it
            // would not run.
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public void saveUser(User user) {
        // apply writes in the background, and each call replaces the whole stored User under the
        // single key "user".
        getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user", new Gson().toJson(user)).apply();
    }

    public User getUser_2() {
        String json = getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", null);
        // A missing key yields null, not an empty User.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    /** Analytics stand-in: the screen name goes to the log. */
    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public String getPackageName(String ignored) {
        return getPackageName();
    }

    public String getPackageVersion(String ignored) {
        try {
            // This reads versionName of this app's own package and gives the empty string when the
            // package manager cannot find it.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String UserAgent(String ignored) {
        // For package a.b at version 1.2 the result is "a.b/1.2 (Android)".
        return getPackageName() + "/" + getPackageVersion(ignored) + " (Android)";
    }

    /**
     * withQuestion starts a query string, while withoutQuestion below appends to a URL that
     * already has one.
     */
    public String withQuestion(String ignored) {
        return "?app_id=" + getString(R.string.app_id);
    }

    public String withoutQuestion(String ignored) {
        return "&app_id=" + getString(R.string.app_id);
    }
}
