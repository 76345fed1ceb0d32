package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * 机票 / 酒店套餐列表
 */
public class ProductList {

    /**
     * err_code : 0
     * err_msg : success
     * page_info : {"page":1,"total_count":45,"page_size":20}
     * data : [{"product_info_id":"3","title":"新加坡往返机票","pic":"http://...","price":"1299"}]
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
     * One package row; product_info_id is what the detail page loads by (as product_id).
     */
    public static class DataEntity {
        private String product_info_id;
        private String title;
        private String pic;
        private String price;

        public String getProduct_info_id() {
            return product_info_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }
    }
}
