/*
 * Builds every server endpoint the client calls, and holds the shared app configuration. The
 * domain roots are chosen once, at class load, from the environment type. The configuration lives
 * in static fields: a raw config XML string, a cached login ticket and a key/value params map.
 * setCongifXML copies a fixed set of elements from the XML into the map. setConfigMap merges
 * caller params and then adds fixed fields, and the ticket is kept in step across the field, the
 * map and the XML. getElementValue reads the XML first and falls back to the map, so a non-empty
 * XML element takes precedence.
 */
package cn.brivalio.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.brivalio.Constants;
import cn.brivalio.GameConfig;
import cn.brivalio.common.YunCallbackException;
import cn.brivalio.common.YunCallbackHandler;
import cn.brivalio.common.YunOpParams;
import cn.brivalio.common.service.OpenApiService;

/**
 * 客户端环境系数.
 * 
 */
public class ClientUtil {
    /**
     * Null until setCongifXML runs, and null again after a successful logout; getElementValue
     * reads this before looking at the map.
     */
    private static String configXML;
    /**
     * Cached login ticket shared by every caller; it may be null (before any sync, or after
     * logout) or empty (after setTicket with an empty value), which is why getTicket and isLogin
     * guard against both.
     */
    private static String ticket;

    // //////////////////////////////// server host and urls \\\\\\\\\\\\\\\\\\\\\\\\\
    // Service host.
    public static final String SERVICE_URL;
    // common
    public static final String COMMON_URL;
    // Pay host.
    public static final String PAY_ORDER_URL;
    // 应用启动统计域名
    private static final String STAT_URL;
    // 资源下载域名
    public static final String RES_CDN_URL;
    // 用户登录.
    public static final String THRID_USER_LOGIN_URL;

    // Facebook用户登录
    public static final String FACEBOOK_LOGIN;
    // 用户退出
    public static final String LOGOUT_URL;
    // ////////////////////////////// resource urls \\\\\\\\\\\\\\\\\\\\
    // URL of login interface(resource).
    public static final String LOGIN_INTERFACR_URL;

    // URL of register interface(resource).
    public static final String REGISTER_URL;

    // 客户端登录后台，返回加密的key.
    public static final String CLIENT_KEY_URL;

    // 获取游戏区服.
    public static final String GAME_SERVERS;

    // 登录到游戏服务端的服务器.
    public static final String LOGIN_GAME_SERVER;

    // 从游戏服务端的服务器登出.
    public static final String LOGOUT_GAME_SERVER;

    // 检测用户是否在线.
    public static final String CHECK_ONLINE_USER;

    // 心跳.
    public static final String HEART_BEAT_URL;

    // 生成支付订单通用.
    public static final String CREATE_PAY_ORDER_URL;

    // 生成支付订单，兼容其他渠道
    public static final String CREATE_PAY_ORDER_URL_XMW;

    // 生成充值日志订单.
    public static final String CREATE_CHARGE_LOG_URL;

    // 获取sdk库列表.
    public static final String GET_SDK_LIBRARYS;

    // 获取sdk资源列表.
    public static final String GET_SDK_RESOURCES;

    // 更新指定的sdk库id.
    public static final String GET_SDK_RESOURCE_BY_ID;

    // 判断版本更新.
    public static final String CHECK_REPAIR_URL;

    // 阿里支付.
    public static final String PAY_ALIPAY_URL;

    // 支付宝插件支付.
    public static final String ALIPAY_PLUGIN_URL;

    // 财付通支付.
    public static final String PAY_TENPAY_URL;

    // 神州付支付.
    public static final String PAY_SHENZHOUFU_URL;

    // google支付.
    public static final String GOOGLE_CONFIRM_URL;

    // 统计MQ队列.
    public static final String MESSAGE_CENTER_QUEUE_URL;

    // 检查提示渠道
    public static final String CHECK_PROMPT_CHANNEL_STATUS_URL;

    // 下载渠道检测
    public static final String CHECK_DOWNLOAD_CHEANNEL_URL;

    // 360登录
    public static final String QIHOO_LOGIN_URL;

