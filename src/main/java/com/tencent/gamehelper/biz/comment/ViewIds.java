/*
 * Holds view ids for the comment module as public static ints that callers pass to view lookups.
 * The names run lowercase a to z, then uppercase A to Z, then a0 to h0, and the values rise
 * strictly in that same order.
 */
package com.tencent.gamehelper.biz.comment;

/**
 * 视图id列表
 */
public abstract class ViewIds {
  /**
   * Because these fields are not final, any code may reassign them. Each one must hold the id of a
   * view that exists in whatever layout it is looked up in, or the lookup finds nothing.
   */
  public static int resIda = 2131296725;

  public static int resIdb = 2131296776;

  public static int resIdc = 2131296842;

  public static int resIdd = 2131297160;

  public static int resIde = 2131297200;

  public static int resIdf = 2131297202;

  public static int resIdg = 2131297203;

  public static int resIdh = 2131297205;

  public static int resIdi = 2131297206;

  public static int resIdj = 2131297207;

  public static int resIdk = 2131297208;

  public static int resIdl = 2131297217;

  public static int resIdm = 2131297228;

  public static int resIdn = 2131297230;

  public static int resIdo = 2131297231;

  public static int resIdp = 2131297236;

  public static int resIdq = 2131297237;

  public static int resIdr = 2131297246;

  public static int resIds = 2131297251;

  public static int resIdt = 2131297254;

  public static int resIdu = 2131297257;

  public static int resIdv = 2131297301;

  public static int resIdw = 2131297547;

  public static int resIdx = 2131297771;

  public static int resIdy = 2131297825;

  public static int resIdz = 2131298078;

  public static int resIdA = 2131298186;

  public static int resIdB = 2131298223;

  public static int resIdC = 2131298225;

  public static int resIdD = 2131298232;

  public static int resIdE = 2131298290;

  public static int resIdF = 2131298302;

  public static int resIdG = 2131298685;

  public static int resIdH = 2131298903;

  public static int resIdI = 2131299141;

  public static int resIdJ = 2131299145;

  public static int resIdK = 2131299440;

  public static int resIdL = 2131299585;

  public static int resIdM = 2131299633;

  public static int resIdN = 2131299725;

  public static int resIdO = 2131300090;

  public static int resIdP = 2131300237;

  public static int resIdQ = 2131300284;

  /**
   * resIdQ through resIdW hold seven consecutive values, each one greater than the last, so they
   * are easy to mistake for one another when edited.
   */
  public static int resIdR = 2131300285;

  public static int resIdS = 2131300286;

  public static int resIdT = 2131300287;

  public static int resIdU = 2131300288;

  public static int resIdV = 2131300289;

  public static int resIdW = 2131300290;

  public static int resIdX = 2131300348;

  public static int resIdY = 2131300349;

  public static int resIdZ = 2131300370;

  public static int resIda0 = 2131300523;

  public static int resIdb0 = 2131300696;

  /**
   * resIdb0, resIdc0 and resIdd0 are consecutive, as are resIdf0, resIdg0 and resIdh0; keep the
   * ascending order when adding ids between them.
   */
  public static int resIdc0 = 2131300697;

  public static int resIdd0 = 2131300698;

  public static int resIde0 = 2131300725;

  public static int resIdf0 = 2131300836;

  public static int resIdg0 = 2131300837;

  public static int resIdh0 = 2131300838;
  public static int avatarView = R.id.avatar_view;
  public static int close_button = R.id.close_button;
  public static int commentContentText = R.id.comment_content_text;
  public static int commentInput = R.id.comment_input;
  public static int commentKey = R.id.comment_key;
  public static int commentLikeText = R.id.comment_like_text;
  public static int commentList = R.id.comment_list;
  public static int commentRefreshLayout = R.id.comment_refresh_layout;
  public static int commentReplyLayout = R.id.comment_reply_layout;
  public static int commentReplyText = R.id.comment_reply_text;
  public static int commentTag = R.id.comment_tag;
  public static int commentTimeText = R.id.comment_time_text;
  public static int commentUserName = R.id.comment_user_name;
  public static int comment_content = R.id.comment_content;
  public static int comment_count = R.id.comment_count;
  public static int comment_like = R.id.title_text;
  public static int comment_list = R.id.comment_list;
  public static int comment_reply = R.id.comment_reply;
  public static int comment_title = R.id.comment_title;
  public static int contentLayout = R.id.content_layout;
  public static int contentView = R.id.content_view;
  public static int divider = R.id.divider;
  public static int expandButton = R.id.expand_button;
  public static int footerDivider = R.id.footer_divider;
  public static int footerText = R.id.footer_text;
  public static int fragment_container = R.id.fragment_container;
  public static int goodCount = R.id.good_count;
  public static int goodIcon = R.id.good_icon;
  public static int goodLayout = R.id.good_layout;
  public static int goodLayoutKey = R.id.good_layout_key;
  public static int hot_tab = R.id.hot_tab;
  public static int info_entry = R.id.info_entry;
  public static int info_header = R.id.info_header;
  public static int info_subtitle = R.id.info_subtitle;
  public static int info_title = R.id.info_title;
  public static int itemKey = R.id.item_key;
  public static int latest_tab = R.id.latest_tab;
  public static int likeButton = R.id.like_button;
  public static int newCommentRefreshLayout = R.id.new_comment_refresh_layout;
  public static int nickNameView = R.id.nick_name_view;
  public static int replyArrow = R.id.reply_arrow;
  public static int replyCommentKey = R.id.reply_comment_key;
  public static int replyContent = R.id.reply_content;
  public static int replyLayout = R.id.reply_layout;
  public static int replyName = R.id.reply_name;
  public static int replyText = R.id.reply_text;
  public static int round_layout = R.id.round_layout;
  public static int stateContainer = R.id.state_container;
  public static int state_view = R.id.state_view;
  public static int tab_header = R.id.tab_header;
  public static int timeView = R.id.time_view;
  public static int titleBackView = R.id.title_back_view;
  public static int titleText = R.id.title_text;
}
