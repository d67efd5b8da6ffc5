/*
 * Declares a support Fragment subclass that adds no behaviour of its own.
 */
package com.activity.Fragment;

import android.support.v4.app.Fragment;

public class MyConnections extends Fragment {
}
