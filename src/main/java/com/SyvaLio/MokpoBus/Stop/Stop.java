package com.SyvaLio.MokpoBus.Stop;

import com.SyvaLio.MokpoBus.Common.Obj;
import com.SyvaLio.MokpoBus.Station.Station;

import org.json.JSONObject;

public class Stop extends Obj {

    public Stop() {
        super();
    }

    public Stop(JSONObject obj) {
        super(obj);
    }

    /**
     * The station this stop stands at, with the properties that the arrival screen and the map read.
     */
    public Station getStation() {
        return copyTo(new Station(), "station_id", "station_number", "station_name", "next_station_name", "latitude", "longitude");
    }
}