    // 豌豆荚登录
    public static final String WANDOUJIA_LOGIN_URL;

    // 百度登录
    public static final String DUOKU_LOGIN_URL;

    // 百度创建订单
    public static final String DUOKU_CREATE_ORDER_URL;

    // UC登录地址
    public static final String UC_LOGIN_URL;

    // OPPO登录地址
    public static final String OPPO_LOGIN_URL;

    // 百纳登录地址
    public static final String BAINA_LOGIN_URL;

    // tstore
    public static final String TSTORE_ORDER_CONFIRM_URL;

    /**
     * Built in the static block as PAY_ORDER_URL + "imoney/dopay.html", so it follows the pay
     * domain of the chosen environment.
     */
    public static final String TW_SJ_PAY_URL;
    
    // 速接支付
    public static final String TW_SJ_CASH_PAY_URL;
    // lenovo
    public static final String LANOVO_LOGIN_URL;
    // 小米
    public static final String XIAOMI_LOGIN_URL;
    // anzhi
    public static final String ANZHI_LOGIN_URL;
    // youmi
    public static final String YOUMI_LOGIN_URL;

    // 拇指玩登录地址
    public static final String MUZHIWAN_LOGIN_URL;
    //  APP配置参数map
    private static final YunOpParams configMap;
    
    /**
     * Domain roots assigned only by the environment switch below; the final URL constants copy
     * their values at class load, so later changes to these fields would not reach any URL.
     */
    private static String SERVICE_DOMAIN;
    private static String PAY_DOMAIN;
    private static String CDN_DOMAIN;
    private static String STAT_DOMAIN;
    private static String CHANNEL_DOMAIN;
    
