/*
 * Static cache of lists received from the server as JSON. Each setter parses a JSON array string
 * with Gson into a list of POJOs and replaces the matching static field. The paired getter returns
 * whatever was last stored, or null if the setter has never run. Screens must therefore call a
 * setter with the response body before reading the list.
 */
package com.dorvotec.ccstat.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvotec.ccstat.pojo.AgentListPOJO;
import com.dorvotec.ccstat.pojo.CCListPOJO;
import com.dorvotec.ccstat.pojo.LogoImages;
import com.dorvotec.ccstat.pojo.RegionListPOJO;
import com.dorvotec.ccstat.pojo.RegionOverviewListPOJO;
import com.dorvotec.ccstat.pojo.RouteListPOJO;
import com.dorvotec.ccstat.pojo.SelectedAgentPOJO;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
    /**
     * One Gson instance is shared by every setter.
     */
    static Gson gson = new Gson();
    static  List<RegionOverviewListPOJO> regionOverviewList;
    /**
     * Returns the stored reference itself, so a caller that modifies the list changes the cached
     * copy.
     */
    public static List<RegionOverviewListPOJO>  getRegionOverviewList()
    {
        return regionOverviewList;
    }
    public static void setRegionOverviewList(String s)
    {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop.
        // Without it, Gson would build generic map objects instead of RegionOverviewListPOJO.
        Type listType = new TypeToken<List<RegionOverviewListPOJO>>() {}.getType();
        // Assignment happens only after parsing succeeds. Malformed JSON throws
        // JsonSyntaxException and leaves the previous list in place. A null input stores null.
        regionOverviewList = gson.fromJson(s,listType);
    }


    static List<RegionListPOJO> regionList;
    public static List<RegionListPOJO>  getRegionList()
    {
        return regionList;
    }
    public static void setRegionList(String s)
    {
        Type listType = new TypeToken<List<RegionListPOJO>>() {}.getType();
        regionList = gson.fromJson(s,listType);
    }

    static List<CCListPOJO> ccList;
    public static List<CCListPOJO>  getCCList()
    {
        return ccList;
    }
    public static void setCCList(String s)
    {
        Type listType = new TypeToken<List<CCListPOJO>>() {}.getType();
        ccList = gson.fromJson(s,listType);
    }

    static List<AgentListPOJO> agentList;
    public static List<AgentListPOJO>  getAgentList()
    {
        return agentList;
    }
    public static void setAgentList(String s)
    {
        Type listType = new TypeToken<List<AgentListPOJO>>() {}.getType();
        agentList = gson.fromJson(s,listType);
    }

    static List<SelectedAgentPOJO> selectedAgentList;
    public static List<SelectedAgentPOJO>  getselectedAgentList()
    {
        return selectedAgentList;
    }
    public static void setSelectedAgentList(String s)
    {
        Type listType = new TypeToken<List<SelectedAgentPOJO>>() {}.getType();
        selectedAgentList = gson.fromJson(s,listType);
    }

    static List<RouteListPOJO> routeList;
    public static List<RouteListPOJO>  getRouteList()
    {
        return routeList;
    }
    public static void setRouteList(String s)
    {
        Type listType = new TypeToken<List<RouteListPOJO>>() {}.getType();
        routeList = gson.fromJson(s,listType);
    }

    static List<LogoImages> logoImages;
    public static List<LogoImages>  getLogoImages()
    {
        return logoImages;
    }
    public static void setLogoImages(String s)
    {
        Type listType = new TypeToken<List<LogoImages>>() {}.getType();
        logoImages = gson.fromJson(s,listType);
    }

}
