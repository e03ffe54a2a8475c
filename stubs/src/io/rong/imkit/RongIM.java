/* Stand-in for RongCloud IMKit (io.rong.imkit), which no registry serves: the members this app calls. */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * The IM kit: set up by init in the application, it connects through its RongIMClient and opens a
 * discussion's chat by the kit's VIEW intent rong://{package}/conversation/discussion?targetId=&title=.
 */
public class RongIM {
    private static RongIM instance;
    private final RongIMClient client = new RongIMClient();
    private UserInfoProvider userInfoProvider;

    /** Gives the name and photo of an IM user id. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        instance.client.connect(token, callback);
        return instance;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        instance.userInfoProvider = provider;
    }

    /** The user's name and photo from the provider, or null without one. */
    public UserInfo getUserInfo(String userId) {
        return userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
    }

    public void startDiscussionChat(Context context, String targetDiscussionId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("discussion")
                .appendQueryParameter("targetId", targetDiscussionId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
