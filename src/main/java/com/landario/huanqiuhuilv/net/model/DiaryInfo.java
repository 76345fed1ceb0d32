/*
 * Models the detail response for one diary: an error code and message around a single record with
 * author, category, a review flag, the viewer's favourite and follow state, and an optional
 * destination. The outer class and both nested classes implement Serializable, so a whole instance
 * can be written with Java serialization, which works only because every nested type does too.
 * Values are stored as given and returned unchanged.
 */
package com.landario.huanqiuhuilv.net.model;

import java.io.Serializable;

/**
 * 日记详情
 */
public class DiaryInfo implements Serializable {

    /**
     * err_code : 0
     * err_msg : success
     * data : {"ID":"2","user_id":"1","diary_author":"None","title":"《害羞的美国人达龙》","diary_category_id":"1","diary_category_title":"爱人","diary_type_title":"金句迷人","is_examine":"1","add_time":"2016-06-21 11:35:18","destination":null,"has_user_favourite":"false","has_user_follow":"false"}
     */

    private int err_code;
    private String err_msg;
    /**
     * ID : 2
     * user_id : 1
     * diary_author : None
     * title : 《害羞的美国人达龙》
     * diary_category_id : 1
     * diary_category_title : 爱人
     * diary_type_title : 金句迷人
     * is_examine : 1
     * add_time : 2016-06-21 11:35:18
     * destination : null
     * has_user_favourite : false
     * has_user_follow : false
     */

    private DataEntity data;

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Reads 0 both for the success code in the sample and when setErr_code was never called, so 0
     * alone does not prove a response was read.
     */
    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    /**
     * Returns the record as stored, or null until setData runs, so check it before reading any
     * field.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * Must stay Serializable, together with DestinationEntity, because serializing the outer
     * object walks into these fields and a non-serializable type there throws
     * NotSerializableException whenever the field is non-null.
     */
    public static class DataEntity implements Serializable {
        private String ID;
        private String user_id;
        private String diary_author;
        private String diary_user_level;
        private String avatar_url;
        private String title;
        private String pic;
        private String diary_category_id;
        private String diary_category_title;
        private String diary_type_title;
        /**
         * Kept as text, as "1" in the sample; it is not parsed or checked here.
         */
        private String is_examine;
        private String add_time;
        /**
         * Holds the words "true" or "false" as text, as in the sample, not a boolean, so tests
         * must compare strings, for example "true".equals(value), which also handles null.
         */
        private String has_user_favourite;
        private String has_user_follow;
        /**
         * Absent from the sample, like diary_user_level, avatar_url and pic, so these stay null
         * unless their setters run.
         */
        private String content_url;
        /**
         * ID : 15
         * title : 新加坡：That's Singapore
         * eng_title : Singapore
         * longitude : 103.851959
         * latitude : 1.290270
         */

        private DestinationEntity destination;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setDiary_author(String diary_author) {
            this.diary_author = diary_author;
        }

        public void setDiary_user_level(String diary_user_level) {
            this.diary_user_level = diary_user_level;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setDiary_category_id(String diary_category_id) {
            this.diary_category_id = diary_category_id;
        }

        public void setDiary_category_title(String diary_category_title) {
            this.diary_category_title = diary_category_title;
        }

        public void setDiary_type_title(String diary_type_title) {
            this.diary_type_title = diary_type_title;
        }

        public void setIs_examine(String is_examine) {
            this.is_examine = is_examine;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        /**
         * The sample sends destination as null, so this field may hold null and callers of
         * getDestination must check it before reading coordinates.
         */
        public void setDestination(DestinationEntity destination) {
            this.destination = destination;
        }

        public void setHas_user_favourite(String has_user_favourite) {
            this.has_user_favourite = has_user_favourite;
        }

        public void setHas_user_follow(String has_user_follow) {
            this.has_user_follow = has_user_follow;
        }

        public void setContent_url(String content_url) {
            this.content_url = content_url;
        }

        public String getID() {
            return ID;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getDiary_author() {
            return diary_author;
        }

        public String getDiary_user_level() {
            return diary_user_level;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getDiary_category_id() {
            return diary_category_id;
        }

        public String getDiary_category_title() {
            return diary_category_title;
        }

        public String getDiary_type_title() {
            return diary_type_title;
        }

        public String getIs_examine() {
            return is_examine;
        }

        public String getAdd_time() {
            return add_time;
        }

        public DestinationEntity getDestination() {
            return destination;
        }

        public String getHas_user_favourite() {
            return has_user_favourite;
        }

        public String getHas_user_follow() {
            return has_user_follow;
        }

        public String getContent_url() {
            return content_url;
        }

        /**
         * Longitude and latitude are text such as "103.851959" and "1.290270"; a map caller must
         * parse them, for example with Double.parseDouble, which throws NumberFormatException on
         * empty or malformed text.
         */
        public static class DestinationEntity implements Serializable {
            private String ID;
            private String title;
            private String eng_title;
            private String longitude;
            private String latitude;
            private String pic;

            public void setID(String ID) {
                this.ID = ID;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setEng_title(String eng_title) {
                this.eng_title = eng_title;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getID() {
                return ID;
            }

            public String getTitle() {
                return title;
            }

            public String getEng_title() {
                return eng_title;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            /**
             * pic is absent from the nested sample, so it may be null.
             */
            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
