/*
 * Holds a single-order response as plain mutable objects: a status code and message around one
 * order record, which nests the ordered product with its seller and a diary entry with its
 * destination. Unlike ZouQiList, data here is one object rather than a list, and the product and
 * seller nested here are types of their own, not the ones declared in ZouQiList. Nothing parses,
 * validates or computes; values go in through setters, or by reflection on the private fields, and
 * come out through getters as stored. Any field never set keeps its Java default: 0 for err_code
 * and null for the rest.
 */
package com.landario.huanqiuhuilv.net.model;

/**
 * Only the implicit no-argument constructor exists, so no field is required at creation and an
 * instance can be built up in any order.
 */
public class ZouQiOrder {

    /**
     * Defaults to 0, so an instance that was never filled in reports the same code as one set to 0
     * explicitly.
     */
    private int err_code;
    private String err_msg;
    /**
     * A single record that stays null until set; check getData() before reading any order field
     * from it.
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
     * Describes one order: identifiers, travel times, contact details, amounts and payment state,
     * plus the product and diary it refers to. All scalars are Strings, so no number, date or flag
     * here is checked or converted.
     */
    public static class DataEntity {
        /**
         * ID and order_id are two separate Strings; nothing here keeps them equal or links either
         * one to charge_id.
         */
        private String ID;
        private String order_id;
        private String charge_id;
        private String product_info_id;
        private String product_series_id;
        /**
         * depart_time and leave_time are free text with no order check, and comparing them as
         * Strings follows character order, not time: "9" sorts after "10" because '9' is greater
         * than '1'.
         */
        private String depart_time;
        private String leave_time;
        private String name;
        /**
         * telephone and email are stored exactly as given; no format check is made on either.
         */
        private String telephone;
        private String email;
        private String memo;
        /**
         * price, use_score and paid_price are kept as text with no relation enforced; to compare a
         * price of "100.00" with a paid_price of "80.00" a caller must parse both, and
         * Double.parseDouble throws NullPointerException on a null field.
         */
        private String price;
        private String use_score;
        private String paid_price;
        /**
         * paid_way and paid_status are Strings, so compare them with equals rather than ==, which
         * tests reference identity and can be false for equal text.
         */
        private String paid_way;
        private String paid_status;
        /**
         * is_start is a String, not a boolean; Boolean.parseBoolean returns true only for "true"
         * in any letter case, so any other stored text reads as false through it.
         */
        private String is_start;
        private String order_time;
        private String add_time;
        /**
         * Nested records that stay null when absent; nothing checks that product_info's own ID
         * matches the product_info_id string above.
         */
        private ProductInfoEntity product_info;
        private DiaryEntity diary;
        /**
         * Declared after the nested records and reached through the accessor pair placed after
         * getDiary(); held as text, so a head count needs Integer.parseInt, which throws
         * NumberFormatException on null or non-digit text.
         */
        private String people;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setCharge_id(String charge_id) {
            this.charge_id = charge_id;
        }

        public void setProduct_info_id(String product_info_id) {
            this.product_info_id = product_info_id;
        }

        public void setProduct_series_id(String product_series_id) {
            this.product_series_id = product_series_id;
        }

        public void setDepart_time(String depart_time) {
            this.depart_time = depart_time;
        }

