/*
 * Models a page of comments on a diary: an error code and message, paging counters, and a list of
 * comments, each carrying its own list of replies. Replies are one level deep, since ReplyEntity
 * has no reply list of its own. Every field is only set and returned, so any paging arithmetic or
 * walking of the nesting is left to the caller.
 */
package com.landario.huanqiuhuilv.net.model;

import java.util.List;

/**
 * 日记评论  & 日记回复列表
 */

public class DiaryCommit {
  /**
   * err_code : 0
   * err_msg : success
   * data : [{"user_id":"1","user_name":"none","diary_id":"1","ID":"1","contents":"替换图片后，运行RxJavacom.languageking.thislifecom.languageking.thisliform","add_time":"2017-03-27 23:25:55","reply":[{"user_id":"1","user_name":"none","diary_id":"1","ID":"1","contents":"替换图片后，运行RxJava","add_time":"2017-03-27 23:25:55"},{"user_id":"2","user_name":"none","diary_id":"1","ID":"2","contents":"替换图片后，运行RxJava","add_time":"2017-03-27 23:25:55"}]}]
   * page_info : {"page":1,"total_count":1,"page_size":20}
   */

  private int err_code;
  private String err_msg;
  /**
   * Holds the server's paging counters; in the sample, page 1 with page_size 20 and total_count 1
   * means the single comment fits on the first page.
   */
  private PageInfoEntity page_info;
  /**
   * user_id : 1
   * user_name : none
   * diary_id : 1
   * ID : 1
   * contents : 替换图片后，运行RxJavacom.languageking.thislifecom.languageking.thisliform
   * add_time : 2017-03-27 23:25:55
   * reply : [{"user_id":"1","user_name":"none","diary_id":"1","ID":"1","contents":"替换图片后，运行RxJava","add_time":"2017-03-27 23:25:55"},{"user_id":"2","user_name":"none","diary_id":"1","ID":"2","contents":"替换图片后，运行RxJava","add_time":"2017-03-27 23:25:55"}]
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

  /**
   * Returns the stored list itself rather than a copy, and null before setData runs, so check it
   * before iterating.
   */
  public List<DataEntity> getData() {
    return data;
  }

  /**
   * The three counters are primitives, so any counter never set reads as 0; a caller dividing
   * total_count by page_size should guard against that zero.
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
   * One top-level comment; ID identifies the comment while diary_id ties it to the diary, and both
   * are text, so compare them as strings or parse them first.
   */
  public static class DataEntity {
    private String user_id;
    private String user_name;
    /**
     * Not in the sample response, so it can stay null; an image loader given this value should
     * handle null.
     */
    private String avatar_url;
    private String diary_id;
    private String ID;
    private String contents;
    private String add_time;
    /**
     * user_id : 1
     * user_name : none
     * diary_id : 1
     * ID : 1
     * contents : 替换图片后，运行RxJava
     * add_time : 2017-03-27 23:25:55
     */

    private List<ReplyEntity> reply;

    public void setID(String ID) {
      this.ID = ID;
    }

    public void setUser_id(String user_id) {
      this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
      this.user_name = user_name;
    }

    public void setAvatar_url(String avatar_url) {
      this.avatar_url = avatar_url;
    }

    public void setDiary_id(String diary_id) {
      this.diary_id = diary_id;
    }

    public void setContents(String contents) {
      this.contents = contents;
    }

    public void setAdd_time(String add_time) {
      this.add_time = add_time;
    }

    public void setReply(List<ReplyEntity> reply) {
      this.reply = reply;
    }

    public String getID() {
      return ID;
    }

    public String getUser_id() {
      return user_id;
    }

    public String getUser_name() {
      return user_name;
    }

    public String getAvatar_url() {
      return avatar_url;
    }

    public String getDiary_id() {
      return diary_id;
    }

    public String getContents() {
      return contents;
    }

    public String getAdd_time() {
      return add_time;
    }

    /**
     * Returns the replies list as stored, null until setReply runs; the sample holds two replies
     * whose diary_id matches the parent comment's.
     */
    public List<ReplyEntity> getReply() {
      return reply;
    }

    /**
     * Mirrors the comment fields without a reply list, so a reply cannot carry replies of its own
     * and display code needs only one level of nesting.
     */
    public static class ReplyEntity {
      private String user_id;
      private String user_name;
      private String avatar_url;
      private String diary_id;
      private String ID;
      private String contents;
      private String add_time;

      public void setID(String ID) {
        this.ID = ID;
      }

      public void setUser_id(String user_id) {
        this.user_id = user_id;
      }

      public void setUser_name(String user_name) {
        this.user_name = user_name;
      }

      public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
      }

      public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
      }

      public void setContents(String contents) {
        this.contents = contents;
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

      public String getUser_name() {
        return user_name;
      }

      public String getAvatar_url() {
        return avatar_url;
      }

      public String getDiary_id() {
        return diary_id;
      }

      public String getContents() {
        return contents;
      }

      public String getAdd_time() {
        return add_time;
      }
    }
  }
}
