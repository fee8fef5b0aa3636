/*
 * A station record kept in Obj's JSON properties. It adds only a name accessor that reads
 * "station_name".
 */
package com.SyvaLio.MokpoBus.Station;

import com.SyvaLio.MokpoBus.Common.Obj;

import org.json.JSONObject;

public class Station extends Obj {

    public Station() {
        super();
    }

    public Station(JSONObject obj) {
        super(obj);
    }

    public String getStationName() {
        return getProperty("station_name");
    }
}
