/*
 * Holds a reply with an int error code, a message and one DataEntity describing a diary. That
 * DataEntity has sixteen fields, all Strings except a nested DestinationEntity of six Strings.
 * Every class stores exactly what its setter receives and returns it unchanged, with no parsing or
 * validation.
 */
package com.landario.huanqiuhuilv.net.model;

public class ReleaseDiaryRes {

    /**
     * Reads 0 until setErr_code is called, which cannot be told apart from an explicit 0.
     */
    private int err_code;
    private String err_msg;
    /**
     * Single object that is null when never set, so getData().getID() throws NullPointerException
     * in that case.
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

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Has the same field set as OrderBean.DataEntity.DiaryEntity plus two extra Strings. The types
     * are separate, so converting between them means copying field by field.
     */
    public static class DataEntity {

        private String ID;
        private String user_id;
        private String diary_author;
        /**
         * Kept as a String, so using it as a number needs Integer.parseInt: "3" gives 3, while
         * null or blank text throws NumberFormatException.
         */
        private String diary_user_level;
        private String avatar_url;
        private String title;
        /**
         * Stored as given, with no format or emptiness check.
         */
        private String pic;
        private String diary_category_id;
        private String diary_category_title;
        private String diary_type_title;
        /**
         * A String with no allowed values defined here; compare it with equals, since == on
         * Strings tests identity, not content.
         */
        private String is_examine;
        /**
         * Raw text with no checked format. Comparing two of these as Strings orders them by
         * characters, which matches time order only for fixed-width formats.
         */
        private String add_time;
        private DestinationEntity destination;
        /**
         * has_user_favourite and has_user_follow are Strings, not booleans, so a check must
         * compare against the expected text. Boolean.parseBoolean returns true only for "true",
         * ignoring case, so a value such as "1" would read as false.
         */
        private String has_user_favourite;
        private String has_user_follow;
        private String content_url;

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
         * Stores the reference as passed, so later edits to that DestinationEntity are visible
         * through getDestination.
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
         * Has the same six String fields as OrderBean's DestinationEntity but is a distinct class.
         * Coordinates must be parsed, for example Double.parseDouble("-33.87") gives -33.87, and
         * either coordinate may be null on its own.
         */
        public static class DestinationEntity {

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

            public String getPic() {
                return pic;
            }

            /**
             * Writes the pic field read by getPic; nothing else in the class uses it.
             */
            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
