/*
 * Models one page of a diary list: an error code and message, paging counters, and a list of diary
 * summaries, each with an optional destination. Summaries hold fewer fields than the detail model
 * in DiaryInfo and use their own DestinationEntity, which is not Serializable, so one cannot be
 * passed as the other without copying fields. Everything is stored and returned unchanged.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * 日记列表
 */
public class DiaryList {

    /**
     * err_code : 0
     * err_msg : success
     * page_info : {"page":0,"total_count":100,"page_size":0}
     * data : [{"ID":"211","user_id":"1","diary_author":"None","title":"恋上新加坡","is_examine":"1","add_time":"2016-07-05 14:35:34","destination":{"ID":"15","title":"新加坡：That's Singapore","eng_title":"Singapore","longitude":"103.851959","latitude":"1.290270","pic":""}},{"ID":"193","user_id":"0","diary_author":"admin","title":"直播测试","is_examine":"1","add_time":"2016-06-24 21:44:56","destination":null}]
     */

    private int err_code;
    private String err_msg;
    /**
     * page : 0
     * total_count : 100
     * page_size : 0
     */

    private PageInfoEntity page_info;
    /**
     * ID : 211
     * user_id : 1
     * diary_author : None
     * title : 恋上新加坡
     * is_examine : 1
     * add_time : 2016-07-05 14:35:34
     * destination : {"ID":"15","title":"新加坡：That's Singapore","eng_title":"Singapore","longitude":"103.851959","latitude":"1.290270","pic":""}
     */

    private List<DataEntity> data;

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setPage_info(PageInfoEntity page_info) {
        this.page_info = page_info;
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
     * May return null before setPage_info runs; check it before reading counters.
     */
    public PageInfoEntity getPage_info() {
        return page_info;
    }

    /**
     * Returns the stored list itself, not a copy, so appending the next page to it changes this
     * object; null until setData runs.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * The sample carries page 0 and page_size 0 with total_count 100, so page_size can be zero; a
     * page count computed as (total_count + page_size - 1) / page_size would then throw
     * ArithmeticException, while with 100 and 20 it gives 119 / 20 = 5 pages.
     */
    public static class PageInfoEntity {
        private int page;
        private int total_count;
        private int page_size;

        public void setPage(int page) {
            this.page = page;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public int getPage() {
            return page;
        }

        public int getTotal_count() {
            return total_count;
        }

        public int getPage_size() {
            return page_size;
        }
    }

    /**
     * One diary summary; ID and user_id are text, so "211" and "1" in the sample must be parsed
     * before numeric use, and comparing them as strings puts "9" after "10".
     */
    public static class DataEntity {
        private String ID;
        private String user_id;
        private String diary_author;
        private String title;
        /**
         * pic and content_url are missing from the sample, so both may stay null.
         */
        private String pic;
        private String is_examine;
        private String add_time;
        /**
         * ID : 15
         * title : 新加坡：That's Singapore
         * eng_title : Singapore
         * longitude : 103.851959
         * latitude : 1.290270
         * pic :
         */

        private DestinationEntity destination;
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

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setIs_examine(String is_examine) {
            this.is_examine = is_examine;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        /**
         * The second sample entry sends destination as null, so this field may hold null and
         * callers must check it before reading title or coordinates.
         */
        public void setDestination(DestinationEntity destination) {
            this.destination = destination;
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

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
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

        public String getContent_url() {
            return content_url;
        }

        /**
         * Coordinates stay as text like "103.851959"; pic arrived as an empty string in the
         * sample, so check for both null and empty before loading an image.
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

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
