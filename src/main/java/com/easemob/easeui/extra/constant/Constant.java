/*
 * Shared string keys for system-account messages: the sender name, the message attribute names,
 * and the type values that ExtraNotifier branches on.
 */
package com.easemob.easeui.extra.constant;

public class Constant {
    public final static String SYS_USER_NAME = "system";
    public final static String SYS_MESSAGE_TYPE = "type";

    public final static String message_title = "title";

    public final static String SYS_MESSAGE_TYPE_COMMENT = "comment";

    public final static String SYS_MESSAGE_TYPE_ADMIN = "admin";

    public final static String diary_id = "diary_id";

    public final static String diary_comment_total_count = "total_count";
}
