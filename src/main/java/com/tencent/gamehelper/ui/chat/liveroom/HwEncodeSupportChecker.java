/*
 * Decides whether the current device is on a fixed list of manufacturer and model entries. Each
 * call parses the embedded list into a map from lowercase manufacturer to a pipe-joined string of
 * that manufacturer's lowercase models. The device's manufacturer then selects one of those
 * strings, and a prefix of the model reported by MatiDeviceInfo is searched for inside it. How
 * many model characters are used depends on the manufacturer.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.os.Build;

import com.tencent.mati.MatiDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class HwEncodeSupportChecker {

    /**
     * Returns true only when Build.MANUFACTURER, lowercased, is a key in the map and the chosen
     * model prefix occurs somewhere in that key's joined model string. Every other path ends in
     * false.
     */
    public static boolean isHwVideoEncodeSupported() {
        // Each line holds a manufacturer, a pipe, then model text. The trailing newline leaves no
        // empty element because String.split drops trailing empty strings. Repeated lines, and
        // case variants such as VIVO and vivo, end up under the same lowercase key.
        String info = "HUAWEI|PE-TL20\n" +
                "HUAWEI|RIO-UL\n" +
                "HUAWEI|P7-\n" +
                "HUAWEI|GRA-UL\n" +
                "HUAWEI|GRA-TL\n" +
                "HUAWEI|MLA-AL\n" +
                "HUAWEI|MT7-TL\n" +
                "HUAWEI|ALE-TL\n" +
                "HUAWEI|TAG-AL\n" +
                "HUAWEI|H60-L\n" +
                "HUAWEI|G750-t\n" +
                "HUAWEI|Che1-c\n" +
                "HUAWEI|Ath-al\n" +
                "HUAWEI|PLK-TL\n" +
                "HUAWEI|XUS 6P\n" +
                "HUAWEI|MT7-TL\n" +
                "HUAWEI|NXT-AL\n" +
                "HUAWEI|ALE-UL\n" +
                "HUAWEI|H60-L0\n" +
                "HUAWEI|EVA-AL\n" +
                "HUAWEI|TAG-AL\n" +
                "HUAWEI|RIO-AL\n" +
                "HUAWEI|CRR-CL\n" +
                "Xiaomi|MI 2\n" +
                "Xiaomi|MI 3\n" +
                "Xiaomi|MI 5\n" +
                "Xiaomi|MI 4\n" +
                "Xiaomi|HM NOTE\n" +
                "Xiaomi|Redmi Note 3\n" +
                "Xiaomi|Redmi Note 2\n" +
                "Xiaomi|Redmi 3\n" +
                "Xiaomi|2014501\n" +
                "Xiaomi|2014011\n" +
                "Xiaomi|2014813\n" +
                "Xiaomi|MI NOTE LTE\n" +
                "Xiaomi|HM NOTE 1LTE\n" +
                "Xiaomi|HM MOTE 1S\n" +
                "Xiaomi|HM 2A\n" +
                "Xiaomi|2s\n" +
                "Xiaomi|Mi-4c\n" +
                "Meizu|MX4\n" +
                "Meizu|MX5\n" +
                "Meizu|MX6\n" +
                "Meizu|Pro 5\n" +
                "Meizu|Pro 6\n" +
                "Meizu|m1 metal\n" +
                "Meizu|note 2\n" +
                "Meizu|M1 note\n" +
                "Meizu|M2\n" +
                "Meizu|note 3\n" +
                "OPPO|R7Plusm\n" +
                "OPPO|OPPO A33\n" +
                "OPPO|OPPO R9m\n" +
                "OPPO|R7Plus\n" +
                "OPPO|R7\n" +
                "OPPO|R7s\n" +
                "OPPO|R7sm\n" +
                "OPPO|R8207\n" +
                "OPPO|A31\n" +
                "OPPO|R6007\n" +
                "OPPO|3007\n" +
                "OPPO|X9007\n" +
                "OPPO|R8107\n" +
                "OPPO|A51\n" +
                "OPPO|N5207\n" +
                "OPPO|A53\n" +
                "OPPO|R7t\n" +
                "OPPO|A31t\n" +
                "OPPO|n5117\n" +
                "OPPO|R8007\n" +
                "OPPO|R2017\n" +
                "OPPO|R7C\n" +
                "OPPO|R7007\n" +
                "OPPO|OPPO R7sPlus\n" +
                "OPPO|OPPO A33m\n" +
                "VIVO|X5S L\n" +
                "VIVO|X5M\n" +
                "VIVO|X5Max+\n" +
                "vivo|X5Max\n" +
                "VIVO|X6Plus D\n" +
                "VIVO|X6D\n" +
                "VIVO|Y27\n" +
                "VIVO|Y33\n" +
                "VIVO|X5V\n" +
                "VIVO|Y29L\n" +
                "VIVO|Y51A\n" +
                "VIVO|X710L\n" +
                "VIVO|X6A\n" +
                "VIVO|R9 plustm A\n" +
                "VIVO|a53m\n" +
                "VIVO|X3L\n" +
                "VIVO|Xplay 3S\n" +
                "VIVO|X5L\n" +
                "VIVO|Y23L\n" +
                "VIVO|Y51\n" +
                "VIVO|Y35\n" +
                "VIVO|Y37\n" +
                "Samsung|GT-I9500\n" +
                "Samsung|GT-N7100\n" +
                "Samsung|A5000\n" +
                "Samsung|N9006\n" +
                "Samsung|N9008V\n" +
                "Samsung|G9250\n" +
                "Samsung|i9500\n" +
                "Motorola|Nexus 6\n" +
                "LGE|Nexus 5\n" +
                "HTC|8088\n" +
                "ONEPLUS|A0001\n" +
                "smartisan|YQ601\n" +
                "Lenovo|K900\n" +
                "Letv|X900+\n" +
                "Letv|X500\n" +
                "Letv|X501\n";
        String[] allList = info.split("\n");
        Map<String, String> list = new HashMap<>();
        for (int i = 0; i < allList.length; i++) {
            // The pipe is escaped because split takes a regular expression, where a bare pipe
            // means alternation.
            String[] element = allList[i].split("\\|");
            // The first model for a manufacturer becomes the value and later ones are appended
            // after a pipe, so the huawei value grows as pe-tl20|rio-ul|p7-|... and so on.
            if (!list.containsKey(element[0].toLowerCase())) {
                list.put(element[0].toLowerCase(), element[1].toLowerCase());
            } else {
                list.put(element[0].toLowerCase(), list.get(element[0].toLowerCase()) + "|" + element[1].toLowerCase());
            }
        }
        // Manufacturers that are not map keys skip all matching and return false.
        if (list.containsKey(Build.MANUFACTURER.toLowerCase())) {
            String model = MatiDeviceInfo.getModel("com.tencent.gamehelper.ui.chat.liveroom.TCHWSupportList.isHWVideoEncodeSupport");
            // Matching is a plain substring test on the whole joined string, so a fragment of any
            // entry counts. For xiaomi only the first four model characters are used: a model MI
            // 4LTE gives mi 4, which is found, so the result is true.
            if (Build.MANUFACTURER.toLowerCase().contains("xiaomi") && list.get(Build.MANUFACTURER.toLowerCase()).contains((model.length() >= 4 ? model.substring(0, 4) : model).toLowerCase())) {
                return true;
            } else if (Build.MANUFACTURER.toLowerCase().contains("huawei") && list.get(Build.MANUFACTURER.toLowerCase()).contains((model.length() >= 6 ? model.substring(0, 6) : model).toLowerCase())) {
                return true;
            } else if (Build.MANUFACTURER.toLowerCase().contains("meizu") && list.get(Build.MANUFACTURER.toLowerCase()).contains((model.length() >= 3 ? model.substring(0, 3) : model).toLowerCase())) {
                return true;
            } else if (list.get(Build.MANUFACTURER.toLowerCase()).contains(model.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
