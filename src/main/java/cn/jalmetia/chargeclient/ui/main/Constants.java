/*
 * Collects the string keys, relative service paths and numeric codes that the client shares across
 * its classes, so that every reader and writer uses the same literal text. The inner classes group
 * related values: URL holds service paths, Image holds image slot names, KeySearchUrl holds the
 * payment and search-forwarding addresses, and ORDERUSER holds the field names of an order
 * address. The values are compared as literal text, so renaming a constant is safe but changing
 * its value breaks every place that matches against it. Almost everything is a compile-time
 * constant. The exceptions are cacheDir and PROP_PATH, which are mutable static state shared by
 * the whole process.
 */
package cn.jalmetia.chargeclient.ui.main;

import java.io.File;

public class Constants {
    public static final String PREF_NAME = "jalmetia_pref";

    public static final String SITE_ID = "siteId";

    public static final String USER_ID = "user_id";

    /**
     * Holds the same text as USER_EDIT_TYPE further down, so both names address one and the same
     * key.
     */
    public static final String USER_ORDER_ADDRESS_TYPE = "user_edit_type";

    public static final String UPDATE_ORDER_ADDRESS = "update_order_address";

    /**
     * Holds the same text as URL.GIFT_UPDATE_ORDER_ADDRESS, so either name yields the same key.
     */
    public static final String GIFT_UPDATE_ORDER_ADDRESS = "update_gift_address";

    public static final String IS_USER_FIRST_INIT = "is_user_first_init";

    public static final String USER_CENTER_ORDER_ADDRESS = "user_center_enter_address";

    /**
     * Every path here ends with "?" so that query text can be appended directly, and paths appear
     * both with and without a leading slash, so whatever joins them to BASE_URL receives both
     * forms. URL is an inner, non-static class, but its compile-time constants are still reached
     * statically, as HttpTask does with Constants.URL.USER_LOGIN_URL.
     */
    public class URL {
        public static final String BASE_URL = "https://api.sample-app.example/service/";
        // 广告BASE_URL
        public static final String BASE_URL_ADV = "http://imgs.sample-app.example";

        // 对应http请求携带参数方式
        public static final String METHOD_GET = "get";
        /**
         * HttpTask does not consult these tokens: it posts when it is given a body string and gets
         * otherwise.
         */
        public static final String METHOD_POST = "post";

        // 获取客户端信息
        public static final String CLIENT_INFO_URL = "clientInfo/v1006/clientInit.xml?";
        // 1008获取客户端信息
        public static final String CLIENTINFO_1008 = "/clientInfo/v1008/clientInfo.xml?";
        // 1008获取底部按钮内容
        public static final String NAVIGATION_1008 = "/clientInfo/v1008/navigation.xml?";

        // 信息、分类栏目
        public static final String NEW_CONTENT_URL = "content/newContent.xml?";
        // 信息栏目列表
        public static final String CONTENT_LIST_URL = "content/v1005s1/contentList.xml?";
        // 信息详情
        public static final String CONTENT_INFO_URL = "content/contentInfo.xml?";

        // 商品详情
        public static final String PRODUCT_INFO_URL = "content/v1003/commodityInfo.xml?";

        // 添加留言
        public static final String ADD_MESSAGE_URL = "msg/add.xml?";

        // 获取广告
        public static final String INDEX_ADVER_URL = "adver/indexAdver.xml?";

        //用户相关接口
        //注册
        public static final String USER_REGIST_URL = "/member/v1002/regist.xml?";
        //登入
        public static final String USER_LOGIN_URL = "/member/v1002/login.xml?";

        // 电商推荐1005s1
        public static final String DIANSHANG_RECOMMEND_URL = "recommend/v1005s1/getRecommendList.xml?";
        // 电商首页栏目1005s1
        public static final String DIANSHANG_HOMEPAGE_COLUMN_URL = "dscolumns/v1005s1/getDsColumnsList.xml?";

