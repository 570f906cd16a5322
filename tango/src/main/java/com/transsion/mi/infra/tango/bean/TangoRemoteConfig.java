/*
 * Holds the remotely supplied settings, field for field like TangoConfig except that it has no
 * console-logging switch. TangoConfig.Builder.setRemoteConfig copies every field here over its
 * own, so a field left at zero or false replaces the default. TangoConfig's clamping getters then
 * bound some of these values when they are read.
 */
package com.transsion.mi.infra.tango.bean;

/**
 * remote config bean for tango
 */

public class TangoRemoteConfig {

    public boolean functionOn;//总开关
    public long refreshInterval;//远程更新间隔(毫秒)
    public boolean onlyWifi;//是否只允许wifi上传
    /**
     * Set to false explicitly; this is the same as the Java default that the other booleans start
     * with.
     */
    public boolean autoUpload = false;//是否允许自动上传

    public long autoUploadInterval;//自动上传间隔(毫秒)


    public boolean uploadDebugLog;//是否允许自动上传debug日志
    /**
     * TangoConfig.getLogMaxLength reads this back within 128..2048.
     */
    public int logMaxLength;//单条日志最大长度
    public long logFileMaxSize;//单个日志文件大小最大值

    public long logCacheMaxSize;//缓存日志文件大小最大值

    /**
     * TangoConfig.getLogCacheMaxDuration reads this back within 1..7.
     */
    public int logCacheMaxDuration;//缓存日志保存时长(天)

    public long uploadMaxSize;//单次上传日志数据最大量
    public int configVersion;//配置版本

    /**
     * configVersion is left out of this string, although setRemoteConfig does copy it.
     */
    @Override
    public String toString() {
        return "ConfigBean{" +
                "functionOn=" + functionOn +
                ", refreshInterval=" + refreshInterval +
                ", onlyWifi=" + onlyWifi +
                ", autoUpload=" + autoUpload +
                ", autoUploadInterval=" + autoUploadInterval +
                ", uploadDebugLog=" + uploadDebugLog +
                ", logMaxLength=" + logMaxLength +
                ", logFileMaxSize=" + logFileMaxSize +

                ", logCacheMaxSize=" + logCacheMaxSize +
                ", logCacheMaxDuration=" + logCacheMaxDuration +
                ", uploadMaxSize=" + uploadMaxSize +
                '}';
    }
}
