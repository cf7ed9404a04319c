/*
 * Sends statistics events with fixed ids. Every method builds the common properties from GameStat
 * with the same "600" argument, then sends one event under a hard-coded id using the application
 * context from AppContextHolder. The methods take no arguments and differ only in the id string,
 * so a caller picks an event purely by which method it calls. A new event follows the same two
 * steps with a different id.
 */
package com.tencent.gamehelper.biz.moment;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.stat.GameStat;

import java.util.Properties;

public class StatEventReporter {

  public static void reportEvent23422() {
    Properties properties = GameStat.getCommonProperties("600");
    // The global application context is used, so these methods can be called where no Activity or
    // View is at hand.
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23422", properties);
  }

  public static void reportEvent23411() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23411", properties);
  }

  public static void reportEvent23410() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23410", properties);
  }

  /**
   * Sends exactly the same id and properties as reportEvent23422. Nothing in this class lets a
   * receiver tell the two calls apart.
   */
  public static void reportEvent23422Repeat() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23422", properties);
  }

  public static void reportEvent23409() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23409", properties);
  }

  public static void reportEvent23416() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23416", properties);
  }

  public static void reportEvent23401() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23401", properties);
  }

  public static void reportEvent23407() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23407", properties);
  }

  public static void reportEvent23408() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23408", properties);
  }

  public static void reportEvent23403() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23403", properties);
  }

  /**
   * Sends the same id as reportEvent23407. As with the other Repeat method, the event looks
   * identical to the non-Repeat call.
   */
  public static void reportEvent23407Repeat() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23407", properties);
  }

  public static void reportEvent23405() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23405", properties);
  }

  public static void reportEvent23406() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23406", properties);
  }

  /**
   * The methods are not declared in id order, so look for an id by searching rather than by
   * position.
   */
  public static void reportEvent23429() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23429", properties);
  }

  public static void reportEvent23421() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23421", properties);
  }

  public static void reportEvent23427() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23427", properties);
  }

  public static void reportEvent23404() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23404", properties);
  }

  /**
   * Like every other method here, a failure inside GameStat is not caught and reaches the caller.
   */
  public static void reportEvent23413() {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        "23413", properties);
  }

  /**
   * The feed's click events, sent under their action names the same way as the numbered events.
   */
  public static void reportShareClick() {
    report("share_click");
  }

  public static void reportVideoClick() {
    report("video_click");
  }

  public static void reportPhotoClick() {
    report("photo_click");
  }

  public static void reportImagePreview() {
    report("image_preview");
  }

  public static void reportPersonListClick() {
    report("person_list_click");
  }

  public static void reportActionTargetClick() {
    report("action_target_click");
  }

  public static void reportTargetClick() {
    report("target_click");
  }

  public static void reportBlockUser() {
    report("block_user");
  }

  public static void reportTopicClick() {
    report("topic_click");
  }

  public static void reportArticleClick() {
    report("article_click");
  }

  public static void reportCommentClick() {
    report("comment_click");
  }

  public static void reportPhotoPreview() {
    report("photo_preview");
  }

  public static void reportMessageClick() {
    report("message_click");
  }

  private static void report(String eventName) {
    Properties properties = GameStat.getCommonProperties("600");
    GameStat.sendEventWithProps(AppContextHolder.getContext(),
        eventName, properties);
  }
}
