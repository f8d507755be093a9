package com.zalvidor.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.mobile.game.sdklib.third.SDKManager;
import com.zalvidor.game.dms.activity.STGameActivity;
import com.zalvidor.main.activity.STMainActivity;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.cloudgame.CloudGameManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The start: opens STMainActivity under Robolectric and plays Dart's part. Each line of the file
 * named by -Dscript is a call on the plugin's channel, "method argument" (a JSON object argument
 * stands for a map). Lines "game yidun|cloud|platform method args..." are the game's calls on the
 * opened STGameActivity; lines "broadcast action {extras}" send the broadcasts STMainActivity
 * receives. Tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static final String CHANNEL = "com.zalvidor.shentu/native.to.flutter";
    /** What the app invoked back on Dart's side, "method arguments". */
    public static final List<String> dartHeard = new ArrayList<>();
    public static ActivityController<STMainActivity> launcher;
    public static ActivityController<STGameActivity> game;
    public static Integer exitStatus;
    private static int connected;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        open();
        try {
            play();
        } finally {
            close();
        }
    }

    private static void play() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.trim().split(" ", 2);
            Object answer = parts[0].equals("game") ? game(parts[1].split(" ")) : parts[0].equals("broadcast")
                    ? broadcast(parts[1].split(" ", 2)) : call(parts[0], parts.length > 1 ? parts[1] : null);
            System.out.println("> " + line + "\n< " + (answer instanceof byte[] ? ((byte[]) answer).length + " bytes" : answer));
            if (exitStatus != null) {
                System.out.println("app ended its process, status " + exitStatus);
                return;
            }
            if (openStartedGame() != null) {
                System.out.println("opened " + game.get().getIntent().getAction());
            }
        }
    }

    /** Ends the run: exits are the process's own again, the opened screens are destroyed, no SDK stays registered. */
    public static void close() {
        System.setSecurityManager(null);
        for (ActivityController<?> screen : new ActivityController<?>[] {game, launcher}) {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
        game = null;
        launcher = null;
        ((Map<?, ?>) ReflectionHelpers.getField(SDKManager.getInstance(), "delegates")).clear();
    }

    /** Opens the launcher; Dart's side prints and keeps what the app invokes on it. */
    public static STMainActivity open() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        dartHeard.clear();
        exitStatus = null;
        connected = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        launcher = Robolectric.buildActivity(STMainActivity.class).setup();
        launcher.get().getFlutterEngine().getDartExecutor().setDartHandler(CHANNEL, (call, result) -> {
            dartHeard.add(call.method + " " + call.arguments);
            System.out.println("dart heard " + call.method + " " + call.arguments);
            result.success(null);
        });
        return launcher.get();
    }

    /** Sends one call as Dart would and waits up to five seconds for its answer. */
    public static Object call(String method, String argument) throws Exception {
        Object arg = argument != null && argument.startsWith("{") ? new JSONObject(argument) : argument;
        Object[] answer = new Object[1];
        boolean[] answered = new boolean[1];
        launcher.get().getFlutterEngine().getDartExecutor().dartCall(CHANNEL, new MethodCall(method, arg), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
                answered[0] = true;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code + " " + message;
                answered[0] = true;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
                answered[0] = true;
            }
        });
        for (long end = System.currentTimeMillis() + 5000; !answered[0] && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** Sends the launcher's broadcast: the action, then a JSON object of extras (numbers as ints). */
    public static Object broadcast(String... line) throws Exception {
        Intent intent = new Intent(line[0]);
        JSONObject extras = new JSONObject(line[1]);
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.get(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (int) value);
            } else {
                intent.putExtra(key, value.toString());
            }
        }
        launcher.get().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return "sent";
    }

    /** Opens the game screen when the launcher has started it; null when it has not. */
    public static STGameActivity openStartedGame() throws Exception {
        Intent intent;
        while ((intent = shadowOf(launcher.get()).getNextStartedActivity()) != null) {
            if (intent.getAction() != null && intent.getAction().endsWith("GameActivity")) {
                game = Robolectric.buildActivity(STGameActivity.class, intent).setup();
                connectServices();
                return game.get();
            }
            System.out.println("started " + intent);
        }
        return null;
    }

    /** Creates each service the app has bound and hands its binder to the connection, as Android does. */
    @SuppressWarnings("unchecked")
    public static void connectServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            ServiceConnection connection = app.getBoundServiceConnections().get(connected++);
            connection.onServiceConnected(intent.getComponent(), binder);
        }
    }

    /** The game's call: target yidun, cloud or platform, the method's name, then its values. */
    public static Object game(String... line) throws Exception {
        Object target = line[0].equals("yidun") ? game.get().getYidunEventManager()
                : line[0].equals("cloud") ? CloudGameManager.getInstance() : null;
        Class<?> type = target == null ? PlatformSDK.class : target.getClass();
        String[] values = Arrays.copyOfRange(line, 2, line.length);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(line[1]) && method.getParameterCount() == values.length) {
                Object[] args = new Object[values.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> p = method.getParameterTypes()[i];
                    args[i] = p == int.class ? Integer.valueOf(values[i]) : p == boolean.class ? Boolean.valueOf(values[i])
                            : p == byte[].class ? values[i].getBytes() : values[i];
                }
                Object answer = method.invoke(target, args);
                shadowOf(Looper.getMainLooper()).idle();
                return answer;
            }
        }
        return "no such call";
    }
}