        // 默认地址编辑更新报文1001
        public static final String SETDEFAULT_ADDRESS_URL = "gds/v1001/ugds4def.xml?";
        // 新增地址编辑更新报文1003
        public static final String ADD_ADDRESS_URL = "gds/v1003/igds.xml?";
        // 删除地址编辑更新报文1001
        public static final String DELETE_ADDRESS_URL = "gds/v1001/dgds.xml?";
        // 更新地址编辑更新报文1003
        public static final String UPDATE_ADDRESS_URL = "gds/v1003/ugds.xml?";
        // 查询所有地址编辑更新报文1003
        public static final String SELECT_SHOPPINGCART_ADDRESSLIST_URL = "gds/v1003/qgdslst.xml?";

        // 添加购物车报文1003
        public static final String ADD_SHOPPINGCART_URL = "shpcrt/v1003/ishpcrt.xml?";
        // 更新购物车数量报文1003
        public static final String UPDATE_SHOPPINGCART_NUM_URL = "shpcrt/v1003/ushpcrtcnt.xml?";
        // 查询所有购物车报文1003
        public static final String SELECT_SHOPPINGCART_URL = "shpcrt/v1003/qshpcrtlst.xml?";
        // 删除购物车报文1001
        public static final String DELETE_SHOPPINGCART_URL = "shpcrt/v1001/dshpcrt.xml?";
        // 查询全部运费报文1003
        public static final String GET_TOTAL_FRIGHT_URL = "frght/v1003/qfrght.xml?";
        // 礼品兑换列表
        public static final String GIFT_LIST_URL = "frpro/v1002/qfrprolstp.xml?";
        // 积分兑换详情
        public static final String GIFT_DETAIL_URL = "frpro/v1003/qfrpro.xml?";
        // 积分兑换校验
        public static final String GIFT_JIAOYAN_URL = "frpro/v1002/cfrpro.xml?";
        // 礼品兑换提交
        public static final String GIFT_SUBMIT_URL = "frpro/v1003/ifrpro.xml?";

        // 提交订单1003
        public static final String SUBMIT_ORDER_URL = "order/v1003/iordfrm.xml?";
        // 我的订单列表大概信息报文1001
        public static final String My_ORDER_URL = "order/v1001/qordfrmlst.xml?";
        // 我的订单详情报文1003
        public static final String ORDER_DETIL_URL = "order/v1003/qordfrm.xml?";

        // 搜索
        public static final String USER_SEARCH_URL = "search/s.xml?";

        // 帮助说明
        public static final String HELP_LIST = "/help/v1002/qcstmhlplst.xml?";
        public static final String HELP_DETAIL = "/help/v1002/qcstmhlp.xml?";

        // 用户中心
        public static final String USER_INFO_NUM_URL = "member/v1001/qmembstats.xml?";
        /**
         * The profile update, password change and password recovery paths carry no version
         * segment, unlike most paths here, and SELECT_USER_CENTER_NUM below repeats the exact path
         * of USER_INFO_NUM_URL.
         */
        public static final String USER_INFO_UPDATE_URL = "member/updateMember.xml?";
        public static final String USER_PWD_UPDATE_URL = "member/updateMemberPassword.xml?";
        public static final String FIND_PWD_URL = "member/findPassword.xml?";
        // 查询订单、文章、消息条数（member/v1001/qmembstats.xml）
        public static final String SELECT_USER_CENTER_NUM = "member/v1001/qmembstats.xml?";

        /**
         * The collection list, add and delete paths and the message list path are also
         * unversioned, so changing a service version leaves these untouched.
         */
        public static final String USER_COLLECT_URL = "collects/mycollects.xml?";
        public static final String ADD_COLLECT_URL = "collects/addcollect.xml?";
        public static final String DEL_COLLECT_URL = "collects/delcollect.xml?";
        public static final String USER_MESSAGE_URL = "msg/mymsgs.xml?";
        public static final String ADD_FEEDBACK_URL = "feedback/add.xml?";

