package com.example.cjb.data.module.common;

import java.io.Serializable;

/**
 * 一条留言及其回复。Times are second timestamps kept as Strings; reply and replytime stay empty
 * until the supplier answers.
 */
public class LeaveMsgModule implements Serializable {

    /**
     * 留言内容
     */
    private String content;
    /**
     * 留言时间，秒级时间戳
     */
    private String createtime;
    /**
     * 回复内容
     */
    private String reply;
    /**
     * 回复时间，秒级时间戳
     */
    private String replytime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }
}
