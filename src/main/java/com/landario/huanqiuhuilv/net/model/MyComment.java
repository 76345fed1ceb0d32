package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * 我评论过的日记（每篇日记带上评论）
 */
public class MyComment {

    /**
     * err_code : 0
     * err_msg : success
     * data : [{"ID":"211","diary_author":"None","avatar_url":"http://...","pic":"http://...","comments":[{"user_id":"1","user_name":"none","contents":"真美"}]}]
     */

    private int err_code;
    private String err_msg;
    private List<DataEntity> data;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    /**
     * One page of diaries; an empty list means there is no more.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * A diary: ID opens its detail page, pic and avatar_url (of the author) are images,
     * diary_author is the author's name. comments must be present (may be empty).
     */
    public static class DataEntity {
        private String ID;
        private String diary_author;
        private String avatar_url;
        private String pic;
        private List<CommentsEntity> comments;

        public String getID() {
            return ID;
        }

        public String getDiary_author() {
            return diary_author;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getPic() {
            return pic;
        }

        public List<CommentsEntity> getComments() {
            return comments;
        }

        /**
         * One comment line: user_id is compared with the signed-in user's ID.
         */
        public static class CommentsEntity {
            private String user_id;
            private String user_name;
            private String contents;

            public String getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getContents() {
                return contents;
            }
        }
    }
}
