/*
 * Carries app and device facts as the resource part of LogRequestBean. TserializedName maps appId,
 * appVersion, osVersion, sdkVersion and androidVersion to snake_case JSON keys, while the other
 * fields keep their own names.
 */
package com.transsion.mi.infra.tango.bean;

import com.transsion.json.annotations.TserializedName;

/**
 * 上报日志的基础信息
 */

public class Resource {
    @TserializedName(name = "app_id")
    public String appId;   //应用id
    public String language;  //语言（系统语言）
    public String mcc;  //mcc
    public String pkg;  //app包名
    @TserializedName(name = "app_version")
    public String appVersion; //应用版本
    public String model; //机型
    public String vaid; //vaid

    public String gaid; //gaid

    public String brand; //品牌

    @TserializedName(name = "os_version")
    public String osVersion;//操作系统版本，系统版本
    @TserializedName(name = "sdk_version")
    public String sdkVersion;//sdk版本


    /**
     * An int, unlike the string osVersion.
     */
    @TserializedName(name = "android_version")
    public int androidVersion;//Android版本号

}
