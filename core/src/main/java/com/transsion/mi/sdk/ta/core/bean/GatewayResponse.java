/*
 * Holds a gateway reply as three strings, read from the JSON keys error_code, error_msg and data.
 */
package com.transsion.mi.sdk.ta.core.bean;

import com.transsion.json.annotations.TserializedName;

/**
 * Gateway response bean
 */

public class GatewayResponse{

    @TserializedName(name = "error_code")
    public String errorCode;
    @TserializedName(name = "error_msg")
    public String errorMsg;
    @TserializedName(name = "data")
    public String data;

}
