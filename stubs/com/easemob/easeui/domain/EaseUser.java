// Stand-in for EaseUI's user: a chat name with the nick and avatar shown for it. Serializable, so it
// travels in an Intent extra (read it back with getSerializableExtra).
package com.easemob.easeui.domain;

import java.io.Serializable;

public class EaseUser implements Serializable {
    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
