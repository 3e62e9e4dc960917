/*
 * Collects the route strings, module numbers and key strings that the bridge's modules share, all
 * as compile-time constants. Route values are slash paths, and each ENTRY path begins with the
 * segment of its MODULE path, which is the group that ARouter takes from a path's first segment by
 * default. PATH values name services and queries, such as the login route that LoginManager
 * registers. The other values are plain numbers and a dotted action string with its key strings.
 */
package com.fenrorex.bridge

object BridgeConstants {
    /*****************************************************************
     *  BRIDGE MODULE PATH
     *********************************************************************************/
    const val MODULE_COMMON_SERVICE = "/common_service"
    /**
     * Each module value is a single segment, so it can serve as a group prefix but not as a
     * two-level route path by itself.
     */
    const val MODULE_EXCHANGE = "/exchange"
    const val MODULE_DIALOGUE = "/dialogue"
    const val MODULE_INTERCOM = "/intercom"
    const val MODULE_SCENIC_EXPLAIN = "/scenicexplain"
    const val MODULE_HANDBOOK = "/handbook"
    const val MODULE_TOUR_GROUP = "/tourgroup"
    const val MODULE_WIFI_HOTSPOT = "/wifihotspot"
    const val MODULE_ITINERARY = "/itinerary"
    const val MODULE_SETTINGS = "/settings"
    const val MODULE_MAGIC_CHAT = "/magicchat"
    const val MODULE_MY = "/my"
    const val MODULE_PHOTO_TRANSLATE = "/phototranslate"
    const val MODULE_SERVICE_MAP = "/map_service"
    const val MODULE_RECORD = "/record"
    const val MODULE_CALL_CENTER = "/callcenter"
    const val MODULE_TEXT_TRANSLATE = "/texttranslate"
    const val MODULE_FAVORITE = "/favorite"
    const val MODULE_GLOBAL_SURF = "/globalsurf"
    const val MODULE_WIFI = "/wifi"
    const val MODULE_BLUETOOTH = "/bluetooth"
    const val MODULE_ALARM = "/alarm"
    const val MODULE_TEAM_MANAGER = "/team_manager"
    const val MODULE_MEASURE = "/measure"
    const val MODULE_TOOL = "/tool"
    const val MODULE_MESSAGE = "/message"
    const val MODULE_EDUCATION1 = "/education1"
    const val MODULE_EDUCATION2 = "/education2"
    const val MODULE_EDUCATION3 = "/education3"
    const val MODULE_PAY = "/pay"

    /*****************************************************************
     *  BRIDGE MODULE ENTRY
     *********************************************************************************/
    const val ENTRY_EXCHANGE = "/exchange/main"
    /**
     * Most entries are the module segment followed by "/main", for example "/dialogue" plus
     * "/main" gives "/dialogue/main".
     */
    const val ENTRY_DIALOGUE = "/dialogue/main"
    const val ENTRY_INTERCOM = "/intercom/main"
    const val ENTRY_SCENIC_EXPLAIN = "/scenicexplain/main"
    const val ENTRY_HANDBOOK = "/handbook/main"
    const val ENTRY_TOUR_GROUP = "/tourgroup/main"
    const val ENTRY_WIFI_HOTSPOT = "/wifihotspot/main"
    const val ENTRY_ITINERARY = "/itinerary/main"
    const val ENTRY_SETTINGS = "/settings/main"
    const val ENTRY_MY = "/my/main"
    const val ENTRY_PHOTO_TRANSLATE = "/phototranslate/main"
    const val ENTRY_RECORD = "/record/main"
    const val ENTRY_MAGIC_CHAT = "/magicchat/main"
    const val ENTRY_SERVICE_MAP = "/map_service/main"
    const val ENTRY_CALL_CENTER = "/callcenter/main"
    const val ENTRY_TEXT_TRANSLATE = "/texttranslate/main"
    const val ENTRY_FAVORITE = "/favorite/main"
    const val ENTRY_GLOBAL_SURF = "/globalsurf/main"
    /**
     * This entry lives in the globalsurf group under its own name rather than "/main", so it
     * shares a group with ENTRY_GLOBAL_SURF.
     */
    const val ENTRY_FUNCTION_COMBO = "/globalsurf/functionCombo"
    const val ENTRY_WIFI = "/wifi/main"
    const val ENTRY_BLUETOOTH = "/bluetooth/main"
    const val ENTRY_ALARM = "/alarm/main"
    const val ENTRY_TEAM_MANAGER = "/team_manager/main"
    const val ENTRY_TOOL = "/tool/main"
    const val ENTRY_MEASURE = "/measure/main"
    const val ENTRY_MESSAGE = "/message/main"
    /**
     * The curriculum and process entries share the education1 group, while study and aipractice
     * each sit in their own group.
     */
    const val ENTRY_EDUCATION_CURRICULUM = "/education1/curriculum"
    const val ENTRY_EDUCATION_PROCESS = "/education1/process"
    const val ENTRY_EDUCATION_STUDY = "/education2/study"
    const val ENTRY_EDUCATION_AIPRACTICE = "/education3/aipractice"
    const val ENTRY_SERVICE_MAP_PLAN = "/map_service/map_plan"
    const val ENTRY_PAY = "/pay/main"

