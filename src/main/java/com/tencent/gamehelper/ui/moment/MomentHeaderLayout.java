/*
 * Top header of the friends' moment list: a suggestion line and a publish entry that is shown
 * while the list is empty.
 */
package com.tencent.gamehelper.ui.moment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;

public class MomentHeaderLayout {
    private final View view;
    private final View publishEntry;

    public MomentHeaderLayout(MomentBaseFragment fragment, ContextWrapper wrapper, String suggestText) {
        // Inflated without a parent, so the header is not attached anywhere until the caller adds
        // the view that getView returns.
        view = LayoutInflater.from(fragment.getActivity()).inflate(MomentLayoutRes.moment_header_layout, null);
        TextView suggestView = (TextView) view.findViewById(MomentResIds.moment_header_suggest);
        // A null or empty suggestion keeps whatever text the layout itself gives the suggestion
        // line.
        if (!TextUtils.isEmpty(suggestText)) {
            suggestView.setText(suggestText);
        }
        publishEntry = view.findViewById(MomentResIds.moment_header_publish);
        publishEntry.setOnClickListener(v -> MomentHeaderView.startSubmitMoment(fragment.getActivity()));
        // The entry starts hidden; only setPublishEntryVisible shows it, and a tap does nothing
        // unless an activity is present and a role is bound for the current game.
        publishEntry.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    public void setPublishEntryVisible(boolean visible) {
        publishEntry.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
