/*
 * Shows a full-screen, swipeable advertisement popup whose contents come from a JSON array handed
 * in through setAdJson before the fragment builds its view. onCreateView parses every entry,
 * records each entry's buttonId with its display frequency, and loads a local bitmap per entry,
 * dismissing itself if the JSON is empty or any image fails to load. Once the view is built, it
 * writes show-once flags or show-daily dates to ConfigStore under keys built from the game id and
 * buttonId. The don't-show-again checkbox rewrites the show-once flags for every buttonId. Every
 * exit path stops the auto-scrolling pager and posts HOME_AD_CLOSE.
 */
package com.tencent.gamehelper.ui.advertisement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.pagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementDialog extends DialogFragment {

    private AutoScrollViewPager adPager;
    private CheckBox dontShowAgainCheckBox;
    /**
     * Raw JSON array of ad entries; it must be set before onCreateView runs, because an empty
     * value makes the dialog dismiss itself without inflating a layout.
     */
    private String adJson = "";
    private final ArrayList bitmaps = new ArrayList();
    private final List ads = new ArrayList();
    /**
     * Keyed by buttonId, valued by the entry's frequent setting; if two entries share a buttonId,
     * the later entry's value replaces the earlier one.
     */
    private final SparseIntArray frequencies = new SparseIntArray();
    /**
     * Stays 0 when no current game is set; it becomes part of every ConfigStore key written below.
     */
    private int gameId = 0;

    private void closeDialog(View view) {
        dismiss();
    }

    public void setAdJson(String json) {
        this.adJson = json;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE; the flag and UI visibility below let the dialog
        // draw under a transparent status bar.
        dialog.requestWindowFeature(1);
        Window window = dialog.getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
        window.getDecorView().setSystemUiVisibility(1024);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        GameItem current = GameManager.getInstance().getCGameItem();
        if (current != null) {
            this.gameId = current.f_gameId;
        }
        String json = this.adJson;
        // With nothing to show, the dialog dismisses at once and returns the container instead of
        // an inflated view.
        if (TextUtils.isEmpty(json)) {
            dismiss();
            return viewGroup;
        }
        this.bitmaps.clear();
        this.ads.clear();
        JSONArray ad = null;
        boolean name = false;
        try {
            ad = new JSONArray(json);
            name = true;
            for (int i = 0; i < ad.length(); i++) {
                JSONObject item = ad.optJSONObject(i);
                this.ads.add(item);
                int buttonId = item.optInt("buttonId");
                String param = item.optString("param");
                int frequent = 1;
                // param is itself a JSON string, so it is parsed separately; when it is absent,
                // frequent stays at 1.
                if (!TextUtils.isEmpty(param)) {
                    JSONObject def = new JSONObject(param);
                    frequent = def.optInt("frequent", 1);
                }
                this.frequencies.put(buttonId, frequent);
                // sAdvertisementUrl is read as a local file path; a single image that fails to
                // decode abandons the whole dialog, even if earlier entries loaded.
                Bitmap decode = FileUtil.decodeBitmapFile(item.optString("sAdvertisementUrl"));
                if (decode == null) {
                    name = false;
                    break;
                }
                this.bitmaps.add(decode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            name = false;
        }
        if (!name) {
            dismiss();
            return viewGroup;
        }
        View view = inflater.inflate(ResourceIdsH.dialog_advertisement, viewGroup, false);

        this.adPager = (AutoScrollViewPager) view.findViewById(IdRes.ad_view_pager);
        this.adPager.setSlideBorderMode(2);
        // Auto-scroll moves to the next page every 5000 ms.
        this.adPager.setInterval(5000L);
        this.adPager.setAutoScrollDurationFactor(3.0);

        IconPageIndicator iconPageIndicator = (IconPageIndicator) view.findViewById(IdRes.ad_indicator);
        AdFragmentAdapter adFragmentAdapter = new AdFragmentAdapter(getChildFragmentManager(), this.ads, this.adPager);
        // Tapping any ad page closes the dialog.
        adFragmentAdapter.setClickListener(view1 -> {
            closeDialog(view1);
        });
        this.adPager.setAdapter(adFragmentAdapter);
        iconPageIndicator.setViewPager(this.adPager);
        this.adPager.startAutoScroll();
        // With several ads, the indicator is shown and the start item is placed mid-range; for
        // example, 3 ads give 1000000/3 = 333333, then 166666 * 3 = 499998, a multiple of the ad
        // count.
        if (ad != null && ad.length() > 1) {
            iconPageIndicator.setVisibility(View.VISIBLE);
            this.adPager.startAutoScroll();
            // start in the middle of a large virtual range so the pager can loop both ways
            int cycles = 1000000 / ad.length();
            this.adPager.setCurrentItem((cycles / 2) * ad.length());
        } else {
            this.adPager.stopAutoScroll();
            this.adPager.setCurrentItem(0);
            iconPageIndicator.setVisibility(View.GONE);
        }

        this.dontShowAgainCheckBox = (CheckBox) view.findViewById(IdRes.dont_show_again_check);
        // Runs as soon as the view is built, so the ads count as shown even if the user closes the
        // dialog immediately.
        int index = 0;
        while (true) {
            SparseIntArray sparseIntArray = this.frequencies;
            if (index < sparseIntArray.size()) {
                int buttonId = sparseIntArray.keyAt(index);
                int frequency = sparseIntArray.get(buttonId);
                // Frequency 1 marks the ad as shown once; frequency 2 stores today's date so a
                // daily check can compare it; any other value writes nothing.
                if (frequency == 1) {
                    ConfigStore.getInstance().putBooleanSync("ADVERTISEMENT_ONCE_" + this.gameId + "_" + buttonId, true);
                } else if (frequency == 2) {
                    ConfigStore.getInstance().putStringSync("ADVERTISEMENT_DAILY_" + this.gameId + "_" + buttonId, DateUtil.getCurrentDate());
                }
                index++;
            } else {
                ((ImageView) view.findViewById(IdRes.close_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdvertisementDialog.this.dismiss();
                    }
                });
                // Checking sets the show-once flag true for every buttonId, whatever its
                // frequency; unchecking sets all of them back to false, including ads that had
                // already been marked by the frequency loop above.
                this.dontShowAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        int i = 0;
                        if (checked) {
                            while (i < AdvertisementDialog.this.frequencies.size()) {
                                int buttonId = AdvertisementDialog.this.frequencies.keyAt(i);
                                ConfigStore.getInstance().putBooleanSync("ADVERTISEMENT_ONCE_" + AdvertisementDialog.this.gameId + "_" + buttonId, true);
                                i++;
                            }
                            return;
                        }
                        for (int j = 0; j < AdvertisementDialog.this.frequencies.size(); j++) {
                            int buttonId = AdvertisementDialog.this.frequencies.keyAt(j);
                            ConfigStore.getInstance().putBooleanSync("ADVERTISEMENT_ONCE_" + AdvertisementDialog.this.gameId + "_" + buttonId, false);
                        }
                    }
                });
                view.findViewById(IdRes.dont_show_again_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole container toggles the checkbox, which in turn fires the
                        // listener above.
                        AdvertisementDialog.this.dontShowAgainCheckBox.setChecked(!AdvertisementDialog.this.dontShowAgainCheckBox.isChecked());
                    }
                });
                return view;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The pager is null when onCreateView dismissed early, hence the null check here and in
        // the other lifecycle methods.
        AutoScrollViewPager autoScrollViewPager = this.adPager;
        if (autoScrollViewPager != null) {
            autoScrollViewPager.stopAutoScroll();
        }
        super.onDestroy();
        EventCenter.sendEventWithoutData(EventId.HOME_AD_CLOSE);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AutoScrollViewPager autoScrollViewPager = this.adPager;
        if (autoScrollViewPager != null) {
            autoScrollViewPager.stopAutoScroll();
        }
        super.onDismiss(dialogInterface);
        EventCenter.sendEventWithoutData(EventId.HOME_AD_CLOSE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT for both width and height, and the transparent background lets
            // the layout fill the screen.
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void onStop() {
        AutoScrollViewPager autoScrollViewPager = this.adPager;
        if (autoScrollViewPager != null) {
            autoScrollViewPager.stopAutoScroll();
        }
        super.onStop();
    }
}
