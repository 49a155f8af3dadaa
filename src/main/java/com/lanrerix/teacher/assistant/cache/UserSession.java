/*
 * Keeps the logged-in assistant's profile in BaseApp.spUtils under fixed string keys. saveUserInfo
 * picks one account from the login reply and writes its fields, the getters read them back with
 * defaults, and clearUserInfo removes the same keys. Only the key literals tie the three together,
 * so a new key must be written, read and removed under exactly the same string.
 */
package com.lanrerix.teacher.assistant.cache;

import com.lanrerix.common.BaseApp;
import com.lanrerix.common.core.CommonConstants;
import com.lanrerix.teacher.assistant.model.entity.LoginEntity;

import com.annimon.stream.Stream;

import java.util.List;

/**
 * UserSession
 */

public final class UserSession {

  /**
   * Private so the class is used only through its static methods.
   */
  private UserSession() {
  }

  /**
   * Removes every key that saveUserInfo writes, so afterwards each getter returns its default.
   */
  public static void clearUserInfo() {
    BaseApp.spUtils.remove("userinfo");
    BaseApp.spUtils.remove("id");
    BaseApp.spUtils.remove("userPhone");
    BaseApp.spUtils.remove("userPhotoUrl");
    BaseApp.spUtils.remove("assistantTeacherLevel");
    BaseApp.spUtils.remove("assistantTeacherName");
    BaseApp.spUtils.remove("userGender");
    BaseApp.spUtils.remove("userType");
    BaseApp.spUtils.remove("userTypeName");
    BaseApp.spUtils.remove("sourceType");
    BaseApp.spUtils.remove("accountId");
  }

  public static String getAccountId() {
    return BaseApp.spUtils.getString("accountId", CommonConstants.UserType.STUDENT.name);
  }

  public static String getUserGender() {
    return BaseApp.spUtils.getString("userGender", "");
  }

  public static String getUserPhotoUrl() {
    return BaseApp.spUtils.getString("userPhotoUrl", "");
  }

  public static String getUserId() {
    return BaseApp.spUtils.getString("id", "");
  }

  public static String getAssistantTeacherLevel() {
    return BaseApp.spUtils.getString("assistantTeacherLevel", "");
  }

  public static String getAssistantTeacherName() {
    return BaseApp.spUtils.getString("assistantTeacherName", "");
  }

  public static String getUserPhone() {
    return BaseApp.spUtils.getString("userPhone", "");
  }

  public static String getSourceType() {
    return BaseApp.spUtils.getString("sourceType", "");
  }

  /**
   * Stored with putInt, so it must be read with getInt; with no saved session the ASSISTANT code
   * is returned.
   */
  public static int getUserType() {
    return BaseApp.spUtils.getInt("userType", CommonConstants.UserType.ASSISTANT.code);
  }

  public static String getUserTypeName() {
    return BaseApp.spUtils.getString("userTypeName", CommonConstants.UserType.ASSISTANT.name);
  }

  /**
   * Filters the list once per source type; for users typed LS then SS, SS wins because LQ is
   * checked first, SS second and LS last, and only the first user of the winning group is stored.
   */
  public static void saveUserInfo(List<LoginEntity.Data.User> dataUsers) {
    List<LoginEntity.Data.User> userLQList = Stream.of(dataUsers)
            .filter(user -> user.getSourceType().equals("LQ"))
            .toList();
    List<LoginEntity.Data.User> userLSList = Stream.of(dataUsers)
            .filter(user -> user.getSourceType().equals("LS"))
            .toList();
    List<LoginEntity.Data.User> userSSList = Stream.of(dataUsers)
            .filter(user -> user.getSourceType().equals("SS"))
            .toList();

    // 优先 LQ，其次 SS，最后 LS
    LoginEntity.Data.User userEntity;
    if (userLQList.size() > 0) {
      userEntity = userLQList.get(0);
    } else if (userSSList.size() > 0) {
      userEntity = userSSList.get(0);
    } else if (userLSList.size() > 0) {
      userEntity = userLSList.get(0);
    } else {
      // When no user has one of the three source types, including an empty list, nothing is
      // written and previously stored values stay.
      return;
    }

    // 存储用户信息
    BaseApp.spUtils.putObject("userinfo", userEntity);
    // Numeric ids and gender are turned into text by string concatenation so they can be read back
    // through getString.
    BaseApp.spUtils.putString("id", userEntity.getUserId() + "");
    BaseApp.spUtils.putString("userPhone", userEntity.getUserPhone());
    BaseApp.spUtils.putString("userPhotoUrl", userEntity.getUserPhotoUrl());
    BaseApp.spUtils.putString("assistantTeacherName", userEntity.getUserName());
    BaseApp.spUtils.putString("assistantTeacherLevel", userEntity.getAssistantTeacherLevel());

    BaseApp.spUtils.putString("sourceType", userEntity.getSourceType());
    BaseApp.spUtils.putString("accountId", userEntity.getAccountId() + "");
    BaseApp.spUtils.putString("userGender", userEntity.getGender() + "");
    // The user type is always saved as ASSISTANT, whatever the chosen user's source type.
    BaseApp.spUtils.putInt("userType", CommonConstants.UserType.ASSISTANT.code);
    BaseApp.spUtils.putString("userTypeName", CommonConstants.UserType.ASSISTANT.name);
  }
}