        // 免费用户积分商品列表
        public static final String POINTS_FREEUSER = "/frpro/v1002/qmyfrusrlstp.xml?";
        // 积分记录列表
        public static final String POINTS_POINTLOG = "/pnt/v1002/qpntlglst.xml?";

        // 我的礼品
        public static final String My_GIFT_URL = "frpro/v1003/qmyfrprolst.xml?";

        // 礼品订单地址更改
        public static final String GIFT_UPDATE_ORDER_ADDRESS = "update_gift_address";

    }

    /**
     * Names of the client's image slots: two backgrounds, a logo, a loading page and five guide
     * images numbered 1 to 5, with no slot for 0 or for 6 and above.
     */
    public static final class Image {
        public static final String CLIENT_BACKGROUND = "background_image";
        public static final String CLIENT_LIST_BACKGROUND = "list_image";
        public static final String CLIENT_LOGO = "client_logo";
        public static final String CLIENT_LOADING_PAGE = "loading_image";
        public static final String CLIENT_GUIDE_IMGPATH1 = "guide_image1";
        public static final String CLIENT_GUIDE_IMGPATH2 = "guide_image2";
        public static final String CLIENT_GUIDE_IMGPATH3 = "guide_image3";
        public static final String CLIENT_GUIDE_IMGPATH4 = "guide_image4";
        public static final String CLIENT_GUIDE_IMGPATH5 = "guide_image5";
    }

    /**
     * ZHIFU_URL is an absolute address with its own port. Each of the other seven addresses ends
     * in "k=" and differs from the rest only in the from parameter, so a keyword appended to the
     * value completes the request.
     */
    public static final class KeySearchUrl {
        // 支付URL及搜索引擎URL
        public static final String ZHIFU_URL = "https://pay.sample-apptest.example:8552/servlet/NewTrade";
        public static final String BAIDU = "http://union.sample-portal.example/ais.action?from=baidu&k=";
        public static final String GOOGLE = "http://union.sample-portal.example/ais.action?from=google&k=";
        public static final String SOGOU = "http://union.sample-portal.example/ais.action?from=sogou&k=";
        public static final String SOSO = "http://union.sample-portal.example/ais.action?from=soso&k=";
        public static final String BING = "http://union.sample-portal.example/ais.action?from=bing&k=";
        public static final String YOUDAO = "http://union.sample-portal.example/ais.action?from=youdao&k=";
        public static final String YICHA = "http://union.sample-portal.example/ais.action?from=yicha&k=";
    }

    /**
     * These are field names of an order address record, and the constant name and the key text
     * differ in places. For example, ORDERUSER_NAME maps to "company_name" and
     * ORDERUSER_ADDRESS_DETAIL maps to "introduce", so go by the value when matching data.
     */
    public class ORDERUSER {
        public static final String ORDERUSER_NAME = "company_name";
        public static final String ORDERUSER_ADDRESS = "address";
        public static final String ORDERUSER_PROVICE = "provice";
        public static final String ORDERUSER_PROVICE_ID = "provice_id";
        public static final String ORDERUSER_CITY = "city";
        public static final String ORDERUSER_CITY_ID = "city_id";
        public static final String ORDERUSER_PHONE = "phone";
        public static final String ORDERUSER_ADDRESS_DETAIL = "introduce";
        public static final String COMPANY_EMAIL = "email";
        public static final String COMPANY_ZIP = "zip";
    }

    /**
     * 跳转类型标识
     */
    public static final String FROM_TYPE = "from_type";

    /**
     * These are the values stored under FROM_TYPE: 0 for the main entry and 1 for any other.
     */
    public static final int FROM_TYPE_MAIN = 0;
    public static final int FROM_TYPE_OTHER = 1;

    public static final String DETIL_TEXTSIZE = "textsize";

