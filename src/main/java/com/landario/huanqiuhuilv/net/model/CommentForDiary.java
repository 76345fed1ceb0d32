package com.landario.huanqiuhuilv.net.model;

/**
 * 别人对我的日记的评论（每篇日记带上评论）：与 MyComment 同一结构
 */
public class CommentForDiary extends MyComment {
}
