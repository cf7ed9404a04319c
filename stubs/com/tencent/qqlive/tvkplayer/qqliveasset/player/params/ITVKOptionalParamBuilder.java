// Stand-in for the TVK player's optional-parameter builder interface: the ThumbPlayer options one concern adds for a player.
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.List;

interface ITVKOptionalParamBuilder {
    List<TPOptionalParam> buildOptionalParamList(TVKPlayerContext playerContext, boolean isNetFetched);
}
