/*
 * Shows a contact's club moments on top of FocusMomentFragment. When the base class asks for an
 * adapter, it creates ClubMainMomentRecyclerAdapter with the shared wrapper. It then fills the
 * wrapper's club id from the cached AppContact, setting momentIncomeType 7 for owners, and
 * replaces the list's first item decoration with ClubDividerItemDecoration. If no club id of at
 * least 1 is found, it shows the empty placeholder instead of waiting for data.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.personcenter.club.data.ClubContactInfo;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

public class ClubMainFragment extends FocusMomentFragment implements ContentViewProvider {

    @Override
    protected int getLayoutId() {
        return R.layout.club_fragment_main_layout;
    }

    @Override
    protected FocusMomentRecyclerAdapter createAdapter(int momentIncomeType) {
        ClubMainMomentRecyclerAdapter adapter = new ClubMainMomentRecyclerAdapter(getActivity(), recyclerView, wrapper);

        refreshClubInfo();

        ClubDividerItemDecoration itemDecoration = new ClubDividerItemDecoration(getActivity(), R.drawable.cardlist_item_decoration, R.drawable.club_list_item_divider_discover);

        // This expects a decoration already at index 0, because RecyclerView throws for an index
        // out of range.
        recyclerView.removeItemDecorationAt(0);
        recyclerView.addItemDecoration(itemDecoration);


        return adapter;
    }

    /**
     * Club type 1 (owner) also switches the wrapper to income type 7. Type 2 only parses member
     * info, and other types leave clubid as it was.
     */
    private void refreshClubInfo() {
        AppContact contact = AppContactManager.getInstance().getAppContact(wrapper.friendUserId);

        ClubContactInfo contactInfo = null;
        if (contact != null) {
            // club type 1 is the owner, 2 a member
            if (contact.f_clubType == 1) {
                contactInfo = ClubContactInfo.parseOwerInfo(contact.f_clubinfo, wrapper.friendUserId);
                wrapper.momentIncomeType = 7;
            } else if (contact.f_clubType == 2) {
                contactInfo = ClubContactInfo.parseMemberInfo(contact.f_clubinfo, wrapper.friendUserId);
            }
        }

        if(contactInfo!=null) {
            wrapper.clubid = contactInfo.cludid;
        }

        // The empty placeholder is posted to the UI thread 50 ms later, after createAdapter has
        // returned.
        if(wrapper.clubid < 1) {
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    showEmptyView();
                }
            },50L);
        }
    }


    @Override
    public View getContentView2() {
        View contentView = getContentView();
        if(contentView != null)
            return contentView.findViewById(R.id.feed_recyclerview);

        return recyclerView;
    }

    private void showEmptyView() {
        View emptyView = findChildView(R.id.layout_empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.loading_view).setVisibility(View.GONE);
            emptyView.findViewById(R.id.result_empty).setVisibility(View.VISIBLE);
        }
    }
}
