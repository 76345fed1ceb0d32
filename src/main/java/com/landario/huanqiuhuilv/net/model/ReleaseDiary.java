/*
 * Holds a diary body as an ordered list of ArrDiaryEntity parts, each a type String plus a
 * contents String, so text and image parts can be interleaved in list order.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * 用于发布日记
 */

public class ReleaseDiary {

    private List<ArrDiaryEntity> arr_diary;

    public void setArr_diary(List<ArrDiaryEntity> arr_diary) {
        this.arr_diary = arr_diary;
    }

    public List<ArrDiaryEntity> getArr_diary() {
        return arr_diary;
    }

    public static class ArrDiaryEntity {
        /**
         * type is a plain String, so these two constants are not enforced; setType accepts any
         * value, including null.
         */
        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_TEXT = "text";

        private String type;
        private String contents;

        public void setType(String type) {
            this.type = type;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getType() {
            return type;
        }

        public String getContents() {
            return contents;
        }
    }
}
