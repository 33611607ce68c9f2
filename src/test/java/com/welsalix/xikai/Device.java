/*
 * Drives the app under Robolectric the way a phone and its user would. boot resets the app's
 * singletons, starts the local backend, writes the preferences that point the app at it, routes
 * all non-loopback traffic to it through a JVM-wide proxy selector, and grants every requested
 * permission. Screens live on a stack of ActivityControllers with a parallel startedBy list:
 * follow() opens the activities the app started, pops finished ones and hands their results down,
 * and settle() repeats that until nothing moves. Every user action ends in settle, and close must
 * run after each test.
 */
package com.welsalix.xikai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.media.MediaFormat;
import android.media.MediaExtractor;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.util.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import okhttp3.HttpUrl;

/**
 * The device's part, for the start command and the tests: the backend stand-in on a free loopback
 * port, the settings that point the app at it, a media player that knows its media, the granted
 * permissions, and a person's hands: start the launcher, tap views by id name, follow the screen on
 * top, print it and draw it. The shadows below (named in robolectric.properties) are the device's
 * system download service, media extractor and recorder.
 */
public final class Device {
    /**
     * Started in boot and stopped in close; its port receives proxied http, and its baseUrl is
     * written into the app's preferences.
     */
    public final Backend backend;
    public final Application app;
    /**
     * The https side of the proxy: https requests are sent to its port, and it is built with the
     * backend's port. Stopped in close.
     */
    private Tls tls;
    /**
     * Live screens, bottom first; index i here and in startedBy describe the same activity, so
     * both lists are always added to and removed from together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Finished screens, stopped: Android destroys them once the screen is idle. */
    private final List<ActivityController<? extends Activity>> closing = new ArrayList<>();
    /**
     * The request that opened each screen of the stack, or null for one started by launch; follow
     * uses it to hand a finished screen's result to the screen below.
     */
    private final List<ShadowActivity.IntentForResult> startedBy = new ArrayList<>();
    /** A system screen (a picker) that an activity of the app waits on for its result. */
    private ShadowActivity.IntentForResult asked;
    /**
     * The screen that was on top when asked was recorded; answer delivers the result to it.
     */
    private Activity asker;
    /** Every media source a MediaPlayer was given, in order. */
    public final List<DataSource> played = Collections.synchronizedList(new ArrayList<>());

    private Device(Backend backend) {
        this.backend = backend;
        this.app = RuntimeEnvironment.getApplication();
    }

