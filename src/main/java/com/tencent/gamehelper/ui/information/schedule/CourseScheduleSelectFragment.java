/*
 * Shows a vertical list of schedule options through a ScheduleSelectAdapter and reports the chosen
 * items to an OnScheduleSelectListener when the confirm view is clicked. setData supplies the
 * current selection and the full option list. If it runs before onCreateView, the lists wait in
 * fields and go to the adapter when it is built; otherwise they are pushed straight into the
 * existing adapter. A single onClick handles reset, confirm and the select-all row, and the toggle
 * icon's selected state decides what a select-all click sends to the adapter.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;

public class CourseScheduleSelectFragment extends BaseContentFragment implements View.OnClickListener{
    View rootView;
    RecyclerView recyclerView;
    ScheduleSelectAdapter adapter;

    View selectAllView;
    View confirmView;
    View toggleView;

    /**
     * Held by reference exactly as passed to setData; the toggle logic compares their sizes, and
     * select-all clicks reuse selectedList.
     */
    ArrayList selectedList;
    ArrayList optionList;

    private OnScheduleSelectListener listener;

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Reset returns early, and confirm and select-all are exclusive branches after it; adapter
        // is only created in onCreateView, so clicks rely on the view having been built.
        int id = v.getId();
        if (id == BizInfoResourceIds.courseSelectReset) {
            adapter.clearSelection();
            return;
        }
        if (id == BizInfoResourceIds.courseSelectConfirm) {
            if (listener != null) {
                listener.onSchedulesSelected(adapter.getSelectedItems());
            }
        } else if (id == BizInfoResourceIds.courseSelectAll) {
            // The branch is chosen from the icon's state before the flip: a selected icon sends
            // selectedList with a null option list, an unselected one sends selectedList as both
            // arguments, and the icon is flipped afterwards.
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


        adapter = new ScheduleSelectAdapter(getContext(), selectedList, optionList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (toggleView != null) {
            // The icon starts selected only when the selection is non-empty and its size equals
            // the option count; for example 4 of 4 selects it, while 0 of 0 or 3 of 4 leaves it
            // unselected.
            if (selectedList != null && selectedList.size() > 0 && optionList != null && optionList.size() == selectedList.size()) {
                toggleView.setSelected(true);
            }
        }

        return rootView;
    }

    public void setData(ArrayList curSelectList, ArrayList totalInfoList) {
        this.selectedList = curSelectList;
        this.optionList = totalInfoList;
        if (adapter != null) {
            adapter.updateData(curSelectList, totalInfoList);
        }
    }

    public interface OnScheduleSelectListener {
        void onSchedulesSelected(ArrayList<com.tencent.gamehelper.ui.information.schedule.data.CourseScheduleinfo> items);
    }

    public void setListener(OnScheduleSelectListener listener) {
        this.listener = listener;
    }
}
