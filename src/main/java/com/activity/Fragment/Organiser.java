/*
 * Shows the organiser name from the activity intent's OrganiserModel in a single TextView built in
 * code.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.model.OrganiserModel;

/** The name of the activity intent's "organiserModel". */
public class Organiser extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getSerializableExtra gives null when the extra is absent, so the host intent must carry
        // it.
        OrganiserModel organiser = (OrganiserModel) getActivity().getIntent().getSerializableExtra("organiserModel");
        TextView name = new TextView(getContext());
        name.setText(organiser.getName());
        return name;
    }
}
