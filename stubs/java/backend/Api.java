// Stand-in for the app's own backend: the api.php endpoints, WeChat's sign-in replies and the shared pages, over in-memory state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The app's API over state seeded from backend-data.json. Every reply is {"code","msg","data"} with code "200";
 * "90100" when a call that needs a student has a missing or unknown student_token (or any call has an unknown one);
 * "400" with a message for a bad request (an empty field, an unknown id, a wrong coupon code, a share limit).
 * Exchange codes and payments that fail answer "200" with data.return_flg 0 and return_msg, as the callers
 * (ChangeCodeModel, PayOrderModel) expect. Seeded test students: see "_about" in backend-data.json.
 */
final class Api {
    private static final Set<String> PUBLIC = new HashSet<>(java.util.Arrays.asList("Student/loginOrRegister",
            "Student/getAppVersion", "Student/feedback_list", "Student/getParentcollegeList", "Student/getParentcollegeContent",
            "Student/getSpokenShowList", "Student/getSpokenShowMoreList", "Student/setSpokenShowPoint", "Student/getShuffingImg",
            "Student/getLatestActiveList", "Student/getStarTeacherList", "Student/getStarStudentList", "Student/getSelectType",
            "Student/getActiveLearningList", "Student/getMoreList", "Student/getLeaderboardList", "Student/getAgeGroup"));
    private static final String[] SHOW_GROUPS = {"course", "drag_reading", "song", "speech"};

    private final Backend backend;
    private final JsonObject data;
    private final List<JsonObject> students = new ArrayList<>();
    private final Map<String, JsonObject> books = new LinkedHashMap<>(), sections = new LinkedHashMap<>();
    private final Map<String, JsonObject> structures = new HashMap<>();
    private final Map<String, byte[]> zips = new HashMap<>();
    private final List<String> games = new ArrayList<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private int seq;

