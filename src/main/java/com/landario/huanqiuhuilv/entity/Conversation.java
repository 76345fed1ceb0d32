/*
 * Pairs an Easemob EaseUser with an EMConversation so one object carries a contact and a chat
 * conversation together; both fields start null and the setters do not check them.
 */
package com.landario.huanqiuhuilv.entity;

import com.easemob.chat.EMConversation;
import com.easemob.easeui.domain.EaseUser;

/**
 * 客服相关
 */

public class Conversation {
    private EaseUser easeUser;
    private EMConversation emConversation;

    public EaseUser getEaseUser() {
        return easeUser;
    }

    public void setEaseUser(EaseUser easeUser) {
        this.easeUser = easeUser;
    }

    public EMConversation getEmConversation() {
        return emConversation;
    }

    public void setEmConversation(EMConversation emConversation) {
        this.emConversation = emConversation;
    }
}
