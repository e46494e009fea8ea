/*
 * Gives the chat screens the current user's id, user profiles and display names, all read from the
 * ChatManager singleton. It also exposes a LiveData for profile lists and a setting method.
 */
package cn.brimetec.chat.kit.user;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import java.util.List;

/**
 * The users as the chat client knows them. Profiles come only from the client, which fetches
 * none, so userInfoLiveData reports no change.
 */
public class UserViewModel extends ViewModel {
    /**
     * No method shown here ever sets a value, so observers receive nothing.
     */
    private MutableLiveData<List<UserInfo>> userInfoLiveData = new MutableLiveData<>();

    public MutableLiveData<List<UserInfo>> userInfoLiveData() {
        return userInfoLiveData;
    }

    public UserInfo getUserInfo(String userId, boolean refresh) {
        // Passes refresh straight to the client, which decides whether to fetch again.
        return ChatManager.Instance().getUserInfo(userId, refresh);
    }

    public String getUserId() {
        // The id of the user logged in to the ChatManager client.
        return ChatManager.Instance().getUserId();
    }

    /**
     * The display name, else the name, else the user id.
     */
    public String getUserDisplayName(UserInfo userInfo) {
        // Null input gives an empty string, not null, so callers can display the result directly.
        if (userInfo == null) {
            return "";
        }
        if (!TextUtils.isEmpty(userInfo.displayName)) {
            return userInfo.displayName;
        }
        // For example, an empty displayName, an empty name and the uid "u1" give "u1".
        return TextUtils.isEmpty(userInfo.name) ? userInfo.uid : userInfo.name;
    }

    /**
     * A per-conversation setting of the user (scope, key, value), kept by the IM server; the client
     * has none to keep it.
     */
    public void setUserSetting(int scope, String key, String value) {
    }
}
