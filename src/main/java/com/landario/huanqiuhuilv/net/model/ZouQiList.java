/*
 * Holds a paged list response as plain mutable objects: a status code and message, paging
 * counters, and a list of item records, each carrying a nested seller and an orders summary.
 * Nothing here parses, validates or fetches data; values arrive through the setters, or by
 * reflection on the private fields, and leave through the matching getters unchanged. Every nested
 * type is a static class, so instances exist on their own without an enclosing ZouQiList. No call
 * order is required, but any field never set keeps its Java default.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so a fresh instance starts with err_code 0 and
 * every reference field null.
 */
public class ZouQiList {

    /**
     * An int defaults to 0, so this class alone cannot tell a status of 0 apart from a status that
     * was never set.
     */
    private int err_code;
    private String err_msg;
    /**
     * Stays null until set; read getPage_info() into a local and check it before calling getPage()
     * or the other counters.
     */
    private PageInfoEntity page_info;
    /**
     * Null, not an empty list, when never set; iterating getData() without a null check throws
     * NullPointerException.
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

    /**
     * Stores the list reference as given with no copy, so later changes to that list show through
     * getData(), and changes made through getData() reach this object.
     */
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
     * Three plain counters with nothing derived or checked: with total_count 45 and page_size 10,
     * a page of 7 is stored as readily as a page of 2, and any page count must be worked out by
     * the caller.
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
     * Every scalar, including price, use_score and the counts, is a String, so arithmetic needs
     * parsing first: Double.parseDouble("12.50") gives 12.5, Integer.parseInt("12.50") throws
     * NumberFormatException, and either call on a null field throws.
     */
    public static class DataEntity {
        private String ID;
        private String diary_id;
        private String title;
        private String type;
        private String pic;
        private String price;
        private String use_score;
        private String add_time;
        private String contents;
        private String fee_contents;
        private String user_id;
        private String views_count;
        private String sales_count;
        /**
         * Both nested records stay null when absent, so a chain such as getSeller().getUser_name()
         * needs a null check at each step.
         */
        private SellerEntity seller;
        private OrdersEntity orders;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setDiary_id(String diary_id) {
            this.diary_id = diary_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setUse_score(String use_score) {
            this.use_score = use_score;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public void setFee_contents(String fee_contents) {
            this.fee_contents = fee_contents;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setViews_count(String views_count) {
            this.views_count = views_count;
        }

        public void setSales_count(String sales_count) {
            this.sales_count = sales_count;
        }

        public void setSeller(SellerEntity seller) {
            this.seller = seller;
        }

        public void setOrders(OrdersEntity orders) {
            this.orders = orders;
        }

        public String getID() {
            return ID;
        }

        public String getDiary_id() {
            return diary_id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getUse_score() {
            return use_score;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getContents() {
            return contents;
        }

        public String getFee_contents() {
            return fee_contents;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getViews_count() {
            return views_count;
        }

        public String getSales_count() {
            return sales_count;
        }

        public SellerEntity getSeller() {
            return seller;
        }

        public OrdersEntity getOrders() {
            return orders;
        }

        /**
         * A separate type from ZouQiOrder.DataEntity.ProductInfoEntity.SellerEntity even though
         * the fields match, so an instance of one cannot be assigned to a variable of the other;
         * copying needs field-by-field setters.
         */
        public static class SellerEntity {
            private String ID;
            private String user_name;
            private String level_id;
            private String level_title;
            private String telephone;
            private String avatar_url;
            private String easemob_user_id;
            private String update_time;

            public void setEasemob_user_id(String easemob_user_id) {
                this.easemob_user_id = easemob_user_id;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public void setLevel_id(String level_id) {
                this.level_id = level_id;
            }

            public void setLevel_title(String level_title) {
                this.level_title = level_title;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            public String getEasemob_user_id() {
                return easemob_user_id;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getID() {
                return ID;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getLevel_id() {
                return level_id;
            }

            public String getLevel_title() {
                return level_title;
            }

            public String getTelephone() {
                return telephone;
            }

            public String getAvatar_url() {
                return avatar_url;
            }
        }

        /**
         * price and paid_price are independent Strings; nothing here requires paid_price to be at
         * most price or to parse as a number.
         */
        public static class OrdersEntity {
            private String ID;
            private String price;
            private String paid_price;

            public void setID(String ID) {
                this.ID = ID;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setPaid_price(String paid_price) {
                this.paid_price = paid_price;
            }

            public String getID() {
                return ID;
            }

            public String getPrice() {
                return price;
            }

            public String getPaid_price() {
                return paid_price;
            }
        }
    }
}
