/*
 * Models a response whose data is a list of priced entries, each with an ID, a product_info_id
 * link, a title, a price and an add_time. The list and its entries are plain holders: setters
 * store what they receive and getters return it without copying or checking.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

public class TaoCanSeries {

    private int err_code;
    private String err_msg;
    /**
     * setData keeps the caller's list reference, so later changes made through that list or
     * through getData's result show up here; it is null, not empty, until set.
     */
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

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String ID;
        private String product_info_id;
        private String title;
        /**
         * Text rather than a number type; converting it to an amount, and handling null or
         * malformed text, is up to the caller.
         */
        private String price;
        private String add_time;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setProduct_info_id(String product_info_id) {
            this.product_info_id = product_info_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getID() {
            return ID;
        }

        public String getProduct_info_id() {
            return product_info_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
