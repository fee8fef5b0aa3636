/*
 * A bus record whose data lives entirely in Obj's JSON properties.
 */
package com.SyvaLio.MokpoBus.Stop;

import com.SyvaLio.MokpoBus.Common.Obj;

import org.json.JSONObject;

public class Bus extends Obj {

    public Bus() {
        super();
    }

    public Bus(JSONObject obj) {
        super(obj);
    }
}
