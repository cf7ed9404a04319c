/*
 * Shows right-to-left scrolling comments on a DanmakuView, each led by a scaled avatar drawn
 * through a DrawableSpan on a rounded translucent background. The constructor reads pixel sizes
 * from resources. setupDanmaku must run before addAvatarDanmaku, because it creates the
 * danmakuContext whose factory builds every item. setupDanmaku prepares the view with an empty
 * parser and starts playback once the view reports it is prepared. AvatarCacheStuffer draws the
 * background and suppresses strokes, while the cacheStuffer proxy drops spanned text when an
 * item's resources are released.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;

import com.tencent.gamehelper.speed.R;
import com.tencent.gamehelper.ui.region.model.RegionInfo;
import com.tencent.gamehelper.ui.region.widget.AvatarDrawable;
import com.tencent.gamehelper.utils.ImageOptions;
import com.tencent.gamehelper.video.uicontroller.DanmakuUiController;
import com.tencent.gamehelper.view.DrawableSpan;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 带头像的弹幕效果
 */

public class DanmakuAvatarController {

  private Context context;
  private DanmakuView danmakuView;
  private DanmakuContext danmakuContext;
  private DanmakuUiController uiController;
  private BaseDanmakuParser parser;
  private int avatarWidth;
  private int avatarHeight;
  private int avatarPadding;
  private int innerPadding;
  private int avatarRadius;
  private int textSize;
  private int textColor;
  private int backgroundColor;

  private List<String> presetMessages = Arrays.asList(new String[]{"大傻逼", "你真的是想多了", "666", "主播大傻逼",
      "我要给你生猴子", "你咋不上天呢", "你怎么知道是这个样子的", "你他妈是全世界最帅的男人啊，你知道不"});

