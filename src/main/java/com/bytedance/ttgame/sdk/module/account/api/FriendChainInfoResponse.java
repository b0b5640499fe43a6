package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.BaseResponse;

import java.util.List;

/**
 * The user's friends on one platform who also play the game.
 */
public class FriendChainInfoResponse extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * Null when the reply has no friends list; each entry's userId is 0 if absent.
         */
        public List<Friend> friends;
    }

    public static class Friend {
        public long userId;
        public String nickname;
        public String avatarUrl;
    }
}