    /** Boots the device; token is the signed-in student's, or null for no session. */
    public static Device boot(String token) throws Exception {
        // a boot is a new process: the app's singletons that hold tasks, a lesson or a context start empty
        for (String[] single : new String[][]{{"com.lzy.okserver.OkDownload", "instance"},
                {"com.welsalix.xikai.manager.DataManager", "instance"}, {"com.tt.SkEgnManager", "mSkEgnManager"}}) {
            // Each named field is static, so set(null, null) empties it; setAccessible lets a
            // private field be written, and a missing class or field makes the boot fail.
            java.lang.reflect.Field field = Class.forName(single[0]).getDeclaredField(single[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Port 0 lets the backend take a free port, which port() and baseUrl() report from then
        // on.
        Device d = new Device(Backend.start(0));
        // WeChat.sent is static, so it is emptied here just like the singletons above.
        WeChat.sent.clear();
        // Kept for the WeChat interceptor below, which needs the backend's host and port.
        final HttpUrl base = HttpUrl.get(d.backend.baseUrl());
        // Written through SpUtils, so these values land in the same config preferences file the
        // app's SpUtils calls read.
        SpUtils.putString(d.app, "KEY_URL_AREA", d.backend.baseUrl() + "api.php/");
        SpUtils.putString(d.app, "BASE_URL_HEAD", d.backend.baseUrl());
        // OSS: a name of this machine's, reached through the proxy below (the SDK drops ports)
        SpUtils.putString(d.app, "end_point", "http://oss.xikai.test");
        // The bucket setting gets Backend.BUCKET, the bucket name the backend class defines.
        SpUtils.putString(d.app, "ckzip", Backend.BUCKET);
        for (String key : new String[]{"YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET",
                "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET"}) {
            // Each key is stored under its own name with "local-" plus its lowercase name, so
            // YOUR_ACCESS_KEY_ID reads local-your_access_key_id.
            SpUtils.putString(d.app, key, "local-" + key.toLowerCase());
        }
        // With a null token neither student_token nor studentId is written, so the app starts with
        // no session.
        if (token != null) SpUtils.putString(d.app, "student_token", token);
        // A token the backend does not know is stored without a studentId.
        if (token != null && d.backend.student(token) != null) { // signing in (WXEntryActivity) keeps the id too
            SpUtils.putString(d.app, "studentId", d.backend.student(token).get("id").getAsString());
        }
        // http to hosts other than this machine goes to the stand-in, as a proxy (https through a TLS tunnel)
        d.tls = new Tls(d.backend.port());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                // A URI without a host, and loopback addresses, connect directly, so requests to
                // the backend itself are never proxied.
                if (host == null || host.equals("127.0.0.1") || host.equals("localhost")) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1",
                        "https".equals(uri.getScheme()) ? d.tls.port() : d.backend.port())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // WeChat's sign-in server (https) is played by the stand-in too
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
                .proxySelector(ProxySelector.getDefault())
                .addInterceptor(chain -> {
                    HttpUrl url = chain.request().url();
                    if (url.host().equals("api.weixin.qq.com")) {
                        url = url.newBuilder().scheme("http").host(base.host()).port(base.port()).build();
                        return chain.proceed(chain.request().newBuilder().url(url).build());
                    }
                    return chain.proceed(chain.request());
                }).build());
        // Each source given to a MediaPlayer is logged in played, and every media reports 800 ms
        // of duration with no preparation delay; that is why settle waits a second of device time.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            d.played.add(source);
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });
        PackageInfo info = d.app.getPackageManager().getPackageInfo(d.app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        // Grants exactly the permissions the manifest asks for, so runtime checks of those
        // permissions pass.
        shadowOf(d.app).grantPermissions(info.requestedPermissions);
        // the gallery's camera folder, as on a phone
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        // a back camera, for the QR scanner's preview
        Camera.CameraInfo camera = new Camera.CameraInfo();
        // Camera id 0 is registered as facing back, so a lookup for a back camera finds it.
        camera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, camera);
        return d;
    }

    public void close() {
        // Screens that follow already popped were paused and stopped there and only need
        // destroying. The live screens then go top first through pause, stop and destroy, and both
        // servers stop only after every screen is gone.
        for (ActivityController<? extends Activity> c : closing) c.destroy();
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        tls.stop();
        backend.stop();
    }

    /** Starts the launcher activity, as a person's tap on the app's icon does. */
    public Activity launch() throws Exception {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity launch(Intent intent) throws Exception {
        // The intent needs an explicit component; setup runs create, start, post-create and
        // resume, then makes the window visible.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        // null marks a screen with no requester and keeps startedBy aligned with stack.
        startedBy.add(null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the main looper and the network run until the screen is quiet: nothing changed for 400 ms,
     * and for a second of the device's clock (a sound of the media player's 800 ms plays to its end).
     */
    public void settle() throws Exception {
        // Two timers restart together whenever anything is busy: real time, for threads and the
        // network, and the device clock, which idleFor below moves 50 ms per round.
        long quietSince = System.currentTimeMillis();
        long clockQuietSince = android.os.SystemClock.uptimeMillis();
        // Gives up after 15 s of real time without failing, so a screen that never goes quiet
        // simply returns from here.
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // Busy means a screen was opened or closed, an OkGo call is in flight, or a download
            // thread has not yet sent its completion broadcast.
            boolean busy = follow() || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || Downloads.running.get() > 0;
            // Each round idles 50 ms of device time and sleeps 20 ms, so the one-second clock rule
            // needs at least 20 quiet rounds in a row, with at least 400 ms spent sleeping.
            if (busy) {
                quietSince = System.currentTimeMillis();
                clockQuietSince = android.os.SystemClock.uptimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400
                    && android.os.SystemClock.uptimeMillis() - clockQuietSince >= 1000) {
                // Once quiet, any popped screens are destroyed and the loop goes on, because their
                // teardown can start new work; with none left, settle returns.
                if (closing.isEmpty()) return;
                for (ActivityController<? extends Activity> c : closing) c.destroy();
                closing.clear();
            }
            Thread.sleep(20);
        }
    }

    /** Settles until the condition holds (downloads, unzips), at most 30 s. */
    public void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // Unlike settle, running out of its 30 s fails with a dump of the screen; the condition is
        // checked before each round, so a condition that already holds goes straight to settle.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out on " + screen());
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(20);
        }
        settle();
    }

    /** Starts what was started, closes what finished, hands results back. */
    private boolean follow() throws Exception {
        boolean changed = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Every screen on the stack is drained, not just the one on top.
        for (int i = 0; i < stack.size(); i++) {
            Activity a = stack.get(i).get();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
                started.add(0, next); // handed out last first: opened in the order started
            }
        }
        // every start is logged in both of Robolectric's lists: opened from the one above only
        shadowOf(app).clearNextStartedActivities();
        // A start that opens an app activity pushes it. A start that cannot be opened (no
        // component, or a class outside the app) but carries a request code of 0 or more is kept
        // for answer, with the screen now on top as its receiver.
        for (ShadowActivity.IntentForResult next : started) {
            if (open(next)) {
                changed = true;
            } else if (next.requestCode >= 0) {
                asked = next;
                asker = top();
            }
        }
        // Walks top down, so removing index i leaves the indices below it valid for the result
        // hand-off and for the rest of the loop.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            ShadowActivity.IntentForResult request = startedBy.get(i);
            // Paused and stopped now but destroyed only once settle finds the screen quiet, so a
            // result handed to the screen below is handled before the teardown.
            closing.add(stack.remove(i).pause().stop());
            startedBy.remove(i);
            // The result goes to the screen directly below, i - 1, and only for a request code of
            // 0 or more: a picker at index 2 started with code 7 hands its result code and intent
            // to index 1.
            if (request != null && request.requestCode >= 0 && i > 0) {
                shadowOf(stack.get(i - 1).get()).receiveResult(request.intent,
                        shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            // The new top is resumed; removing the bottom screen (i == 0) resumes nothing.
            if (i > 0 && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
            changed = true;
        }
        return changed;
    }

    private boolean open(ShadowActivity.IntentForResult request) {
        if (request.intent.getComponent() == null) return false; // views, dials, the system's pickers
        try {
            Class<? extends Activity> cls = Class.forName(request.intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The covered screen is paused before the new one is set up, as when one screen opens
            // another.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(cls, request.intent).setup());
            startedBy.add(request);
            return true;
        } catch (ClassNotFoundException e) {
            return false; // another app's activity (WeChat, the camera)
        }
    }

    /** The system's part: the screen the app asked for a result (a picker) answers with data. */
    public void answer(int resultCode, Intent data) throws Exception {
        // Needs a request that follow recorded: before one exists, asked is null and this throws
        // NullPointerException. Because asked is cleared afterwards, a second answer throws as
        // well.
        shadowOf(asker).receiveResult(asked.intent, resultCode, data);
        asked = null;
        settle();
    }

    /**
     * WeChat's part: its answer (e.g. a SendAuth.Resp) reaches the app's WXEntryActivity as WeChat sends it,
     * through the SDK's own channel (MMessageActV2: content, checksum, the resp's bundle and WeChat's token).
     */
    public void weChatAnswers(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The WeChat token key and value are added to the response's bundle before it is sent.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // The sending context reports com.tencent.mm as its package name, so the message reads as
        // coming from WeChat rather than from the app itself.
        MMessageActV2.send(new android.content.ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        settle();
    }

    /** The camera's part: the scanner on top reads this text and hands it back as zxing's result. */
    public void scan(String text) throws Exception {
        // Assumes the scanner is on top; finishing it lets follow pop it and pass the zxing result
        // intent to the screen below.
        Activity scanner = top();
        scanner.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null), null));
        scanner.finish();
        settle();
    }

    /**
     * Taps the view with that id name: in a dialog or popup that is showing, else on the screen on top.
     * "list/n" taps row n of that list, "list/n/name" the view with that id name in row n.
     */
    public void tap(String idName) throws Exception {
        // A slash picks a list row: "grid/3" taps row 3 of grid and "grid/3/name" taps the view
        // called name inside that row; the second part must be a number.
        String[] row = idName.split("/");
        if (row.length > 1) {
            tapInList(row[0], Integer.parseInt(row[1]), row.length == 3 ? row[2] : null, false);
            return;
        }
        // "back" means the system back key unless a view with the id back is showing, in which
        // case that view is tapped like any other.
        if (idName.equals("back")) {
            if (find(idName) == null) {
                top().onBackPressed();
                settle();
                return;
            }
        }
        View view = await(idName);
        // A view whose parent is a list or grid is a row, so it gets the list's item click with
        // its position instead of its own click.
        if (view.getParent() instanceof AdapterView) { // a row of a list or grid: its item click
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view.isEnabled() && !view.performClick()) view.callOnClick(); // a disabled view takes no tap
        settle();
    }

    /**
     * Taps (or long-presses) the view with that id name (null: the row) in one row of a RecyclerView or an
     * AdapterView (a ListView, a GridView, a dialog's list), scrolled to. A row of an AdapterView, or a view
     * in it that listens to no tap of its own, takes the list's item click.
     */
    public void tapInList(String listId, int position, String idName, boolean longPress) throws Exception {
        View found = await(listId);
        AdapterView<?> items = found instanceof AdapterView ? (AdapterView<?>) found : null;
        // A list that is not an AdapterView is taken to be a RecyclerView; any other view fails
        // the cast here.
        android.support.v7.widget.RecyclerView list = items == null ? (android.support.v7.widget.RecyclerView) found : null;
        View row = await(() -> { // the rows may come later (a screen's timer fills its list): scrolled to once there
            if (items != null) {
                // AdapterView children hold only the visible rows, so row n is child n minus the
                // first visible position: row 5 with rows 3 onward shown is child 2. On a miss the
                // row is selected, and a later round finds it.
                View shown = items.getChildAt(position - items.getFirstVisiblePosition());
                if (shown == null) items.setSelection(position);
                return shown;
            }
            android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // With no holder yet the list scrolls there, and await looks again on the next round.
            if (holder == null) list.scrollToPosition(position);
            return holder == null ? null : holder.itemView;
        }, "row " + position + " of " + listId);
        View view = idName == null ? row : row.findViewById(id(idName));
        // A long press always goes to the view itself. Otherwise a view in an AdapterView with no
        // click listener of its own gets the list's item click, and anything else gets
        // performClick.
        if (longPress) view.performLongClick();
        else if (items != null && !view.hasOnClickListeners()) items.performItemClick(row, position, items.getItemIdAtPosition(position));
        else view.performClick();
        settle();
    }

    /** Types the value into the field with that id name, as a person's keyboard does. */
    public void type(String idName, String value) throws Exception {
        TextView field = (TextView) await(idName);
        // Focus comes first so focus listeners run before the text changes; setText then triggers
        // the field's text watchers as typing would.
        field.requestFocus();
        field.setText(value);
        settle();
    }

    /** A finger's fling across the screen on top, to the left or to the right. */
    public void swipe(boolean left) throws Exception {
        View screen = top().getWindow().getDecorView();
        // On a 1000 px wide screen a left swipe passes 800, 650, 500, 350 and 200 px: a down, four
        // moves 10 ms apart, and an up at 50 ms.
        float from = screen.getWidth() * (left ? 0.8f : 0.2f), to = screen.getWidth() * (left ? 0.2f : 0.8f);
        float y = screen.getHeight() * 0.3f; // above the lists lower on a page, which keep a drag to themselves
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 4; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
        settle();
    }

    /**
     * Holds the view with that id name down (press to talk) while the microphone hears one second of
     * a 440 Hz tone of that amplitude (0 is silence), lets go, and waits for the speech engine's answer.
     */
    public void speak(String idName, final int amplitude) throws Exception {
        View view = await(idName);
        final AtomicBoolean heard = new AtomicBoolean();
        // The same tone source as the speech engine test: 16000 little-endian 16-bit samples, then
        // reads of 0 bytes; heard turns true once the last sample is handed out.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                int len = Math.min(size, (16000 - sample) * 2);
                for (int i = 0; i < len; i += 2, sample++) {
                    short value = (short) (amplitude * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                if (sample == 16000) heard.set(true);
                return len;
            }
        });
        long now = android.os.SystemClock.uptimeMillis();
        // The press lands at (1, 1) in the view's own coordinates, inside any view at least 2 px
        // wide and tall.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The view stays held until the microphone has given out the whole second, so the
        // recording cannot end early.
        waitFor(heard::get);
        now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // the recorder's thread hands the recording to the engine as it ends
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("STRecorder") && t.isAlive()));
    }

    /**
     * Robolectric's MediaExtractor reads no files: gives the file at path one track of each kind
     * named ("audio", "video"), with 4 KB of samples.
     */
    public static void media(String path, String... kinds) {
        // Each kind adds one track whose sample is 4096 zero bytes; any kind other than audio gets
        // the video format. It must be called before the code under test opens the path.
        for (String kind : kinds) {
            MediaFormat format = kind.equals("audio") ? MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)
                    : MediaFormat.createVideoFormat("video/avc", 320, 240);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[4096]);
        }
    }

    /** The view with that id name, once it shows. */
    private View await(String idName) throws Exception {
        return await(() -> find(idName), "view " + idName);
    }

    /** What is looked for, once it shows: a person waits up to 3 s for it, of the screen's time and real time. */
    private <T> T await(java.util.function.Supplier<T> look, String what) throws Exception {
        T found = look.get();
        // At most 60 rounds of 50 ms device time and 50 ms sleep, so 3 s of each; the check before
        // the first round means a view already showing costs no wait.
        for (int i = 0; found == null && i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(50); // a screen's own timer (java.util.Timer) runs in real time
            found = look.get();
        }
        // The failure names what was sought and dumps the screen, for example "no view title on ==
        // ..." followed by the views.
        if (found == null) throw new AssertionError("no " + what + " on " + screen());
        return found;
    }

    private int id(String idName) {
        // Returns 0 when the name is in neither the app's package nor android's, and find turns
        // that into null.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android"); // an AlertDialog's buttons
    }

    public View find(String idName) {
        int id = id(idName);
        if (id == 0) return null;
        // Roots are searched popup, then dialog, then screen, and only shown views count, so a
        // showing dialog's view wins over a screen view with the same id.
        for (View root : roots()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Only the latest popup and the latest dialog are looked at; an older one still showing is
        // not searched.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The screen on top: its activity, then each visible view with its id name and text. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + (top() == null ? "(none)" : top().getClass().getName()) + "\n");
        for (View root : roots()) describe(root, sb);
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb) {
        // A hidden view ends the walk for its whole subtree.
        if (!v.isShown()) return;
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                // Ids made outside the resources have no entry name, so the lookup throws and the
                // view is listed only if it has text.
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // Each listed view gives one line, such as two spaces then TextView #title "Hello", with
        // (checked) added for a checked Checkable.
        if (name != null || (text != null && text.length() > 0)) {
            sb.append("  ").append(v.getClass().getSimpleName());
            if (name != null) sb.append(" #").append(name);
            if (text != null && text.length() > 0) sb.append(" \"").append(text).append('"');
            if (v instanceof android.widget.Checkable && ((android.widget.Checkable) v).isChecked()) sb.append(" (checked)");
            sb.append('\n');
        }
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) { // Robolectric's draws nothing
            sb.append("    address: ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), sb);
        }
    }

    /** Draws the screen on top into a PNG (needs @GraphicsMode(NATIVE)). */
    public void png(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        // Sizes below 1 are raised to 1 because Bitmap.createBitmap rejects a width or height of
        // 0.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Back finishes the activity through its own finish(), as the platform's Activity.onBackPressed
     * does (Robolectric's marks it finished without calling an override of finish()). Named in
     * robolectric.properties.
     */
    @Implements(Activity.class)
    public static class Back extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected void onBackPressed() {
            // Calling finish() on the real activity runs the app's own finish override, and follow
            // then pops the screen as finishing.
            activity.finish();
        }
    }

    /**
     * The system's download service: an enqueued request is fetched over the network (through the
     * proxy above) into its destination file, then ACTION_DOWNLOAD_COMPLETE is broadcast.
     */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /**
         * Counts downloads whose completion broadcast has not been sent yet; settle treats the
         * device as busy while it is above 0.
         */
        static final AtomicInteger running = new AtomicInteger();

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            ShadowRequest r = Shadow.extract(request);
            r.setStatus(DownloadManager.STATUS_RUNNING);
            // -1 reports an unknown total while the fetch is running.
            r.setTotalSize(-1);
            running.incrementAndGet();
            new Thread(() -> {
                try {
                    // The connection uses the JVM's default ProxySelector set in boot, so a
                    // non-loopback URL reaches the backend. An HTTP error status makes
                    // getInputStream throw, which marks the download as failed.
                    HttpURLConnection c = (HttpURLConnection) new URL(r.getUri().toString()).openConnection();
                    File file = new File(r.getDestination().getPath());
                    long n = 0;
                    try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int k; (k = in.read(buf)) > 0; n += k) out.write(buf, 0, k);
                    }
                    r.setBytesSoFar(n);
                    r.setTotalSize(n);
                    r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                } catch (IOException e) {
                    r.setStatus(DownloadManager.STATUS_FAILED);
                }
                // Both outcomes post the ACTION_DOWNLOAD_COMPLETE broadcast with the id to the
                // main looper, and the counter drops only after the broadcast is sent, so settle
                // stays busy until then.
                new Handler(Looper.getMainLooper()).post(() -> {
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                    running.decrementAndGet();
                });
            }).start();
            return id;
        }

        @Resetter
        public static void reset() {
            // Robolectric runs this between tests, so a download left over from one test cannot
            // keep the next test busy.
            running.set(0);
            ShadowDownloadManager.reset();
        }
    }

    /**
     * Downloads may go to any folder of external storage, as before Android 10, and the public
     * folders are in external storage, as on a device (the stock shadow keeps them apart).
     */
    @Implements(DownloadManager.Request.class)
    public static class DownloadRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // dirType becomes a folder directly under external storage, created if missing, so
            // Download with sub.apk lands at Download/sub.apk there.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            // Returns the real request so that calls can keep chaining.
            return request;
        }
    }

    /**
     * MediaExtractor reads the media files on the device: an .mp4 has a video and an audio track,
     * an .aac one audio track, each holding the file's bytes as one sample.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        /**
         * Holds the paths that already have tracks; a second open of the same path reuses them
         * instead of adding duplicates, and later changes to that file are not seen.
         */
        private static final Set<String> known = new HashSet<>();

        @Implementation
        protected void setDataSource(String path) {
            File file = new File(path);
            // An empty or missing file has length 0 and gets no tracks, so selectTrack finds none
            // and throws.
            if (file.length() > 0 && known.add(path)) {
                byte[] bytes = new byte[(int) file.length()];
                try (InputStream in = new java.io.FileInputStream(file)) {
                    in.read(bytes);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                DataSource source = DataSource.toDataSource(path);
                // For .mp4 the video track is added before the audio track; any other path, such
                // as an .aac, gets only the audio track.
                if (path.endsWith(".mp4")) {
                    addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), bytes);
                }
                addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), bytes);
            }
            // super then opens the source with the tracks registered above.
            super.setDataSource(path);
        }

        @Resetter
        public static void reset() {
            // Cleared together with the shadow's own tracks between tests.
            known.clear();
            ShadowMediaExtractor.reset();
        }
    }

    /** MediaRecorder writes its output file: the microphone here is silent, so a frame of silence. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            super.stop();
            // The same 11 bytes are written at every stop, whatever was recorded, over the output
            // path the recorder was given.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, (byte) 0x7F, (byte) 0xFC, 0, 0, 0, 0});
            } catch (IOException | RuntimeException e) {
                // no output file (a descriptor) or no folder: nothing is kept, as on a device
            }
        }
    }
}
