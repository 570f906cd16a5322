package com.transsion.mi.infra.tango.bean;

import com.transsion.json.annotations.TserializedName;

import java.util.List;

/**
 * log upload request bean
 */

public class LogRequestBean{

    public Resource resource;//上传的资源
    /**
     * The list is serialized under the "logs" key, not under its field name.
     */
    @TserializedName(name = "logs")
    public List<LogBean> logBeans; //日志列表
}
