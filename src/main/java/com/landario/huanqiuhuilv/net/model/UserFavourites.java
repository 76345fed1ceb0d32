/*
 * Describes a paged list of favourites whose entries embed a diary record and, inside it, a
 * destination with coordinates. The top object carries page counters and a list of DataEntity
 * items; each item holds at most one DiaryEntity, which holds at most one DestinationEntity. Every
 * class is a bare holder whose setters store references and whose getters return them unchecked.
 * Any level can therefore be null, and reading from the list down to a destination title needs a
 * check at each step.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

public class UserFavourites {

    private int err_code;
    private String err_msg;
    /**
     * The nested PageInfoEntity repeats TravelInfoCollect's counters but is a distinct class, so
     * one cannot be assigned to the other.
     */
    private PageInfoEntity page_info;
    /**
     * Null until set, and holds the exact list passed in, so outside edits to that list are
     * visible here.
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
     * Only raw ints are kept, and they default to 0, so a caller deriving a page count must guard
     * against a page_size of 0: total_count 25 with page_size 10 rounds up to 3 pages.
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
        /**
         * product_id sits beside an embedded diary rather than a product record, and nothing here
         * ties the id to diary.getID(), so code that needs them to match must check.
         */
        private String product_id;
        /**
         * favourite_type is a free String; any value set is accepted, so compare it with equals.
         */
        private String favourite_type;
        private String add_time;
        /**
         * Null until setDiary is called; the getter applies no fallback.
         */
        private DiaryEntity diary;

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

        public void setDiary(DiaryEntity diary) {
            this.diary = diary;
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

        public DiaryEntity getDiary() {
            return diary;
        }

        /**
         * A diary record that embeds its destination object rather than storing only the
         * destination's id.
         */
        public static class DiaryEntity {
            private String ID;
            private String user_id;
            private String diary_author;
            private String title;
            private String add_time;
            /**
             * is_examine is text, not a boolean, so a flag check has to compare strings with
             * equals; any value set is kept unchanged.
             */
            private String is_examine;
            private String pic;
            /**
             * Stored as given, with no URL syntax check at this level.
             */
            private String content_url;
            private DestinationEntity destination;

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

            public static class DestinationEntity {
                /**
                 * ID, title and eng_title are independent strings; a missing eng_title does not
                 * fall back to title.
                 */
                private String ID;
                private String title;
                private String eng_title;
                /**
                 * Longitude and latitude are Strings; Double.parseDouble throws
                 * NullPointerException on null and NumberFormatException on other non-numeric
                 * text, so code that converts them must handle both.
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

                public void setPic(String pic) {
                    this.pic = pic;
                }
            }
        }
    }
}
