/*
 * Connects Flutter channel calls to native media players and to global player SDK settings.
 * onAttachedToEngine builds a PluginContext and registers this object as the PlayerApi and SdkApi
 * handler, and a MessageHandler as the CoreApi handler. createTexturePlayer allocates a surface
 * texture, wraps it in a PlayerSession with its own event channel, and stores it in players under
 * the texture id. Every later per-player call uses the playerId it carries to find that session,
 * and most replies are a ValueMessage holding a StateCodes value. SDK-wide calls such as initSdk,
 * the proxy settings and setDebugEnabled go straight to TPPlayerMgr, TPPlayerConfig or
 * TPProxyConfig.
 */
package com.tencent.fthumbplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.tencent.fthumbplayer.Messages.BoolRequest;
import com.tencent.fthumbplayer.Messages.CoreApi;
import com.tencent.fthumbplayer.Messages.DataSourceFileRequest;
import com.tencent.fthumbplayer.Messages.DebugRequest;
import com.tencent.fthumbplayer.Messages.DoubleMessage;
import com.tencent.fthumbplayer.Messages.DrmRequest;
import com.tencent.fthumbplayer.Messages.FlagMessage;
import com.tencent.fthumbplayer.Messages.FloatRequest;
import com.tencent.fthumbplayer.Messages.HeadersRequest;
import com.tencent.fthumbplayer.Messages.IntRequest;
import com.tencent.fthumbplayer.Messages.LoopbackRequest;
import com.tencent.fthumbplayer.Messages.OptionalParamRequest;
import com.tencent.fthumbplayer.Messages.PlayerApi;
import com.tencent.fthumbplayer.Messages.PlayerRequest;
import com.tencent.fthumbplayer.Messages.PlayerSdkInfo;
import com.tencent.fthumbplayer.Messages.ProxyConfigRequest;
import com.tencent.fthumbplayer.Messages.SdkApi;
import com.tencent.fthumbplayer.Messages.SeekWithModeRequest;
import com.tencent.fthumbplayer.Messages.StringMessage;
import com.tencent.fthumbplayer.Messages.SwitchDefinitionRequest;
import com.tencent.fthumbplayer.Messages.UpcInfoRequest;
import com.tencent.fthumbplayer.Messages.UserInfoRequest;
import com.tencent.fthumbplayer.Messages.ValueMessage;
import com.tencent.fthumbplayer.Messages.ValueRequest;
import com.tencent.fthumbplayer.Messages.VideoInfoMessage;
import com.tencent.fthumbplayer.common.DrmConfigReader;
import com.tencent.fthumbplayer.common.StateCodes;
import com.tencent.fthumbplayer.util.ValueConverter;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPlayerMgr;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaDRMAsset;
import com.tencent.thumbplayer.api.composition.TPMediaCompositionFactory;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.config.TPPlayerConfig;
import com.tencent.thumbplayer.datatransport.config.TPProxyConfig;
import com.tencent.thumbplayer.utils.TPLogUtil;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/** ThumbPlayerPlugin */
public class ThumbPlayerPlugin implements FlutterPlugin, PlayerApi, SdkApi {
  /**
   * Log tag used for every TPLogUtil call in this class.
   */
  private static final String TAG = "FlutterThumbPlayerPlugin";
  /**
   * Sessions keyed by the texture id that createTexturePlayer hands back to Dart. A lookup with an
   * unknown id returns null, which only flushPlayer, startPlayer and switchDefinition check before
   * using the session.
   */
  private final LongSparseArray<PlayerSession> players = new LongSparseArray<PlayerSession>();
  /**
   * Set in onAttachedToEngine and cleared in onDetachedFromEngine. createTexturePlayer,
   * attachSurface, detachSurface, setDataSourceFile, initSdk and setDebugEnabled read it, so they
   * depend on the plugin being attached.
   */
  private PluginContext pluginContext;
  /**
   * Handler for CoreApi calls. It is built from the same context and messenger as pluginContext,
   * and detach clears it.
   */
  public MessageHandler messageHandler;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    Context applicationContext = binding.getApplicationContext();
    BinaryMessenger messenger = binding.getBinaryMessenger();
    FlutterLoader flutterLoader = FlutterInjector.instance().flutterLoader();
    // Both lookups are method references to FlutterLoader.getLookupKeyForAsset. The one-argument
    // and two-argument overloads are picked by the arity of each functional interface.
    KeyForAssetLookup keyForAssetLookup =
            flutterLoader::getLookupKeyForAsset;
    KeyForPackagedAssetLookup keyForPackagedAssetLookup =
            flutterLoader::getLookupKeyForAsset;
    TextureRegistry textureRegistry = binding.getTextureRegistry();
    pluginContext = new PluginContext(applicationContext,messenger,keyForAssetLookup,keyForPackagedAssetLookup,textureRegistry);