    static {
        // Only the types 0, 1 and 2 assign domains; the switch has no default branch, so any other
        // value leaves every domain field at its initial null.
        int env = Constants.getEnvironmentType();
        switch (env) {
        case 0:
            SERVICE_DOMAIN = "http://192.168.0.200:7001";
            PAY_DOMAIN = "http://192.168.0.200:7031";
            CDN_DOMAIN = "http://192.168.0.200";
            STAT_DOMAIN = "http://stats.netplay.example:10060/";
            CHANNEL_DOMAIN = "http://192.168.4.243:8080/";
            break;
        case 1:
            SERVICE_DOMAIN = "http://service.netplay.example";
            PAY_DOMAIN = "http://billing.netplay.example";
            CDN_DOMAIN = "http://cdn.netplay.example";
            STAT_DOMAIN = "http://stats.netplay.example:10060/";
            break;
        case 2:
            SERVICE_DOMAIN = "http://service.globalplay.example";
            PAY_DOMAIN = "http://billing.globalplay.example";
            CDN_DOMAIN = "http://cdn.globalplay.example";
            STAT_DOMAIN = "http://stats.globalplay.example:10060/";
            CHANNEL_DOMAIN = "http://channelstats.globalplay.example/";
            break;
        }
        // Each blank final static must be assigned exactly once in this block. The base URLs are
        // set first because the endpoint lines below concatenate them; for example,
        // LOGIN_INTERFACR_URL ends up as SERVICE_DOMAIN + "/smartngcore/service/login.html".
        SERVICE_URL = SERVICE_DOMAIN + "/smartngcore/service/";
        COMMON_URL = SERVICE_DOMAIN + "/smartngcore/common/";
        // Root for order and payment endpoints; for example, CREATE_PAY_ORDER_URL becomes
        // PAY_DOMAIN + "/service/order/create.html".
        PAY_ORDER_URL = PAY_DOMAIN + "/service/";
        // Taken without a suffix, and each STAT_DOMAIN value ends with a slash, so
        // MESSAGE_CENTER_QUEUE_URL becomes the domain, then "/", then "?action=put".
        STAT_URL = STAT_DOMAIN;
        // Ends with a slash so callers can append a resource path directly.
        RES_CDN_URL = CDN_DOMAIN + "/game/yyysdk/";
        // 用户登录
        THRID_USER_LOGIN_URL = SERVICE_URL + "thirduser/newlogin.html";
        // Facebook登录
        FACEBOOK_LOGIN = SERVICE_URL + "thirduser/fblogin.html";
        // 用户退出
        LOGOUT_URL = SERVICE_URL + "logout.html";
        // Login
        LOGIN_INTERFACR_URL = SERVICE_URL + "login.html";

        // 注册
        REGISTER_URL = SERVICE_URL + "register.html";

        // 客户端key
        CLIENT_KEY_URL = SERVICE_URL + "platformkey.html";
        // 获取用户区服
        GAME_SERVERS = SERVICE_URL + "getservers.html";
        // 登录到游戏服
        LOGIN_GAME_SERVER = SERVICE_URL + "loginserver.html";
        // 登出到登录服
        LOGOUT_GAME_SERVER = SERVICE_URL + "logoutserver.html";
        // 检测用户是否在服务器
        CHECK_ONLINE_USER = SERVICE_URL + "checkonlineuser.html";
        // 心跳
        HEART_BEAT_URL = SERVICE_URL + "heartbeat.html";
        // 生成支付订单.
        CREATE_PAY_ORDER_URL = PAY_ORDER_URL + "order/create.html";

        // A second create-order endpoint under the "xmw/" path, kept separate from
        // CREATE_PAY_ORDER_URL on the same pay root.
        CREATE_PAY_ORDER_URL_XMW = PAY_ORDER_URL + "xmw/order/create.html";
        // 生成充值日志订单
        CREATE_CHARGE_LOG_URL = PAY_ORDER_URL + "order/createchargelog.html";
        // 获取sdk库列表.
        GET_SDK_LIBRARYS = SERVICE_URL + "sdklibrarys.html";
        // 获取版本资源列表.
        GET_SDK_RESOURCES = SERVICE_URL + "sdkresources.html";
        // 更新指定的sdk库id
        GET_SDK_RESOURCE_BY_ID = SERVICE_URL + "sdkresourcebyid.html";

        // 判断是否需要版本更新
        CHECK_REPAIR_URL = COMMON_URL + "checkrepair.html";
        // 阿里支付.
        PAY_ALIPAY_URL = PAY_ORDER_URL + "alipay/dopay.html";
        // 支付宝插件支付.
        ALIPAY_PLUGIN_URL = PAY_ORDER_URL + "alipay/paywithplugin.html";
        // 财付通支付.
        PAY_TENPAY_URL = PAY_ORDER_URL + "tenpay/dopay.html";
        // 神州付支付.
        PAY_SHENZHOUFU_URL = PAY_ORDER_URL + "szf/dopay.html";
        // google支付
        GOOGLE_CONFIRM_URL = PAY_ORDER_URL + "order/billingupdateandverify.html";
        // 统计MQ队列
        MESSAGE_CENTER_QUEUE_URL = STAT_URL + "?action=put";
        // 检查提示渠道
        CHECK_PROMPT_CHANNEL_STATUS_URL = SERVICE_URL + "promptchannel.html";
        // 下载渠道检测
        CHECK_DOWNLOAD_CHEANNEL_URL = CHANNEL_DOMAIN + "accessstatistic/statistic/checkdownload.html";
        // 360登录地址
        QIHOO_LOGIN_URL = SERVICE_URL + "thirduser/qihoologin.html";
        // 豌豆荚登录地址
        WANDOUJIA_LOGIN_URL = SERVICE_URL + "thirduser/wandoujialogin.html";
        // 百度登录地址
        DUOKU_LOGIN_URL = SERVICE_URL + "thirduser/login_baidu_duoku.html";
        // 百度创建订单地址
        DUOKU_CREATE_ORDER_URL = PAY_ORDER_URL + "duoku/createorder.html";

        // UC登录地址
        UC_LOGIN_URL = SERVICE_URL + "thirduser/uclogin.html";

        // OPPO登录地址
        OPPO_LOGIN_URL = SERVICE_URL + "thirduser/oppologin.html";

        // 百纳登录地址
        BAINA_LOGIN_URL = SERVICE_URL + "thirduser/bainalogin.html";
        // The endpoints from here on are a mix of pay-root and service-root paths; check which
        // root each line uses before adding one.
        TSTORE_ORDER_CONFIRM_URL = PAY_ORDER_URL + "tstore/confirm.html";
        TW_SJ_PAY_URL = PAY_ORDER_URL + "imoney/dopay.html";
        TW_SJ_CASH_PAY_URL = PAY_ORDER_URL + "order/create_funmobi.html";
        LANOVO_LOGIN_URL = SERVICE_URL + "thirduser/lenovologin.html";
        XIAOMI_LOGIN_URL = SERVICE_URL + "thirduser/xiaomilogin.html";
        ANZHI_LOGIN_URL = SERVICE_URL + "thirduser/anzhicheckuser.html";
        YOUMI_LOGIN_URL = SERVICE_URL + "thirduser/umilogin.html";
        MUZHIWAN_LOGIN_URL = SERVICE_URL + "thirduser/mzwlogin.html";

        // Created last; the reference is final, so later calls only change its contents, and
        // logout empties it with clear().
        configMap = new YunOpParams();
    }

