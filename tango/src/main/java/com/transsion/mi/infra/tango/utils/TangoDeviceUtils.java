/*
 * Declares an empty device utility class with no members.
 */
package com.transsion.mi.infra.tango.utils;

public class TangoDeviceUtils {

}
