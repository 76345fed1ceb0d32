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

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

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

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setDiary_author(String diary_author) {
            this.diary_author = diary_author;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setComments(List<CommentsEntity> comments) {
            this.comments = comments;
        }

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

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public void setContents(String contents) {
                this.contents = contents;
            }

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