  private Random random = new Random(47);
  /**
   * Hooks passed with AvatarCacheStuffer to setCacheStuffer; on release, spanned text is replaced
   * by an empty string so the item no longer references the span and its drawable.
   */
  private BaseCacheStuffer.Proxy cacheStuffer = new BaseCacheStuffer.Proxy() {
    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
      if (danmaku.text instanceof Spanned) {
      }
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
      // 清理含有Span的text中占用内存的资源, 例如drawable
      if (danmaku.text instanceof Spanned) {
        danmaku.text = "";
      }
    }
  };

  /**
   * Dimensions are read once here, so later resource changes are not picked up; setupDanmaku must
   * still be called before any item can be added.
   */
  public DanmakuAvatarController(Context context, DanmakuView danmakuView) {
    this.context = context;
    this.danmakuView = danmakuView;

    loadDimensions(this.context);
  }

  public void setupDanmaku() {
    // 设置最大显示行数
    HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
    // Caps scrolling items at two rows; the map below turns overlap prevention on for the same
    // type.
    maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 2); // 滚动弹幕最大显示2行

    // 设置是否禁止重叠
    HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
    overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);

    danmakuContext = DanmakuContext.create();
    // A stroke style of width 3 is set, but AvatarCacheStuffer's empty drawStroke means no stroke
    // is drawn. Duplicate merging is off, so repeated texts each appear. The 14dp margin between
    // items is converted to pixels for the view's density.
    danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
        .setScrollSpeedFactor(1.4f).setScaleTextSize(1.2f).setCacheStuffer(new AvatarCacheStuffer(), cacheStuffer)
        .setMaximumLines(maxLinesPair).setDanmakuMargin(ImageOptions.dip2px(danmakuView.getContext(), 14))
        .preventOverlapping(overlappingEnablePair);

    uiController = new DanmakuUiController(danmakuContext, danmakuView);
    uiController.setDanmakuEnabled(false);

    // A null stream yields a parser returning an empty Danmakus, so the view starts with no items
    // and shows only those added through addAvatarDanmaku.
    parser = createParser(null);
    danmakuView.setCallback(new DrawHandler.Callback() {
      @Override
      public void updateTimer(DanmakuTimer timer) {
      }

      @Override
      public void drawingFinished() {
      }

      @Override
      public void danmakuShown(BaseDanmaku danmaku) {
      }

      @Override
      public void prepared() {
        // Playback begins as soon as preparation completes, so callers need no separate start
        // call.
        danmakuView.start();
      }
    });

    // The callback is set before prepare so the prepared notification cannot be missed.
    danmakuView.prepare(parser, danmakuContext);
    danmakuView.enableDanmakuDrawingCache(true);
  }

  public void addAvatarDanmaku(RegionInfo info, Bitmap bitmap) {
    // Reads the factory from danmakuContext, so calling this before setupDanmaku throws a
    // NullPointerException; if the factory returns null the item is silently dropped.
    BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
    if (danmaku != null) {
      Bitmap resized = scaleBitmap(bitmap);
      AvatarDrawable avatarDrawable = new AvatarDrawable(context, resized, danmaku.isGuest);
      // Fixes the drawable's drawn size to the avatar dimensions, independent of the bitmap it
      // holds.
      avatarDrawable.setBounds(0, 0, avatarWidth, avatarHeight);
      // With null or empty info.text only the avatar placeholder is shown.
      danmaku.text = buildAvatarText(avatarDrawable, info.text);
      danmaku.padding = avatarPadding;
      danmaku.priority = 0;
      danmaku.isLive = false;
      // Scheduled 1200 ms after the current playback time rather than at the current frame.
      danmaku.setTime(danmakuView.getCurrentTime() + 1200);
      danmaku.textSize = textSize;
      danmaku.textColor = textColor;
      danmaku.textShadowColor = Color.TRANSPARENT;
      if (danmakuView != null) {
        danmakuView.addDanmaku(danmaku);
      }
    }
  }

  /**
   * Scales width and height independently, so aspect ratio is not kept: a 200x100 source with a
   * 48x48 avatar uses factors 0.24 and 0.48, giving 48x48. A null source is returned as null.
   */
  private Bitmap scaleBitmap(Bitmap src) {
    if (src != null) {
      int width = src.getWidth();
      int height = src.getHeight();
      Matrix matrix = new Matrix();
      matrix.postScale((float) avatarWidth / (float) width, (float) avatarHeight / (float) height);
      return Bitmap.createBitmap(src, 0, 0, width, height,
          matrix,
          true);
    }
    return src;
  }

  /**
   * The span covers all six characters of the "bitmap" placeholder. Text is trimmed and joined
   * after one space, so "  hi " becomes "bitmap hi".
   */
  private SpannableStringBuilder buildAvatarText(Drawable drawable, String text) {
    SpannableStringBuilder builder = new SpannableStringBuilder("bitmap");
    DrawableSpan span = new DrawableSpan(drawable);
    builder.setSpan(span, 0, "bitmap".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    if (!TextUtils.isEmpty(text)) {
      builder.append(" ");
      builder.append(text.trim());
    }
    return builder;
  }

  /**
   * A null stream gives an empty parser. Otherwise the loader is created for the bili tag; a
   * missing loader throws NullPointerException. An IllegalDataException is only printed, and
   * parsing continues with whatever data source the loader holds.
   */
  private BaseDanmakuParser createParser(InputStream stream) {
    if (stream == null) {
      return new BaseDanmakuParser() {

        @Override
        protected Danmakus parse() {
          return new Danmakus();
        }
      };
    }

    ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
    if (loader == null) {
      throw new NullPointerException("DanmakuLoader is null");
    }

    try {
      loader.load(stream);
    } catch (IllegalDataException e) {
      e.printStackTrace();
    }
    BaseDanmakuParser parser = new BiliDanmukuParser();
    IDataSource<?> dataSource = loader.getDataSource();
    parser.load(dataSource);
    return parser;

  }

  private void loadDimensions(Context context) {
    Resources resources = context.getResources();
    // Width and height read the same dimension, so the avatar is always square.
    avatarWidth = resources.getDimensionPixelSize(R.dimen.region_danmu_avatar_size);
    avatarHeight = resources.getDimensionPixelSize(R.dimen.region_danmu_avatar_size);
    avatarPadding = resources.getDimensionPixelSize(R.dimen.region_danmu_avatar_padding);
    innerPadding = resources.getDimensionPixelSize(R.dimen.region_danmu_avatar_padding_inner);
    avatarRadius = resources.getDimensionPixelSize(R.dimen.region_danmu_avatar_radius);
    textSize = resources.getDimensionPixelSize(R.dimen.region_danmu_text_size);
    textColor = Color.WHITE;
    backgroundColor = ContextCompat.getColor(context, R.color.black_70);
  }

  private class AvatarCacheStuffer extends SpannedCacheStuffer {

    /**
     * Shared across draws; anti-aliasing and color are set again on every drawBackground call.
     */
    final Paint paint = new Paint();

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
      super.measure(danmaku, paint, fromWorkerThread);
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, android.graphics.Canvas canvas, float left, float top, android.graphics.Paint paint) {
      // 禁用描边绘制
    }

    /**
     * The rectangle starts 8dp right of the item's left edge and innerPadding below its top. It
     * ends at left plus paintWidth, is avatarHeight tall, and has corners of avatarRadius. For
     * example, with left=0, top=0, innerPadding=4, avatarHeight=48, paintWidth=200 and 8dp=16px,
     * it is RectF(16, 4, 200, 52).
     */
    @Override
    public void drawBackground(BaseDanmaku danmaku, android.graphics.Canvas canvas, float left, float top) {
      paint.setAntiAlias(true);
      paint.setColor(backgroundColor);
      float avatarLeft = left + ImageOptions.dip2px(context, 8);
      float avatarTop = top + innerPadding;
      android.graphics.RectF r = new android.graphics.RectF(avatarLeft, avatarTop, left + danmaku.paintWidth, top + avatarHeight + innerPadding);
      canvas.drawRoundRect(r,
          (float) avatarRadius,
          (float) avatarRadius,
          paint);
    }
  }
}
