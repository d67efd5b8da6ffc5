/*
 * Shows an agenda list in a ListView, or a default message when the list is too short, with a
 * progress bar and a tap-to-retry connection-problem view. onCreateView inflates the layout and
 * takes the list from the hosting MainActivity, so this fragment works only inside that activity.
 * loadData then settles which view is visible. retry checks connectivity and either reloads
 * through loadData or shows the connection-problem view. onResume records a screen view on each
 * resume.
 */
package com.activity.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.adapter.EventAgendaAdapter;
import com.network.ConnectionProvider;
import com.tentimes.eapp.R;

import java.util.ArrayList;
import java.util.List;

public class AllDaysAgenda extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ProgressBar progressBar;
    private ListView lvAgenda;
    private TextView default_Msg;
    private View v_conProbelm;
    private List<com.model.Agenda> list;
    private View view;
    private EventAgendaAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The "days" argument is only printed; nothing else in this fragment reads it.
        Bundle bundle = getArguments();

        if (bundle != null) {
            String processedString = bundle.getString("days");
            System.out.println(processedString);
        }

        System.out.println("View in All day agenda" + view);
        view = inflater.inflate(R.layout.agenda_all_days, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        lvAgenda = (ListView) view.findViewById(R.id.lv_agenda);
        // The list belongs to MainActivity and is shared, not copied here; the cast throws
        // ClassCastException if the host is any other activity.
        list = ((MainActivity) getActivity()).getAgendaList();
        default_Msg = (TextView) view.findViewById(R.id.defualt_message);
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        // The screen starts as loading: progress shown, list hidden. loadData, called next, always
        // hides the progress bar again.
        progressBar.setVisibility(View.VISIBLE);
        lvAgenda.setVisibility(View.GONE);

        loadData();

        ConnectionProvider.isConnectingToInternet(getContext());
        // retry button
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The problem view is hidden before retry runs; retry shows it again if the device
                // is still offline.
                if (v_conProbelm.getVisibility() == View.VISIBLE) {
                    v_conProbelm.setVisibility(View.GONE);
                }
                retry();
            }
        });

        return view;
    }

    private void loadData() {
        // A list of zero or one entries counts as empty. For example, size 1 shows the default
        // message, and size 2 fills the list.
        if (list.size() <= 1) {
            progressBar.setVisibility(View.GONE);
            lvAgenda.setVisibility(View.GONE);
            default_Msg.setVisibility(View.VISIBLE);
        } else {
            // A new adapter is built on every call, so each successful retry swaps in a fresh
            // adapter over the same shared list.
            adapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, list, "All Days", "AgendaList");
            lvAgenda.setAdapter(adapter);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            lvAgenda.setVisibility(View.VISIBLE);
        }
    }

    private class UpdateListviewWithStringAsync extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        private ArrayList doInBackground() {
            return null;
        }

        private void onPostExecute(ArrayList result) {

            super.onPostExecute(result);

        }
    }

    //Create a new instance of this fragment
    public static Agenda newInstance(String days) {
        Bundle args = new Bundle();
        args.putString("days", days);
        Agenda fragment = new Agenda();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Online, the problem view is hidden, the list is forced visible and loadData chooses the
     * final state. Offline, only the problem view is shown and the rest of the screen is left as
     * it was.
     */
    public void retry() {
        boolean isConnected = ConnectionProvider.isConnectingToInternet(getActivity());
        if (isConnected) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (lvAgenda.getVisibility() == View.GONE) {
                lvAgenda.setVisibility(View.VISIBLE);
            }
            loadData();
        } else {
            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // The tracked name is the value from AppController followed by ",Agenda".
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ",Agenda");
        super.onResume();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
