/*
 * Shows a full-screen, dimmed popup that lists the user's roles and lets one be picked. The
 * constructor inflates the grid layout, wraps it in the overlay through createPopup, and then
 * fills the list through initList. RoleAdapter renders each Contact with its name, an
 * online-status label, a row of info texts parsed from JSON, and a check mark on the row whose
 * role id matches selectedRoleId. Choosing a row, tapping the close button or tapping the dim area
 * all lead to dismiss.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.R;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Contact;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 角色列表弹窗
 *
 */
public class RolePopupWindow {
	private static final String TAG = "chatdev|" + RolePopupWindow.class.getSimpleName();

	private Context context;
	private View anchorView;
	private PopupWindow popupWindow;
	private ListView listView;
	private RoleAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private PopupWindow.OnDismissListener dismissListener;
	/**
	 * -1 means no selection; getView treats -1 as never matching, even for a role whose id is -1.
	 */
	private long selectedRoleId = -1;
	
	public RolePopupWindow(Context context, View anchorView, long selectedRoleId, List<Contact> roles, AdapterView.OnItemClickListener itemClickListener, 
			PopupWindow.OnDismissListener dismissListener)
	{
		
		// With an empty role list nothing is built and popupWindow stays null, so the later show
		// and dismiss calls do nothing.
		if(CollectionUtil.isEmpty(roles))
		{
			TLog.e(TAG,"roles is empty");
			return;
		}
		
		TLog.d(TAG, "role popu window, role size=" + roles.size());
		
		this.context = context;
		this.anchorView = anchorView;
		this.selectedRoleId = selectedRoleId;
		this.itemClickListener = itemClickListener;
		this.dismissListener = dismissListener;

		View view = LayoutInflater.from(context).inflate(R.layout.select_role_grid, null);
		createPopup(context, view);
		initList(view,roles);
	}
	
	private void createPopup(Context context, View actionView)
	{
		RelativeLayout parent = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.select_role_grid_windows, null);
		// Fills the whole overlay with translucent black behind the role panel.
		parent.setBackgroundColor(0x4d000000);
		RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Pins the role panel to the bottom of the overlay, raised 60dp by its bottom margin.
		actionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		actionParams.bottomMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 60.0F);
		parent.addView(actionView, actionParams);
		// The click listener is on the overlay itself, so a tap on the dim area outside the panel
		// closes the popup.
		parent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
			
		});
		
		popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    // The caller's dismissListener runs on every close path, whether from a row click, the
	    // close button or an overlay tap.
	    popupWindow.setOnDismissListener(dismissListener);
	}

	private void initList(View view, List roles) {
		listView = (ListView) view.findViewById(R.id.feines_select_role_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// The caller is told about the click before dismiss, so its handler runs while the
				// popup is still showing; the dismiss listener fires afterwards.
				if (itemClickListener != null)
				{
					itemClickListener.onItemClick(parent, view, position, id);
				}
					
				dismiss();
			}
		});

		adapter = new RoleAdapter(roles);
		listView.setAdapter(adapter);

		ImageView closeButton = (ImageView) view.findViewById(R.id.feines_select_role_close_btn);
		closeButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				}
		);
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void show() {
		if (popupWindow != null) {
			popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		}
	}


	class RoleAdapter extends BaseAdapter {

		private List items = new ArrayList();

		/**
		 * Copies the roles into a private list, so later changes to the caller's list do not reach
		 * the adapter.
		 */
		public RoleAdapter(List<Contact> roles) {
			items.clear();
			if (roles != null) {
				items.addAll(roles);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so the id passed to the click listener is the row index,
			// not the role id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.select_role_list_item, null);
			}
			Contact contact = (Contact) items.get(position);

			TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
			nameTextView.setText(contact.f_roleName);
			TextView stateMsg = (TextView) convertView.findViewById(R.id.tv_state_msg);
			// Status 0 shows the offline text in colorIdI. Statuses 3, 4 and 1 get their own
			// labels, and every other value shows the generic online text; all statuses other than
			// 0 use colorIdF.
			if(contact.f_onlineStatus == 0)
			{
				stateMsg.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.colorIdI));
				stateMsg.setText("离线");
			}
            else if(contact.f_onlineStatus == 3)
            {
                stateMsg.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.colorIdF));
                stateMsg.setText("游戏在线 支持游戏内对话");
            }
			else if(contact.f_onlineStatus == 4)
			{
				stateMsg.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.colorIdF));
				stateMsg.setText("游戏中");
			}
			else if(contact.f_onlineStatus == 1){
				stateMsg.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.colorIdF));
				stateMsg.setText("社区在线");
			}
			else
			{
				stateMsg.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.colorIdF));
				stateMsg.setText("在线");
			}

			// 角色信息文本，JSON数组，逐项显示并以分隔符隔开
			LinearLayout textInfoContain = (LinearLayout) convertView.findViewById(R.id.ll_info);
			// Recycled rows still hold info views from an earlier contact, so they are cleared
			// before new ones are added.
			textInfoContain.removeAllViews();

			// A missing or malformed f_roleText throws, and the empty catch then leaves the info
			// row empty or only partly filled.
			try {
				JSONArray textInfoArray = new JSONArray(contact.f_roleText);
				for (int i = 0; i < textInfoArray.length(); ++i) {
					String text = textInfoArray.optString(i, "");

					View view = LayoutInflater.from(convertView.getContext()).inflate(R.layout.select_role_item, null);
					TextView textView = (TextView) view.findViewById(R.id.tv_info);
					ImageView sparator = (ImageView) view.findViewById(R.id.iv_sparator);

					textView.setText(text);

					// Every item except the last shows a separator. For example, ["a","b","c"]
					// gives three labels, with separators after "a" and "b".
					if (i < textInfoArray.length() - 1) {
						sparator.setVisibility(View.VISIBLE);
					}
					else {
						sparator.setVisibility(View.GONE);
					}

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;
					textInfoContain.addView(view,  params);
				}
			} catch (Exception e) {
			}
			
			ImageView checkedIv = (ImageView)convertView.findViewById(R.id.iv_checked);
			// On a recycled row the check mark must be explicitly hidden here, or it would remain
			// visible from the earlier contact.
			if (contact.f_roleId == selectedRoleId && selectedRoleId != -1)
			{
				checkedIv.setVisibility(View.VISIBLE);
                SkinThemeManager.getInstance().registerSkinView(checkedIv, new int[]{R.drawable.colorId2}, SkinSupportType.Src);
			}
			else
			{
				checkedIv.setVisibility(View.INVISIBLE);
			}

			// Stores the Contact on the row view under a resource key, so code that gets the
			// clicked view can read the role without the adapter.
			convertView.setTag(R.id.chat_role_popup_window, contact);
			return convertView;
		}
	}

}
