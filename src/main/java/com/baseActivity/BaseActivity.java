/*
 * Maps a Volley error to a message by its type, so every activity that extends this class shows
 * the same wording for a failed request.
 */
package com.baseActivity;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/** The app's activities share the text shown for a failed request. */
public class BaseActivity extends AppCompatActivity {

    public String getMessage(VolleyError error) {
        // The checks run in order, and any other VolleyError type gets the generic text at the
        // end.
        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            return "Please check your network setting!! ";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            return "Server is not responding, please try again later";
        } else if (error instanceof ParseError) {
            return "Unexpected answer from the server";
        }
        return "Something went wrong, please try again";
    }
}
