// Stands in for the Bukkit API, which no reachable registry serves.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Object values;
    private final FileConfiguration defaults;

    /** Reads YAML from in, which may be null for an empty configuration; missing keys come from defaults. */
    public FileConfiguration(InputStream in, FileConfiguration defaults) {
        this.values = in == null ? null : new Yaml().load(in);
        this.defaults = defaults;
    }

    /** Follows a dotted path such as GAMEPLAY.CURE-METHOD into nested sections. */
    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
