/*
 * Holds a paged reply: an int error code, a message, a page descriptor and a list of entries, each
 * entry a DataEntity of six String fields. Values enter only through the setters and leave only
 * through the getters, with no checks or conversions in between, so whatever is stored comes back
 * unchanged.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

public class LoveMemorial {

    /**
     * Primitive int, so it reads 0 until setErr_code is called, and an unset code cannot be told
     * apart from an explicit 0.
     */
    private int err_code;
    private String err_msg;
    private PageInfoEntity page_info;
    /**
     * setData stores the reference without copying it, so later changes to the caller's list show
     * up here; the field stays null if never set.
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

    public PageInfoEntity getPage_info() {
        return page_info;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Three int counters that read 0 until set, and nothing ties total_count to the size of the
     * data list. A page count derived as (total_count + page_size - 1) / page_size gives 3 for 25
     * and 10, but throws ArithmeticException while page_size is still 0.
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

    public static class DataEntity {

        private String ID;
        private String user_id;
        private String title;
        /**
         * The date and time fields are raw Strings with no checked format, so sorting or comparing
         * them needs parsing first.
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
