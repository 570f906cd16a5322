package com.transsion.mi.sdk.ta.core.bean;

import com.transsion.json.annotations.TserializedName;

/**
 * time response bean from server
 */

public class TimeBean{

    @TserializedName(name = "time")
    public long time;//响应的时间戳(毫秒)
}
