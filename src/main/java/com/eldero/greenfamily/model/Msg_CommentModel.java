/*
 * Holds one comment thread on an order: the comment and its level, an appended comment, and a
 * reply to each, every value a string paired with its own time string. Fields are private and
 * reached only through matching getter and setter pairs. These store and return values as given,
 * with no checks or parsing, so any field left unset reads back as null.
 */
package com.eldero.greenfamily.model;

public class Msg_CommentModel {
    /**
     * Field names keep a leading capital, so each setter can assign without a this prefix; the
     * lowercase parameter is a different identifier.
     */
    private String OrderId;
    private String OrderNo;
    private String Comment;          //评论
    private String CommentLevel;     //评论等级
    /**
     * Times stay strings here, so any ordering or formatting of them is left to the caller.
     */
    private String CreateTime;       //评论创建时间
    /**
     * The append and reply pairs are independent fields; setting a reply neither requires nor
     * checks that a comment has been set.
     */
    private String AppendComment;    //追加评论
    private String AppendTime;       //追加时间
    private String CommentReply;     // 评论回复
    private String ReplyTime;        //评论回复创建时间
    private String AppendReply;      //追加回复
    private String AppendReplyTime;  //追加回复创建时间

    public String getOrderId() {
        return OrderId;
    }


    public void setOrderId(String orderId) {
        OrderId = orderId;
    }


    public String getOrderNo() {
        return OrderNo;
    }


    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }


    public String getComment() {
        return Comment;
    }


    public void setComment(String comment) {
        Comment = comment;
    }


    public String getCommentLevel() {
        return CommentLevel;
    }


    public void setCommentLevel(String commentLevel) {
        CommentLevel = commentLevel;
    }


    public String getCreateTime() {
        return CreateTime;
    }


    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }


    public String getAppendComment() {
        return AppendComment;
    }


    public void setAppendComment(String appendComment) {
        AppendComment = appendComment;
    }


    public String getAppendTime() {
        return AppendTime;
    }


    public void setAppendTime(String appendTime) {
        AppendTime = appendTime;
    }


    public String getCommentReply() {
        return CommentReply;
    }


    public void setCommentReply(String commentReply) {
        CommentReply = commentReply;
    }


    public String getReplyTime() {
        return ReplyTime;
    }


    public void setReplyTime(String replyTime) {
        ReplyTime = replyTime;
    }


    public String getAppendReply() {
        return AppendReply;
    }


    public void setAppendReply(String appendReply) {
        AppendReply = appendReply;
    }


    public String getAppendReplyTime() {
        return AppendReplyTime;
    }


    public void setAppendReplyTime(String appendReplyTime) {
        AppendReplyTime = appendReplyTime;
    }


}
