/*
 * Checks, under Robolectric with a plain Application, that resource ids held as constants in
 * several holder classes resolve in the app's resources to the type each assertion names. Where
 * that type has a typed getter, the test also reads the value so that it actually loads.
 */
package com.tencent.gamehelper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import com.tencent.dslistframework.DsStyleables;
import com.tencent.dslistframework.DsViewResIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.imageselect.StringRes;
import com.tencent.gamehelper.libbaseutils.BaseUtilsIntegerIds;
import com.tencent.gamehelper.netbar.NetbarStyleIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numeric ids that the code's holders carry name real resources of the type their type byte says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourceIdsTest {

    @Test
    public void eachTypeByteNamesAResourceOfThatType() {
        // getResourceTypeName throws Resources.NotFoundException for an id that is not in the
        // table, so an id that resolves to nothing fails the test here rather than reporting a
        // wrong type.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A styleable array holds attribute ids, so its first element has to be of type attr.
        assertEquals("attr", res.getResourceTypeName(DsStyleables.STYLEABLE_HEADER[0]));
        assertEquals("bool", res.getResourceTypeName(ResColors.colorH));
        // The typed reads carry no assertion: they fail only by throwing, when the value cannot be
        // read as that type.
        res.getBoolean(ResColors.colorH);
        assertEquals("color", res.getResourceTypeName(ColorIds.colorIdC));
        res.getColor(ColorIds.colorIdC, null);
        assertEquals("dimen", res.getResourceTypeName(com.tencent.gamehelper.biz.moment.ViewIds.viewIdB));
        res.getDimensionPixelSize(com.tencent.gamehelper.biz.moment.ViewIds.viewIdB);
        assertEquals("drawable", res.getResourceTypeName(ResourceIdsPrimary.id2131230898));
        res.getDrawable(ResourceIdsPrimary.id2131230898, null);
        assertEquals("id", res.getResourceTypeName(DsViewResIds.ID_ROOT));
        assertEquals("integer", res.getResourceTypeName(BaseUtilsIntegerIds.baseIntegerDefault));
        res.getInteger(BaseUtilsIntegerIds.baseIntegerDefault);
        assertEquals("layout", res.getResourceTypeName(ResourceIdsH.resourceIdLowerL));
        // getLayout returns an XmlResourceParser, which is closed at once because only its opening
        // matters.
        res.getLayout(ResourceIdsH.resourceIdLowerL).close();
        assertEquals("string", res.getResourceTypeName(StringRes.stringFirst));
        res.getString(StringRes.stringFirst);
        // Styles, like ids and attrs, are only type-checked, because no value is read for them.
        assertEquals("style", res.getResourceTypeName(NetbarStyleIds.styleA));
    }
}
