package com.example.jaitsign.data;

import com.example.jaitsign.MainApplication;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Bundled JSON asset for the demo login. Objects come back as Maps and arrays as Lists, so the
 * asset holds string values only.
 */
public class DemoData {
    private final Map<String, Object> root;

    public DemoData(String assetName) {
        try (Reader reader = new InputStreamReader(MainApplication.getAppContext().getAssets().open(assetName), StandardCharsets.UTF_8)) {
            root = new Gson().fromJson(reader, Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<Object> getList(String key) {
        return (List<Object>) root.get(key);
    }

    /** The "visible" flags of a middlelist object, shaped like the server's init set. */
    public String getVisible(String key) {
        return (String) ((Map) root.get(key)).get("visible");
    }
}
