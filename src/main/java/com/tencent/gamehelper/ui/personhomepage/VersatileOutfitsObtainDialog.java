/*
 * Opens a fading activity that hosts a Flutter outfit dialog. showOutfitId (0 when absent) and
 * allOutFitIds are read from the intent and formatted into the route's query string. A missing
 * allOutFitIds is formatted as the text null.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.router.FlutterSchemeRouter;

import java.util.HashMap;

public class VersatileOutfitsObtainDialog extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(ResourceIdsH.fragmentContainerActivity);

        Intent intent = getIntent();
        int showOutfitId = intent.getIntExtra("showOutfitId", 0);
        String allOutFitIds = intent.getStringExtra("allOutFitIds");

        new HashMap<String, Object>(){
            {
                put("showOutfitId", showOutfitId);
                put("allOutfitIdStr", allOutFitIds);
            }
        };
        Fragment fragment = FlutterSchemeRouter.createFlutterFragment(this, String.format("versatile_outfits_dialog?showOutfitId=%s&allOutfitIdStr=%s", showOutfitId, allOutFitIds));
        // commitAllowingStateLoss lets the fragment be added even after state was saved, at the
        // cost that this add may not be restored.
        getSupportFragmentManager().beginTransaction()
                .add(IdRes.fragmentContainer, fragment)
                .commitAllowingStateLoss();
    }
}
