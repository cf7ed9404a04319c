/*
 * Pages through a list of roles with one pre-inflated account_item view per role, showing the
 * role's uin and a badge that marks it as main or not. All views are inflated in the constructor,
 * so the page count is fixed at the size the roles list had then. instantiateItem binds the role
 * into the view at that position and attaches it, and destroyItem detaches the same view.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends PagerAdapter {
    private List views = new ArrayList();
    private List roles;
    private LayoutInflater inflater;
    /**
     * Zero means no override: the uin keeps the layout's own text color unless this field is
     * non-zero.
     */
    private int textColor = 0;

    public AccountAdapter(Context context, List<Role> roles) {
        super();
        this.roles = roles;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        if (roles != null) {
            for (int i = 0; i < roles.size(); i++) {
                // The view is inflated without a parent so that instantiateItem can add it to the
                // pager container later.
                View view = inflater.inflate(ResLayouts.account_item, null);
                views.add(view);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = (View) views.get(position);
        TextView text = (TextView) v.findViewById(IdRes.account_type);
        TextView number = (TextView) v.findViewById(IdRes.account_uin);
        // Positions come from the view count, so the roles list must still hold at least as many
        // entries as it did at construction.
        Role r = (Role) roles.get(position);
        if (r != null) {
            number.setText(r.f_uin + "");
            if (textColor != 0) {
                number.setTextColor(textColor);
            }
            if (r.f_main) {
                text.setText("大号");
                text.setBackgroundResource(ResDrawables.main_account_bg);
            } else {
                text.setText("小号");
                text.setBackgroundResource(ResDrawables.sub_account_bg);
            }
        }

        container.addView(v);
        //返回该view
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
