// Stand-in for the app's backend and Aliyun OSS: the files they would hold (book zips, game zips, media), made here.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the downloadable content from the folders under stubs/data/books (on the class path as
 * books/...). A book zip holds "<book>/<lesson folder>/structure.json", every media file that a
 * structure.json names (values starting with "/" and ending in .png/.jpg/.mp3/.mp4/.lrc), and the
 * book-level "<book>/bookBG.png" and "<book>/bg_dikuang.png". Media are placeholders made here:
 * small opaque PNGs, silent MP3 frames, an MP4 header and a two-line LRC.
 */
final class Content {
    private static final long ZIP_TIME = 315532800000L; // 1980-01-01, so a zip is the same bytes each time

    private Content() {
    }

    /** Lesson folder of a section: the app stores "FestivalN" as "Festival-N". */
    static String folder(String lessonSource) {
        if (lessonSource.contains("Festival")) {
            int n = lessonSource.length() - 1;
            return lessonSource.substring(0, n) + "-" + lessonSource.substring(n);
        }
        return lessonSource;
    }

    static JsonObject structure(String book, String folder) {
        byte[] b = resource("books/" + book + "/" + folder + "/structure.json");
        return b == null ? null : JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static byte[] resource(String name) {
        try (InputStream in = Content.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : read(in);
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The zip of one book: its lesson folders in the order given. */
    static byte[] bookZip(String book, List<String> folders) throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        files.put(book + "/bookBG.png", png(book + "/bookBG.png", 96, 72));
        files.put(book + "/bg_dikuang.png", png(book + "/bg_dikuang.png", 96, 72));
        for (String folder : folders) {
            byte[] json = resource("books/" + book + "/" + folder + "/structure.json");
            if (json == null) continue;
            String dir = book + "/" + folder;
            files.put(dir + "/structure.json", json);
            collectMedia(JsonParser.parseString(new String(json, StandardCharsets.UTF_8)), dir, files);
        }
        return zip(files);
    }

    private static void collectMedia(JsonElement e, String dir, Map<String, byte[]> files) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) collectMedia(m.getValue(), dir, files);
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectMedia(x, dir, files);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            byte[] media = v.startsWith("/") ? media(dir + v) : null;
            if (media != null) files.put(dir + v, media);
        }
    }

    /** Game zip: "<name>/web/game.html", the page ClickToGame opens. */
    static byte[] gameZip(String name) throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        files.put(name + "/web/game.html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body><h1 id=\"game\">" + name + "</h1><p>Placeholder game from the backend stand-in.</p>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return zip(files);
    }

    /** Game names ("games/<name>.zip" keys) named by the play lists of the given lessons. */
    static void games(JsonObject structure, List<String> out) {
        JsonElement play = structure == null ? null : structure.get("play");
        if (play == null || !play.isJsonArray()) return;
        for (JsonElement g : play.getAsJsonArray()) {
            String key = g.isJsonNull() ? "" : g.getAsString();
            if (!key.isEmpty() && !out.contains(key)) out.add(key);
        }
    }

    static int gameCount(JsonObject structure) {
        JsonElement play = structure == null ? null : structure.get("play");
        int n = 0;
        if (play != null && play.isJsonArray()) {
            for (JsonElement g : play.getAsJsonArray()) if (!g.isJsonNull() && !g.getAsString().isEmpty()) n++;
        }
        return n;
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            Map<String, Boolean> dirs = new TreeMap<>();
            for (String name : files.keySet()) {
                for (int i = name.indexOf('/'); i > 0; i = name.indexOf('/', i + 1)) dirs.put(name.substring(0, i + 1), true);
            }
            for (String d : dirs.keySet()) {
                ZipEntry entry = new ZipEntry(d);
                entry.setTime(ZIP_TIME);
                zip.putNextEntry(entry);
                zip.closeEntry();
            }
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                ZipEntry entry = new ZipEntry(f.getKey());
                entry.setTime(ZIP_TIME);
                zip.putNextEntry(entry);
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Placeholder bytes for a media path by its extension, or null when it is not a media name. */
    static byte[] media(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")) return png(path, 64, 48);
        if (p.endsWith(".mp3")) return mp3();
        if (p.endsWith(".mp4")) return mp4();
        if (p.endsWith(".lrc")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4).replace('_', ' ');
            return ("[ti:" + name + "]\n[00:00.00]" + name + ", line one\n[00:03.00]" + name + ", line two\n")
                    .getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /** An opaque RGB PNG whose colour comes from the seed, so different names give different images. */
    static byte[] png(String seed, int w, int h) {
        int c = seed.hashCode() | 0x404040;
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                boolean edge = x == 0 || y == 0 || x == w - 1 || y == h - 1;
                raw[i++] = (byte) (edge ? 0x30 : c >> 16);
                raw[i++] = (byte) (edge ? 0x30 : c >> 8);
                raw[i++] = (byte) (edge ? 0x30 : c);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
                z.write(raw);
            }
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** About half a second of silence: MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, mono, zero side info. */
    static byte[] mp3() {
        byte[] b = new byte[417 * 20];
        for (int f = 0; f < 20; f++) {
            int o = f * 417;
            b[o] = (byte) 0xFF;
            b[o + 1] = (byte) 0xFB;
            b[o + 2] = (byte) 0x90;
            b[o + 3] = (byte) 0xC0;
        }
        return b;
    }

    /** The start of an MP4 file (ftyp and free boxes): enough for a player stand-in, not a playable video. */
    static byte[] mp4() {
        return new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0, 8, 'f', 'r', 'e', 'e'};
    }
}
