/*
 * Builds a tabbed pager of agenda pages from the hosting MainActivity's agenda list, which is read
 * once when the view is created. Page 0 is an AllDaysAgenda. Each later page is a FilterAgenda
 * that gets its tab label under "days" and the matching sessions under "agendaArray". The page
 * titles and the page count both come from the same days list, and binding the TabLayout to the
 * pager keeps the tabs and pages in step.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activity.MainActivity;
import com.tentimes.eapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The agenda screen: an "All Days" page, then one FilterAgenda page for each distinct tab of the
 * activity's agenda list, holding that tab's items.
 */
public class Agenda extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.connection_tab, container, false);
        // The cast requires the host to be MainActivity. Because days is built only once, sessions
        // that arrive later add no new tabs here.
        final List<com.model.Agenda> list = ((MainActivity) getActivity()).getAgendaList();
        final List<String> days = new ArrayList<>();
        days.add("All Days");
        // This collects distinct tabs in first-seen order, so sessions with tabs A, B, A give the
        // labels All Days, A, B.
        for (com.model.Agenda agenda : list) {
            if (!days.contains(agenda.getTab())) {
                days.add(agenda.getTab());
            }
        }
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new AllDaysAgenda();
                }
                ArrayList<com.model.Agenda> items = new ArrayList<>();
                for (com.model.Agenda agenda : list) {
                    // Filtering is redone each time the adapter creates a page. A session whose
                    // tab is the text "All Days" matches no filtered page, because that label only
                    // sits at index 0.
                    if (days.get(position).equals(agenda.getTab())) {
                        items.add(agenda);
                    }
                }
                Bundle args = new Bundle();
                args.putString("days", days.get(position));
                // putSerializable needs a Serializable value, and both ArrayList and the Agenda
                // model are Serializable.
                args.putSerializable("agendaArray", items);
                FilterAgenda page = new FilterAgenda();
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return days.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return days.get(position);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        return view;
    }
}
