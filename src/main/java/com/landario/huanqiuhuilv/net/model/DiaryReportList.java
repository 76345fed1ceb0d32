package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * 日记举报原因列表
 */
public class DiaryReportList {

    /**
     * err_code : 0
     * err_msg : success
     * data : [{"ID":"1","title":"色情低俗"}]
     */

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One report reason; ID is sent back as warning_id.
     */
    public static class DataEntity {
        private String ID;
        private String title;

        public String getID() {
            return ID;
        }

        public String getTitle() {
            return title;
        }
    }
}
