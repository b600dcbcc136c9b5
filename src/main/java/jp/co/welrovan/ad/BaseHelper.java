/*
 * Shared constants for rewarded movie helpers (state codes, priorities, network types and request
 * codes), plus a zone id lookup by request code and priority.
 */
package jp.co.welrovan.ad;

import java.util.List;

public class BaseHelper {
    public static final int MOVIE_STATE_ERROR = -1;
    public static final int MOVIE_STATE_OK = 0;
    public static final int MOVIE_STATE_NOW_LOADING = 1;
    public static final int MOVIE_STATE_HIGH_PRIORITY_NOW_LOADING = 2;
    public static final int MOVIE_STATE_LOW_PRIORITY_NOW_LOADING = 3;

    public static int MOVIE_PRIORITY_HIGH = 0;
    public static int MOVIE_PRIORITY_LOW = 1;

    public static int AD_MOVIE_INIT_DIRECT = 0;
    public static int AD_MOVIE_TYPE_Adcolony = 0;
    public static int AD_MOVIE_TYPE_Maio = 1;
    public static int AD_MOVIE_TYPE_Vungle = 2;
    public static int AD_MOVIE_TYPE_Smaad = 3;
    public static int AD_MOVIE_TYPE_Chartboost = 4;
    public static int AD_MOVIE_TYPE_Admob = 5;
    public static int AD_MOVIE_TYPE_AppLovin = 6;

    public static int AD_MOVIE_REQ_CODE_COMMON = 0;
    public static int AD_MOVIE_REQ_CODE_TICKET_PIECE = 0;
    public static int AD_MOVIE_REQ_CODE_SIDESTORY_PIECE = 1;
    public static int AD_MOVIE_REQ_CODE_VAL_MAX = 2;

    /**
     * The list holds zone ids grouped by priority, AD_MOVIE_REQ_CODE_VAL_MAX per group, so
     * priority 1 with request code 1 reads index 2*1+1 = 3. A null or empty list gives an empty
     * result, and an index past the end makes List.get throw.
     */
    public static String getZoneIdByReqCode(List<String> zone_id_list, int req_code, int priority) {
        String ret = "";
        if(zone_id_list != null && !zone_id_list.isEmpty())
            ret = zone_id_list.get(AD_MOVIE_REQ_CODE_VAL_MAX * priority + req_code);
        return ret;
    }

    public int mMovieAdReqCode = AD_MOVIE_REQ_CODE_TICKET_PIECE;
}
