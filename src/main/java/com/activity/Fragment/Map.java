/*
 * Shows the venue name and address from the activity intent's EventModel as two lines of one
 * TextView, which is built in code without a layout file.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.model.EventModel;

/** The venue of the activity intent's "Event Model". */
public class Map extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getSerializableExtra gives null when the extra is absent, so the host intent must carry
        // it.
        EventModel eventModel = (EventModel) getActivity().getIntent().getSerializableExtra("Event Model");
        TextView venue = new TextView(getContext());
        venue.setText(eventModel.getVanueName() + "\n" + eventModel.getVenueAddress());
        return venue;
    }
}