    /**
     * A second route in the intercom group, apart from ENTRY_INTERCOM.
     */
    const val ENTRY_INTERCOM_RESTART = "/intercom/restart"

    /*****************************************************************
     *  BRIDGE PRODUCT TYPE
     *********************************************************************************/
    // Sim卡类型/设备类型
    const val SIM_TYPE_COMMON = 0
    /**
     * Only 0 and 1 are named here; no other integer has a meaning defined in this object.
     */
    const val SIM_TYPE_CLOUD = 1
    // 查询设备模组的Path
    const val PATH_PRODUCT_TYPE = "/common/product"


    /*****************************************************************
     *  BRIDGE ACCOUNT AUTHORIZE
     *********************************************************************************/
    // 账号信息查询类
    const val PATH_ACCOUNT = "/callcenter/account"
    // 获取当前语言类型
    const val PATH_SYSTEM_LANGUAGE = "/setting/language"

    // 登录信息查询
    const val PATH_LOGIN_INFO = "/information/login/info"
    // 登录服务
    const val PATH_LOGIN = "/fenrorex/login"

    /*****************************************************************
     *  BRIDGE GLOBAL SURF AVAILABLE
     *********************************************************************************/
    const val PATH_GLOBALSURF_AVAILABLE = "/globalsurf/available"

    // 语言选择
    const val PATH_DIALOGUE_LANG = "/dialogue/dialogue/language"

    /**
     * Its first segment, "/flow", matches none of the MODULE values above.
     */
    const val PATH_FLOW_MANAGER = "/flow/fenrorex/monitor"

    const val PATH_UCLOUDLINK_SIM_MANAGER = "/mifi/ucloudlink/manager"

    // 查询是否有更新
    const val PATH_UPDATE_ABLE = "/setting/updateable"

    /**
     * A dotted name rather than a slash path, so it is not a route string.
     */
    const val ACTION_FLOW_REMIND = "com.fenrorex.flow.monitor.LowFlowRemind"

    /**
     * These three key strings sit next to ACTION_FLOW_REMIND, and each is distinct, so values
     * stored under them stay apart.
     */
    const val EXTRA_DAY_FLOW_USE = "DayFlowUse"
    const val EXTRA_DAY_FLOW_REMIND = "DayFlowRemind"
    const val EXTRA_DAY_FLOW_LIMIT = "DayFlowLimit"

    // 上网套餐记录
    const val PATH_NET_COMBO_HISTORY = "/globalsurf/netcombo/history"

    // 查询套餐租用状态
    const val PATH_NET_CHECK_RENT_STATE = "/globalsurf/netrent/state"

    // 清除应用缓存、数据
    const val PATH_CLEAR_APP_CACHE_DATA = "/common/clear/cache"

    // 查询短信未读数目
    const val PATH_SMS_UNREAD_COUNT = "/setting/smscount"

    // 消息管理服务
    const val PATH_MESSAGE_MANAGE_SERVICE = "/common_service/message_manager"

    const val PATH_RESET_WIFI_AP = "/setting/resetwifiap"

    // 检查SOS设置选项
    const val PATH_MESSAGE_SOS_OPTION = "/message/sos_message_option"

    /*****************************************************************
     *  BRIDGE MODULE ID
     *********************************************************************************/
    const val MODULE_DIALOGUE_ID = 1
    /**
     * The numbers run from 1 to 19 with no gaps or repeats. SUITCASE has a number but no path
     * here, while several modules with paths have no number.
     */
    const val MODULE_INTERCOM_ID = 2
    const val MODULE_SCENIC_EXPLAIN_ID = 3
    const val MODULE_HANDBOOK_ID = 4
    const val MODULE_TOUR_GROUP_ID = 5
    const val MODULE_ITINERARY_ID = 6
    const val MODULE_WIFI_HOTSPOT_ID = 7
    const val MODULE_SUITCASE_ID = 8
    const val MODULE_SETTINGS_ID = 9
    const val MODULE_MAGIC_CHAT_ID = 10
    const val MODULE_MY_ID = 11
    const val MODULE_PHOTO_TRANSLATE_ID = 12
    const val MODULE_RECORD_ID = 13
    const val MODULE_CALL_CENTER_ID = 14
    const val MODULE_TEXT_TRANSLATE_ID = 15
    const val MODULE_FAVORITE_ID = 16
    const val MODULE_GLOBAL_SURF_ID = 17
    const val MODULE_FUNCTION_COMBO_ID = 18
    const val MODULE_WIFI_ID = 19

}
