package com.SyvaLio.MokpoBus.Arrival;

import com.SyvaLio.MokpoBus.Common.Obj;
import com.SyvaLio.MokpoBus.Route.Route;

import org.json.JSONObject;

public class Arrival extends Obj {

    public Arrival() {
        super();
    }

    public Arrival(JSONObject obj) {
        super(obj);
    }

    /**
     * The route this arrival belongs to, with the properties that the stop screen and the badges read.
     */
    public Route getRoute() {
        return copyTo(new Route(), "route_id", "route_number", "route_direction", "route_type", "route_color");
    }
}
