/*
 * Holds the backend addresses as string constants, each built once, at class initialisation, from
 * serverIp and a fixed path. host() lets RequestHelper.mapHost swap fixed hosts at request time.
 * The values come from System.getProperty, so they are not compile-time constants. Setting
 * "rennemex.server" after UrlApi has loaded changes none of them, so the property has to be in
 * place before the first reference.
 */
package com.rennemex.app.http;

/**
 * Addresses of the app's backend. serverIp comes from the setting "rennemex.server" (scheme, host
 * and port, no trailing slash), else the code's own backend host; every endpoint is serverIp plus
 * its path. None of them holds a '%', since RequestUtils passes each through String.format.
 */
public class UrlApi {

    public static final String serverIp = System.getProperty("rennemex.server", "http://203.0.113.10");

    /** Base of the server-relative file paths (images, .pms, firmware, apk) the replies carry. */
    public static final String projectUrl = serverIp + "/";

    /** Where a fixed address of the code is reached: the setting "host.<address>" (host or host:port), else the address itself. */
    public static String host(String address) { return System.getProperty("host." + address, address); }

    /**
     * User account paths. mapHost still runs on every constant here, so a "host.<serverIp's host>"
     * setting would also send these to http on the mapped host.
     */
    public static final String LOGIN = serverIp + "/user/login";
    public static final String SMS_CODE = serverIp + "/user/smsCode";
    public static final String REGISTER = serverIp + "/user/register";
    public static final String CHANGE_PASSWORD = serverIp + "/user/changePassword";
    public static final String USER_DETAILS = serverIp + "/user/details";
    public static final String UPDATE_USER_INFO = serverIp + "/user/update";
    /**
     * Category, upload and advertisement paths. /menuCategory serves both the taste list and the
     * second-level list.
     */
    public static final String FOOD_TASTE_CATEGORY = serverIp + "/menuCategory/taste";
    public static final String FILE_UPLOAD = serverIp + "/file/upload";
    public static final String UPLOAD_COOKBOOK = serverIp + "/cookbook/upload";
    public static final String TEMPORARY_COOKBOOK = serverIp + "/cookbook/temporary";
    public static final String FIND_AD = serverIp + "/ad/find";
    public static final String SECOND_CATEGORY = serverIp + "/menuCategory/second";
    /**
     * From here to MYUPLOADMENUBOOK every path sits under /menuBook, except the /collection group.
     */
    public static final String CATEGORIES = serverIp + "/menuBook/list";
    public static final String SEARCH_COOKBOOK = serverIp + "/menuBook/search";
    public static final String COOKBOOK_BY_STORE = serverIp + "/menuBook/byFoodStore";
    public static final String COOKBOOK_DETAILS = serverIp + "/menuBook/details";
    public static final String COOKBOOK_DETAILS_NEW = serverIp + "/menuBook/detailsNew";
    public static final String COOKBOOK_COMMENT_NEW = serverIp + "/menuBook/commentsNew";
    /**
     * FIND_MENU_BOOK_DETAILS_P, FIND_MENU_BOOK_DETAILS and FINDMENUBOOKDETAILS are three distinct
     * routes, not aliases, so each constant must keep its own path.
     */
    public static final String FIND_MENU_BOOK_DETAILS_P = serverIp + "/menuBook/findDetailsP";
    public static final String FIND_MENU_BOOK_DETAILS = serverIp + "/menuBook/findDetails";
    public static final String FINDMENUBOOKDETAILS = serverIp + "/menuBook/findMenuBookDetails";
    public static final String LIKE_MENU = serverIp + "/menuBook/like";
    public static final String COMMENTS = serverIp + "/menuBook/comment";
    /**
     * /collection paths. TOP_MENUBOOK also belongs here, under /collection rather than /menuBook.
     */
    public static final String COLLECTION = serverIp + "/collection/add";
    public static final String CANCEL_COLLECTION = serverIp + "/collection/cancel";
    public static final String FIND_MENU_COLLECTION_STATUS = serverIp + "/collection/status";
    public static final String FIND_COLLECTION = serverIp + "/collection/list";
    public static final String DELETE_COLLECTION = serverIp + "/collection/delete";
    public static final String TOP_MENUBOOK = serverIp + "/collection/top";
    public static final String DOWNLOAD_COOKBOOK = serverIp + "/menuBook/download";
    public static final String MYUPLOADMENUBOOK = serverIp + "/menuBook/myUploads";
    /**
     * /userMenu paths. MENU_BOOK_SAVE and MODIFY go to separate routes.
     */
    public static final String MENU_BOOK_SAVE = serverIp + "/userMenu/save";
    public static final String MODIFY = serverIp + "/userMenu/modify";
    public static final String FIND_USER_MENUS = serverIp + "/userMenu/list";
    public static final String DELETE_MENU = serverIp + "/userMenu/delete";
    /**
     * /healthy and /foodStore paths.
     */
    public static final String HEALTHY_TYPE = serverIp + "/healthy/types";
    public static final String HEALTHY_COOK = serverIp + "/healthy/menus";
    public static final String FOOD_CATEGORY = serverIp + "/foodStore/categories";
    public static final String FOOD_CATEGORY_ID = serverIp + "/foodStore/byCategory";
    public static final String QUERY_ACTION = serverIp + "/foodStore/actions";
    public static final String SEARCHFOOD = serverIp + "/foodStore/search";
    public static final String MY_FOOD_LIBRARY = serverIp + "/foodStore/mine";
    /**
     * Device paths use two prefixes: the URL_*_DEVICES constants go to /equipment and the others
     * below go to /device. A renamed route has to keep the prefix its constant already uses.
     */
    public static final String URL_MY_DEVICES = serverIp + "/equipment/list";
    public static final String URL_ADD_DEVICES = serverIp + "/equipment/add";
    public static final String URL_DELETE_DEVICES = serverIp + "/equipment/delete";
    public static final String FIND_ALL_DEVICES = serverIp + "/device/all";
    public static final String BIND_DEVICE = serverIp + "/device/bind";
    public static final String UNBIND_DEVICE = serverIp + "/device/unbind";
    public static final String DEVICE_STATUS = serverIp + "/device/status";
    public static final String DOWNLOAD_MENU = serverIp + "/device/downloadMenu";
    public static final String MENU_DOWNLOAD_PROGRESS = serverIp + "/device/downloadProgress";
    public static final String CANCEL_DOWNLOAD = serverIp + "/device/cancelDownload";
    public static final String SEND_MSG = serverIp + "/device/sendMsg";
    public static final String GET_RETURN_FRAME = serverIp + "/device/returnFrame";
    /**
     * /share paths.
     */
    public static final String SEARCH_USERS = serverIp + "/share/searchUsers";
    public static final String SHARE_DEVICE = serverIp + "/share/share";
    public static final String FIND_SHARED_USERS = serverIp + "/share/sharedUsers";
    public static final String CANCEL_SHARE = serverIp + "/share/cancel";
    public static final String ALL_OWNER_DEVICES = serverIp + "/share/ownerDevices";
    public static final String ALL_ACCEPT_DEVICES = serverIp + "/share/acceptDevices";
    public static final String ACCEPT_SHARE = serverIp + "/share/accept";
    public static final String NO_ACCEPT_NUMBER = serverIp + "/share/noAcceptNumber";
    /**
     * /message and /version paths. The firmware and pms update routes are separate constants.
     */
    public static final String SYSTEMMSG = serverIp + "/message/system";
    public static final String ERROR_LIST = serverIp + "/message/errors";
    public static final String APP_UPDATE = serverIp + "/version/app";
    public static final String GET_FIRMWARE_VERSION = serverIp + "/version/firmware";
    public static final String NEW_EQUIPMENT_UPDATE = serverIp + "/version/firmwareUpdate";
    public static final String EQUIPMENT_UPDATE = serverIp + "/version/pmsUpdate";
    public static final String DELETE_ZIP = serverIp + "/version/deleteZip";

    /** The web page shown in a WebView; callers append "?type=1|2|3[&errorName=..]". */
    public static final String WEB_VIEW = serverIp + "/web/page";
    /** Callers append the recipe's logoPath. */
    public static final String SHARE_COOKBOOK = serverIp + "/web/share?logoPath=";
}