    /**
     * Returns the current XML, which setCongifXML and setTicket rewrite each time the ticket
     * changes.
     */
    public static String getConfigXML() {
        return configXML;
    }

    /**
     * 获取app config xml 元素的值.
     * 
     * @param element
     *            对应的元素标签.
     * @return String 元素value.
     */
    @Deprecated
    public static String getElementValue(String element) {
        // The XML wins when it holds a non-empty value; null or empty falls back to the map. For
        // example, if the XML lacks "amount" and the map holds "6", the result is "6". If neither
        // source has the element, the map's result is returned unchanged.
        String value = AppInfoUtil.getXmlValue(configXML, element);
        if (TextUtils.isEmpty(value)) {
            value = configMap.getValue(element);
        }
        return value;
    }

    /**
     * 设置App配置参数map.
     */
    public static void setConfigMap(YunOpParams paramsMap) {
        // Caller entries are added to the shared map, which this method never clears, so keys from
        // earlier calls that paramsMap lacks stay in place.
        for (String key : paramsMap.getKeys()) {
            configMap.add(key, paramsMap.getValue(key));
        }
        // 设置fixed attr.
        configMap.add("cpId", String.valueOf(GameConfig.CP_ID_VALUE));
        configMap.add("gameSeq", String.valueOf(GameConfig.GAME_SEQNUM));
        configMap.add("secretKey", "YOUR_SECRET_KEY");
        configMap.add("description", "100M币");
        // The property value is used only when the map has no non-empty promptChannel after the
        // merge.
        if (TextUtils.isEmpty(configMap.getValue("promptChannel"))) {
            configMap.add("promptChannel", PropUtil.getStringValue("PROMPT_CHANNEL"));
        }
        // A non-empty cached ticket is pushed into the map. Otherwise the field takes whatever
        // ticket the map holds, which may be null.
        if (!TextUtils.isEmpty(ticket)) {
            configMap.add("ticket", ticket);
        } else {
            ticket = configMap.getValue("ticket");
        }
    }