        public void setLeave_time(String leave_time) {
            this.leave_time = leave_time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setUse_score(String use_score) {
            this.use_score = use_score;
        }

        public void setPaid_price(String paid_price) {
            this.paid_price = paid_price;
        }

        public void setPaid_way(String paid_way) {
            this.paid_way = paid_way;
        }

        public void setPaid_status(String paid_status) {
            this.paid_status = paid_status;
        }

        public void setIs_start(String is_start) {
            this.is_start = is_start;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        /**
         * Stores the given reference without copying, so changes made later to that object show
         * through getProduct_info().
         */
        public void setProduct_info(ProductInfoEntity product_info) {
            this.product_info = product_info;
        }

        public void setDiary(DiaryEntity diary) {
            this.diary = diary;
        }

        public String getID() {
            return ID;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getCharge_id() {
            return charge_id;
        }

        public String getProduct_info_id() {
            return product_info_id;
        }

        public String getProduct_series_id() {
            return product_series_id;
        }

        public String getDepart_time() {
            return depart_time;
        }

        public String getLeave_time() {
            return leave_time;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmail() {
            return email;
        }

        public String getMemo() {
            return memo;
        }

        public String getPrice() {
            return price;
        }

        public String getUse_score() {
            return use_score;
        }

        public String getPaid_price() {
            return paid_price;
        }

        public String getPaid_way() {
            return paid_way;
        }

        public String getPaid_status() {
            return paid_status;
        }

        public String getIs_start() {
            return is_start;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getAdd_time() {
            return add_time;
        }

        /**
         * Returns null when unset, so getProduct_info().getSeller().getUser_name() throws
         * NullPointerException if either nested record is missing.
         */
        public ProductInfoEntity getProduct_info() {
            return product_info;
        }

        public DiaryEntity getDiary() {
            return diary;
        }

        public String getPeople() {
            return people;
        }

        public void setPeople(String people) {
            this.people = people;
        }

        /**
         * Carries the same fields as ZouQiList.DataEntity except orders, but is a distinct type,
         * so one cannot be passed where the other is expected; converting means copying each field
         * through the setters.
         */
        public static class ProductInfoEntity {
            private String ID;
            private String diary_id;
            private String title;
            private String type;
            private String pic;
            /**
             * price and use_score here belong to the product record and are independent of the
             * order's own price and use_score above; nothing keeps them equal.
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
             * Null when absent; its type is the SellerEntity nested just below, not ZouQiList's.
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
             * Same field set as ZouQiList.DataEntity.SellerEntity yet unrelated by type, so values
             * are not interchangeable without copying each field.
             */
            public static class SellerEntity {
                private String ID;
                private String user_name;
                private String level_id;
                private String level_title;
                private String telephone;
                private String avatar_url;
                /**
                 * easemob_user_id is kept as an opaque String and passed through unchanged.
                 */
                private String easemob_user_id;
                /**
                 * update_time is free text; nothing parses it or compares it with the order's
                 * times.
                 */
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

        /**
         * Describes the diary entry tied to the order, with its author details, category and type
         * titles, review flag and destination; every scalar is a String.
         */
        public static class DiaryEntity {
            private String ID;
            private String user_id;
            /**
             * diary_author and diary_user_level are text held on this record; nothing here looks
             * them up from user_id.
             */
            private String diary_author;
            private String diary_user_level;
            private String avatar_url;
            private String title;
            private String pic;
            private String diary_category_id;
            private String diary_category_title;
            private String diary_type_title;
            /**
             * is_examine is a String like is_start, so test it with equals against the exact text
             * in use, since no conversion to a boolean happens here.
             */
            private String is_examine;
            private String add_time;
            /**
             * Null when absent; read getDestination() into a local before asking for coordinates.
             */
            private DestinationEntity destination;
            /**
             * content_url is stored as plain text; nothing checks that it forms a valid URL.
             */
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

            public String getContent_url() {
                return content_url;
            }

            /**
             * Place record with names, coordinates and a picture; its accessor for pic sits after
             * the coordinate getters, but it holds and returns the field like the others.
             */
            public static class DestinationEntity {
                private String ID;
                private String title;
                private String eng_title;
                /**
                 * longitude and latitude are separate Strings, so swapping them goes unnoticed by
                 * type; Double.parseDouble("121.47") gives 121.47, while empty or non-numeric text
                 * throws NumberFormatException.
                 */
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
                 * Like the other setters, stores the value as given, including null.
                 */
                public void setPic(String pic) {
                    this.pic = pic;
                }
            }
        }
    }
}
