/*
 * Process-wide static state and constants shared across screens: the session cookie, login
 * credentials, the user's current region, route, chilling-centre and agent selections, and every
 * server endpoint. Static fields initialise top to bottom when the class first loads, so the date
 * and shift values are computed once through Util at that moment. Each URL field is built from
 * BASE_URL when the class loads. Changing BASE_URL afterwards leaves the URL fields as they were.
 */
package com.dorvotec.ccstat.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppState {
    public static boolean APP_BACK_PRESSED;
    /**
     * These four marker strings are final because Util.getMapIcon uses them as switch case labels,
     * and Java only accepts compile-time constants there.
     */
    public static final String END_SHIFT_RECEIVED = "END_SHIFT_RECEIVED";
    public static String JSID;
    public static final String NO_DATA_AVAILABLE = "NO_DATA_AVAILABLE";
    public static final String NO_END_SHIFT = "NO_END_SHIFT";
    public static final String REGION_MARKER = "REGION";
    public static String USER_NAME;
    public static String USER_PWD;
    public static String dateText;
    public static Context globalContext;
    public static Object object;
    public static String selectedAgentId;
    public static String selectedCCId;
    public static String selectedRegionId;
    public static String selectedRouteId;
    public static int POST = 1;
    public static int GET = 0;
    /**
     * ApidateText and shiftText keep the values computed at class loading. They do not follow the
     * clock past midnight or into the next shift unless code reassigns them.
     */
    public static String ApidateText = Util.getApiFormatDate();
    public static String shiftText = Util.getShift();
    // Depends on shiftText, so it must be initialised after it
    public static String shiftId = Util.getShiftId();
    public static String BACK_PRESSED = "backPressed";
    public static String CC_LIST = "ccList";
    public static boolean DATE_CHANGED = false;
    public static String MORNING = "Morning";
    public static String EVENING = "Evening";
    public static String COW = "cow";
    public static String BUFFALO = "buffalo";
    public static String BOTH_SHIFT = "Both";
    public static String AGENT_LIST = "agentList";
    public static String ROUTE_LIST = "routeList";
    public static String REGION_LIST = "regionList";
    public static String REGION_OVERVIEW_LIST = "regionOverviewList";
    public static String NO_INTERNET = "Internet not connected. Please connect and try again.";
    /**
     * The system property ccstat.baseUrl overrides the default. It has to be set before this class
     * loads, because the URL fields below are concatenated only once.
     */
    public static String BASE_URL = System.getProperty("ccstat.baseUrl", "https://amcu.dairyapp.example/amcu/");
    public static String URL_LOGIN = BASE_URL + "j_spring_security_check?";
    public static String URL_LOGOUT = BASE_URL + "j_spring_security_logout";
    public static String URL_REGION_LIST = BASE_URL + "groupinstance/search/byType?typeList=CHILLINGCENTER";
    public static String URL_CC_LIST = BASE_URL + "chillingcenter/shiftsummary?date=";
    public static String URL_FILTERED_CC_LIST = BASE_URL + "mobile/chillingcenter/shiftsummary?date=";
    public static String URL_ROUTE_LIST = BASE_URL + "ccs/";
    public static String URL_AGENT_LIST = BASE_URL + "ccs/routes/collections/summary?routeId=";
    public static String URL_AGENT_DETAIL = BASE_URL + "ccs/societies/collections/summary?societyId=";
    public static String ALL_REGION_SUMMARY = BASE_URL + "mobile/cc/collsummary?shift=";
    public static String REGION_LIST_SUMMARY = BASE_URL + "mobile/groups/ccs/shiftsummary?shift=";
    public static String URL_GET_IMAGES = BASE_URL + "orgs/logos";
    /**
     * FOLDER_NAME starts and ends with a slash so Util can join root, folder and file name
     * directly. For example, the root path plus "/SmartCC/" plus "logo1.png".
     */
    public static File FILE_PATH = Environment.getExternalStorageDirectory();
    public static String FOLDER_NAME = "/SmartCC/";
    public static String IMAGE_BASE_URL = System.getProperty("ccstat.imageUrl", "http://amcu.dairyapp.example");
}
