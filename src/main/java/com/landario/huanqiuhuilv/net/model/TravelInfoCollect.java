/*
 * Describes a paged list of collected items in which each entry points at a product and embeds
 * that product's details and its seller. Data nests strictly downward: the top object holds page
 * counters and a list of DataEntity records, each DataEntity holds at most one ProductInfoEntity,
 * and that holds at most one SellerEntity. No member computes or validates anything, so every
 * level can be null on its own, and a reader walking from the list to a seller's name must check
 * each step. Nothing is synchronized, so concurrent use needs outside coordination.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

public class TravelInfoCollect {

    private int err_code;
    private String err_msg;
    /**
     * Null until set; the page fields inside are ints, so a PageInfoEntity that exists but was
     * never filled reads as page 0 with total 0.
     */
    private PageInfoEntity page_info;
    /**
     * Stored and returned as the same reference, so the list is shared with whoever passed it in.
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
     * Only raw counters are kept. A caller computing the number of pages divides and rounds up:
     * total_count 45 and page_size 10 give (45 + 10 - 1) / 10 = 5 pages, and a page_size of 0 must
     * be caught first to avoid an ArithmeticException.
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
     * One entry linking a user_id to a product_id with a favourite_type and add_time, and carrying
     * the product's record in product_info.
     */
    public static class DataEntity {
        private String ID;
        private String user_id;
        /**
         * product_id and product_info.getID() are separate fields that nothing here keeps equal,
         * so code that relies on them matching must compare them itself.
         */
        private String product_id;
        /**
         * A String, not an enum, so any value set is accepted and comparisons must use equals
         * rather than ==.
         */
        private String favourite_type;
        private String add_time;
        /**
         * May be null even when product_id is set, since the two are filled by separate setters.
         */
        private ProductInfoEntity product_info;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setFavourite_type(String favourite_type) {
            this.favourite_type = favourite_type;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setProduct_info(ProductInfoEntity product_info) {
            this.product_info = product_info;
        }

        public String getID() {
            return ID;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getFavourite_type() {
            return favourite_type;
        }

        public String getAdd_time() {
            return add_time;
        }

        public ProductInfoEntity getProduct_info() {
            return product_info;
        }

        public static class ProductInfoEntity {
            private String ID;
            /**
             * diary_id is only a string reference; no diary object is embedded at this level.
             */
            private String diary_id;
            private String title;
            private String type;
            private String pic;
            /**
             * Price and the counters below are Strings, so sorting them as text gives the wrong
             * order, for example "9" sorts after "10"; convert them before comparing or summing.
             */
            private String price;
            private String use_score;
            private String add_time;
            private String contents;
            private String fee_contents;
            private String user_id;
            private String views_count;
            private String sales_count;
            /**
             * Null until setSeller is called; getSeller returns it as is, so reading seller fields
             * needs a null check.
             */
            private SellerEntity seller;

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

            /**
             * Its fields are a subset of UserInfo.DataEntity's, but the two types are unrelated,
             * so converting between them means copying field by field.
             */
            public static class SellerEntity {
                private String ID;
                private String user_name;
                /**
                 * level_id and level_title are set separately, so nothing keeps the title in step
                 * with the id.
                 */
                private String level_id;
                private String level_title;
                /**
                 * No format or length check is applied to telephone; it is returned exactly as
                 * set.
                 */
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
        }

    }
}
