/*
 * Stand-in for the vendor's server (stubs/server): not the vendor's code. It holds the server's
 * data, read from stubs/server/data, and answers the lookups the endpoints make.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The catalogue: industries and their template groups, templates, filter properties, hot words,
 * font groups, icon groups, and the app and firmware releases. Files named in the data are paths
 * relative to the data folder.
 */
final class Catalog {

    static final class Industry {
        long id;
        String name;
        String icon;
    }

    static final class Group {
        long id;
        String name;
        long parentId;
    }

    static final class Template {
        long id;
        String name;
        long groupId;
        List<Long> valueIds = new ArrayList<>();
        String createDatetime;
        /** Read from the template file's pageStyle, in mm. */
        transient int width;
        transient int height;
        transient int printDirection;

        String file() {
            return "templates/" + id + ".json";
        }

        String thumb() {
            return "thumbs/" + id + ".png";
        }
    }

    static final class PropertyGroup {
        long propertyId;
        String propertyKey;
        List<PropertyValue> propertyValueList = new ArrayList<>();
    }

    static final class PropertyValue {
        long propertyValueId;
        long propertyId;
        String propertyValue;
    }

    static final class FontGroup {
        long typefaceGroupId;
        String typefaceGroupName;
        List<Font> typefaceList = new ArrayList<>();
    }

    static final class Font {
        long typefaceId;
        String typefaceName;
        String file;
    }

    /**
     * A top-level icon group holds sub-groups in list; a sub-group holds icon ids in icons.
     */
    static final class IconGroup {
        long id;
        String name;
        List<IconGroup> list = new ArrayList<>();
        List<String> icons = new ArrayList<>();

        String iconFile(String iconId) {
            return "icons/" + iconId + ".png";
        }
    }

    static final class Release {
        long appVersionId;
        String version;
        boolean isForce;
        String status;
        String firmwareVersion;
        String createDatetime;
        String updateDatetime;
        String updateLog;
        String file;
    }

    static final class AppInfo {
        long appId;
        String appName;
        String platform;
        List<Release> versions = new ArrayList<>();
    }

    static final class FirmwareInfo {
        List<Release> versions = new ArrayList<>();
    }

    final File dir;
    final List<Industry> industries;
    final List<Group> groups;
    final List<Template> templates;
    final List<PropertyGroup> properties;
    final List<String> hotWords;
    final List<FontGroup> fonts;
    final List<IconGroup> icons;
    final AppInfo app;
    final FirmwareInfo firmware;

    /**
     * Reads every data file; a missing or malformed file fails here rather than on a request.
     */
    Catalog(File dir) throws IOException {
        this.dir = dir;
        industries = read("industries.json", new TypeToken<List<Industry>>() {}.getType());
        groups = read("groups.json", new TypeToken<List<Group>>() {}.getType());
        templates = read("templates.json", new TypeToken<List<Template>>() {}.getType());
        properties = read("properties.json", new TypeToken<List<PropertyGroup>>() {}.getType());
        hotWords = read("hotwords.json", new TypeToken<List<String>>() {}.getType());
        fonts = read("fonts.json", new TypeToken<List<FontGroup>>() {}.getType());
        icons = read("icons.json", new TypeToken<List<IconGroup>>() {}.getType());
        app = read("app.json", AppInfo.class);
        firmware = read("firmware.json", FirmwareInfo.class);
        for (Template t : templates) {
            try (Reader reader = Files.newBufferedReader(file(t.file()).toPath(), StandardCharsets.UTF_8)) {
                JsonObject page = new JsonParser().parse(reader).getAsJsonObject()
                        .getAsJsonObject("data").getAsJsonObject("pageStyle");
                t.width = page.get("width").getAsInt();
                t.height = page.get("height").getAsInt();
                t.printDirection = page.get("printDirection").getAsInt();
            }
        }
    }

    private <T> T read(String name, Type type) throws IOException {
        try (Reader reader = Files.newBufferedReader(file(name).toPath(), StandardCharsets.UTF_8)) {
            T value = new Gson().fromJson(reader, type);
            if (value == null) {
                throw new IOException("empty data file " + name);
            }
            return value;
        }
    }

    File file(String relative) {
        return new File(dir, relative);
    }

