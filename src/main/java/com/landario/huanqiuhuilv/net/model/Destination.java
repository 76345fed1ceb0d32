package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * 目的地列表
 */
public class Destination {

    /**
     * err_code : 0
     * err_msg : success
     * page_info : {"page":1,"total_count":45,"page_size":20}
     * data : [{"ID":"15","title":"新加坡：That's Singapore","eng_title":"Singapore","pic":"http://..."}]
     */

    private int err_code;
    private String err_msg;
    private PageInfoEntity page_info;
    private List<DataEntity> data;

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
     * The screens keep this object and count pages from it: the page count is total_count /
     * page_size rounded up, and loading stops once page reaches it.
     */
    public static class PageInfoEntity {
        private int page;
        private int total_count;
        private int page_size;

        public void setPage(int page) {
            this.page = page;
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
     * One destination; ID is passed on as destination_id.
     */
    public static class DataEntity {
        private String ID;
        private String title;
        private String eng_title;
        private String pic;

        public String getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }

        public String getEng_title() {
            return eng_title;
        }

        public String getPic() {
            return pic;
        }
    }
}
