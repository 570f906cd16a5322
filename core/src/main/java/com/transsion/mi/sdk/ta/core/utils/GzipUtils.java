/*
 * Gzip-compresses and decompresses whole byte arrays in memory. Both methods catch every
 * exception, log it through L.e and return null, so callers must check for null rather than catch
 * anything.
 */
package com.transsion.mi.sdk.ta.core.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * Returns the gzip bytes, or null on failure. close() must run before toByteArray() so the
     * gzip trailer is written.
     */
    public static byte[] compress(byte[] data){
        byte[] compress = null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        try {
            // 创建字节数组输出流
            bos = new ByteArrayOutputStream();
            // 使用默认缓冲区大小创建新的GZIPOutputStream
            gos = new GZIPOutputStream(bos);
            // A null data array throws NullPointerException here, which the catch turns into a
            // null result.
            gos.write(data);
            gos.close();
            // 返回一个新分配的字节数组。
            compress = bos.toByteArray();
            bos.close();
            bos.reset();
        } catch (Exception e) {
            L.e(Log.getStackTraceString(e));
            compress = null;
        }

        return compress;

    }

    /**
     * Null, empty or corrupt input gives null. Output is read in 1 KB chunks until read returns
     * -1.
     */
    public static  byte[] uncompress(byte[] data){
        byte[] result = null;
        if (data == null || data.length == 0){
            return null;
        }else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            GZIPInputStream gis = null;
            try {
                // The constructor reads the gzip header at once, so input that is not gzip fails
                // here and falls into the catch.
                gis = new GZIPInputStream(new ByteArrayInputStream(data));
                byte[] buffer = new byte[1024];
                while (true){
                    // Only a negative count ends the loop, and any other count is copied out in
                    // full.
                    int count = gis.read(buffer);
                    if (count < 0){
                        break;
                    }else {
                        baos.write(buffer,0,count);
                    }
                }
                result = baos.toByteArray();
            }catch (Exception e){
                L.e(Log.getStackTraceString(e));
                result = null;
            }finally {
                //关闭流
                try {
                    // This runs after both success and failure, and a close error is only logged
                    // and leaves result unchanged.
                    baos.close();
                    if (gis != null){
                        gis.close();
                    }
                }catch (Exception e){
                    L.e(Log.getStackTraceString(e));
                }
            }
            return result;
        }
    }

}