    // 第一次打开应用的标示
    public static final String FIRST_INSTALL = "super_first_install";

    /**
     * CLIENT_TYPE is the key and the next three strings are its possible values; being strings,
     * they must be compared by content rather than by reference.
     */
    public static final String CLIENT_TYPE = "client_type";
    public static final String CLIENT_TYPE_SHOPPING = "client_type_shopping";
    public static final String CLIENT_TYPE_INDUSTRY = "client_type_industry";
    public static final String CLIENT_TYPE_BUSINESS = "client_type_business";

    // 启动日期
    public static final String LOGIN_DAYS = "loginDays";

    /***
     * 搜索
     */
    public static final String CLIENT_KEY_WORD = "client_key_word";
    /**
     * 记录搜索类型
     */
    public static final String ACCESS_TYPE = "access_type";
    /**
     * These are the values stored under ACCESS_TYPE, running from 0 to 4 with no gaps, and each
     * value is distinct, so a switch over them reaches exactly one branch.
     */
    public static final int URL_ACCESS = 0;
    public static final int KEYWORD_ACCESS = 1;
    public static final int CART_ZHIFU_ACCESS = 2;
    public static final int ORDER_ZHIFU_ACCESS = 3;
    public static final int GIFT_ZHIFU_ACCESS = 4;

    /**
     * APN表名
     */
    public static final String APN_TABLENAME = "jalmetia_apn";
    /**
     * 定位
     */
    public static final String CUR_CITY = "cur_city";
    public static final String CUR_PRO = "cur_pro";
    public static final String MEM_USER_ID = "mem_user_id";

    public static final int ADD_SHOPPINGCART_SUCCESS = 1;

    /**
     * Neither field is final, so unlike the rest of this class they are mutable state that any
     * class can reassign and every reader sees.
     */
    public static File cacheDir;
    public static String PROP_PATH = "";

    public static final String DBNAME = "jalmetia_client.db";

    /**
     * 注册密码错误
     */
    public static final int USER_PAW_WRONG = 3;
    /**
     * 注册账号错误
     */
    public static final int USER_NAME_WRONG = 2;
    /**
     * 注册用户名已经存在
     */
    public static final int USER_NAME_EXIST = 2;
    /**
     * 注册邮箱不存在
     */
    public static final int USER_EMAIL_NOT_EXIST = 2;
    /**
     * 用户修改账户时已存在的邮箱
     */
    public static final int USER_EDIT_EMAIL_EXIST = 2;
    /**
     * 邮箱已经存在
     */
    public static final int USER_EMAIL_EXIST = 3;

    /**
     * Keys for the stored user fields: email, name, password, phone, registration time and edit
     * type.
     */
    public static final String USER_EMAIL = "user_email";

    public static final String USER_NAME = "user_name";

    public static final String USER_PASSWORD = "user_password";

    public static final String USER_PHONE = "user_phone";

    public static final String USER_REG_TIME = "user_reg_time";

    public static final String USER_EDIT_TYPE = "user_edit_type";

    /**
     * 密码找回成功
     */
    public static final int USER_MANAGER_SUCCESS = 1;
    /**
     * This value pairs with USER_MANAGER_SUCCESS (1) as the two possible outcomes of a user
     * management request.
     */
    public static final int USER_MANAGER_FAIL = 2;

    public static final int REQUEST_CODE_FLAG = 1;

    /**
     * The registration request code and result code are both 5, while REQUEST_CODE_FLAG above is
     * 1.
     */
    public static final int REGSTER_REQUEST_CODE = 5;
    public static final int REGSTER_RESULT_CODE = 5;

    /**
     * These edit modes are 4 and 1, and USER_PAW_EDIT shares the value 1 with REQUEST_CODE_FLAG
     * and USER_MANAGER_SUCCESS.
     */
    public static final int USER_INFO_EDIT = 4;
    public static final int USER_PAW_EDIT = 1;

}