    Api(Backend backend, String json) {
        this.backend = backend;
        data = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement se : data.getAsJsonArray("series")) {
            for (JsonElement be : se.getAsJsonObject().getAsJsonArray("books")) {
                JsonObject book = be.getAsJsonObject();
                book.addProperty("series_id", s(se.getAsJsonObject(), "id"));
                books.put(s(book, "book_id"), book);
                for (JsonElement ce : book.getAsJsonArray("sections")) {
                    JsonObject sec = ce.getAsJsonObject();
                    sec.addProperty("book_id", s(book, "book_id"));
                    sections.put(s(sec, "section_id"), sec);
                    JsonObject st = Content.structure(s(book, "name"), Content.folder(s(sec, "lesson_source")));
                    structures.put(s(sec, "section_id"), st);
                    Content.games(st, games);
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : data.getAsJsonArray("students")) {
            JsonObject st = e.getAsJsonObject();
            for (String k : new String[]{"records", "coupons", "unlocked", "series", "class_ids"}) arr(st, k);
            for (String k : new String[]{"progress", "shares", "test_levels", "words"}) obj(st, k);
            for (JsonElement r : arr(st, "records")) {
                JsonObject rec = r.getAsJsonObject();
                if (rec.has("days_ago")) rec.addProperty("time", now - rec.get("days_ago").getAsLong() * 86400);
            }
            students.add(st);
        }
    }

    /** A copy of a student's state (records, progress by section id, ...), or null for an unknown token. */
    synchronized JsonObject student(String token) {
        for (JsonObject x : students) if (s(x, "student_token").equals(token)) return x.deepCopy();
        return null;
    }

    // ---- dispatch ----

    synchronized JsonObject call(String name, JsonObject req) {
        String token = s(req, "student_token");
        JsonObject st = null;
        if (!name.equals("Student/loginOrRegister") && !token.isEmpty()) {
            for (JsonObject x : students) if (s(x, "student_token").equals(token)) st = x;
            if (st == null) return fail("90100", "student_token is not valid, please sign in again");
        }
        if (st == null && !PUBLIC.contains(name) && !name.equals("Student/loginOrRegister")) {
            return fail("90100", "student_token is missing, please sign in");
        }
        switch (name) {
            case "Student/loginOrRegister": return login(req);
            case "Student/getInfo": return ok(info(st));
            case "Student/updateInfo": return updateInfo(st, req);
            case "Student/uploadAvatar": return uploadAvatar(st, req);
            case "Student/scanQrcode": return scan(st, req);
            case "Student/getClasses": return ok(classes(st));
            case "Student/studentCourseDetail": return ok(courseDetail(st));
            case "Student/getLessonProgress": return lessonProgress(st);
            case "Student/getAppVersion": return ok(data.get("app_version"));
            case "Student/getBookSeriesList": return ok(seriesList(st));
            case "Student/getBooksList": return booksList(st);
            case "Student/getSectionList": return sectionList(st, req);
            case "Student/lessonCompletionSave": return completion(st, req);
            case "Student/studyRecord": return studyRecord(st, req);
            case "Student/updateLessonProgress": return lessonStep(st, req);
            case "Student/saveGameCompletion": return gameCompletion(st, req);
            case "Student/getWrongLessonList": return wrongLessons(st, req);
            case "Student/getActiveLearningList": return activeLearning();
            case "Student/getMoreList": return moreList(req);
            case "Student/getLeaderboardList": return leaderboard(req);
            case "Student/getSelfStudyDetail": return selfStudyDetail(st, req);
            case "Student/changeCode": return exchange(st, req, "rid", "1", "3");
            case "Student/songCode": return exchange(st, req, "sid", "2");
            case "Student/themeCode": return exchange(st, req, "sid", "4");
            case "Student/setStudentSelfStudyUnlockState": return shareUnlock(st, req);
            case "Student/getRechargeInfo": return rechargeInfo(st, req);
            case "Student/payOrder": return payOrder(st, req);
            case "Student/getStudentSelfStudy": return ok(myBooks(st));
            case "Student/getSelfStudyBaseInfo": return baseInfo(req);
            case "Student/getSelfStudyImportance": return importance(req);
            case "Student/getSelfStudyWordCount": return wordCount(st);
            case "Student/getSelfStudyWordProg": return wordProgress(st, req);
            case "Student/getAgeGroup": return ageGroups(st);
            case "Student/achievementsLearning": return ok(achievements(st));
            case "Student/feedback_list": return ok(data.get("help"));
            case "Student/getParentcollegeList": return parentList();
            case "Student/getParentcollegeContent": return parentContent(req);
            case "Student/setStudentCoupon": return saveCoupon(st, req);
            case "Student/getCouponList": return coupons(st, req);
            case "Student/getSpokenShowList": return showList(req);
            case "Student/getSpokenShowMoreList": return showMore(req);
            case "Student/setSpokenShowPoint": return showPoint(req);
            case "Student/getShuffingImg": return ok(banner(st));
            case "Student/getLatestActiveList": return latest(req);
            case "Student/getStarTeacherList": return bySid(news("teachers"), req);
            case "Student/getStarStudentList": return bySid(news("students"), req);
            case "Student/getSelectType": return selectTypes(req);
            case "ALiYun/clientUploadVideo": return uploadVideo(st);
            default: return fail("404", "no such api: " + name);
        }
    }

    // ---- account ----

    private JsonObject login(JsonObject req) {
        String acc = s(req, "acc_num");
        if (acc.isEmpty()) return fail("400", "acc_num is empty");
        JsonObject st = null;
        for (JsonObject x : students) if (s(x, "acc_num").equals(acc)) st = x;
        if (st == null) {
            st = new JsonObject();
            st.addProperty("id", String.valueOf(nextStudentId()));
            st.addProperty("student_token", UUID.randomUUID().toString().replace("-", ""));
            st.addProperty("acc_num", acc);
            st.addProperty("login_type", s(req, "type"));
            for (String k : new String[]{"name", "age", "sex", "avatar_url", "school_id"}) st.addProperty(k, "");
            st.addProperty("ckb", 0);
            for (String k : new String[]{"records", "coupons", "unlocked", "series", "class_ids"}) arr(st, k);
            for (String k : new String[]{"progress", "shares", "test_levels", "words"}) obj(st, k);
            students.add(st);
        }
        JsonObject d = new JsonObject();
        d.addProperty("student_token", s(st, "student_token"));
        d.addProperty("id", s(st, "id"));
        return ok(d);
    }

    private int nextStudentId() {
        int max = 0;
        for (JsonObject x : students) max = Math.max(max, toInt(s(x, "id"), 0));
        return max + 1;
    }

    private static String level(JsonObject st) {
        return !s(st, "school_id").isEmpty() ? "3" : arr(st, "series").size() > 0 ? "2" : "1";
    }

    private JsonObject info(JsonObject st) {
        JsonObject school = school(st);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "name", "age", "sex", "avatar_url"}) d.addProperty(k, s(st, k));
        d.addProperty("level", level(st));
        d.addProperty("school", school == null ? "" : s(school, "name"));
        d.addProperty("logo", school == null ? "" : s(school, "logo"));
        return d;
    }

    private JsonObject updateInfo(JsonObject st, JsonObject req) {
        if (req.has("name") && s(req, "name").trim().isEmpty()) return fail("400", "name is empty");
        if (req.has("age") && toInt(s(req, "age"), -1) < 1) return fail("400", "age must be a number from 1");
        if (req.has("sex") && !s(req, "sex").matches("[12]")) return fail("400", "sex must be 1 or 2");
        for (String k : new String[]{"name", "age", "sex", "avatar_url"}) if (req.has(k)) st.addProperty(k, s(req, k).trim());
        return ok(info(st));
    }

    private JsonObject uploadAvatar(JsonObject st, JsonObject req) {
        String b64 = s(req, "avatar");
        if (b64.contains(",")) b64 = b64.substring(b64.indexOf(',') + 1);
        if (b64.trim().isEmpty()) return fail("400", "avatar is empty");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return fail("400", "avatar is not base64");
        }
        String ext = img.length > 1 && img[0] == (byte) 0x89 ? "png" : "jpg";
        String key = "avatar/" + s(st, "id") + "-" + (++seq) + "." + ext;
        backend.files.put(key, img);
        String url = backend.baseUrl() + "files/" + key;
        st.addProperty("avatar_url", url);
        JsonObject d = new JsonObject();
        d.addProperty("avatar_url", url);
        return ok(d);
    }

    private JsonObject scan(JsonObject st, JsonObject req) {
        String qr = s(req, "qr").trim();
        if (qr.isEmpty()) return fail("400", "qr is empty");
        for (JsonElement e : data.getAsJsonArray("schools")) {
            JsonObject school = e.getAsJsonObject();
            if (s(school, "qr").equals(qr)) {
                st.addProperty("school_id", s(school, "id"));
                JsonArray ids = new JsonArray();
                ids.add(s(school.getAsJsonArray("classes").get(0).getAsJsonObject(), "id"));
                st.add("class_ids", ids);
                return ok(seriesList(st), "success");
            }
        }
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject series = e.getAsJsonObject();
            if (s(series, "qr").equals(qr)) {
                if (!strings(st, "series").contains(s(series, "id"))) arr(st, "series").add(s(series, "id"));
                return ok(seriesList(st), "success");
            }
        }
        return fail("400", "unknown QR code: " + qr);
    }

    private JsonObject school(JsonObject st) {
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (s(e.getAsJsonObject(), "id").equals(s(st, "school_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonArray classes(JsonObject st) {
        JsonArray out = new JsonArray();
        JsonObject school = school(st);
        if (school == null) return out;
        List<String> ids = strings(st, "class_ids");
        for (JsonElement c : school.getAsJsonArray("classes")) {
            if (ids.isEmpty() || ids.contains(s(c.getAsJsonObject(), "id"))) out.add(c);
        }
        return out;
    }

    // ---- books, sections, progress ----

    private JsonArray seriesList(JsonObject st) {
        JsonArray out = new JsonArray();
        for (String id : strings(st, "series")) {
            for (JsonElement e : data.getAsJsonArray("series")) {
                JsonObject series = e.getAsJsonObject();
                if (s(series, "id").equals(id)) out.add(pick(series, "id", "name", "picture"));
            }
        }
        return out;
    }

    private List<JsonObject> myBooksOf(JsonObject st) {
        List<JsonObject> out = new ArrayList<>();
        List<String> series = strings(st, "series");
        for (JsonObject b : books.values()) if (series.contains(s(b, "series_id"))) out.add(b);
        return out;
    }

    private List<JsonObject> mySections(JsonObject st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : myBooksOf(st)) for (JsonElement e : b.getAsJsonArray("sections")) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject booksList(JsonObject st) {
        JsonArray out = new JsonArray();
        for (JsonObject b : myBooksOf(st)) {
            JsonObject o = pick(b, "book_id", "name", "picture", "series_id");
            o.addProperty("zip_md5", Backend.md5(bookZip(s(b, "name"))));
            o.addProperty("app_zip_name", "books/" + s(b, "name") + ".zip");
            out.add(o);
        }
        return ok(out);
    }

    private byte[] bookZip(String name) {
        byte[] zip = zips.get(name);
        if (zip != null) return zip;
        for (JsonObject b : books.values()) {
            if (!s(b, "name").equals(name)) continue;
            List<String> folders = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("sections")) folders.add(Content.folder(s(e.getAsJsonObject(), "lesson_source")));
            try {
                zip = Content.bookZip(name, folders);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            zips.put(name, zip);
        }
        return zip;
    }

    /** OSS objects made from the content: "books/<name>.zip", "games/<name>.zip", "audio/...mp3". */
    synchronized byte[] object(String key) {
        if (key.startsWith("books/") && key.endsWith(".zip")) return bookZip(key.substring(6, key.length() - 4));
        if (games.contains(key)) {
            try {
                return Content.gameZip(key.substring(key.lastIndexOf('/') + 1, key.length() - 4));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (key.startsWith("audio/") && key.endsWith(".mp3")) return Content.mp3();
        return null;
    }

    private JsonObject progress(JsonObject st, String sectionId) {
        JsonObject all = obj(st, "progress");
        JsonObject p = all.has(sectionId) ? all.getAsJsonObject(sectionId) : null;
        if (p == null) {
            p = new JsonObject();
            all.add(sectionId, p);
        }
        arr(p, "steps");
        obj(p, "scores");
        st.addProperty("last_section", sectionId);
        return p;
    }

    private static List<String> steps(JsonObject st, String sectionId) {
        JsonObject all = obj(st, "progress");
        return all.has(sectionId) ? strings(all.getAsJsonObject(sectionId), "steps") : new ArrayList<>();
    }

    private static void addStep(JsonObject p, String step) {
        if (!strings(p, "steps").contains(step)) arr(p, "steps").add(step);
    }

    /** Stars of a section: the number of distinct steps done (1 learn, 2 game, 3 test, 4 spell), at most total_stars. */
    private static int stars(JsonObject st, JsonObject sec) {
        return Math.min(steps(st, s(sec, "section_id")).size(), toInt(s(sec, "total_stars"), 3));
    }

    private JsonObject sectionList(JsonObject st, JsonObject req) {
        JsonObject book = books.get(s(req, "book_id"));
        if (book == null) return fail("400", "unknown book_id: " + s(req, "book_id"));
        if (!strings(st, "series").contains(s(book, "series_id"))) return fail("400", "this book is not in your courses");
        JsonArray out = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("sections")) {
            JsonObject sec = e.getAsJsonObject();
            JsonObject o = pick(sec, "section_id", "name", "lesson_source", "cla_que_id", "total_stars");
            o.addProperty("picture", backend.baseUrl() + "img/sections/" + s(sec, "section_id") + ".png");
            o.addProperty("stars", String.valueOf(stars(st, sec)));
            for (String k : new String[]{"learn", "spell", "play", "test"}) o.addProperty(k, sec.has(k) ? s(sec, k) : "0");
            out.add(o);
        }
        return ok(out);
    }

    private JsonObject section(JsonObject req, String key) {
        return sections.get(s(req, key));
    }

    private JsonObject completion(JsonObject st, JsonObject req) {
        if (section(req, "lesson_id") == null) return fail("400", "unknown lesson_id: " + s(req, "lesson_id"));
        int oper = toInt(s(req, "oper_num"), -1), total = toInt(s(req, "total_num"), -1);
        if (oper < 0 || total < 0) return fail("400", "oper_num and total_num must be numbers");
        JsonObject p = progress(st, s(req, "lesson_id"));
        p.addProperty("oper_num", Math.max(oper, toInt(s(p, "oper_num"), 0)));
        p.addProperty("total_num", total);
        p.addProperty("seconds", toInt(s(p, "seconds"), 0) + oper * 20);
        if (total > 0 && oper >= total) addStep(p, "1");
        return ok(p);
    }

    private JsonObject studyRecord(JsonObject st, JsonObject req) {
        if (section(req, "course_id") == null) return fail("400", "unknown course_id: " + s(req, "course_id"));
        progress(st, s(req, "course_id"));
        JsonObject r = new JsonObject();
        r.addProperty("course_id", s(req, "course_id"));
        r.add("score", req.has("score") && !req.get("score").isJsonNull() ? new JsonPrimitive(s(req, "score")) : JsonNull.INSTANCE);
        r.addProperty("content", s(req, "content"));
        r.addProperty("type", s(req, "type"));
        r.addProperty("time", System.currentTimeMillis() / 1000);
        arr(st, "records").add(r);
        return ok(r);
    }

    private JsonObject lessonStep(JsonObject st, JsonObject req) {
        if (section(req, "lesson_id") == null) return fail("400", "unknown lesson_id: " + s(req, "lesson_id"));
        String step = s(req, "stars");
        if (!step.matches("[1-4]")) return fail("400", "stars must be 1 to 4");
        JsonObject p = progress(st, s(req, "lesson_id"));
        addStep(p, step);
        obj(p, "scores").add(step, pick(req, "score", "pronunciation", "fluency", "rhythm", "integrity"));
        return ok(p);
    }

    private JsonObject gameCompletion(JsonObject st, JsonObject req) {
        if (section(req, "section_id") == null) return fail("400", "unknown section_id: " + s(req, "section_id"));
        int num = toInt(s(req, "num"), -1);
        if (num < 0) return fail("400", "num must be a number");
        JsonObject p = progress(st, s(req, "section_id"));
        p.addProperty("games", Math.max(num, toInt(s(p, "games"), 0)));
        if (num >= Content.gameCount(structures.get(s(req, "section_id")))) addStep(p, "2");
        return ok(p);
    }

    private JsonObject lessonProgress(JsonObject st) {
        JsonObject sec = sections.get(s(st, "last_section"));
        if (sec == null) return ok(JsonNull.INSTANCE);
        JsonObject d = new JsonObject();
        d.addProperty("name", s(books.get(s(sec, "book_id")), "name"));
        d.addProperty("book_id", s(sec, "book_id"));
        d.addProperty("section_id", s(sec, "section_id"));
        d.addProperty("section_name", s(sec, "name"));
        return ok(d);
    }

    /** States: "4" not studied, "3" average score 60 or more, "1" below 60 and not retested, "2" below 60 and retested. */
    private JsonObject wrongLessons(JsonObject st, JsonObject req) {
        JsonObject book = books.get(s(req, "book_id"));
        if (book == null) return fail("400", "unknown book_id: " + s(req, "book_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : book.getAsJsonArray("sections")) {
            JsonObject sec = e.getAsJsonObject();
            String id = s(sec, "section_id");
            int avg = average(arr(st, "records"), r -> s(r, "course_id").equals(id));
            String state = avg < 0 ? "4" : avg >= 60 ? "3" : steps(st, id).contains("3") ? "2" : "1";
            JsonObject o = pick(sec, "section_id", "name", "cla_que_id");
            o.addProperty("state", state);
            o.addProperty("score", String.valueOf(Math.max(avg, 0)));
            out.add(o);
        }
        return ok(out);
    }

    /** Average of the numeric scores of the records that match, or -1 when none has one. */
    private static int average(JsonArray records, Predicate<JsonObject> match) {
        double sum = 0;
        int n = 0;
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            double score = toDouble(s(r, "score"));
            if (match.test(r) && score >= 0) {
                sum += score;
                n++;
            }
        }
        return n == 0 ? -1 : (int) Math.round(sum / n);
    }

    private JsonArray courseDetail(JsonObject st) {
        JsonObject school = school(st);
        JsonArray records = arr(st, "records");
        JsonObject d = new JsonObject();
        JsonArray ability = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("abilities")) {
            List<String> types = strings(e.getAsJsonObject(), "types");
            ability.add(o("avg", s(e.getAsJsonObject(), "class_avg"),
                    "percent", String.valueOf(Math.max(0, average(records, r -> types.contains(s(r, "type")))))));
        }
        d.add("learning_ability", ability);

        JsonArray weekAvg = school != null ? school.getAsJsonArray("week_avg") : data.getAsJsonArray("default_week_avg");
        JsonArray classes = new JsonArray(), mine = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        int activeWeeks = 0;
        Calendar cal = Calendar.getInstance();
        for (int w = 3; w >= 0; w--) {
            long end = now - w * 7 * 86400L, start = end - 7 * 86400L;
            int n = 0;
            for (JsonElement r : records) {
                long t = toLong(s(r.getAsJsonObject(), "time"));
                if (t > start && t <= end) n++;
            }
            if (n > 0) activeWeeks++;
            cal.setTimeInMillis(end * 1000);
            classes.add(o("week_id", "W" + cal.get(Calendar.WEEK_OF_YEAR), "avg_num", weekAvg.get(3 - w).getAsString()));
            mine.add(o("total_num", String.valueOf(n)));
        }
        JsonObject frequency = new JsonObject();
        frequency.add("classes", classes);
        frequency.add("student", mine);
        d.add("learning_frequency", one(frequency));

        JsonArray avgScore = new JsonArray(), scores = new JsonArray(), maxScore = new JsonArray();
        for (JsonElement e : school != null ? school.getAsJsonArray("exams") : data.getAsJsonArray("default_exams")) {
            JsonObject exam = e.getAsJsonObject();
            avgScore.add(o("exam_time", s(exam, "exam_time"), "avg_score", s(exam, "avg_score")));
            maxScore.add(o("max_score", s(exam, "max_score")));
            String score = "0";
            for (JsonObject sec : sections.values()) {
                JsonObject p = obj(st, "progress").getAsJsonObject(s(sec, "section_id"));
                if (s(sec, "cla_que_id").equals(s(exam, "exam_id")) && p != null && obj(p, "scores").has("3")) {
                    score = String.valueOf(Math.max(0, (int) toDouble(s(obj(p, "scores").getAsJsonObject("3"), "score"))));
                }
            }
            scores.add(o("score", score));
        }
        JsonObject report = new JsonObject();
        report.add("avgScore", avgScore);
        report.add("student", scores);
        report.add("maxScore", maxScore);
        d.add("score_report", one(report));

        JsonArray speech = new JsonArray();
        List<String> done = new ArrayList<>();
        for (JsonElement e : records) {
            String id = s(e.getAsJsonObject(), "course_id");
            if (done.contains(id) || !sections.containsKey(id)) continue;
            done.add(id);
            int everyone = average(allRecords(), r -> s(r, "course_id").equals(id));
            speech.add(o("lesson_name", s(sections.get(id), "name"),
                    "mark", String.valueOf(Math.max(0, average(records, r -> s(r, "course_id").equals(id)))),
                    "average", String.valueOf(Math.max(0, everyone))));
        }
        d.add("speech_recognition_data", speech);

        List<JsonObject> mine2 = mySections(st);
        int learned = 0, full = 0, seconds = 0;
        for (JsonObject sec : mine2) {
            List<String> steps = steps(st, s(sec, "section_id"));
            if (steps.contains("1")) learned++;
            if (!steps.isEmpty() && stars(st, sec) >= toInt(s(sec, "total_stars"), 3)) full++;
            JsonObject p = obj(st, "progress").getAsJsonObject(s(sec, "section_id"));
            if (p != null) seconds += toInt(s(p, "seconds"), 0);
        }
        d.add("badgeAndComment", one(o("comment", school == null ? "" : s(school, "comment"),
                "badge", String.valueOf(Math.min(5, full)), "teacher_badge", st.has("teacher_badge") ? s(st, "teacher_badge") : "0")));
        JsonObject last = sections.get(s(st, "last_section"));
        d.addProperty("teacher_name", school == null ? "" : s(school, "teacher_name"));
        d.addProperty("lesson_name", last == null ? "" : s(books.get(s(last, "book_id")), "name"));
        d.addProperty("completion", String.valueOf(mine2.isEmpty() ? 0 : learned * 100 / mine2.size()));
        d.addProperty("percent", String.valueOf(activeWeeks * 100 / 4));
        d.addProperty("avg_score", String.valueOf(Math.max(0, average(records, r -> true))));
        d.addProperty("total_time", String.valueOf(seconds + records.size() * 15));
        d.addProperty("vocabulary_total", String.valueOf(distinct(records, "1")));
        d.addProperty("sentences_total", String.valueOf(distinct(records, "3")));
        d.addProperty("reading_total", String.valueOf(distinct(records, "2") + unlockedOfType(st, "1").size()));
        return one(d);
    }

    private JsonArray allRecords() {
        JsonArray all = new JsonArray();
        for (JsonObject x : students) all.addAll(arr(x, "records"));
        return all;
    }

    private static int distinct(JsonArray records, String type) {
        Set<String> seen = new HashSet<>();
        for (JsonElement e : records) if (s(e.getAsJsonObject(), "type").equals(type)) seen.add(s(e.getAsJsonObject(), "content"));
        return seen.size();
    }

    private JsonArray achievements(JsonObject st) {
        JsonArray out = new JsonArray();
        List<JsonObject> mine = mySections(st);
        int learned = 0;
        for (JsonObject sec : mine) if (steps(st, s(sec, "section_id")).contains("1")) learned++;
        out.add(o("name", "course", "complete_num", String.valueOf(learned), "total_num", String.valueOf(mine.size())));
        String[] names = {"picture_book", "song", "speech"};
        for (int t = 1; t <= 3; t++) {
            out.add(o("name", names[t - 1], "complete_num", String.valueOf(unlockedOfType(st, String.valueOf(t)).size()),
                    "total_num", String.valueOf(itemsOfType(String.valueOf(t)).size())));
        }
        return out;
    }

    // ---- self study ----

    private JsonObject item(String id) {
        for (JsonElement e : data.getAsJsonArray("self_study")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private List<JsonObject> itemsOfType(String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("self_study")) if (s(e.getAsJsonObject(), "type").equals(type)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> unlockedOfType(JsonObject st, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : itemsOfType(type)) if (strings(st, "unlocked").contains(s(i, "id"))) out.add(i);
        return out;
    }

    private static JsonObject brief(JsonObject item) {
        JsonObject o = pick(item, "id", "name", "img");
        o.addProperty("price", s(item, "price_purchase"));
        return o;
    }

    private JsonArray briefs(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(brief(i));
        return a;
    }

    private JsonObject activeLearning() {
        JsonObject d = new JsonObject();
        JsonArray loop = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("loop_img")) loop.add(o("loop_img", e.getAsString()));
        d.add("loop_img", loop);
        d.add("print_read", briefs(itemsOfType("1")));
        d.add("song_list", briefs(itemsOfType("2")));
        d.add("genius_speech", briefs(itemsOfType("3")));
        d.add("theme_list", briefs(itemsOfType("4")));
        return ok(d);
    }

    private static JsonArray page(List<JsonObject> list, JsonObject req, int defaultLimit) {
        int page = Math.max(1, toInt(s(req, "page"), 1)), limit = Math.max(1, toInt(s(req, "limit"), defaultLimit));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < list.size() && i < page * limit; i++) out.add(list.get(i));
        return out;
    }

    private JsonObject moreList(JsonObject req) {
        String type = s(req, "type");
        if (!type.matches("[1-4]")) return fail("400", "type must be 1 to 4");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : itemsOfType(type)) list.add(brief(i));
        JsonObject d = new JsonObject();
        d.add("more", page(list, req, 10));
        d.addProperty("total", list.size());
        return ok(d);
    }

    private JsonObject leaderboard(JsonObject req) {
        String type = s(req, "type");
        if (!type.matches("[12]")) return fail("400", "type must be 1 or 2");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("self_study")) {
            JsonObject i = e.getAsJsonObject();
            if (type.equals("1") ? toInt(s(i, "price_purchase"), 0) > 0 : s(i, "type").equals("2")) list.add(i);
        }
        String by = type.equals("1") ? "sales" : "plays";
        list.sort((a, b) -> toInt(s(b, by), 0) - toInt(s(a, by), 0));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : list) {
            JsonObject row = type.equals("1") ? brief(i) : pick(i, "id", "name", "img");
            row.addProperty(by, s(i, by));
            rows.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("best_seller", type.equals("1") ? page(rows, req, 10) : new JsonArray());
        d.add("most_song", type.equals("2") ? page(rows, req, 10) : new JsonArray());
        return ok(d);
    }

    private int sharesLeft(JsonObject st, JsonObject item) {
        return Math.max(0, toInt(s(item, "upper_share"), 0) - toInt(s(obj(st, "shares"), s(item, "id")), 0));
    }

    private JsonObject selfStudyDetail(JsonObject st, JsonObject req) {
        JsonObject item = item(s(req, "self_study_id"));
        JsonArray out = new JsonArray();
        if (item != null) {
            JsonObject d = pick(item, "id", "type", "img", "content", "name", "remarks", "price_integral", "price_purchase",
                    "unlock_code", "unlock_integral", "unlock_share", "unlock_purchase");
            d.addProperty("unlock_state", strings(st, "unlocked").contains(s(item, "id")) ? "1" : "0");
            d.addProperty("upper_share", sharesLeft(st, item));
            d.addProperty("share_url", backend.baseUrl() + "index.php/index/selfStudyShare?id=" + s(item, "id") + "&sid=" + s(st, "id"));
            out.add(d);
        }
        return ok(out);
    }

    private static void unlock(JsonObject st, JsonObject item) {
        if (!strings(st, "unlocked").contains(s(item, "id"))) arr(st, "unlocked").add(s(item, "id"));
    }

    private JsonObject exchange(JsonObject st, JsonObject req, String idKey, String... types) {
        String code = s(req, "code").trim();
        if (code.isEmpty()) return fail("400", "code is empty");
        JsonObject item = item(s(req, idKey));
        if (item == null) return fail("400", "unknown " + idKey + ": " + s(req, idKey));
        JsonObject d = new JsonObject();
        boolean right = java.util.Arrays.asList(types).contains(s(item, "type")) && strings(item, "codes").contains(code);
        if (strings(st, "unlocked").contains(s(item, "id"))) {
            d.addProperty("return_flg", 0);
            d.addProperty("return_msg", "Already unlocked");
        } else if (!right || usedCodes.contains(code)) {
            d.addProperty("return_flg", 0);
            d.addProperty("return_msg", right ? "This code has been used" : "Wrong exchange code");
        } else {
            usedCodes.add(code);
            unlock(st, item);
            d.addProperty("return_flg", 1);
            d.addProperty("return_msg", "Unlocked " + s(item, "name"));
        }
        return ok(d);
    }

    private JsonObject shareUnlock(JsonObject st, JsonObject req) {
        JsonObject item = item(s(req, "self_study_id"));
        if (item == null) return fail("400", "unknown self_study_id: " + s(req, "self_study_id"));
        if (!s(req, "unlock_type").equals("3")) return fail("400", "unlock_type must be 3 (share)");
        if (!s(item, "unlock_share").equals("1")) return fail("400", "sharing does not unlock this item");
        int left = sharesLeft(st, item);
        if (left <= 0) return fail("400", "share limit reached");
        obj(st, "shares").addProperty(s(item, "id"), toInt(s(obj(st, "shares"), s(item, "id")), 0) + 1);
        unlock(st, item);
        return ok(o("unlock_state", "1", "upper_share", String.valueOf(left - 1)));
    }

    private JsonObject rechargeInfo(JsonObject st, JsonObject req) {
        JsonObject d = new JsonObject();
        d.addProperty("ckb", s(st, "ckb"));
        d.addProperty("price_type", s(req, "price_type"));
        d.add("list", data.get("recharge"));
        return ok(d);
    }

    private JsonObject payOrder(JsonObject st, JsonObject req) {
        JsonObject item = item(s(req, "self_study_id"));
        if (item == null) return fail("400", "unknown self_study_id: " + s(req, "self_study_id"));
        int price = toInt(s(item, "price_purchase"), 0), balance = toInt(s(st, "ckb"), 0);
        if (!s(req, "price").isEmpty() && toInt(s(req, "price"), -1) != price) return fail("400", "price does not match: " + price);
        JsonObject d = new JsonObject();
        if (!s(item, "unlock_purchase").equals("1")) {
            d.addProperty("return_flg", "0");
            d.addProperty("return_msg", "This item cannot be bought");
        } else if (strings(st, "unlocked").contains(s(item, "id"))) {
            d.addProperty("return_flg", "0");
            d.addProperty("return_msg", "Already bought");
        } else if (balance < price) {
            d.addProperty("return_flg", "0");
            d.addProperty("return_msg", "Balance too low: " + balance + " CK, price " + price + " CK");
        } else {
            st.addProperty("ckb", balance - price);
            unlock(st, item);
            item.addProperty("sales", toInt(s(item, "sales"), 0) + 1);
            d.addProperty("return_flg", "1");
            d.addProperty("return_msg", "Paid " + price + " CK, balance " + (balance - price) + " CK");
        }
        d.addProperty("ckb", s(st, "ckb"));
        return ok(d);
    }

    private JsonObject myBooks(JsonObject st) {
        JsonObject d = new JsonObject();
        String[] keys = {"drag_reading", "song", "speech", "theme"};
        for (int t = 1; t <= 4; t++) d.add(keys[t - 1], briefs(unlockedOfType(st, String.valueOf(t))));
        return d;
    }

    private JsonObject baseInfo(JsonObject req) {
        JsonObject item = item(s(req, "self_study_id"));
        if (item == null) return fail("400", "unknown self_study_id: " + s(req, "self_study_id"));
        String id = s(item, "id");
        JsonObject d = pick(item, "content", "age", "times", "img", "audio", "video_url_one");
        int pages = toInt(s(item, "pages"), 1);
        d.addProperty("pages", pages + " pages");
        JsonArray list = new JsonArray();
        for (int n = 1; n <= pages; n++) {
            list.add(o("audio", "audio/selfstudy/" + id + "/page" + n + ".mp3",
                    "hb_img", backend.baseUrl() + "img/selfstudy/" + id + "/page" + n + ".png",
                    "d_video", "vid-" + id + "-d" + n, "s_audio", "vid-" + id + "-s" + n));
        }
        d.add("pageList", list);
        return ok(one(d));
    }

    private JsonObject importance(JsonObject req) {
        JsonObject item = item(s(req, "self_study_id"));
        if (item == null) return fail("400", "unknown self_study_id: " + s(req, "self_study_id"));
        if (!item.has("vocabulary")) return ok(new JsonArray());
        String id = s(item, "id"), img = backend.baseUrl() + "img/selfstudy/" + id + "/", audio = "audio/selfstudy/" + id + "/";
        JsonArray vocabulary = new JsonArray(), pattern = new JsonArray(), answers = new JsonArray();
        int n = 0;
        for (JsonElement e : item.getAsJsonArray("vocabulary")) {
            JsonObject v = pick(e.getAsJsonObject(), "ename", "cname", "structure");
            v.addProperty("img", img + "vocabulary" + ++n + ".png");
            v.addProperty("audio", audio + "vocabulary" + n + ".mp3");
            v.addProperty("saudio", audio + "vocabulary" + n + "_sentence.mp3");
            vocabulary.add(v);
        }
        n = 0;
        for (JsonElement e : item.getAsJsonArray("patterns")) {
            JsonObject v = pick(e.getAsJsonObject(), "pename", "structure");
            v.addProperty("img", img + "pattern" + ++n + ".png");
            v.addProperty("saudio", audio + "pattern" + n + ".mp3");
            pattern.add(v);
        }
        n = 0;
        for (JsonElement e : item.getAsJsonArray("questions")) {
            JsonObject v = pick(e.getAsJsonObject(), "qus", "ans", "opa", "opb", "opc", "opd");
            v.addProperty("qus_audio", audio + "question" + ++n + ".mp3");
            for (String opt : new String[]{"opa", "opb", "opc", "opd"}) v.addProperty(opt + "_img", img + "question" + n + "_" + opt + ".png");
            answers.add(v);
        }
        JsonObject d = new JsonObject();
        d.add("pageVocabulary", vocabulary);
        d.add("pagePattern", pattern);
        d.add("pageAnswers", answers);
        return ok(one(d));
    }

    private JsonObject wordCount(JsonObject st) {
        JsonArray out = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement e : data.getAsJsonArray("age_groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject w = obj(st, "words").getAsJsonObject(s(g, "id"));
            out.add(o("age_group", s(g, "id"), "count", s(g, "words"),
                    "learned_count", w == null ? "0" : s(w, "learned_count"),
                    "learned_today", w != null && strings(w, "days").contains(today) ? "1" : "0"));
        }
        return ok(out);
    }

    private JsonObject wordProgress(JsonObject st, JsonObject req) {
        String group = s(req, "age_group");
        boolean known = false;
        for (JsonElement e : data.getAsJsonArray("age_groups")) known |= s(e.getAsJsonObject(), "id").equals(group);
        if (!known) return fail("400", "unknown age_group: " + group);
        JsonObject w = obj(st, "words").getAsJsonObject(group);
        List<String> days = w == null ? new ArrayList<>() : strings(w, "days");
        String today = LocalDate.now().toString();
        JsonArray out = new JsonArray();
        int n = 0;
        for (String day : days) out.add(dayRow(day, "1", ++n));
        if (!days.contains(today)) out.add(dayRow(today, "0", ++n));
        return ok(out);
    }

    private static JsonObject dayRow(String day, String flg, int n) {
        long t = LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return o("flg", flg, "datetime", String.valueOf(t), "date", day, "day", String.valueOf(n));
    }

    private JsonObject ageGroups(JsonObject st) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("age_groups")) {
            JsonObject g = e.getAsJsonObject();
            String level = st == null ? "0" : s(obj(st, "test_levels"), s(g, "id"));
            out.add(o("id", s(g, "id"), "age_group", s(g, "age_group"), "level", level.isEmpty() ? "0" : level));
        }
        return ok(out);
    }

    // ---- coupons ----

    private JsonObject coupon(String code) {
        for (JsonElement e : data.getAsJsonArray("coupons")) if (s(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject saveCoupon(JsonObject st, JsonObject req) {
        String code = s(req, "code").trim();
        if (code.isEmpty()) return fail("400", "code is empty");
        JsonObject c = coupon(code);
        if (c == null) return fail("400", "Wrong coupon code");
        for (JsonElement e : arr(st, "coupons")) if (s(e.getAsJsonObject(), "code").equals(code)) return fail("400", "Coupon already saved");
        JsonObject mine = new JsonObject();
        mine.addProperty("code", code);
        mine.addProperty("used", false);
        arr(st, "coupons").add(mine);
        return ok(c, "success");
    }

    /** type 1 usable, 2 used, 3 expired. */
    private JsonObject coupons(JsonObject st, JsonObject req) {
        String type = s(req, "type");
        if (!type.matches("[123]")) return fail("400", "type must be 1, 2 or 3");
        String today = LocalDate.now().toString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(st, "coupons")) {
            JsonObject c = coupon(s(e.getAsJsonObject(), "code"));
            if (c == null) continue;
            boolean used = e.getAsJsonObject().get("used").getAsBoolean(), expired = s(c, "valid_date").compareTo(today) < 0;
            if (type.equals(used ? "2" : expired ? "3" : "1")) list.add(pick(c, "code", "price", "title", "valid_date"));
        }
        return ok(page(list, req, 10));
    }

    // ---- content lists ----

    private JsonObject parentList() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("parent_college")) out.add(pick(e.getAsJsonObject(), "id", "path", "title", "create_time"));
        return ok(out);
    }

    private JsonObject parentContent(JsonObject req) {
        for (JsonElement e : data.getAsJsonArray("parent_college")) {
            if (s(e.getAsJsonObject(), "id").equals(s(req, "pid"))) return ok(pick(e.getAsJsonObject(), "id", "title", "content"));
        }
        return fail("400", "unknown pid: " + s(req, "pid"));
    }

    private static JsonObject show(JsonObject v) {
        JsonObject o = pick(v, "id", "title", "name", "avatar_url", "url", "datetime_str");
        o.addProperty("point", s(v, "point"));
        return o;
    }

    private JsonObject showList(JsonObject req) {
        String search = s(req, "search").trim().toLowerCase();
        JsonObject d = new JsonObject();
        for (int t = 1; t <= 4; t++) {
            JsonArray group = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("show_videos")) {
                JsonObject v = e.getAsJsonObject();
                boolean hit = search.isEmpty() || s(v, "title").toLowerCase().contains(search) || s(v, "name").toLowerCase().contains(search);
                if (s(v, "type").equals(String.valueOf(t)) && hit && group.size() < 4) group.add(show(v));
            }
            d.add(SHOW_GROUPS[t - 1], group);
        }
        return ok(d);
    }

    private JsonObject showMore(JsonObject req) {
        String type = s(req, "type");
        if (!type.matches("[1-4]")) return fail("400", "type must be 1 to 4");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("show_videos")) if (s(e.getAsJsonObject(), "type").equals(type)) out.add(show(e.getAsJsonObject()));
        return ok(out);
    }

    private JsonObject showPoint(JsonObject req) {
        for (JsonElement e : data.getAsJsonArray("show_videos")) {
            JsonObject v = e.getAsJsonObject();
            if (s(v, "id").equals(s(req, "id"))) {
                v.addProperty("point", toInt(s(v, "point"), 0) + 1);
                return ok(show(v));
            }
        }
        return fail("400", "unknown id: " + s(req, "id"));
    }

    private JsonArray news(String key) {
        return data.getAsJsonObject("news").getAsJsonArray(key);
    }

    private JsonObject banner(JsonObject st) {
        JsonObject news = data.getAsJsonObject("news");
        JsonObject school = st == null ? null : school(st);
        JsonObject d = new JsonObject();
        d.addProperty("name", school == null ? s(news, "org_name") : s(school, "name"));
        d.addProperty("date", LocalDate.now().toString());
        d.addProperty("remark", s(news, "remark"));
        JsonArray wheel = new JsonArray();
        for (JsonElement e : news.getAsJsonArray("wheel")) wheel.add(o("img_url", e.getAsString()));
        d.add("wheel", wheel);
        JsonObject a = news("activities").get(0).getAsJsonObject(), c = news("courses").get(0).getAsJsonObject();
        JsonObject t = news("teachers").get(0).getAsJsonObject(), star = news("students").get(0).getAsJsonObject();
        d.add("activity", o("img_url", s(a, "promotional_pictures_url"), "title", s(a, "title")));
        d.add("teacher", pick(t, "head_img_url", "name", "introduction"));
        d.add("courses", o("img_url", s(c, "promotional_pictures_url"), "title", s(c, "title")));
        d.add("student", pick(star, "avatar_url", "name", "introduction"));
        return d;
    }

    private JsonObject latest(JsonObject req) {
        String type = s(req, "type");
        if (type.equals("1")) return bySid(news("activities"), req);
        if (type.equals("2")) return bySid(news("courses"), req);
        if (!type.isEmpty() || s(req, "sid").isEmpty()) return fail("400", "type must be 1 or 2");
        JsonArray both = new JsonArray();
        both.addAll(news("activities"));
        both.addAll(news("courses"));
        return bySid(both, req);
    }

    private static JsonObject bySid(JsonArray list, JsonObject req) {
        String sid = s(req, "sid");
        JsonArray out = new JsonArray();
        for (JsonElement e : list) if (sid.isEmpty() || s(e.getAsJsonObject(), "sid").equals(sid)) out.add(e);
        return ok(out);
    }

    private JsonObject selectTypes(JsonObject req) {
        String type = s(req, "type");
        if (!type.matches("[1-4]")) return fail("400", "type must be 1 to 4");
        JsonArray out = new JsonArray();
        for (JsonElement e : news("select_types")) if (s(e.getAsJsonObject(), "type").equals(type)) out.add(pick(e.getAsJsonObject(), "id", "name"));
        return ok(out);
    }

    /** Upload address and credentials (base64 JSON) pointing at this server's OSS side. */
    private JsonObject uploadVideo(JsonObject st) {
        String file = "uploads/video/" + s(st, "id") + "-" + (++seq) + ".mp4";
        JsonObject address = o("Endpoint", backend.ossEndpoint(), "Bucket", Backend.BUCKET, "FileName", file);
        JsonObject auth = o("AccessKeyId", "STS.standin" + seq, "AccessKeySecret", "standin-secret-" + seq,
                "SecurityToken", "standin-token-" + Backend.md5(file), "Expiration",
                java.time.Instant.now().plusSeconds(3600).toString());
        JsonObject r = ok(o("VideoId", "vid-upload-" + seq, "FileName", file));
        r.addProperty("VideoId", "vid-upload-" + seq);
        r.addProperty("uploadAddress", Base64.getEncoder().encodeToString(address.toString().getBytes(StandardCharsets.UTF_8)));
        r.addProperty("uploadAuth", Base64.getEncoder().encodeToString(auth.toString().getBytes(StandardCharsets.UTF_8)));
        return r;
    }

    // ---- WeChat sign-in server (api.weixin.qq.com/sns/...) ----

    synchronized JsonObject wechat(String path, Map<String, String> q) {
        if (path.equals("/sns/oauth2/access_token")) {
            String code = q.getOrDefault("code", "");
            if (code.isEmpty()) return wxError(40029, "invalid code");
            String openid = "openid-" + code, token = "wxat-" + Backend.md5(code);
            wxTokens.put(token, openid);
            JsonObject r = o("access_token", token, "refresh_token", "wxrt-" + Backend.md5(token), "openid", openid,
                    "scope", "snsapi_userinfo", "unionid", "union-" + code);
            r.addProperty("expires_in", 7200);
            return r;
        }
        if (path.equals("/sns/userinfo")) {
            String openid = q.getOrDefault("openid", "");
            if (openid.isEmpty() || !openid.equals(wxTokens.get(q.getOrDefault("access_token", "")))) {
                return wxError(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject r = o("openid", openid, "nickname", "WeChat user " + openid.substring(Math.max(0, openid.length() - 4)),
                    "headimgurl", backend.baseUrl() + "img/wx/" + openid + ".png", "language", q.getOrDefault("lang", "zh_CN"),
                    "city", "", "province", "", "country", "", "unionid", "union-" + openid.substring("openid-".length()));
            for (JsonElement e : data.getAsJsonArray("wechat_users")) {
                JsonObject u = e.getAsJsonObject();
                if (s(u, "openid").equals(openid)) {
                    r.addProperty("nickname", s(u, "nickname"));
                    r.addProperty("headimgurl", s(u, "headimgurl"));
                }
            }
            r.addProperty("sex", 0);
            r.add("privilege", new JsonArray());
            return r;
        }
        return wxError(40066, "invalid url");
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }

    // ---- pages (BASE_URL_HEAD + ...) ----

    synchronized String page(String path, Map<String, String> q) {
        switch (path) {
            case "/index.php/index/getLevelTest": {
                JsonObject st = null;
                for (JsonObject x : students) if (s(x, "student_token").equals(q.getOrDefault("token", ""))) st = x;
                if (st == null) return html("Level test", "<p id=\"error\">Please sign in first.</p>");
                String group = q.getOrDefault("age_group_id", "");
                for (JsonElement e : data.getAsJsonArray("age_groups")) {
                    if (s(e.getAsJsonObject(), "id").equals(group)) {
                        return html("Level test", "<p id=\"student\">" + esc(s(st, "name")) + "</p><p id=\"age_group\">Ages "
                                + esc(s(e.getAsJsonObject(), "age_group")) + "</p><p id=\"level\">Level " + esc(q.getOrDefault("type", ""))
                                + "</p><ol><li>Which one is an apple?</li><li>Say: Good morning!</li></ol>");
                    }
                }
                return null;
            }
            case "/index.php/index/getTest": {
                JsonObject st = null;
                for (JsonObject x : students) if (s(x, "student_token").equals(q.getOrDefault("token", ""))) st = x;
                if (st == null) return html("Test", "<p id=\"error\">Please sign in first.</p>");
                // "Test" gives a lesson's cla_que_id, "Mistake" (a retest) its section_id.
                String key = q.getOrDefault("which", "").equals("Mistake") ? "section_id" : "cla_que_id";
                for (JsonObject sec : sections.values()) {
                    if (s(sec, key).equals(q.getOrDefault("exam_id", ""))) {
                        return html("Test", "<p id=\"student\">" + esc(s(st, "name")) + "</p><p id=\"exam\">" + esc(s(sec, "name"))
                                + "</p><ol><li>Listen and choose the picture.</li><li>Say the words of the lesson.</li></ol>");
                    }
                }
                return null;
            }
            case "/index.php/index/selfStudyShare": {
                JsonObject item = item(q.getOrDefault("id", ""));
                return item == null ? null : html(s(item, "name"), "<img src=\"" + esc(s(item, "img")) + "\">" + s(item, "content"));
            }
            case "/admin.php/Tashare/activityls": {
                JsonObject a = find(q.containsKey("aid") ? news("activities") : news("students"), q.getOrDefault(q.containsKey("aid") ? "aid" : "ssid", ""));
                return a == null ? null : html(a.has("title") ? s(a, "title") : s(a, "name"), s(a, "content"));
            }
            case "/admin.php/Tashare/teacher": {
                JsonObject t = find(news("teachers"), q.getOrDefault("tid", ""));
                return t == null ? null : html(s(t, "name"), s(t, "content"));
            }
            case "/admin.php/Tashare/activity": {
                for (JsonElement e : news("courses")) {
                    for (JsonElement c : e.getAsJsonObject().getAsJsonArray("classInfo")) {
                        if (s(c.getAsJsonObject(), "id").equals(q.getOrDefault("class_id", ""))) {
                            return html(s(c.getAsJsonObject(), "class_name"), "<p>" + esc(s(c.getAsJsonObject(), "abs")) + "</p>"
                                    + e.getAsJsonObject().get("content").getAsString());
                        }
                    }
                }
                return null;
            }
            case "/admin.php/Aliyun/testPlayVideo": {
                String object = q.getOrDefault("url", "");
                if (!backend.objects.containsKey(object)) return null;
                return html("Video", "<video controls src=\"" + esc(backend.baseUrl() + object) + "\"></video>");
            }
            default:
                return null;
        }
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- JSON helpers ----

    static JsonObject ok(JsonElement data) {
        return ok(data, "success");
    }

    static JsonObject ok(JsonElement data, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "200");
        r.addProperty("msg", msg);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", JsonNull.INSTANCE);
        return r;
    }

    /** A string field: "" when missing or null; numbers and booleans as text. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /** A new object with the given string keys and values. */
    static JsonObject o(String... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
        return r;
    }

    /** A copy of some keys of an object; missing keys become "". */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, from.has(k) && !from.get(k).isJsonNull() ? from.get(k).deepCopy() : new JsonPrimitive(""));
        return r;
    }

    static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static int toInt(String s, int def) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
