/*
 * Shows team options in a three-column grid through a TeamSelectAdapter and reports the chosen
 * teams to an OnTeamSelectListener when the confirm view is clicked. setData stores the selection
 * and option lists, and it updates the adapter directly once the view exists. Reset, confirm and
 * the select-all row share one onClick, and the toggle icon's selected state decides what a
 * select-all click sends to the adapter.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;

public class CourseTeamSelectFragment extends BaseContentFragment implements View.OnClickListener{
    View rootView;
    RecyclerView recyclerView;
    TeamSelectAdapter adapter;

    View selectAllView;
    View confirmView;
    View toggleView;

    /**
     * Kept by reference from setData; they seed the adapter in onCreateView and drive the toggle's
     * initial state.
     */
    ArrayList selectedList;
    ArrayList optionList;

    private OnTeamSelectListener listener;

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Reset returns before the other checks; adapter must already exist, which holds once
        // onCreateView has run.
        int id = v.getId();
        if (id == BizInfoResourceIds.courseSelectReset) {
            adapter.clearSelection();
            return;
        }
        if (id == BizInfoResourceIds.courseSelectConfirm) {
            if (listener != null) {
                listener.onSelected(adapter.getSelectedTeams());
            }
        } else if (id == BizInfoResourceIds.courseSelectAll) {
            // Reads the icon before flipping it: if selected, the adapter gets selectedList and a
            // null option list; if not, it gets selectedList for both; then the selected state is
            // inverted.
            if (toggleView.isSelected()) {
                adapter.updateData(selectedList, null);
            } else {
                adapter.updateData(selectedList, selectedList);
            }
            toggleView.setSelected(!toggleView.isSelected());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(ViewIds.courseSelectFragment, null);
        recyclerView = rootView.findViewById(BizInfoResourceIds.courseSelectRecycler);

        selectAllView = rootView.findViewById(BizInfoResourceIds.courseSelectReset);
        selectAllView.setOnClickListener(this);
        confirmView = rootView.findViewById(BizInfoResourceIds.courseSelectConfirm);
        confirmView.setOnClickListener(this);

        toggleView = rootView.findViewById(BizInfoResourceIds.courseSelectAllIcon);
        rootView.findViewById(BizInfoResourceIds.courseSelectAll).setOnClickListener(this);


        adapter = new TeamSelectAdapter(getContext(), selectedList, optionList);
        // Three columns per row, so seven teams, for example, fill rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (toggleView != null) {
            // Selected only when at least one team is chosen and every option is chosen, such as 6
            // of 6; 0 of 0 or 5 of 6 leaves it off.
            if (selectedList != null && selectedList.size() > 0 && optionList != null && selectedList.size() == optionList.size()) {
                toggleView.setSelected(true);
            }
        }

        return rootView;
    }

    public void setData(ArrayList curSelectList, ArrayList totalInfoList) {
        this.selectedList = curSelectList;
        this.optionList = totalInfoList;
        if (adapter != null) {
            // Before onCreateView the adapter is null, so only the fields are set and the
            // constructor picks them up later.
            adapter.updateData(selectedList, optionList);
        }
    }

    public interface OnTeamSelectListener {
        void onSelected(ArrayList<com.tencent.gamehelper.ui.information.schedule.data.CourseTeaminfo> teams);
    }

    public void setListener(OnTeamSelectListener listener) {
        this.listener = listener;
    }
}