    Group group(long id) {
        for (Group g : groups) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    Template template(long id) {
        for (Template t : templates) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    List<Template> templatesOf(long groupId) {
        List<Template> list = new ArrayList<>();
        for (Template t : templates) {
            if (t.groupId == groupId) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * The icon sub-group with this id, or null; top-level groups hold no icons of their own.
     */
    IconGroup iconGroup(long id) {
        for (IconGroup group : icons) {
            for (IconGroup child : group.list) {
                if (child.id == id) {
                    return child;
                }
            }
        }
        return null;
    }

    PropertyValue value(long valueId) {
        for (PropertyGroup group : properties) {
            for (PropertyValue value : group.propertyValueList) {
                if (value.propertyValueId == valueId) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Templates whose name or one of whose property values contains the keyword (ignoring case;
     * an empty keyword matches all) and that carry the chosen values: within one property any
     * chosen value will do, and every property with a chosen value must be met. An id that names
     * no value is ignored.
     */
    List<Template> search(String keyword, Set<Long> valueIds) {
        Map<Long, List<Long>> chosenByProperty = new HashMap<>();
        for (Long id : valueIds) {
            PropertyValue value = value(id);
            if (value != null) {
                chosenByProperty.computeIfAbsent(value.propertyId, k -> new ArrayList<>()).add(id);
            }
        }
        String needle = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Template> found = new ArrayList<>();
        for (Template t : templates) {
            if (!needle.isEmpty() && !matches(t, needle)) {
                continue;
            }
            boolean all = true;
            for (List<Long> chosen : chosenByProperty.values()) {
                boolean any = false;
                for (Long id : chosen) {
                    any |= t.valueIds.contains(id);
                }
                all &= any;
            }
            if (all) {
                found.add(t);
            }
        }
        return found;
    }

    private boolean matches(Template t, String needle) {
        if (t.name.toLowerCase(Locale.ROOT).contains(needle)) {
            return true;
        }
        for (Long id : t.valueIds) {
            PropertyValue value = value(id);
            if (value != null && value.propertyValue.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Suggestions for typed text: each template name containing it, tagged with the template's
     * property values, then each property value containing it, tagged with its property's name.
     * At most max entries, in that order.
     */
    Map<String, List<String>> suggest(String text, int max) {
        String needle = text.trim().toLowerCase(Locale.ROOT);
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (needle.isEmpty()) {
            return map;
        }
        for (Template t : templates) {
            if (map.size() < max && t.name.toLowerCase(Locale.ROOT).contains(needle)) {
                List<String> tags = new ArrayList<>();
                for (Long id : t.valueIds) {
                    PropertyValue value = value(id);
                    if (value != null) {
                        tags.add(value.propertyValue);
                    }
                }
                map.put(t.name, tags);
            }
        }
        for (PropertyGroup group : properties) {
            for (PropertyValue value : group.propertyValueList) {
                if (map.size() < max && !map.containsKey(value.propertyValue)
                        && value.propertyValue.toLowerCase(Locale.ROOT).contains(needle)) {
                    List<String> tags = new ArrayList<>();
                    tags.add(group.propertyKey);
                    map.put(value.propertyValue, tags);
                }
            }
        }
        return map;
    }

    /**
     * The release with the highest version, or null when there is none.
     */
    static Release newest(List<Release> releases) {
        Release newest = null;
        for (Release r : releases) {
            if (newest == null || compareVersions(r.version, newest.version) > 0) {
                newest = r;
            }
        }
        return newest;
    }

    /**
     * True when a release newer than current is marked as forced, so skipping it is not allowed.
     */
    static boolean forcedAfter(List<Release> releases, String current) {
        for (Release r : releases) {
            if (r.isForce && compareVersions(r.version, current) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares dotted versions part by part ("1.10" > "1.9"; "2.0" equals "2.0.0"). Numeric parts
     * compare as numbers, others as text; a leading "v" is ignored.
     */
    static int compareVersions(String a, String b) {
        String[] pa = strip(a).split("[.\\-_]");
        String[] pb = strip(b).split("[.\\-_]");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y));
            } else {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String strip(String version) {
        String v = version.trim();
        return v.startsWith("v") || v.startsWith("V") ? v.substring(1) : v;
    }
}
