/*
 * Scores the fed PCM locally inside skegn_stop and calls the callback on that same thread before
 * skegn_stop returns, whereas the real engine sends the audio to its evaluation service and
 * delivers the JSON later from its own thread.
 */
package com.tt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the 17kouyu SkEgn speech-evaluation SDK (com.tt.SkEgn over the native libskegn.so,
 * which no registry serves). A plain stand-in for the native engine, written in Java: it knows no
 * phonetics and reaches no server, but it scores what it is fed, never a fixed score.
 * skegn_start keeps the request (coreType, refText) and the audio format (sampleRate, channel),
 * skegn_feed collects the 16-bit little-endian PCM, and skegn_stop measures it in 20 ms frames:
 * a frame is voiced when its RMS is at least VOICED_RMS, and the voiced span runs from the first
 * to the last voiced frame.
 * - integrity: voiced time against the time the reference text needs (WORD_SECONDS a word), at most 100;
 * - fluency: share of voiced frames inside the voiced span, times min(1, needed time / span time);
 * - rhythm: loudness stability, 100 * (1 - coefficient of variation of the voiced frames' RMS);
 * - words: the voiced span is cut evenly into one piece per word of refText; a word scores
 *   100 * (its share of voiced frames) * (its loudness stability), and has one "phonemes" entry
 *   (the whole word, with the same score), since there is no phoneme model;
 * - pronunciation: mean of the word scores (the whole span when refText has no words);
 * - overall: 0.4 pronunciation + 0.2 fluency + 0.2 rhythm + 0.2 integrity.
 * All scores are ints 0..100; an empty or silent recording scores 0 everywhere. The answer is one
 * JSON message to the callback: {"tokenId":"..","result":{"overall":n,"pronunciation":n,
 * "fluency":n,"rhythm":n,"integrity":n,"words":[{"word":"..","pronunciation":n,
 * "phonemes":[{"phoneme":"..","pronunciation":n}]}]}}.
 * skegn_opt has no licence server to ask, so the serial number request answers {"error":".."}.
 */
public class SkEgn {
    public static final int SKEGN_MESSAGE_TYPE_JSON = 1;
    public static final int SKEGN_OPT_GET_SERIAL_NUMBER = 6;

    private static final int VOICED_RMS = 500;
    private static final double WORD_SECONDS = 0.4;
    private static final int FRAME_MS = 20;

    public interface skegn_callback {
        int run(byte[] userdata, int type, byte[] data, int size);
    }

    private static class Session {
        byte[] id;
        String tokenId;
        String refText;
        int sampleRate;
        int channel;
        skegn_callback callback;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    }

    private static final Map<Long, Session> engines = new HashMap<>();
    private static long nextEngine = 1;

    public static synchronized long skegn_new(String cfg, Object context) {
        try {
            new JSONObject(cfg);
        } catch (JSONException e) {
            return 0;
        }
        long engine = nextEngine++;
        engines.put(engine, null);
        return engine;
    }

    public static synchronized int skegn_delete(long engine) {
        if (!engines.containsKey(engine)) {
            return -1;
        }
        engines.remove(engine);
        return 0;
    }

    public static synchronized int skegn_start(long engine, String param, byte[] id, skegn_callback callback, Object context) {
        if (!engines.containsKey(engine)) {
            return -1;
        }
        try {
            JSONObject params = new JSONObject(param);
            JSONObject request = params.getJSONObject("request");
            JSONObject audio = params.optJSONObject("audio");
            Session session = new Session();
            session.tokenId = UUID.randomUUID().toString().replace("-", "");
            session.refText = request.optString("refText", "");
            session.sampleRate = audio != null ? audio.optInt("sampleRate", 16000) : 16000;
            session.channel = audio != null ? audio.optInt("channel", 1) : 1;
            session.callback = callback;
            byte[] token = session.tokenId.getBytes();
            System.arraycopy(token, 0, id, 0, Math.min(token.length, id.length));
            session.id = id;
            engines.put(engine, session);
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    public static synchronized int skegn_feed(long engine, byte[] data, int size) {
        Session session = engines.get(engine);
        if (session == null) {
            return -1;
        }
        session.pcm.write(data, 0, size);
        return 0;
    }

    public static int skegn_stop(long engine) {
        Session session;
        synchronized (SkEgn.class) {
            session = engines.get(engine);
            if (session == null) {
                return -1;
            }
            engines.put(engine, null);
        }
        byte[] json;
        try {
            json = score(session).toString().getBytes();
        } catch (JSONException e) {
            return -1;
        }
        session.callback.run(session.id, SKEGN_MESSAGE_TYPE_JSON, json, json.length);
        return 0;
    }

    public static int skegn_opt(long engine, int opt, byte[] data, int size) {
        if (opt != SKEGN_OPT_GET_SERIAL_NUMBER) {
            return -1;
        }
        byte[] answer = "{\"error\":\"stand-in engine: no licence server for a serial number\"}".getBytes();
        int len = Math.min(answer.length, size);
        System.arraycopy(answer, 0, data, 0, len);
        return len;
    }

    private static JSONObject score(Session session) throws JSONException {
        byte[] pcm = session.pcm.toByteArray();
        int frameSamples = Math.max(1, session.sampleRate * session.channel * FRAME_MS / 1000);
        int frames = pcm.length / 2 / frameSamples;
        double[] rms = new double[frames];
        int first = -1;
        int last = -1;
        int voiced = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int s = 0; s < frameSamples; s++) {
                int i = (f * frameSamples + s) * 2;
                short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += (double) sample * sample;
            }
            rms[f] = Math.sqrt(sum / frameSamples);
            if (rms[f] >= VOICED_RMS) {
                if (first < 0) {
                    first = f;
                }
                last = f;
                voiced++;
            }
        }

        List<String> words = new ArrayList<>();
        for (String token : session.refText.split("\\s+")) {
            String word = token.replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "");
            if (!word.isEmpty()) {
                words.add(word);
            }
        }

        int pronunciation = 0;
        int fluency = 0;
        int rhythm = 0;
        int integrity = 0;
        int[] wordScores = new int[words.size()];
        if (first >= 0) {
            int span = last - first + 1;
            double frameSeconds = FRAME_MS / 1000.0;
            double voicedSeconds = voiced * frameSeconds;
            double neededSeconds = words.isEmpty() ? voicedSeconds : words.size() * WORD_SECONDS;
            integrity = percent(Math.min(1, voicedSeconds / neededSeconds));
            fluency = percent((double) voiced / span * Math.min(1, neededSeconds / (span * frameSeconds)));
            rhythm = percent(stability(rms, first, last + 1));
            if (words.isEmpty()) {
                pronunciation = percent((double) voiced / span * stability(rms, first, last + 1));
            } else {
                int total = 0;
                for (int w = 0; w < wordScores.length; w++) {
                    int from = first + w * span / wordScores.length;
                    int to = first + (w + 1) * span / wordScores.length;
                    wordScores[w] = percent(voicedShare(rms, from, to) * stability(rms, from, to));
                    total += wordScores[w];
                }
                pronunciation = Math.round((float) total / wordScores.length);
            }
        }

        JSONArray wordArray = new JSONArray();
        for (int w = 0; w < wordScores.length; w++) {
            JSONObject phoneme = new JSONObject();
            phoneme.put("phoneme", words.get(w));
            phoneme.put("pronunciation", wordScores[w]);
            JSONObject word = new JSONObject();
            word.put("word", words.get(w));
            word.put("pronunciation", wordScores[w]);
            word.put("phonemes", new JSONArray().put(phoneme));
            wordArray.put(word);
        }
        JSONObject result = new JSONObject();
        result.put("overall", Math.round(0.4f * pronunciation + 0.2f * fluency + 0.2f * rhythm + 0.2f * integrity));
        result.put("pronunciation", pronunciation);
        result.put("fluency", fluency);
        result.put("rhythm", rhythm);
        result.put("integrity", integrity);
        result.put("words", wordArray);
        JSONObject answer = new JSONObject();
        answer.put("tokenId", session.tokenId);
        answer.put("result", result);
        return answer;
    }

    /** Share of voiced frames in [from, to). */
    private static double voicedShare(double[] rms, int from, int to) {
        if (to <= from) {
            return 0;
        }
        int voiced = 0;
        for (int f = from; f < to; f++) {
            if (rms[f] >= VOICED_RMS) {
                voiced++;
            }
        }
        return (double) voiced / (to - from);
    }

    /** 1 - coefficient of variation of the voiced frames' RMS in [from, to), at least 0. */
    private static double stability(double[] rms, int from, int to) {
        double sum = 0;
        double squares = 0;
        int voiced = 0;
        for (int f = from; f < to; f++) {
            if (rms[f] >= VOICED_RMS) {
                sum += rms[f];
                squares += rms[f] * rms[f];
                voiced++;
            }
        }
        if (voiced == 0) {
            return 0;
        }
        double mean = sum / voiced;
        double deviation = Math.sqrt(Math.max(0, squares / voiced - mean * mean));
        return Math.max(0, 1 - deviation / mean);
    }

    private static int percent(double value) {
        return (int) Math.round(100 * value);
    }
}
