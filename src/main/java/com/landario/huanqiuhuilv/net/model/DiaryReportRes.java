/*
 * Models the reply to reporting a diary: an error code and message wrapping the created report
 * record, which links a user, a diary and a report category by id.
 */
package com.landario.huanqiuhuilv.net.model;

public class DiaryReportRes {

  /**
   * err_code : 0
   * err_msg : success
   * data : {"ID":"1","user_id":"1","diary_id":"2","warning_id":"2","add_time":"2016-09-18 12:00:00"}
   */

  private int err_code;
  private String err_msg;
  /**
   * ID : 1
   * user_id : 1
   * diary_id : 2
   * warning_id : 2
   * add_time : 2016-09-18 12:00:00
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

  /**
   * Returns null until setData runs, so check it before reading the report.
   */
  public DataEntity getData() {
    return data;
  }

  /**
   * Every id here is text, as "1", "2" and "2" in the sample, so parse them before numeric use;
   * any field whose setter never runs stays null.
   */
  public static class DataEntity {
    private String ID;
    private String user_id;
    private String diary_id;
    private String warning_id;
    private String add_time;

    public void setID(String ID) {
      this.ID = ID;
    }

    public void setUser_id(String user_id) {
      this.user_id = user_id;
    }

    public void setDiary_id(String diary_id) {
      this.diary_id = diary_id;
    }

    public void setWarning_id(String warning_id) {
      this.warning_id = warning_id;
    }

    public void setAdd_time(String add_time) {
      this.add_time = add_time;
    }

    public String getID() {
      return ID;
    }

    public String getUser_id() {
      return user_id;
    }

    public String getDiary_id() {
      return diary_id;
    }

    public String getWarning_id() {
      return warning_id;
    }

    public String getAdd_time() {
      return add_time;
    }
  }
}
