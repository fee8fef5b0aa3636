/*
 * Holds one bus route as a JSON-backed Obj and adds display helpers on top of its properties. Two
 * routes count as equal when their route_id properties match, and route_type, route_number and
 * route_color are turned into label text and a color.
 */
package com.SyvaLio.MokpoBus.Route;

import android.graphics.Color;

import com.SyvaLio.MokpoBus.Common.Obj;

import org.json.JSONObject;

public class Route extends Obj {

    public Route() {
        super();
    }

    public Route(JSONObject obj) {
        super(obj);
    }

    public boolean equal(Route r) {
        if (getProperty("route_id").equals(r.getProperty("route_id"))) {
            return true;
        }
        return false;
    }

    public String getRouteType() {
        String routeType = getProperty("route_type");
        // An empty route_type is shown as the fixed placeholder "  -  ", so the label cell never
        // appears blank.
        if ("".equals(routeType)) {
            routeType = "  -  ";
        }
        return routeType;
    }

    public String getRouteTypeNumber() {
        // Joins type and number with a space: route_type "A" with route_number "15" gives "A 15".
        // An empty type gives just "15".
        if (!"".equals(getProperty("route_type"))) {
            return getProperty("route_type") + " " + getProperty("route_number");
        }
        return getProperty("route_number");
    }

    public int getRouteColor() {
        int color = Color.parseColor("#555555");
        // If route_color can't be parsed, the exception is swallowed and the grey #555555 default
        // is kept.
        try {
            color = Color.parseColor(getProperty("route_color"));
        }
        catch (Exception e) {}
        return color;
    }
}
