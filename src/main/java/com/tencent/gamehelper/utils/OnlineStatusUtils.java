/*
 * Maps a contact's online status code to an online or offline label resource and to a description
 * colour, and resolves a contact's display remark. Status codes 1 through 4 count as online and
 * every other value, such as 0 or 5, as offline. AppContact and Contact get identical, separate
 * methods.
 */
package com.tencent.gamehelper.utils;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;

public class OnlineStatusUtils {
   /**
    * Returns a resource id, not text: statusOnline for codes 1 to 4, otherwise statusOffline.
    */
   public static int getAppOnlineStatusText(AppContact contact) {
      int onlineStatus = contact.f_onlineStatus;
      return onlineStatus != 1 && onlineStatus != 2 && onlineStatus != 3 && onlineStatus != 4?ResourceIdsPrimary.statusOffline:ResourceIdsPrimary.statusOnline;
   }

   public static int getOnlineStatusText(Contact contact) {
      int onlineStatus = contact.f_onlineStatus;
      return onlineStatus != 1 && onlineStatus != 2 && onlineStatus != 3 && onlineStatus != 4?ResourceIdsPrimary.statusOffline:ResourceIdsPrimary.statusOnline;
   }

   /**
    * A non-zero f_onlineDescColor is returned as is. Only 0 falls back to the resource colour
    * picked by the same 1 to 4 rule, so a stored colour value of 0 can never be used as an
    * override.
    */
   public static int getAppOnlineDescColor(AppContact contact) {
      if(contact.f_onlineDescColor != 0) {
         return contact.f_onlineDescColor;
      } else {
         int onlineStatus = contact.f_onlineStatus;
         return onlineStatus != 1 && onlineStatus != 2 && onlineStatus != 3 && onlineStatus != 4?AppContextHolder.getContext().getResources().getColor(ChatColorIds.offlineColor):AppContextHolder.getContext().getResources().getColor(ChatColorIds.onlineColor);
      }
   }

   public static int getOnlineDescColor(Contact contact) {
      if(contact.f_onlineDescColor != 0) {
         return contact.f_onlineDescColor;
      } else {
         int onlineStatus = contact.f_onlineStatus;
         return onlineStatus != 1 && onlineStatus != 2 && onlineStatus != 3 && onlineStatus != 4?AppContextHolder.getContext().getResources().getColor(ChatColorIds.offlineColor):AppContextHolder.getContext().getResources().getColor(ChatColorIds.onlineColor);
      }
   }

   /**
    * A null contact returns defaultName without consulting RemarkManager; otherwise the lookup
    * gets the user id, role id and default.
    */
   public static String getDisplayRemark(Contact contact, String defaultName) {
      return contact == null?defaultName:RemarkManager.getInstance().getRemark(contact.f_userId, contact.f_roleId, defaultName);
   }
}
