package stub.server;

// Read-only catalogue of the stand-in API server (stands in for the real server's course data),
// loaded from seed.json: levels, units → lessons → parts (with homework groups and preview words),
// course details, course levels, short videos and the word book.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Seed {
    final JsonObject root;
    final Map<Integer, JsonObject> units = new LinkedHashMap<>();
    final Map<Integer, String> levelOfUnit = new LinkedHashMap<>();
    final Map<Integer, JsonObject[]> parts = new LinkedHashMap<>();   // part id → {unit, lesson, part}
    final Map<Integer, JsonObject> homework = new LinkedHashMap<>();  // DataBean id → DataBean
    final Map<Integer, Integer> partOfHomework = new LinkedHashMap<>();

    Seed(JsonObject root) {
        this.root = root;
        for (JsonElement u : root.getAsJsonArray("units")) {
            JsonObject unit = u.getAsJsonObject();
            units.put(unit.get("course_id").getAsInt(), unit);
            for (JsonElement l : unit.getAsJsonArray("lessons")) {
                for (JsonElement p : l.getAsJsonObject().getAsJsonArray("part")) {
                    JsonObject part = p.getAsJsonObject();
                    int pid = part.get("part_id").getAsInt();
                    parts.put(pid, new JsonObject[]{unit, l.getAsJsonObject(), part});
                    if (!part.has("homework")) continue;
                    for (JsonElement g : part.getAsJsonArray("homework")) {
                        for (JsonElement d : g.getAsJsonObject().getAsJsonArray("items")) {
                            homework.put(d.getAsJsonObject().get("id").getAsInt(), d.getAsJsonObject());
                            partOfHomework.put(d.getAsJsonObject().get("id").getAsInt(), pid);
                        }
                    }
                }
            }
        }
        for (JsonElement lv : root.getAsJsonArray("levels")) {
            for (JsonElement id : lv.getAsJsonObject().getAsJsonArray("units")) {
                levelOfUnit.put(id.getAsInt(), lv.getAsJsonObject().get("level").getAsString());
            }
        }
    }

    List<Integer> freeUnits() {
        List<Integer> out = new ArrayList<>();
        for (JsonObject u : units.values()) if (u.get("lock").getAsInt() == 1) out.add(u.get("course_id").getAsInt());
        return out;
    }

    JsonObject lesson(int unitId, int lessonId) {
        JsonObject unit = units.get(unitId);
        if (unit == null) return null;
        for (JsonElement l : unit.getAsJsonArray("lessons")) {
            if (l.getAsJsonObject().get("lesson_id").getAsInt() == lessonId) return l.getAsJsonObject();
        }
        return null;
    }

    /** Root (question) ids of one DataBean: item ids, or for type 4 the first item id of each list. */
    static List<Integer> questionIds(JsonObject dataBean) {
        List<Integer> out = new ArrayList<>();
        String type = dataBean.get("type").getAsString();
        JsonArray items = dataBean.getAsJsonArray("t" + type + "data");
        for (JsonElement e : items) {
            JsonObject item = e.isJsonArray() ? e.getAsJsonArray().get(0).getAsJsonObject() : e.getAsJsonObject();
            out.add(item.get("id").getAsInt());
        }
        return out;
    }
}
