/*
 * Lists device details (identifiers, model, OS name and version, IP address, carrier and network
 * type) and lets the user copy one row by long press or all rows through the title button.
 * onCreate calls initViews, which fills deviceInfos once through loadDeviceInfos and hands that
 * same list to DeviceInfoAdapter for the ListView. Each enum constant is mapped to a label and a
 * value by two switch methods, and rows with no usable value are dropped before display. Both copy
 * paths end in copyToClipboard, which also shows a toast. Harmony detection and the Harmony
 * version are read from classes looked up by name.
 */
package com.tencent.gamehelper.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.IpAddressUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.dialog.CommonDialogFactory;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.request.RequestDeviceInfo;
import com.tencent.gamehelper.settings.BoolIds;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;
import com.tencent.hook.MATIHookConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CurrentDeviceInfoActivity extends BaseActivity {

    /**
     * Declaration order matters: loadDeviceInfos walks the ordinals from IMEI through NetType, so
     * rows appear in this order. A constant added after NetType would be skipped by that loop.
     */
    enum CurrentDeviceInfoType {
        CurrentDeviceInfoTypeIMEI,
        CurrentDeviceInfoTypeIMSI,
        CurrentDeviceInfoTypeDeviceID,
        CurrentDeviceInfoTypeDeviceModel,
        CurrentDeviceInfoTypeOSName,
        CurrentDeviceInfoTypeOSVersion,
        CurrentDeviceInfoTypeIPAddress,
        CurrentDeviceInfoTypeMobileCompany,
        CurrentDeviceInfoTypeNetType,
    }

    /**
     * One displayed row: its type, the label from string resources, and the value string that is
     * both shown and copied.
     */
    class DeviceInfo {
        CurrentDeviceInfoType type;
        String label;
        String value;
    }

    /**
     * Raw list of DeviceInfo. It is also the ArrayAdapter's backing list, so the adapter reads
     * whatever this list holds.
     */
    private List deviceInfos = new ArrayList<DeviceInfo>();

    /**
     * Produces one "<label>：<value>\n" line per kept row, in list order. An empty list copies an
     * empty string.
     */
    private void copyAllDeviceInfo() {
        String deviceInfoString = "";
        for (int i = 0; i < deviceInfos.size(); ++i) {
            DeviceInfo deviceInfo = (DeviceInfo)deviceInfos.get(i);
            deviceInfoString += deviceInfo.label + "：" + deviceInfo.value + "\n";
        }
        copyToClipboard(deviceInfoString);
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        // Toasts on every copy, so the title button shows both this toast and the message dialog.
        showToast("复制成功");
    }

    public static String getHarmonyOsVersion() {
        // Returns an empty string when the property is unset or cannot be read.
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    /**
     * Obtains the SystemProperties class through MATIHookConfig.invokeForName, then calls its
     * static get(String) by reflection; for a static method the receiver argument is ignored. A
     * null or empty result and any Throwable both yield defaultValue. Exceptions are printed, not
     * rethrown.
     */
    private static String getSystemProperty(String property, String defaultValue) {
        String value;
        try {
            Class clz = MATIHookConfig.invokeForName(
                    "android.os.SystemProperties", "com.tencent.gamehelper.ui.setting.CurrentDeviceInfoActivity.getProp");
            Method method = clz.getDeclaredMethod("get", String.class);
            value = (String) method.invoke(clz, property);
            return (TextUtils.isEmpty(value)) ? defaultValue : value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private void loadDeviceInfos() {
        // Clearing first keeps repeated calls from duplicating rows.
        deviceInfos.clear();
        for (int i = CurrentDeviceInfoType.CurrentDeviceInfoTypeIMEI.ordinal();
            i <= CurrentDeviceInfoType.CurrentDeviceInfoTypeNetType.ordinal(); ++i) {
            CurrentDeviceInfoType type = CurrentDeviceInfoType.values()[i];
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.type = type;
            deviceInfo.label = getDeviceInfoLabel(type);
            deviceInfo.value = getDeviceInfoValue(type);
            // A value is kept only if it is non-null, non-empty, not "0" and not "null" in any
            // case. For example, an IMEI equal to the device id comes back as "" and its row is
            // dropped.
            if (deviceInfo.value != null && deviceInfo.value.length() > 0
                && !"0".equals(deviceInfo.value) && !deviceInfo.value.equalsIgnoreCase("null")) {
                deviceInfos.add(deviceInfo);
            }
        }
    }

    private void initViews() {
        setTitle(getString(StringIds.deviceInfoTitle));
        // Loads the rows before the adapter is built so that the adapter starts with the filled
        // list.
        loadDeviceInfos();
        DeviceInfoAdapter adapter = new DeviceInfoAdapter(this, LayoutIds.deviceInfoItem, deviceInfos);
        ListView deviceInfoListView = findViewById(ViewIds.deviceInfoList);
        deviceInfoListView.setAdapter(adapter);

        Button rightButton = (Button) findViewById(ViewIds.titleRightButton);
        rightButton.setText(getResources().getString(StringIds.copyAllButton));
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setTextColor(getResources().getColor(BoolIds.titleButtonText));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyAllDeviceInfo();
                CommonDialogFactory
                        .createMessageDialog(
                                BaseActivity.getCurrentActivity(),
                                "提示",
                                getString(StringIds.copiedTip),
                                "确定",
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            }
        });

    }

    /**
     * Looks up the BuildEx class, calls its static getOsBrand, and compares the result to
     * "Harmony" ignoring case. Any failure, including a missing class or a null brand (whose
     * toString throws), yields false. It is evaluated separately for the OS name row and the OS
     * version row.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = MATIHookConfig.invokeForName(
                    "com.huawei.system.BuildEx",
                    "com.tencent.gamehelper.ui.setting.CurrentDeviceInfoActivity.isHarmonyOs");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Each constant maps to one string resource; the trailing empty return is reached only if type
     * matches no case.
     */
    private String getDeviceInfoLabel(CurrentDeviceInfoType type) {
        switch(type) {
            case CurrentDeviceInfoTypeIMEI:{
                return getString(StringIds.imeiLabel);
            }
            case CurrentDeviceInfoTypeIMSI:{
                return getString(StringIds.imsiLabel);
            }
            case CurrentDeviceInfoTypeDeviceID:{
                return getString(StringIds.deviceIdLabel);
            }
            case CurrentDeviceInfoTypeDeviceModel:{
                return getString(StringIds.deviceModelLabel);
            }
            case CurrentDeviceInfoTypeOSName:{
                return getString(StringIds.osNameLabel);
            }
            case CurrentDeviceInfoTypeOSVersion:{
                return getString(StringIds.osVersionLabel);
            }
            case CurrentDeviceInfoTypeIPAddress:{
                return getString(StringIds.ipAddressLabel);
            }
            case CurrentDeviceInfoTypeMobileCompany:{
                return getString(StringIds.mobileCompanyLabel);
            }
            case CurrentDeviceInfoTypeNetType:{
                return getString(StringIds.netTypeLabel);
            }
        }
        return "";
    }

    /**
     * May return null from the utilities it calls; loadDeviceInfos filters such values out.
     */
    private String getDeviceInfoValue(CurrentDeviceInfoType type) {
        switch(type) {
            case CurrentDeviceInfoTypeIMEI:{
                String imei = DevicePrivacyInfoUtils.getImei(AppContextHolder.getContext());
                // The IMEI is shown only when it differs from the stable device id. The nested
                // call computes the device id again, and an equal or null IMEI gives "".
                return (imei != null && !imei.equals(getDeviceInfoValue(CurrentDeviceInfoType.CurrentDeviceInfoTypeDeviceID))) ? imei : "";
            }
            case CurrentDeviceInfoTypeIMSI:{
                String imsi = DevicePrivacyInfoUtils.getImsi(AppContextHolder.getContext());
                // Same rule as the IMEI: an IMSI equal to the device id, or a null one, becomes ""
                // and is filtered out.
                return (imsi!= null && !imsi.equals(getDeviceInfoValue(CurrentDeviceInfoType.CurrentDeviceInfoTypeDeviceID))) ? imsi : "";
            }
            case CurrentDeviceInfoTypeDeviceID:{
                return DeviceInfoUtils.getStableDeviceId(AppContextHolder.getContext());
            }
            case CurrentDeviceInfoTypeDeviceModel:{
                // Build.BRAND, a space, then whatever MatiDeviceInfo returns for this key.
                return Build.BRAND + " " + com.tencent.mati.MatiDeviceInfo
                        .getModel("com.tencent.gamehelper.ui.setting.CurrentDeviceInfoActivity.valueOfType");
            }
            case CurrentDeviceInfoTypeOSName:{
                if (isHarmonyOs()) {
                    return "HarmonyOs";
                } else {
                    return RequestDeviceInfo.getInstance().getOsName();
                }
            }
            case CurrentDeviceInfoTypeOSVersion:{
                // On Harmony a missing version property gives "", so the version row is dropped
                // rather than falling back to the SDK version.
                if (isHarmonyOs()) {
                    return com.tencent.gamehelper.ui.setting.CurrentDeviceInfoActivity.getHarmonyOsVersion();
                } else {
                    return RequestDeviceInfo.getInstance().getSdkVersion();
                }
            }
            case CurrentDeviceInfoTypeIPAddress:{
                return IpAddressUtils.getIpAddress();
            }
            case CurrentDeviceInfoTypeMobileCompany:{
                return NetTools.getInstance().getOperatorName();
            }
            case CurrentDeviceInfoTypeNetType:{
                Context context = AppContextHolder.getContext();
                NetworkUtil.NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
                // The network listener is released right after the read; the type name comes from
                // the info already obtained.
                NetworkUtil.releaseNetworkListener(context);
                return networkInfo.typeName;
            }
        }
        return "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.currentDeviceInfo);
        initViews();
    }

    /**
     * Raw ArrayAdapter over DeviceInfo rows, reusing row views through ViewHolder2 stored in each
     * view's tag.
     */
    class DeviceInfoAdapter extends ArrayAdapter {

        /**
         * The last popup shown from any row, kept so that its own button can dismiss it.
         */
        private PopupWindow copyPopup;
        private int layoutResId;

        class ViewHolder2 {
            TextView labelView;
            TextView valueView;
        }

        public DeviceInfoAdapter(@NonNull Context context, int resource, @NonNull List objects) {
            super(context, resource, objects);
            layoutResId = resource;
        }

        /**
         * Uses the same offsets as the account page. The copy goes through the outer activity's
         * copyToClipboard, so it also toasts.
         */
        private void showCopyPopup(final DeviceInfo deviceInfo, View parent) {

            copyPopup = com.tencent.gamehelper.view.PopupMenuHelper.showSingleButtonPopup(
                    getContext(),
                    parent,
                    parent.getWidth() / 2,
                    -parent.getHeight(),
                    "复制",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyToClipboard(deviceInfo.value);
                            copyPopup.dismiss();
                        }
                    }
            );
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            final DeviceInfo deviceInfo = (DeviceInfo)getItem(position);

            DeviceInfoAdapter.ViewHolder2 viewHolder = null;
            View view = convertView;
            if (view == null) {
                // attachToRoot is false because the ListView adds the returned row itself.
                view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
                viewHolder = new DeviceInfoAdapter.ViewHolder2();
                viewHolder.labelView = (TextView) view.findViewById(ViewIds.deviceInfoLabel);
                viewHolder.valueView = (TextView) view.findViewById(ViewIds.deviceInfoValue);
                view.setTag(viewHolder);
            } else {
                viewHolder = (DeviceInfoAdapter.ViewHolder2) view.getTag();
            }

            {
                // The long-press listener is set again on every bind, so a recycled view always
                // copies the current row's DeviceInfo and not the row it was first built for. The
                // final copy exists because viewHolder is assigned twice and so cannot be captured
                // directly by the anonymous class.
                final DeviceInfoAdapter.ViewHolder2 viewHolderBak = viewHolder;
                viewHolder.valueView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showCopyPopup(deviceInfo, viewHolderBak.valueView);
                        return false;
                    }
                });
            }

            // The label is shown with a full-width colon appended; the value is shown as is.
            viewHolder.labelView.setText(deviceInfo.label + "：");
            viewHolder.valueView.setText(deviceInfo.value);
            return view;
        }
    }
}
