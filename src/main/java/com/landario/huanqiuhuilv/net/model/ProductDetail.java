package com.landario.huanqiuhuilv.net.model;

import java.io.Serializable;

/**
 * 套餐详情
 */
public class ProductDetail implements Serializable {

    /**
     * err_code : 0
     * err_msg : success
     * data : {"ID":"3","title":"新加坡往返机票","pic":"http://...","price":"1299","contents":"...","fee_contents":"...","views_count":"120","sales_count":"8","user_max_use_score":"20","has_user_favourite":"0","seller":{"user_name":"商家","avatar_url":"http://..."}}
     */

    private int err_code;
    /**
     * The whole object is put into an Intent for the order confirmation screen, so it and its
     * nested types are Serializable.
     */
    private String err_msg;
    private DataEntity data;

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
     * All values are text. has_user_favourite is "0" when not favourited (any other value
     * counts as favourited). user_max_use_score is the figure shown and the amount taken off the
     * total when the user chooses to use red packets, so it must parse as a number.
     */
    public static class DataEntity implements Serializable {
        private String ID;
        private String title;
        private String pic;
        private String price;
        private String contents;
        private String fee_contents;
        private String views_count;
        private String sales_count;
        private String user_max_use_score;
        private String has_user_favourite;
        private SellerEntity seller;

        public String getID() {
            return ID;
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

        public String getContents() {
            return contents;
        }

        public String getFee_contents() {
            return fee_contents;
        }

        public String getViews_count() {
            return views_count;
        }

        public String getSales_count() {
            return sales_count;
        }

        public String getUser_max_use_score() {
            return user_max_use_score;
        }

        public String getHas_user_favourite() {
            return has_user_favourite;
        }

        public SellerEntity getSeller() {
            return seller;
        }

        /**
         * The seller the "contact" button chats with.
         */
        public static class SellerEntity implements Serializable {
            private String user_name;
            private String avatar_url;
            private String easemob_user_id;

            public String getUser_name() {
                return user_name;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getEasemob_user_id() {
                return easemob_user_id;
            }
        }
    }
}
