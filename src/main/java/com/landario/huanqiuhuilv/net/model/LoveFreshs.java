/*
 * Models one page of the user's love-fresh entries: an error code and message, paging counters,
 * and a list of entries with the same fields as the detail model. Setters and getters only store
 * and return values; paging and merging pages are up to the caller.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * 恋爱鲜事列表
 */
public class LoveFreshs {

    /**
     * err_code : 0
     * err_msg : success
     * page_info : {"page":1,"total_count":2,"page_size":20}
     * data : [{"ID":"15","user_id":"1","title":"A story of love","depart_date":"7,13","contents":"Love is a good thing!!!","add_time":"2016-06-16 12:56:08"},{"ID":"14","user_id":"1","title":"A story of love","depart_date":"7,13","contents":"Love is a good thing!!!","add_time":"2016-06-16 01:49:53"}]
     */

    private int err_code;
    private String err_msg;
    /**
     * page : 1
     * total_count : 2
     * page_size : 20
     */

    private PageInfoEntity page_info;
    /**
     * ID : 15
     * user_id : 1
     * title : A story of love
     * depart_date : 7,13
     * contents : Love is a good thing!!!
     * add_time : 2016-06-16 12:56:08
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
     * Null until setPage_info runs, so check it before reading counters.
     */
    public PageInfoEntity getPage_info() {
        return page_info;
    }

    /**
     * Returns the stored list, not a copy; with total_count 2 and page_size 20 as in the sample,
     * both entries arrive on page 1 and no further page exists.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Counters are primitives, so an unset one reads 0; whether more pages exist can be tested as
     * page * page_size < total_count, giving 1 * 20 < 2, false, for the sample, but a page_size of
     * 0 would make that test true on every page.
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
     * ID and user_id are text; the sample's two entries are "15" and "14", listed with the newer
     * add_time first, though nothing here sorts them.
     */
    public static class DataEntity {
        private String ID;
        private String user_id;
        private String title;
        /**
         * Raw text like "7,13", not parsed here.
         */
        private String depart_date;
        private String contents;
        private String add_time;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDepart_date(String depart_date) {
            this.depart_date = depart_date;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getID() {
            return ID;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDepart_date() {
            return depart_date;
        }

        public String getContents() {
            return contents;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
