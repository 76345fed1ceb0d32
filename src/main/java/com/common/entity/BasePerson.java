/*
 * Plain holder of the signed-in person's fields, all strings. Every setter stores its argument as
 * given, with no checks, and every field stays null until its setter runs.
 */
package com.common.entity;

/**
 * The signed-in person: what the server's login answer fills in.
 */
public class BasePerson {

    /**
     * The id is kept as a string, so it is stored exactly as given and never parsed as a number.
     */
    private String id;
    private String name;
    private String phone;
    private String userCode;
    private String login_name;
    private String pwd;
    private String sessionId;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Returns null until setSessionId has run.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
