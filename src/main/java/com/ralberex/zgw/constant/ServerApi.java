/*
 * Collects the server endpoint strings. Almost all are built by joining fixed suffixes onto
 * SRV_ROOT or SRV_API_ROOT, so changing those roots moves every endpoint built on them. The joins
 * run once, in the static initializer. Some entries hold brace tokens or end in a slash, so they
 * are templates that must be completed before a request is sent.
 */
package com.ralberex.zgw.constant;

public class ServerApi {
    /**
     * Both app ids are static but not final, so code may reassign them at runtime, and every
     * reader sees the change.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String LOCAL_APP_ID = "";

    // 服务器地址
    public static final String SRV_ROOT = "https://www.gallery-host.example";// 正式服务器

    // 服务器接口
    public static final String SRV_API_ROOT = SRV_ROOT + "/api";
    public static final String SRV_API_COLLECTIONS = SRV_API_ROOT + "/collections";// 接口地址
    public static final String SRV_API_COLLECTION_ART = SRV_API_ROOT + "/collection/art";
    public static final String SRV_API_ART_DETAIL = SRV_API_ROOT + "/art";
    /**
     * The {art_id} token is part of the string and must be replaced with a real id before use.
     */
    public static final String SRV_API_PIC_LIB = SRV_API_ROOT + "/piclib/{art_id}";

    /**
     * Ends in a slash so that an id can be appended directly.
     */
    public static final String SRV_API_ART_DOWN = SRV_API_ROOT + "/art/down/";
    /**
     * The {id} token occurs twice. String.replace swaps every occurrence, so id 7 yields a path
     * with "/7/7.zip".
     */
    public static final String SRV_API_DOWN_ZIP = SRV_ROOT + "/imgservice/pic/{id}/{id}.zip";
    public static final String SRV_API_DOWN_PIC = SRV_ROOT + "/imgservice/pic/{id}/PIC_ART_SOURCE.jpg";
    public static final String SRV_API_MINI_PIC = SRV_ROOT + "/imgservice/pic/{id}/MINI.jpg";
    /**
     * Written out in full rather than derived from SRV_ROOT, so changing SRV_ROOT does not affect
     * it.
     */
    public static final String SRV_API_BIGIMG = "https://gallery-host.example/imglite";

    public static final String SRV_API_AUTHOR = SRV_API_ROOT + "/author";

    public static final String SRV_API_BANNERS_GUOHUA = SRV_API_ROOT + "/banners/guohua";

    public static final String SRV_API_BANNERS_SHUFA = SRV_API_ROOT + "/banners/shufa";

    public static final String SRV_API_BANNERS_YOUHUA = SRV_API_ROOT + "/banners/youhua";

    public static final String SRV_API_SHOWCASE_SHUFA = SRV_API_ROOT + "/showcases/shufa";

    public static final String SRV_API_SHOWCASE_GUOHUA = SRV_API_ROOT + "/showcases/guohua";

    public static final String SRV_API_SHOWCASE_YOUHUA = SRV_API_ROOT + "/showcases/youhua";

    public static final String SRV_API_SEARCH_GUOHUA = SRV_API_ROOT + "/arts/guohua";

    public static final String SRV_API_SEARCH_SHUFA = SRV_API_ROOT + "/arts/shufa";

    public static final String SRV_API_SEARCH_YOUHUA = SRV_API_ROOT + "/arts/youhua";

    /**
     * Unlike the three searches above it, this path has no art-form suffix.
     */
    public static final String SRV_API_SEARCH = SRV_API_ROOT + "/arts";

    // 登陆功能接口
    public static final String SRV_API_LOGIN = SRV_API_ROOT + "/login";

    // 获取验证码
    public static final String SRV_API_GET_VERIFYCODE = SRV_API_ROOT + "/mobilecode/{mobile}";

    // 登出
    public static final String SRV_API_LOGOUT = SRV_API_ROOT + "/logout";

    // 个人信息
    public static final String SRV_API_CUSTOMER_INFO = SRV_API_ROOT + "/customer/info";

    // 修改信息
    public static final String SRV_API_CUSTOMER_UPDATE = SRV_API_ROOT + "/customer/update";

    // 分享
    public static final String SRV_API_SHARE = SRV_ROOT + "/share";

    // 支付宝
    public static final String SRV_API_PAY_ALI_PREORDER = SRV_API_ROOT + "/orderalipays";
    /**
     * Ends in a slash; the order id is appended directly after it.
     */
    public static final String SRV_API_PAY_ALI_STATUS = SRV_API_ROOT + "/orderalipay/status/";

    // 微信
    public static final String SRV_API_PAY_WECHAT_PREORDER = SRV_API_ROOT + "/orderwechat";
    /**
     * Same form as the Alipay status path: the order id follows the slash.
     */
    public static final String SRV_API_PAY_WECHAT_STATUS = SRV_API_ROOT + "/orderwechat/status/";

    //更新
    public static final String SRV_API_DICT = SRV_API_ROOT + "/dict";
}
