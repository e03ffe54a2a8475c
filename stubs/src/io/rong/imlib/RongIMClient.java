/* Stand-in for RongCloud IMLib (io.rong.imlib), which no registry serves: the members this app calls. */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM connection: connect succeeds for a non-empty token (the user id is the token's part before
 * '@') and reports an error otherwise; createDiscussion, when connected, keeps the members (the
 * creator and the given ids) under a new id. Callbacks arrive on the main looper.
 */
public class RongIMClient {
    private String userId;
    private int nextDiscussion = 1;
    /** The discussions created, by id: their members. */
    public final Map<String, List<String>> discussions = new LinkedHashMap<String, List<String>>();
    /** The discussions' names, by id. */
    public final Map<String, String> discussionNames = new LinkedHashMap<String, String>();

    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR, IPC_DISCONNECT
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class CreateDiscussionCallback {
        public abstract void onSuccess(String discussionId);

        public abstract void onError(ErrorCode errorCode);
    }

    public void connect(final String token, final ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onError(ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
                } else {
                    userId = token.contains("@") ? token.substring(0, token.indexOf('@')) : token;
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public void createDiscussion(final String name, final List<String> userIdList,
            final CreateDiscussionCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onError(ErrorCode.IPC_DISCONNECT);
                    return;
                }
                List<String> members = new ArrayList<String>();
                members.add(userId);
                members.addAll(userIdList);
                String id = "discussion" + nextDiscussion++;
                discussions.put(id, members);
                discussionNames.put(id, name);
                callback.onSuccess(id);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
