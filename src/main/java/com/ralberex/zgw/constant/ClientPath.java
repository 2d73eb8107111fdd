/*
 * Hard-coded absolute directories for downloaded art packages and thumbnails. As instance fields,
 * they need a ClientPath object to read.
 */
package com.ralberex.zgw.constant;

public class ClientPath
{
    // 客户端目录
    public String CLIENT_ART_ZIP = "/storage/emulated/0/Android/data/com.ralberex.zgw/cache"; // 下载的作品包存放目录
    public String CLIENT_ART_THUMBNAIL = "/storage/emulated/0/Android/data/com.ralberex.zgw/thumbnail"; // 作品缩略图存放目录

}
