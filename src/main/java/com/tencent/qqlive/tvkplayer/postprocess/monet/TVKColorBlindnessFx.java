/*
 * A color-blindness correction effect that stores a mode string and pushes it into the Monet
 * color-blindness module. The mode is applied when the module is bound through getMonetModule, and
 * again at once whenever setColorBlindMode runs after binding. The mode also picks a correction
 * name and is written into a JSON parameter for an optional EffectParamSink. The bound module is
 * the inherited monetModule, so setter calls made before binding only update fields, and
 * getMonetModule applies them later.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.singleinput.IMonetColorBlindnessModule;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKColorBlindnessFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;
import com.tencent.qqlive.tvkplayer.tools.log.LogImpl;
import com.tencent.qqlive.tvkplayer.tools.log.Logger2;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TVKColorBlindnessFx extends MonetFxBase implements ITVKColorBlindnessFx {
    private Logger2 logger;
    private EffectParamSink effectSink;

    private String correctionName;
    private String colorBlindMode;

    /**
     * Identity map from the accepted mode names to the strings passed to the module. A mode that
     * is not in the map makes get return null, so setColorBlindnessMode then receives null.
     */
    private HashMap<String, String> modeMap = new HashMap<String, String>() {
        {
            put("DEFAULT", "DEFAULT");
            put("DEUTERANOPIA", "DEUTERANOPIA");
            put("PROTANOPIA", "PROTANOPIA");
            put("TRITANOPIA", "TRITANOPIA");
        }
    };

    /**
     * Defaults to PROTANOPIA with the matching red correction name, so a module bound with no
     * setColorBlindMode call starts in that mode.
     */
    public TVKColorBlindnessFx() {
        correctionName = "RedColorBlindnessCorrection";
        logger = new LogImpl(null, "TVKColorBlindnessFx");
        colorBlindMode = "PROTANOPIA";
    }

    @Override
    public String getModuleName() {
        return "MonetColorBlindnessModule";
    }

    @Override
    public IMonetModule getMonetModule(MonetContext monetContext) {
        // The base class supplies the module. The configuring branch runs only when it is the
        // color-blindness type; any other module is returned unconfigured.
        IMonetModule bindModule = super.getMonetModule(monetContext);
        if (bindModule instanceof IMonetColorBlindnessModule) {
            IMonetColorBlindnessModule colorBlindnessModule = (IMonetColorBlindnessModule) bindModule;
            colorBlindnessModule.setColorBlindnessMode(modeMap.get(colorBlindMode));
            // The LUT path always points at the tritan image under the asset cache directory,
            // whatever the current mode is.
            colorBlindnessModule.setLutPath(TVKCommParams.getAssetCacheFilePath() + File.separator + "dichromat_lut_tritan.png");
        }
        return bindModule;
    }

    @Override
    public void setColorBlindMode(String mode) {
        // mode must be non-null because equals is called on it. A string that matches none of the
        // three names still replaces colorBlindMode but keeps the previous correctionName.
        colorBlindMode = mode;
        if (mode.equals("PROTANOPIA")) {
            correctionName = "RedColorBlindnessCorrection";
        }
        if (mode.equals("DEUTERANOPIA")) {
            correctionName = "GreenColorBlindnessCorrection";
        }
        if (mode.equals("TRITANOPIA")) {
            correctionName = "BlueYellowColorBlindnessCorrect";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // For example, TRITANOPIA produces JSON with both color_blindness_mode and
            // color_blindness_path, while the other two modes carry only the mode key.
            jsonObject.put("color_blindness_mode", mode);
            if (mode.equals("TRITANOPIA")) {
                jsonObject.put("color_blindness_path", TVKCommParams.getAssetCacheFilePath() + File.separator + "dichromat_lut_tritan.png");
            }
            if (this.effectSink != null) {
                this.effectSink.setFxParameter(TVKVideoFxType.EFFECT_COLOR_BLINDNESS, "", jsonObject.toString());
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; the direct module update below still runs.
            this.logger.warn("generate json error" + e.toString());
        }

        // When a module is already bound the mode applies immediately; before binding,
        // getMonetModule applies colorBlindMode instead.
        if (monetModule != null && monetModule instanceof IMonetColorBlindnessModule) {
            ((IMonetColorBlindnessModule) monetModule).setColorBlindnessMode(modeMap.get(mode));
        }
    }
}
