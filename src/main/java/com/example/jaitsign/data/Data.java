/*
 * Holds one record of fields parsed from a JSON object. Both public constructors parse with Gson
 * into a map, fall back to an empty map on bad or null input, then read JUMIN_NO, DEPT and 작성일시
 * through get(), which turns missing values into empty strings. Equality rests on the construction
 * timestamp and those extracted fields.
 */
package com.example.jaitsign.data;

import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.google.gson.reflect.TypeToken;

public class Data implements Serializable {
    private Map<String, String> map;
    private final long timeStamp;
    private final String juminNo; // 주민번호
    private final String deptcode; // 부서코드
    private String creattime; // 작성일시

    /**
     * Copies the map into a new HashMap so puts on the copy don't reach the source, but keeps the
     * timestamp, so the copy equals the source.
     */
    private Data(Data data) {
        if(data == null) {
            this.timeStamp = System.currentTimeMillis();
            this.juminNo = "";
            this.deptcode = "";
            this.creattime = "";
            this.map = new HashMap<>();
        } else {
            this.timeStamp = data.timeStamp;
            this.juminNo = data.juminNo;
            this.deptcode = data.deptcode;
            this.creattime = data.creattime;
            if(data.map != null)
                this.map = new HashMap<>(data.map);
            else
                this.map = new HashMap<>();
        }
    }

    public Data DeepCopy() {
        return new Data(this);
    }

    public Data(String jsonString) {
        timeStamp = System.currentTimeMillis();
        try {
            Gson gson = new Gson();
            Type mapType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            map = (Map<String, String>) gson.fromJson(jsonString, mapType);
        } catch (JsonSyntaxException ex) {
            Log.d("Agreement", ex.getMessage());
            ex.printStackTrace();
        }
        // Covers both a JsonSyntaxException and a null or empty input, for which Gson returns
        // null.
        if (map == null) map = new HashMap<>();

        juminNo = get("JUMIN_NO");
        deptcode = get("DEPT");
        creattime = "";

        if (map != null && map.containsKey("작성일시")) creattime = get("작성일시");
    }

    public Data(String jsonString, String _temp) {
        timeStamp = System.currentTimeMillis();
        try {
            Gson gson = new Gson();
            // Unlike the one-argument constructor, values keep Gson's parsed types, so a JSON
            // number 35 is stored as the Double 35.0; get() turns it into text, and for "나이" cuts
            // at the dot to give "35".
            Type mapType = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            map = (Map<String, String>) gson.fromJson(jsonString, mapType);
        } catch (JsonSyntaxException ex) {
            Log.d("Agreement", ex.getMessage());
            ex.printStackTrace();
        }
        if (map == null) map = new HashMap<>();

        juminNo = get("JUMIN_NO");
        deptcode = get("DEPT");
        creattime = "";

        if (map != null && map.containsKey("작성일시")) creattime = get("작성일시");
    }

    public String get(String key) {
        // Reads through a wildcard view because maps from the two-argument constructor may hold
        // non-String values.
        Object value = map != null ? ((Map<String, ?>) map).get(key) : null;
        String s = value != null ? value.toString() : null;
        if (s == null || s.isEmpty()) s = "";
        return "나이".equals(key) && s.contains(".") ? s.substring( 0, s.indexOf(".")) : s;
    }

    public void put(String key, String value) {
        if (map != null)
            map.put(key, value);
    }

    public JSONObject getJsonObject() {
        return new JSONObject(map);
    }

    public Map<String, String> getMap() {
        return Collections.unmodifiableMap(map);
    }

    /**
     * Gives the same read-only map with Object values, matching what the two-argument constructor
     * can store.
     */
    public Map<String, Object> getMap2() {
        return Collections.unmodifiableMap(map);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Data data = (Data) o;
        // Map contents take no part, so records differing only in other entries are equal when
        // timestamps and extracted fields match, as with a DeepCopy.
        return timeStamp == data.timeStamp
                && juminNo.equals(data.juminNo)
                && deptcode.equals(data.deptcode)
                && creattime.equals(data.creattime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeStamp, juminNo, deptcode, creattime);
    }
}