    /**
     * The field is stored before any lookup because getElementValue reads it; each value below
     * comes from the new XML, or from the map's current entry when the XML value is empty.
     */
    public static void setCongifXML(String configXML) {
        ClientUtil.configXML = configXML;
        String secretKey = getElementValue("secretKey");
        String cpId = getElementValue("cpId");
        String promptChannel = getElementValue("promptChannel");
        String gameSeq = getElementValue("gameSeq");
        String action = getElementValue("action");
        String serverSeq = getElementValue("serverSeq");
        String extinfo = getElementValue("extinfo");
        String description = getElementValue("description");
        // This local shadows the field; the branch below uses ClientUtil.ticket to reach the
        // field.
        String ticket = getElementValue("ticket");
        String useSDK = getElementValue("useSDK");
        String amount = getElementValue("amount");
        
        String DataType = getElementValue("DataType");
        String serverID = getElementValue("serverID");
        String serverName = getElementValue("serverName");
        String roleId = getElementValue("roleId");
        String roleName = getElementValue("roleName");
        String Level = getElementValue("Level");
        String VipLevel = getElementValue("VipLevel");
        String m_cash = getElementValue("m_cash");
        String PartyID = getElementValue("PartyID");
        String Gender = getElementValue("Gender");

        // A non-empty ticket from the XML or the map becomes the field and is written back into
        // both. Otherwise the cached field is written into the XML and the map, so a config reload
        // without a ticket keeps the current login. setXmlValue returns a new string, which is why
        // its result is reassigned.
        if (!TextUtils.isEmpty(ticket)) {
            ClientUtil.configXML = AppInfoUtil.setXmlValue(getConfigXML(), "ticket", ticket);
            configMap.add("ticket", ticket);
            ClientUtil.ticket = ticket;
        } else {
            ClientUtil.configXML = AppInfoUtil.setXmlValue(getConfigXML(), "ticket", ClientUtil.ticket);
            configMap.add("ticket", ClientUtil.ticket);
        }
        // Every element read above is re-added, including values that came from the map itself,
        // and also null or empty ones when neither source has the key.
        configMap.add("serverSeq", serverSeq);
        configMap.add("useSDK", useSDK);
        configMap.add("extinfo", extinfo);
        configMap.add("description", description);
        configMap.add("action", action);
        configMap.add("secretKey", secretKey);
        configMap.add("cpId", cpId);
        configMap.add("promptChannel", promptChannel);
        configMap.add("gameSeq", gameSeq);

        configMap.add("amount", amount);
        
        configMap.add("DataType", DataType);
        configMap.add("serverID", serverID);
        configMap.add("serverName", serverName);
        configMap.add("roleId", roleId);
        configMap.add("roleName", roleName );
        configMap.add("Level", Level);
        configMap.add("VipLevel", VipLevel);
        configMap.add("m_cash",  m_cash);
        configMap.add("PartyID", PartyID);
        configMap.add("Gender", Gender);
        
    }

    /**
     * Maps null to "", so callers always get a non-null string.
     */
    public static String getTicket() {
        return ticket == null ? "" : ticket;
    }

    /**
     * A non-empty ticket is set in the field, the map and the XML together. Null or empty clears
     * all three: the field becomes "", the key is removed from the map and the XML element is set
     * to "".
     */
    public static void setTicket(String ticket) {
        if (!TextUtils.isEmpty(ticket)) {
            ClientUtil.ticket = ticket;
            configMap.add("ticket", ticket);
            ClientUtil.configXML = AppInfoUtil.setXmlValue(getConfigXML(), "ticket", ticket);
        } else {
            ClientUtil.ticket = "";
            configMap.remove("ticket");
            ClientUtil.configXML = AppInfoUtil.setXmlValue(getConfigXML(), "ticket", ClientUtil.ticket);
        }
    }

    /**
     * Returns the shared map itself, not a copy; anything a caller changes is seen by
     * getElementValue and the setters.
     */
    public static YunOpParams getConfigMap() {
        return configMap;
    }

    /**
     * True only when the ticket is non-null and longer than 20 characters; a 20-character ticket,
     * an empty string or null all give false.
     */
    public static boolean isLogin() {
        boolean islogin = false;
        if (ticket != null && ticket.length() > 20) {
            islogin = true;
        }
        return islogin;
    }

    /**
     * Local state is cleared only in onSuccess; on failure the ticket, XML and map stay as they
     * were.
     */
    @Deprecated
    public static void logout(final Context mContext, final Intent intent) {
        OpenApiService.getInstance(mContext).logout(new YunCallbackHandler() {
            @Override
            public void onSuccess(String rspContent, int statusCode) {
                // After this, getTicket returns "", isLogin returns false, and getConfigXML
                // returns null until setCongifXML runs again.
                ClientUtil.ticket = null;
                ClientUtil.configXML = null;
                ClientUtil.configMap.clear();
            }

            @Override
            public void onFailure(YunCallbackException exp) {
            }
        });
    }
}