    // Built after pluginContext because it takes its context and messenger from it.
    messageHandler = new MessageHandler(pluginContext.context,pluginContext.messenger);

    // All three APIs share the engine's binary messenger: this object serves PlayerApi and SdkApi,
    // and messageHandler serves CoreApi.
    pluginContext.setUpPlayerApi(this,binding.getBinaryMessenger());
    pluginContext.setUpEventApi(this,binding.getBinaryMessenger());
    pluginContext.setUpCoreApi(messageHandler,binding.getBinaryMessenger());
  }

  /**
   * Disposes each session before clearing the map, so no id can later resolve to a disposed
   * session. Iteration is by index with valueAt, and removal waits until the loop ends, so no
   * entries are skipped.
   */
  private void disposeAllPlayers() {
    for (int i = 0; i < players.size(); i++) {
      players.valueAt(i).dispose();
    }
    players.clear();
  }

  /**
   * Resolves a Flutter asset name to its APK lookup key, using the package-aware lookup when
   * packageName is given, and opens it through AssetManager.openFd. An asset that cannot be opened
   * surfaces as the IOException that setDataSourceFile maps to CODE_3.
   */
  private static AssetFileDescriptor openAssetFileDescriptor(String asset,String packageName,PluginContext context) throws IOException {
    String assetLookupKey;
    if (packageName != null) {
      assetLookupKey = context.packageKeyLookup.get(asset,packageName);
    } else {
      assetLookupKey = context.keyLookup.get(asset);
    }

    String text = "setDataSourceFile openAssets: " +assetLookupKey;
    TPLogUtil.i(TAG,text);

    return context.context.getAssets().openFd(assetLookupKey);
  }

  /**
   * Turns a plain filesystem path into a file Uri and opens it read-only through the
   * ContentResolver. A missing or unreadable file raises FileNotFoundException, which
   * setDataSourceFile catches as an IOException.
   */
  private static ParcelFileDescriptor openFileDescriptor2(String filepath,PluginContext context) throws FileNotFoundException {

    File file = new File(filepath);
    Uri uri = Uri.fromFile(file);
    String text = "setDataSourceFile openFile: " +uri;
    TPLogUtil.i(TAG,text);

    return context.context.getContentResolver()
            .openFileDescriptor(uri, "r");
  }

  /**
   * Unregisters the three APIs from the messenger and drops the context and handler references, so
   * later calls that read pluginContext have nothing to work with.
   */
  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    if(pluginContext == null) {
      TPLogUtil.e(TAG, "Detached from the engine before registering to it.");
    }

    // Passing a null handler to each API's setUp stops incoming channel calls from being routed
    // here.
    pluginContext.tearDownPlayerApi(binding.getBinaryMessenger());
    pluginContext.tearDownEventApi(binding.getBinaryMessenger());
    pluginContext.tearDownCoreApi(binding.getBinaryMessenger());

    messageHandler = null;
    pluginContext = null;
  }

  /** Representing the plugin context passed to the plugin by the Flutter engine. */
  private static final class PluginContext {
    private final Context context;
    private final BinaryMessenger messenger;
    private final KeyForAssetLookup keyLookup;
    private final KeyForPackagedAssetLookup packageKeyLookup;
    private final TextureRegistry textureRegistry;

    PluginContext(@NonNull Context context, @NonNull BinaryMessenger messenger,
                  @NonNull KeyForAssetLookup keyLookup,
                  @NonNull KeyForPackagedAssetLookup packageKeyLookup,
                  @NonNull TextureRegistry textureRegistry) {
      this.context = context;
      this.messenger = messenger;
      this.keyLookup = keyLookup;
      this.packageKeyLookup = packageKeyLookup;
      this.textureRegistry = textureRegistry;
    }

    /**
     * These wrappers register the given handler on the given messenger. The tear-down counterparts
     * below register null instead.
     */
    void setUpPlayerApi(PlayerApi playerApi,@NonNull BinaryMessenger messenger) {
      PlayerApi.setUp(messenger, playerApi);
    }

    void setUpEventApi(SdkApi sdkApi,@NonNull BinaryMessenger messenger) {
      SdkApi.setUp(messenger, sdkApi);
    }

    void setUpCoreApi(CoreApi coreApi,@NonNull BinaryMessenger messenger) {
      CoreApi.setUp(messenger, coreApi);
    }

    void tearDownPlayerApi(@NonNull BinaryMessenger messenger){
      PlayerApi.setUp(messenger, null);
    }
    void tearDownEventApi(@NonNull BinaryMessenger messenger){
      SdkApi.setUp(messenger, null);
    }
    void tearDownCoreApi(@NonNull BinaryMessenger messenger){
      CoreApi.setUp(messenger, null);
    }
  }

  /** Resolves the lookup key of an asset. */
  private interface KeyForAssetLookup {
    String get(String asset);
  }

  /** Resolves the lookup key of an asset inside a package. */
  private interface KeyForPackagedAssetLookup {
    String get(String asset, String packageName);
  }

  /**
   * The three helpers below wrap a single value in the message type each reply needs.
   */
  private static DoubleMessage doubleReply(double value){
    DoubleMessage reply = new DoubleMessage();
    reply.setValue(value);
    return reply;
  }
  private static StringMessage stringReply(String value){
    StringMessage reply = new StringMessage();
    reply.setValue(value);
    return reply;
  }
  private static ValueMessage longReply(long value){
    ValueMessage reply = new ValueMessage();
    reply.setValue(value);
    return reply;
  }

  /**
   * Replies 0 in every case, so Dart cannot tell an unknown id from a successful start. An unknown
   * id is simply ignored.
   */
  @Override
  public ValueMessage startPlayer(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0L);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    if (player != null) {
      player.start();
    }
    return longReply(0L);
  }

  /**
   * The session is used without a null check, so the id must belong to a live player.
   */
  @Override
  public void pausePlayer(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.pause();
  }

  /**
   * The only lifecycle call that checks both a missing id and a missing session, replying 0 either
   * way.
   */
  @Override
  public ValueMessage flushPlayer(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0L);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    if (player == null) {
      return longReply(0L);
    }
    player.flush();
    return longReply(0L);
  }

  /**
   * Calls stop on the underlying ITPPlayer instead of going through the session, then always
   * replies 0.
   */
  @Override
  public ValueMessage stopPlayer(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0L);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().stop();
    return longReply(0L);
  }

  /**
   * Non-blocking counterpart of stopPlayer. It has no reply, so Dart learns the outcome, if at
   * all, from the player's events.
   */
  @Override
  public void stopAsync2(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().stopAsync();
  }

  /**
   * The reply starts at CODE_0 and is overwritten by the exception type. For example, an
   * IllegalStateException from prepareAsync gives CODE_1 and an IOException gives CODE_4.
   * Preparation itself is asynchronous, so CODE_0 only means the request was accepted.
   */
  @Override
  public ValueMessage prepare(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0L);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = longReply(StateCodes.CODE_0);
    try {
      player.getPlayer().prepareAsync();
    } catch (IllegalStateException e) {
      reply.setValue(StateCodes.CODE_1);
    } catch (IOException e) {
      reply.setValue(StateCodes.CODE_4);
    }
    return reply;
  }

  /**
   * Resets the SDK player first, then lets the session update its own state through onReset, so
   * the session never reflects a reset that has not happened.
   */
  @Override
  public ValueMessage resetPlayer(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0L);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().reset();
    player.onReset();
    return longReply(0L);
  }

  /**
   * Disposes the session before removing it, so the id stops resolving only after native resources
   * are released.
   */
  @Override
  public void releasePlayer(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.dispose();
    players.remove(arg.getPlayerId());
  }


  /**
   * The texture id serves both as the player id and as the suffix of the event channel name. For
   * example, id 3 gives "flutter.io/FTPPlayer/CoreEvents3", which the Dart side must listen on.
   * The session is stored before the reply is returned, so the first call carrying that id finds
   * it.
   */
  @Override
  public PlayerRequest createTexturePlayer() {
    TextureRegistry.SurfaceTextureEntry textureEntry = pluginContext.textureRegistry.createSurfaceTexture();
    EventChannel eventChannel =
            new EventChannel(pluginContext.messenger, "flutter.io/FTPPlayer/CoreEvents" + textureEntry.id());
    PlayerSession player = new PlayerSession(pluginContext.context,eventChannel,textureEntry);
    players.put(textureEntry.id(), player);
    PlayerRequest reply = new PlayerRequest();
    reply.setPlayerId(textureEntry.id());
    return reply;
  }

  /**
   * Missing sizes default to 0. Download params that are not Maps are skipped. For example,
   * [{"downloadFileID":"x","dlType":2}, "junk"] yields one TPDownloadParamData("x", 2). A missing
   * dlType becomes 0, and a present one must arrive as an Integer, because the (int) cast unboxes
   * it.
   */
  TPVideoInfo toVideoInfo(VideoInfoMessage videoInfo) {
    TPVideoInfo.Builder builder = new TPVideoInfo.Builder();
    builder.fileId(videoInfo.getFileId());
    builder.size(videoInfo.getSize1() != null ? videoInfo.getSize1() : 0L ,videoInfo.getSize2() != null ? videoInfo.getSize2() : 0L);
    ArrayList<TPDownloadParamData> downloadParamList = new ArrayList<>();
    for(Object downloadParam : videoInfo.getDownloadParams()){
      if ( !(downloadParam instanceof Map)){
        continue;
      }
      Map paramData = (Map<String,Object>)downloadParam;
      Object downloadFileId = paramData.get("downloadFileID");
      Object downloadType = paramData.get("dlType");
      TPDownloadParamData downloadParamData = new TPDownloadParamData(downloadFileId == null ? null : (String ) downloadFileId,downloadType == null ? 0 : (int) downloadType);
      downloadParamList.add(downloadParamData);
    }
    builder.downloadParamList(downloadParamList);
    return builder.build();
  }




  /**
   * Dart calls this to discard every existing session, so players left over from an earlier
   * Dart-side state are released before new ones are created.
   */
  @Override
  public void initialize() {
    disposeAllPlayers();
  }

  /**
   * The SDK returns the height as an int, which is widened to long for the reply. A missing id
   * replies 0.
   */
  @Override
  public ValueMessage getVideoHeight2(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = new ValueMessage();
    reply.setValue((long) player.getPlayer().getVideoHeight());
    return reply;
  }

  @Override
  public ValueMessage getVideoWidth2(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = new ValueMessage();
    reply.setValue((long) player.getPlayer().getVideoWidth());
    return reply;
  }

  /**
   * Duration in milliseconds as reported by the SDK player. A missing id replies 0, which is
   * indistinguishable from a zero-length source.
   */
  @Override
  public ValueMessage getDuration(PlayerRequest playerPointerMessage) {
    if (playerPointerMessage.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(playerPointerMessage.getPlayerId());
    ValueMessage reply = new ValueMessage();
    reply.setValue(player.getPlayer().getDurationMs());
    return reply;
  }

  /**
   * Current playback position in milliseconds, with 0 for a missing id.
   */
  @Override
  public ValueMessage getCurrentPosition(PlayerRequest playerPointerMessage) {
    if (playerPointerMessage.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(playerPointerMessage.getPlayerId());
    ValueMessage reply = new ValueMessage();
    reply.setValue(player.getPlayer().getCurrentPositionMs());
    return reply;
  }

  /**
   * Replies how many milliseconds the SDK reports as playable.
   */
  @Override
  public ValueMessage getPlayableDuration(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = new ValueMessage();
    reply.setValue(player.getPlayer().getPlayableDurationMs());
    return reply;
  }

  /**
   * The SDK's state integer is passed through unchanged as a long. Its meaning is defined by
   * ITPPlayer, not by this class.
   */
  @Override
  public ValueMessage getCurrentState2(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = new ValueMessage();
    reply.setValue((long) player.getPlayer().getCurrentState());
    return reply;
  }

  @Override
  public DoubleMessage getPlayerInfo(PlayerRequest arg) {
    return null;
  }

  /**
   * Hands the application context to the session, which does the surface work. detachSurface below
   * mirrors it.
   */
  @Override
  public void attachSurface(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.attachSurface(pluginContext.context);
  }

  @Override
  public void detachSurface(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.detachSurface(pluginContext.context);
  }



  /**
   * Reads the gain from the session rather than from the SDK player, so it reflects what the
   * session tracks. A missing id replies 0.0.
   */
  @Override
  public DoubleMessage getAudioGainRatio(PlayerRequest arg) {
    if (arg.getPlayerId() == null) {
      return doubleReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    double gainRatio = player.getAudioGainRatio();
    return doubleReply(gainRatio);
  }


  /**
   * Both the id and the flag must be present, because the flag is unboxed when passed to the
   * session.
   */
  @Override
  public void setDisplayMode(BoolRequest arg) {
    if (arg.getPlayerId() == null || arg.getFlag() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.setDisplayMode(arg.getFlag());
  }

  /**
   * Converts the Dart message with toVideoInfo. An IllegalArgumentException from the SDK maps to
   * CODE_2 and an IllegalStateException maps to CODE_1.
   */
  @Override
  public ValueMessage setVideoInfo2(VideoInfoMessage arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = longReply(StateCodes.CODE_0);
    try {
      player.getPlayer().setVideoInfo(toVideoInfo(arg));
    } catch (IllegalArgumentException e) {
      reply.setValue(StateCodes.CODE_2);
    } catch (IllegalStateException e) {
      reply.setValue(StateCodes.CODE_1);
    }
    return reply;
  }

  /**
   * Reads the DRM type from drmInfo and three URLs from config through DrmConfigReader, builds a
   * DRM asset for the stream URL, sets its DRM properties, and uses it as the data source. When
   * drmType is 0 it also sets drm_property_use_l1 to "1". Exceptions map to codes as in
   * setVideoInfo2.
   */
  @Override
  public ValueMessage setDrmDataSource(DrmRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = longReply(StateCodes.CODE_0);
    try {
      int drmType = DrmConfigReader.getDrmType(arg.getDrmInfo());
      String streamUrl = DrmConfigReader.getVideoUrl(arg.getConfig());
      String cerUrl = DrmConfigReader.getCertificateUrl(arg.getConfig());
      String privateKeyUrl = DrmConfigReader.getContentKeyUrl(arg.getConfig());
      ITPMediaDRMAsset asset = TPMediaCompositionFactory.createMediaDRMAsset(drmType, streamUrl);
      asset.setDrmProperty("drm_property_provision_url",privateKeyUrl);
      asset.setDrmProperty("drm_property_license_url",cerUrl);
      if (drmType == 0) {
        asset.setDrmProperty("drm_property_use_l1","1");
      }
      player.getPlayer().setDataSource(asset);
    } catch (IllegalArgumentException e) {
      reply.setValue(StateCodes.CODE_2);
    } catch (IllegalStateException e) {
      reply.setValue(StateCodes.CODE_1);
    }
    return reply;
  }

  /**
   * Passes the URL string straight to the SDK. An invalid argument gives CODE_2 and a wrong player
   * state gives CODE_1.
   */
  @Override
  public ValueMessage setDataSourceByUrl(ValueRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = longReply(StateCodes.CODE_0);
    try {
      player.getPlayer().setDataSource(arg.getValue());
    } catch (IllegalArgumentException e) {
      reply.setValue(StateCodes.CODE_2);
    } catch (IllegalStateException e) {
      reply.setValue(StateCodes.CODE_1);
    }
    return reply;
  }

  /**
   * A missing id replies CODE_2 here, unlike the 0 replied by the other setters. assetPath takes
   * precedence, so a request with both assetPath and filePath opens the asset. With neither path,
   * or when opening fails with an IOException, the reply is CODE_3, and the failure is also
   * logged.
   */
  @Override
  public ValueMessage setDataSourceFile(DataSourceFileRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(StateCodes.CODE_2);
    }
    PlayerSession player = players.get(arg.getPlayerId());

    ValueMessage reply = longReply(StateCodes.CODE_0);
    String assetPath = arg.getAssetPath();
    String filePath = arg.getFilePath();
    try {
      if (assetPath != null) {
        AssetFileDescriptor assetFileDescriptor = openAssetFileDescriptor(assetPath,arg.getPackageName(),pluginContext);
        player.getPlayer().setDataSource(assetFileDescriptor);
      } else if (filePath != null) {
        ParcelFileDescriptor fd = openFileDescriptor2(filePath,pluginContext);
        player.getPlayer().setDataSource(fd);
      } else {
        reply.setValue(StateCodes.CODE_3);
      }
    } catch (IllegalArgumentException e) {
      reply.setValue(StateCodes.CODE_2);
    } catch (IllegalStateException e) {
      reply.setValue(StateCodes.CODE_1);
    } catch (IOException e){
      reply.setValue(StateCodes.CODE_3);
      TPLogUtil.e(TAG, e, "setDataSourceFile failed!");
    }
    return reply;
  }

  /**
   * Same as setDataSourceByUrl, but the headers map is passed with the URL for the SDK to use when
   * fetching.
   */
  @Override
  public ValueMessage setDataSourceWithHeaders(HeadersRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = longReply(StateCodes.CODE_0);
    try {
      player.getPlayer().setDataSource(arg.getUrl(), arg.getHeaders());
    } catch (IllegalArgumentException e) {
      reply.setValue(StateCodes.CODE_2);
    } catch (IllegalStateException e) {
      reply.setValue(StateCodes.CODE_1);
    }
    return reply;
  }



  /**
   * paramType selects the TPOptionalParam builder, and paramKey, converted to int, is the
   * category. Values come from the keys "value", "param1" and "param2". Type 3 uses
   * String.valueOf, so a missing entry becomes the text "null". Type 4 accepts only an int[] and
   * otherwise returns null, and any type outside 1 to 7 also returns null.
   */
  private TPOptionalParam toOptionalParam(OptionalParamRequest request) {
    int paramCategory = ValueConverter.toInt(request.getParamKey());
    switch (request.getParamType().intValue()) {
      case 1:
        // The boolean cast unboxes the value, so "value" must be present and must be a Boolean.
        return new TPOptionalParam().buildBoolean(paramCategory, (boolean) request.getParamValues().get("value"));
      case 2:
        return new TPOptionalParam().buildLong(paramCategory, ValueConverter.toLong(request.getParamValues().get("value")), ValueConverter.toLong(request.getParamValues().get("param1")), ValueConverter.toLong(request.getParamValues().get("param2")));
      case 3:
        return new TPOptionalParam().buildString(paramCategory, String.valueOf(request.getParamValues().get("value")), String.valueOf(request.getParamValues().get("param1")), String.valueOf(request.getParamValues().get("param2")));
      case 4:
        Object value = request.getParamValues().get("value");
        if (value instanceof int[]) {
          return new TPOptionalParam().buildQueueInt(paramCategory, (int[]) value);
        }
        return null;
      case 5:
        return new TPOptionalParam().buildQueueString(paramCategory, (String[]) request.getParamValues().get("value"));
      case 6:
        return new TPOptionalParam().buildFloat(paramCategory, ValueConverter.toFloat(request.getParamValues().get("value")), ValueConverter.toFloat(request.getParamValues().get("param1")), ValueConverter.toFloat(request.getParamValues().get("param2")));
      case 7:
        return new TPOptionalParam().buildObject(paramCategory, request.getParamValues().get("value"));
      default:
        return null;
    }
  }


  /**
   * Builds the parameter with toOptionalParam and hands it to the SDK. The reply is CODE_0
   * whatever the SDK does with it.
   */
  @Override
  public ValueMessage setOptionalParam(OptionalParamRequest arg) {
    if (arg.getPlayerId() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());

    TPOptionalParam param = toOptionalParam(arg);
    player.getPlayer().setPlayerOptionalParam(param);
    return longReply(StateCodes.CODE_0);
  }

  /**
   * Volume goes through the session, not straight to the SDK player.
   */
  @Override
  public void setVolume(FloatRequest arg) {
    if (arg.getPlayerId() == null || arg.getFloatValue() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.setVolume(arg.getFloatValue().floatValue());
  }

  /**
   * The ratio is unboxed to a float and applied directly to the SDK player.
   */
  @Override
  public void setPlaySpeedRatio2(FloatRequest arg) {
    if (arg.getPlayerId() == null || arg.getFloatValue() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().setPlaySpeedRatio(arg.getFloatValue().floatValue());
  }


  /**
   * Forwards only the integer value to the session's setIntProperty, which decides how it is
   * applied.
   */
  @Override
  public void setPlayerIntProperty(IntRequest arg) {
    if (arg.getPlayerId() == null || arg.getIntValue() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.setIntProperty(arg.getIntValue().intValue());
  }

  /**
   * A missing id or property key replies 0. Otherwise it replies the SDK's long value for that
   * key.
   */
  @Override
  public ValueMessage getPropertyLong2(IntRequest arg) {
    if (arg.getPlayerId() == null || arg.getIntValue() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    ValueMessage reply = new ValueMessage();
    reply.setValue(player.getPlayer().getPropertyLong(arg.getIntValue().intValue()));
    return reply;
  }

  /**
   * A missing id or key replies an empty string rather than null.
   */
  @Override
  public StringMessage getPropertyString2(IntRequest arg) {
    if (arg.getPlayerId() == null || arg.getIntValue() == null) {
      return stringReply("");
    }
    PlayerSession player = players.get(arg.getPlayerId());
    StringMessage reply = new StringMessage();
    reply.setValue(player.getPlayer().getPropertyString(arg.getIntValue().intValue()));
    return reply;
  }

  /**
   * The position is narrowed to an int before seeking. The reply is 0 whether or not the seek
   * succeeds.
   */
  @Override
  public ValueMessage seekTo2(IntRequest arg) {
    if (arg.getPlayerId() == null || arg.getIntValue() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().seekTo(arg.getIntValue().intValue());

    return longReply(0L);
  }

  /**
   * Position, mode and id must all be present. Otherwise it replies 0 without seeking.
   */
  @Override
  public ValueMessage seekToWithMode(SeekWithModeRequest arg) {
    if (arg.getPlayerId() == null || arg.getPosition() == null || arg.getMode() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().seekTo(arg.getPosition().intValue(),arg.getMode().intValue());
    return longReply(0L);
  }

  /**
   * Turns looping on or off for the whole source. The reply is always 0.
   */
  @Override
  public ValueMessage setLoopbackEnabled(BoolRequest arg) {
    if (arg.getPlayerId() == null || arg.getFlag() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().setLoopback(arg.getFlag());
    return longReply(0L);
  }

  /**
   * Every field is required because each is unboxed. The two int parameters are passed to the
   * SDK's ranged loop setter together with the enable flag.
   */
  @Override
  public ValueMessage setLoopbackParams(LoopbackRequest arg) {
    if ((arg.getPlayerId() == null) || (arg.getEnable() == null) || (arg.getParam1() == null) || arg.getParam2() == null) {
      return longReply(0);
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().setLoopback(arg.getEnable(),arg.getParam1().intValue(),arg.getParam2().intValue());
    return longReply(0L);
  }

  /**
   * A global setting on TPPlayerMgr, so it needs no player id and affects all players.
   */
  @Override
  public void setOutNetIp(StringMessage arg) {
    TPPlayerMgr.setOutNetIP(arg.getValue());
  }

  /**
   * The type is unboxed to an int, so a missing type skips the call, while a null upcInfo is
   * passed through.
   */
  @Override
  public void setUpcInfo(UpcInfoRequest arg) {
    if (arg.getUpcType() == null) {
      return;
    }
    TPPlayerMgr.setUpcInfo(arg.getUpcInfo(),arg.getUpcType().intValue());
  }

  @Override
  public void setAudioGainRatio2(FloatRequest arg) {
    if (arg.getPlayerId() == null || arg.getFloatValue() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().setAudioGainRatio(arg.getFloatValue().floatValue());
  }

  @Override
  public void setAudioNormalizeVolumeParams2(ValueRequest arg) {
    if (arg.getPlayerId() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().setAudioNormalizeVolumeParams(arg.getValue());
  }

  @Override
  public void setOutputMute2(BoolRequest arg) {
    if (arg.getPlayerId() == null || arg.getFlag() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    player.getPlayer().setOutputMute(arg.getFlag());
  }

  /**
   * Initialises the SDK with the application context. getLevel is unboxed, so the level must be
   * present.
   */
  @Override
  public void initSdk(PlayerSdkInfo arg) {
    TPPlayerMgr.initSdk(pluginContext.context, arg.getAppKey(), arg.getLevel().intValue());
  }

  /**
   * Global proxy switch. The call is skipped when the flag is missing, so the previous setting
   * stays.
   */
  @Override
  public void setProxyEnable(FlagMessage arg) {
    if (arg.getFlag() == null) {
      return;
    }
    TPPlayerMgr.setProxyEnable(arg.getFlag());
  }

  /**
   * The service type is narrowed to an int before it is sent to TPPlayerMgr.
   */
  @Override
  public void setProxyServiceType(ValueMessage arg) {
    if (arg.getValue() == null) {
      return;
    }
    TPPlayerMgr.setProxyServiceType(arg.getValue().intValue());
  }

  /**
   * Sets the host on TPPlayerMgr and the proxy type, address and auth on TPProxyConfig. The proxy
   * type is unboxed, so it must be present.
   */
  @Override
  public void setProxyConfig(ProxyConfigRequest arg) {
    TPPlayerMgr.setHost(arg.getHost());
    TPProxyConfig.setProxyConfig(arg.getProxyType().intValue(), arg.getProxyAddress(), arg.getProxyAuth());
  }

  /**
   * A missing user type skips the call entirely, even when a user id is given.
   */
  @Override
  public void setUserInfo(UserInfoRequest arg) {
    if (arg.getUserType() == null) {
      return;
    }
    TPPlayerMgr.setUserInfo(arg.getUserId(),arg.getUserType());
  }

  /**
   * Configures the log listener with the messenger and level before registering it with
   * TPPlayerMgr, so SDK log lines are forwarded under the new settings. getLogLevel is unboxed, so
   * the level must be present.
   */
  @Override
  public void setDebugEnabled(DebugRequest arg) {
    TPPlayerMgr.setDebugEnable(arg.getDebugEnabled());
    TPLogUtil.setLogPrintLevel(arg.getLogLevel().intValue());
    //设备sdk日志回调
    PlayerLogListener.getInstance().configure(pluginContext.messenger,arg.getDebugEnabled(),arg.getLogLevel().intValue());
    TPPlayerMgr.setOnLogListener(PlayerLogListener.getInstance());
  }

  /**
   * These version getters read from TPPlayerMgr, and the two below ask for the "TPCore" and
   * "DownloadProxy" library versions.
   */
  @Override
  public StringMessage getPlayerVersion() {
    return stringReply(TPPlayerMgr.getThumbPlayerVersion());
  }

  @Override
  public StringMessage getCoreVersion() {
    return stringReply(TPPlayerMgr.getLibVersion("TPCore"));
  }
  @Override
  public StringMessage getDownloadProxyVersion() {
    return stringReply(TPPlayerMgr.getLibVersion("DownloadProxy"));
  }


  /**
   * Stores the flag in TPPlayerConfig, where getReportConfig reads it back. A missing flag leaves
   * the stored value unchanged.
   */
  @Override
  public void setNewReportEnable(FlagMessage arg) {
    Boolean enable = arg.getFlag();
    if (enable == null) {
      return;
    }
    TPPlayerConfig.setNewReportEnable(enable);
  }

  @Override
  public FlagMessage getReportConfig() {
    boolean enable = TPPlayerConfig.getNewReportEnable();
    return new FlagMessage.Builder().setFlag(enable).build();
  }

  /**
   * Unknown players and null URLs are logged and ignored, and a missing offset defaults to 0 ms.
   * The SDK overload is chosen from which of mode, extra and videoInfo are present. For example,
   * with mode 2, extra given and no videoInfo, none of the first three branches match, so the
   * three-argument call runs and both mode and extra are dropped.
   */
  @Override
  public void switchDefinition(SwitchDefinitionRequest arg) {
    if (arg.getPlayerId() == null) {
      return;
    }
    PlayerSession player = players.get(arg.getPlayerId());
    if (player == null) {
      TPLogUtil.w(TAG, "Can not find player with texture.");
      return;
    }

    String url = arg.getUrl();
    if (url == null) {
      TPLogUtil.w(TAG, "Invalid definition url.");
      return;
    }

    long startOffsetMs = 0;
    if (arg.getOffset() != null) {
      startOffsetMs = arg.getOffset();
    }

    Long mode = arg.getMode();

    TPLogUtil.i(TAG, "SwitchDefinition:" + url + ", id:" + startOffsetMs + ", mode:" + mode);

    Map extra = arg.getExtra();

    VideoInfoMessage videoInfoMessage = arg.getVideoInfo();
    TPVideoInfo videoInfo = null;
    if (videoInfoMessage != null) {
      videoInfo = toVideoInfo(videoInfoMessage);
    }
    TPLogUtil.i(TAG, "SwitchDefinition extra:" + extra + ", info:" + videoInfo);

    ITPPlayer tpPlayer = player.getPlayer();
    // Only this branch passes all five arguments, and it needs mode, extra and videoInfo all
    // non-null.
    if (mode != null && extra != null && videoInfo != null) {
      tpPlayer.switchDefinition(url,  startOffsetMs, videoInfo, extra, mode.intValue());
    } else if (mode == null && extra != null) {
      tpPlayer.switchDefinition(url,  startOffsetMs, videoInfo, extra);
    } else if (mode != null && extra == null) {
      tpPlayer.switchDefinition(url,  startOffsetMs, videoInfo, mode.intValue());
    } else {
      tpPlayer.switchDefinition(url,  startOffsetMs, videoInfo);
    }
  }
}
