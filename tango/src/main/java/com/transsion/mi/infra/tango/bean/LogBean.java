package com.transsion.mi.infra.tango.bean;

import com.transsion.json.annotations.TserializedName;

/**
 * log bean
 */

public class LogBean {
    // 日志级别
    public String level;
    // 日志发生时间戳
    public long timestamp;
    // 日志内容
    public String body;
    // 该日志对应的sessionId
    @TserializedName(name = "session_id")
    public String sessionId;

}
