package com.pritelor.shop.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The app's start under Robolectric, its host here (README: "Start the app"). It starts the app
 * from its launcher and plays the device around it: the screens form a stack, a screen started for
 * a result hands it back, requests to other apps and permission prompts are printed and answered
 * by commands. After each command it prints the screen, a showing dialog or pop-up window and the
 * messages shown.
 */
public class StartApp {
    static final String COMMANDS = "commands: ids | type ID [TEXT] | click ID[/K] [N] | tap TEXT | swipe ID N | turn TEXT N | back"
            + " | link URL | allow | deny | pick N | photo | scan TEXT | wait MS | screen | quit"
            + " | launch | push EXTRAS TEXT | notifications | notification N | network off|on | later MINUTES | delete N"
            + " | longpress ID [N] | hold ID MS [N] | drag ID DX DY [N] | map LAT LNG";
    /** The commands of the device and the outside services (push, network, clock, pictures). */
    static final List<String> DEVICE = Arrays.asList("launch", "push", "notifications", "notification", "network", "later", "delete");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.setSecurityManager(null);   // the session refused the app's exit
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The window manager shows a pop-up window, as on a device (Robolectric's own shadow only notes it). */
    @Implements(PopupWindow.class)
    public static class ShownPopupWindow extends ShadowPopupWindow {
        @RealObject
        private PopupWindow real;

        @Override
        @Implementation
        protected void invokePopup(WindowManager.LayoutParams p) {
            super.invokePopup(p);
            reflector(PopupWindowReflector.class, real).invokePopup(p);
        }

        @ForType(PopupWindow.class)
        interface PopupWindowReflector {
            @Direct
            void invokePopup(WindowManager.LayoutParams p);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp", shadows = ShownPopupWindow.class)   // a phone's screen
    public static class Session {
        /** A screen of the stack, with the request that started it when it was for a result. */
        private static class Screen {
            ActivityController<? extends Activity> controller;
            Activity caller;
            Intent request;
            int requestCode;
            boolean resumed;
            boolean stopped;
            boolean finishing;
        }

        /** A request to another app that waits for its answer. */
        private static class Outside {
            Activity caller;
            Intent request;
        }

        private final List<Screen> stack = new ArrayList<>();
        private final List<Outside> outside = new ArrayList<>();
        private final Set<ShadowActivity.PermissionsRequest> prompts = new HashSet<>();
        private ShadowActivity.PermissionsRequest prompt;
        private Activity prompter;
        private final StringBuilder news = new StringBuilder();
        private Map<TextView, String> snacks = new HashMap<>();
        private int toasts;
        private OnekeyShare shared;
        private File[] pictures;
        private String line;
        private Intent launcher;
        private int broadcasts;
        /** The notifications noted and the screens watched for snackbars. */
        private final Set<Object> seen = new HashSet<>();
        /** Set when the app's process would end (System.exit, refused here). */
        private volatile boolean exited;
        private long synced = System.currentTimeMillis();

        @Test
        public void run() throws Exception {
            pictures = Device.gallery("picture1.jpg", "picture2.jpg", "picture3.jpg");
            Device.wire();
            refuseExit();
            final ClipboardManager clipboard = (ClipboardManager) AppRun.app().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    news.append("clipboard: ").append(clipboard.getPrimaryClip().getItemAt(0).coerceToText(AppRun.app())).append('\n');
                }
            });
            launcher = AppRun.app().getPackageManager().getLaunchIntentForPackage(AppRun.app().getPackageName());
            AppRun.awaitStartUp();
            open(launcher, launcher.getComponent(), -1);
            settle(3000);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split(" ", 3);
                if (parts[0].equals("quit")) {
                    break;
                }
                if (parts[0].length() == 0 || parts[0].startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    pass(0);   // the time that went by while the start waited
                    command(parts, line.trim().substring(parts[0].length()).trim());
                } catch (RuntimeException e) {
                    if (!fromApp(e)) {
                        System.out.println("! " + e);
                        continue;
                    }
                    crash(e);
                }
            }
        }

        private void command(String[] parts, String rest) {
            String name = parts[0];
            if (name.equals("ids")) {
                PopupWindow popup = popup();
                Dialog dialog = dialog();
                if (popup != null) {
                    System.out.println("-- pop-up");
                    ids(popup.getContentView().getRootView(), " ", "");
                } else if (dialog != null) {
                    System.out.println("-- dialog");
                    ids(dialog.getWindow().getDecorView(), " ", "");
                }
                ids(top().getWindow().getDecorView(), "", "");
                return;
            } else if (name.equals("type") && parts.length >= 2) {
                View view = find(parts[1], 1);
                if (refused(view, parts[1])) {
                    return;
                }
                // the text after the id, as it is (none empties the field)
                String text = line.replaceFirst("^\\s*type +" + java.util.regex.Pattern.quote(parts[1]), "");
                ((TextView) view).setText(text.isEmpty() ? "" : text.substring(1));
                settle(0);
            } else if (name.equals("click") && parts.length >= 2) {
                press(find(parts[1], parts.length == 3 ? Integer.parseInt(parts[2]) : 1), parts[1]);
            } else if (name.equals("tap") && rest.length() > 0) {
                press(withText(rest), rest);
            } else if (name.equals("swipe") && parts.length == 3) {
                ViewPager pager = (ViewPager) find(parts[1], 1);
                if (refused(pager, parts[1])) {
                    return;
                }
                pager.setCurrentItem(Integer.parseInt(parts[2]) - 1, false);
                System.out.println("page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
                settle(1000);
            } else if (name.equals("turn") && parts.length == 3) {
                turn(parts[1], Integer.parseInt(parts[2]));
            } else if (name.equals("back")) {
                back();
            } else if (name.equals("link") && rest.length() > 0) {
                link(rest);
            } else if ((name.equals("allow") || name.equals("deny")) && prompt != null) {
                answerPrompt(name.equals("allow"));
            } else if (name.equals("pick") && parts.length >= 2) {
                Outside o = waiting(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT);
                File picture = pictures[Integer.parseInt(parts[1]) - 1];
                shadowOf(o.caller).receiveResult(o.request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                settle(3000);
            } else if (name.equals("photo")) {
                Outside o = waiting(MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP");
                Device.photo(o.caller, o.request);
                settle(3000);
            } else if (name.equals("scan") && rest.length() > 0) {
                System.out.println(Device.scan(rest) ? "scanned: " + rest : "! no scanner read it");
                settle(3000);
            } else if (name.equals("wait") && parts.length >= 2) {
                settle(Long.parseLong(parts[1]));
            } else if (name.equals("screen")) {
                settle(0);
            } else if (DEVICE.contains(name)) {
                device(parts, rest);
            } else if (Arrays.asList("longpress", "hold", "drag", "map").contains(name) && parts.length >= 2) {
                gesture(name, rest.split(" +"));
            } else {
                System.out.println(name.equals("allow") || name.equals("deny") ? "! no permission prompt" : COMMANDS);
            }
        }

        private Activity top() {
            if (stack.isEmpty()) {
                throw new IllegalStateException("no screen: the app has closed");
            }
            return stack.get(stack.size() - 1).controller.get();
        }

        /** Starts a screen of the app on top of the stack, as the system would for the intent. */
        private void open(Intent intent, ComponentName component, int requestCode) throws ClassNotFoundException {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).controller.get().getClass() == cls) {
                        for (int j = i + 1; j < stack.size(); j++) {
                            stack.get(j).controller.get().finish();
                        }
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                            stack.get(i).controller.get().finish();
                            break;
                        }
                        stack.get(i).controller.newIntent(intent);
                        return;
                    }
                }
            }
            Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && below.resumed) {
                below.controller.pause();
                below.resumed = false;
            }
            Screen screen = new Screen();
            screen.caller = below == null ? null : below.controller.get();
            screen.request = intent;
            screen.requestCode = requestCode;
            screen.controller = Robolectric.buildActivity(cls, new Intent(intent).setComponent(component)).setup();
            screen.resumed = true;
            stack.add(screen);
            if (below != null) {
                below.controller.stop();
                below.stopped = true;
            }
        }

        /**
         * Closes the screens that finished (pause, stop, destroy), hands each one's result to the
         * screen that asked, and resumes the screen left on top.
         */
        private void close() {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                Activity a = s.controller.get();
                if (!s.finishing) {
                    s.finishing = a.isFinishing();   // closed a moment later, as on a device
                    continue;
                }
                if (s.resumed) {
                    s.controller.pause().stop();
                }
                s.controller.destroy();
                stack.remove(i);
                if (s.requestCode >= 0 && s.caller != null && !s.caller.isDestroyed()) {
                    shadowOf(s.caller).receiveResult(s.request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
            }
            Screen s = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (s != null && !s.resumed && !covered(s.controller.get())) {
                if (s.stopped) {
                    s.controller.restart();
                    s.stopped = false;
                }
                s.controller.resume();
                s.resumed = true;
            }
        }

        /** Whether a permission prompt or another app that waits for an answer is in front of the screen. */
        private boolean covered(Activity activity) {
            return prompt != null && prompter == activity || !outside.isEmpty() && outside.get(outside.size() - 1).caller == activity;
        }

        /** Pauses the top screen when it is the given one: another app or a prompt covers it. */
        private void pause(Activity activity) {
            Screen s = stack.get(stack.size() - 1);
            if (s.controller.get() == activity && s.resumed) {
                s.controller.pause();
                s.resumed = false;
            }
        }

        /** Opens what the app asked for: a screen of its own, or a request to another app. */
        private void follow() {
            List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
            if (!stack.isEmpty()) {
                for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                    forResult.add(r);
                }
            }
            List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(AppRun.app()).getNextStartedActivity()) != null; ) {
                started.add(0, i);   // handed back newest first
            }
            for (Intent intent : started) {
                int requestCode = -1;
                for (ShadowActivity.IntentForResult r : forResult) {
                    if (r.intent == intent || r.intent.filterEquals(intent)) {
                        requestCode = r.requestCode;
                    }
                }
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    continue;   // the system's permission prompt: allow or deny
                }
                ComponentName own = own(intent);
                try {
                    if (own != null) {
                        open(intent, own, requestCode);
                        continue;
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                news.append("request to another app: ").append(describe(intent)).append('\n');
                if (requestCode >= 0) {
                    Outside o = new Outside();
                    o.caller = top();
                    o.request = intent;
                    outside.add(o);
                    pause(o.caller);
                }
            }
        }

        /** The app's own screen that the intent opens, or null when it is for another app. */
        private static ComponentName own(Intent intent) {
            ComponentName c = intent.getComponent();
            if (c == null) {
                ResolveInfo r = AppRun.app().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                c = r == null ? null : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            }
            return c != null && c.getPackageName().equals(AppRun.app().getPackageName()) ? c : null;
        }

        /** Action, data, type and extras of a request. */
        private static String describe(Intent intent) {
            StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
            if (intent.getData() != null) {
                sb.append(" data=").append(intent.getData());
            }
            if (intent.getType() != null) {
                sb.append(" type=").append(intent.getType());
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    sb.append(' ').append(key).append('=').append(value instanceof Intent ? "{" + describe((Intent) value) + "}"
                            : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
                }
            }
            return sb.toString();
        }

        /** Turns the wheel that shows the text by steps (back when negative), telling its listener of each step as a fling does. */
        private void turn(String text, int steps) {
            for (View v : withId(root(), 0)) {
                if (v instanceof NumberPicker && onScreen(v)) {
                    NumberPicker wheel = (NumberPicker) v;
                    if (text.equals(shows(wheel))) {
                        for (int i = 0; i < Math.abs(steps); i++) {
                            AppRun.turn(wheel, wheel.getValue() + Integer.signum(steps));
                        }
                        settle(500);
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("no wheel shows " + text);
        }

        /**
         * A finger's gesture on the view with the id (the N-th in sight): a long press, a press held
         * for MS, a drag by DX, DY dp (a map's new centre printed); or the map's camera moved to a point.
         */
        private void gesture(String name, String[] args) {
            int n = name.equals("longpress") ? 1 : name.equals("drag") ? 3 : 2;   // the arguments before N
            if (args.length < n) {
                System.out.println(COMMANDS);
                return;
            } else if (name.equals("map")) {
                for (View v : withId(root(), 0)) {
                    if (v instanceof MapView && onScreen(v)) {
                        AMap map = ((MapView) v).getMap();
                        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(args[0]), Double.parseDouble(args[1]))));
                        System.out.println("map centre: " + map.getCameraPosition().target);
                        settle(1000);
                        return;
                    }
                }
                throw new IllegalArgumentException("no map on this screen");
            }
            View view = find(args[0], args.length > n ? Integer.parseInt(args[n]) : 1);
            if (refused(view, args[0])) {
                return;
            }
            float dp = view.getResources().getDisplayMetrics().density;
            if (name.equals("longpress")) {
                Finger.longPress(view);
            } else if (name.equals("hold")) {
                Finger.down(view).hold(Long.parseLong(args[1])).up();
            } else {
                Finger.drag(view, Float.parseFloat(args[1]) * dp, Float.parseFloat(args[2]) * dp);
                if (view instanceof MapView) {
                    System.out.println("map centre: " + ((MapView) view).getMap().getCameraPosition().target);
                }
            }
            synced = System.currentTimeMillis();   // the finger moved the app's clock on with the real one
            settle(3000);
        }

        /** The latest request to another app of one of the actions, taken off the waiting list. */
        private Outside waiting(String... actions) {
            for (int i = outside.size() - 1; i >= 0; i--) {
                if (Arrays.asList(actions).contains(outside.get(i).request.getAction())) {
                    return outside.remove(i);
                }
            }
            throw new IllegalStateException("no request waits for " + Arrays.toString(actions));
        }

        private void back() {
            if (prompt != null && covered(top())) {
                answerPrompt(false);   // back on the system's prompt denies
                return;
            } else if (!outside.isEmpty()) {
                Outside o = outside.remove(outside.size() - 1);
                shadowOf(o.caller).receiveResult(o.request, Activity.RESULT_CANCELED, null);
                System.out.println("the other app closes: " + o.request.getAction());
            } else {
                long now = SystemClock.uptimeMillis();   // the key, down and up, to the window in front
                root().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                root().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            }
            settle(1000);
        }

        /**
         * Hands the address to the client of the web page on the screen, as a tap on a link in it
         * would; the page loads what the client leaves to it.
         */
        private void link(String url) {
            for (WebView page : AppRun.all(root(), WebView.class)) {
                if (page.isShown()) {
                    WebViewClient client = shadowOf(page).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading(page, url)) {
                        page.loadUrl(url);
                    }
                    settle(3000);
                    return;
                }
            }
            throw new IllegalArgumentException("no web page on this screen");
        }

        private void answerPrompt(boolean allow) {
            int[] results = new int[prompt.requestedPermissions.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) {
                shadowOf(AppRun.app()).grantPermissions(prompt.requestedPermissions);
            } else {
                shadowOf(AppRun.app()).denyPermissions(prompt.requestedPermissions);
            }
            ShadowActivity.PermissionsRequest answered = prompt;
            prompt = null;
            if (!prompter.isDestroyed()) {
                prompter.onRequestPermissionsResult(answered.requestCode, answered.requestedPermissions, results);
            }
            settle(1500);
        }

        /**
         * Runs the app for a while as the device would, its clock keeping pace with the real one,
         * then prints the screen and what showed meanwhile.
         */
        private void settle(long millis) {
            pass(millis);
            for (int i = 0; i < 100 && busy(); i++) {
                pass(100);   // the app's background tasks finish and post their results
            }
            if (stack.isEmpty()) {
                System.out.println("== (no screen: the app has closed)");
                System.out.print(news);   // what the device shows meanwhile
                news.setLength(0);
                return;
            }
            System.out.println("== " + top().getClass().getSimpleName());
            print(top().getWindow().getDecorView());
            Dialog dialog = dialog();
            if (dialog != null) {
                System.out.println("-- dialog");
                print(dialog.getWindow().getDecorView());
            }
            if (popup() != null) {
                System.out.println("-- pop-up");
                print(popup().getContentView().getRootView());
            }
            if (prompt != null) {
                System.out.println("-- permission prompt: " + Arrays.toString(prompt.requestedPermissions) + " (allow | deny)");
            }
            System.out.print(news);
            news.setLength(0);
            System.out.flush();
        }

        /** Runs the app for a while, its clock keeping pace with the real one, and follows what it does. */
        private void pass(long millis) {
            long end = System.currentTimeMillis() + millis;
            do {
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - synced)));
                synced = now;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                if (exited) {
                    died();
                }
                int before = stack.size();
                follow();
                watch();
                close();
                if (stack.size() > before) {
                    end = Math.max(end, System.currentTimeMillis() + 1000);
                }
            } while (System.currentTimeMillis() < end || !stack.isEmpty() && top().isFinishing());
        }

        /** Notes each snackbar and toast as it shows, and a new permission prompt. */
        private void watch() {
            Map<TextView, String> now = new HashMap<>();
            for (Screen s : stack) {
                View decor = s.controller.get().getWindow().getDecorView();
                for (View v : withId(decor, android.support.design.R.id.snackbar_text)) {
                    String text = ((TextView) v).getText().toString();
                    if (v.isShown()) {
                        now.put((TextView) v, text);
                        if (!text.equals(snacks.get(v))) {
                            news.append("snackbar: ").append(text).append('\n');
                        }
                    }
                }
            }
            snacks = now;
            OnekeyShare sheet = OnekeyShare.lastShown;
            if (sheet != null && sheet != shared) {
                shared = sheet;
                news.append("share sheet:").append(given("title", sheet.getTitle())).append(given("titleUrl", sheet.getTitleUrl()))
                        .append(given("text", sheet.getText())).append(given("url", sheet.getUrl())).append(given("siteUrl", sheet.getSiteUrl()))
                        .append(given("imageUrl", sheet.getImageUrl())).append(given("imagePath", sheet.getImagePath())).append('\n');
            }
            watchDevice();
            List<Toast> shown = shadowOf(AppRun.app()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                news.append("toast: ").append((Object) ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text")).append('\n');
            }
            for (Screen s : stack) {
                ShadowActivity.PermissionsRequest asked = shadowOf(s.controller.get()).getLastRequestedPermission();
                if (asked != null && prompts.add(asked)) {
                    prompt = asked;
                    prompter = s.controller.get();
                    pause(prompter);
                }
            }
        }

        private static String given(String name, String value) {
            return value == null ? "" : " " + name + "=" + value;
        }

        /** The pop-up window showing over the top screen, or null. */
        private PopupWindow popup() {
            PopupWindow p = shadowOf(AppRun.app()).getLatestPopupWindow();
            return p != null && p.isShowing() && activityOf(p.getContentView().getContext()) == top() ? p : null;
        }

        /** The dialog showing over the top screen (the newest), or null. */
        private Dialog dialog() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                Dialog d = dialogs.get(i);
                if (d.isShowing() && activityOf(d.getContext()) == top()) {
                    return d;
                }
            }
            return null;
        }

        private static Activity activityOf(Context c) {
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            return c instanceof Activity ? (Activity) c : null;
        }

        /** The n-th view in sight with the id (a row's, say) on the dialog that shows, else on the screen. */
        private View find(String idName, int n) {
            if (idName.contains("/")) {   // ID/K: the K-th child of the view with the id (ID/K/L: its L-th child)
                String[] path = idName.split("/");
                View v = find(path[0], n);
                for (int i = 1; i < path.length; i++) {
                    v = ((ViewGroup) v).getChildAt(Integer.parseInt(path[i]) - 1);
                    if (v == null) {
                        throw new IllegalArgumentException("no view " + idName);
                    }
                }
                return v;
            }
            int id = AppRun.app().getResources().getIdentifier(idName, "id", AppRun.app().getPackageName());
            List<View> found = withId(root(), id);
            for (View v : found) {
                if (inSight(v) && --n == 0) {
                    return v;
                }
            }
            if (id == 0 || found.isEmpty()) {
                throw new IllegalArgumentException("no view with id " + idName + (dialog() != null ? " on the dialog" : " on this screen"));
            }
            return found.get(0);
        }

        /** What a finger reaches: the dialog that shows, else the screen. */
        private View root() {
            if (covered(top())) {
                throw new IllegalStateException(prompt != null && prompter == top() ? "a permission prompt is in front: allow | deny"
                        : "another app is in front: pick N | photo | back");
            }
            PopupWindow popup = popup();
            Dialog dialog = dialog();
            return popup != null ? popup.getContentView().getRootView()
                    : dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        }

        /** The shown text view with the text (whole, else a part) on the dialog that shows, else on the screen. */
        private View withText(String text) {
            View partly = null;
            for (View v : withId(root(), 0)) {
                String shown = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
                if (shown.equals(text) && inSight(v)) {
                    return v;
                } else if (partly == null && shown.contains(text) && inSight(v)) {
                    partly = v;
                }
            }
            if (partly == null) {
                throw new IllegalArgumentException("no \"" + text + "\"" + (dialog() != null ? " on the dialog" : " on this screen"));
            }
            return partly;
        }

        /** The views below root with the id (0: all views). */
        private static List<View> withId(View root, int id) {
            List<View> out = new ArrayList<>();
            if (id == 0 || root.getId() == id) {
                out.add(root);
            }
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                for (int i = 0; i < group.getChildCount(); i++) {
                    out.addAll(withId(group.getChildAt(i), id));
                }
            }
            return out;
        }

        /**
         * Taps the middle of the view's part in sight as a finger does, down and up through the
         * window: the view, the nearest clickable view around it or the list row it lies in takes the touch.
         */
        private void press(View view, String what) {
            if (refused(view, what)) {
                return;
            }
            View v = control(view);
            if (v.isClickable() && refused(v, what)) {
                return;
            }
            android.graphics.Rect seen = new android.graphics.Rect();
            view.getLocalVisibleRect(seen);
            Finger.down(view, seen.exactCenterX(), seen.exactCenterY()).up();
            synced = System.currentTimeMillis();   // the finger moved the app's clock on with the real one
            settle(3000);
        }

        /** Says why a finger can't press or type into the view (not shown, no size, disabled), if so. */
        private static boolean refused(View view, String what) {
            String why = AppRun.untappable(view);
            if (why == null && !onScreen(view)) {
                why = "out of sight";
            }
            if (why != null) {
                System.out.println("! can't tap " + what + ": " + why);
            }
            return why != null;
        }

        /** In sight, or scrolled (wholly, if it fits) into sight as a finger would scroll a list or form; not paged. */
        private static boolean inSight(View view) {
            android.graphics.Rect seen = new android.graphics.Rect();
            if (view.isShown() && (!view.getLocalVisibleRect(seen) || seen.width() < view.getWidth() || seen.height() < view.getHeight())) {
                view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
                AppRun.idle(0);
            }
            return onScreen(view);
        }

        /** Shown and not scrolled or paged out of sight. */
        private static boolean onScreen(View view) {
            return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
        }

        /** The texts a user sees, one a line, and the address each web page was told to load. */
        private static void print(View root) {
            for (View v : withId(root, 0)) {
                if (v instanceof NumberPicker && onScreen(v)) {
                    System.out.println(shows((NumberPicker) v));
                } else if (v instanceof TextView && onScreen(v) && ((TextView) v).getText().length() > 0 && !(v.getParent() instanceof NumberPicker)) {
                    System.out.println(((TextView) v).getText() + (checked(v) ? " (checked)" : "") + (disabled(v) ? " (disabled)" : ""));
                } else if (v instanceof WebView && v.isShown() && shadowOf((WebView) v).getLastLoadedUrl() != null) {
                    System.out.println("web page: " + shadowOf((WebView) v).getLastLoadedUrl());   // drawn by no engine here
                }
            }
        }

        private static boolean checked(View v) {
            return v instanceof Checkable && ((Checkable) v).isChecked();
        }

        /** The text the wheel draws for its value: its displayed name, else its number as its formatter writes it. */
        private static String shows(NumberPicker wheel) {
            String[] shown = wheel.getDisplayedValues();
            return shown != null ? shown[wheel.getValue() - wheel.getMinValue()] : (String) ReflectionHelpers.callInstanceMethod(
                    NumberPicker.class, wheel, "formatNumber", ReflectionHelpers.ClassParameter.from(int.class, wheel.getValue()));
        }

        /** Whether the control that the view is or lies in (the nearest clickable one) is disabled. */
        private static boolean disabled(View view) {
            View v = control(view);
            return v.isClickable() && !v.isEnabled();
        }

        /** The nearest clickable view that the view is or lies in, else the window's root. */
        private static View control(View v) {
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }

        /** The views in sight with ids, and under them the pressable ones with no id and no text, as ID/K (path). */
        private void ids(View view, String indent, String path) {
            if (!onScreen(view)) {
                return;
            }
            String name = null;
            if (view.getId() > 0 && view.getId() != View.NO_ID) {
                try {
                    name = view.getResources().getResourceEntryName(view.getId());
                } catch (android.content.res.Resources.NotFoundException e) {
                    name = "#" + view.getId();
                }
                String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
                System.out.println(indent + name + " " + view.getClass().getSimpleName() + text
                        + (view.isEnabled() ? "" : " (disabled)"));
            }
            if (name != null && !name.startsWith("#")) {
                path = name;
            } else if (view.isClickable() && !(view instanceof TextView && ((TextView) view).length() > 0) && path.contains("/")) {
                System.out.println(indent + path + " " + view.getClass().getSimpleName() + (view.isEnabled() ? "" : " (disabled)"));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    ids(group.getChildAt(i), indent + " ", path.isEmpty() ? "" : path + "/" + (i + 1));
                }
            }
        }

        /** A command of the device or an outside service (DEVICE). */
        private void device(String[] parts, String rest) {
            String name = parts[0];
            Context app = AppRun.app();
            if (name.equals("launch")) {
                if (stack.isEmpty()) {
                    outside.clear();
                    prompt = null;
                    try {
                        open(launcher, launcher.getComponent(), -1);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    background();   // the home screen, then the app's icon: its screens come back
                }
                settle(3000);
            } else if (name.equals("push") && parts.length == 3) {
                Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
                push.putExtra(JPushInterface.EXTRA_EXTRA, parts[1]);
                push.putExtra(JPushInterface.EXTRA_MESSAGE, parts[2]);
                app.sendBroadcast(push);
                settle(3000);
            } else if (name.equals("notifications")) {
                StatusBarNotification[] shown = notifications().getActiveNotifications();
                for (int i = 0; i < shown.length; i++) {
                    System.out.println((i + 1) + ". " + describe(shown[i].getNotification()));
                }
                System.out.println(shown.length + " notifications");
            } else if (name.equals("notification") && parts.length == 2) {
                StatusBarNotification n = notifications().getActiveNotifications()[Integer.parseInt(parts[1]) - 1];
                if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notifications().cancel(n.getTag(), n.getId());
                }
                try {
                    n.getNotification().contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                settle(3000);
            } else if (name.equals("network") && parts.length == 2 && (parts[1].equals("on") || parts[1].equals("off"))) {
                Device.network(parts[1].equals("on"));
                System.out.println("the network is " + parts[1]);
                settle(3000);
            } else if (name.equals("later") && parts.length == 2) {
                background();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Long.parseLong(parts[1])));
                System.out.println(parts[1] + " minutes later the app comes to the front");
                settle(3000);
            } else if (name.equals("delete") && parts.length == 2) {
                File picture = pictures[Integer.parseInt(parts[1]) - 1];
                System.out.println(picture.delete() ? "deleted from the device: " + picture : "! no file " + picture);
            } else {
                System.out.println(COMMANDS);
            }
        }

        /** The top screen goes to the background, as with the home key; close() brings it back. */
        private void background() {
            if (stack.isEmpty()) {
                return;
            }
            Screen s = stack.get(stack.size() - 1);
            if (s.resumed) {
                s.controller.pause();
                s.resumed = false;
            }
            if (!s.stopped) {
                s.controller.stop();
                s.stopped = true;
            }
        }

        private static NotificationManager notifications() {
            return (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        private static String describe(Notification n) {
            return n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
        }

        /**
         * Notes what the app hands the media scanner, each notification it posts, and each snackbar
         * as it is added to a screen (under Robolectric one may come and go between two looks).
         */
        private void watchDevice() {
            List<Intent> sent = shadowOf(AppRun.app()).getBroadcastIntents();
            for (broadcasts = Math.min(broadcasts, sent.size()); broadcasts < sent.size(); broadcasts++) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.get(broadcasts).getAction())) {
                    news.append("to the media scanner: ").append(sent.get(broadcasts).getData()).append('\n');
                }
            }
            for (StatusBarNotification n : notifications().getActiveNotifications()) {
                if (seen.add(n.getNotification())) {
                    news.append("notification: ").append(describe(n.getNotification())).append('\n');
                }
            }
            for (Screen s : stack) {
                View content = s.controller.get().findViewById(android.R.id.content);
                if (content instanceof ViewGroup && seen.add(content)) {
                    ((ViewGroup) content).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View parent, View child) {
                            View text = child.findViewById(android.support.design.R.id.snackbar_text);
                            if (text instanceof TextView) {
                                snacks.put((TextView) text, ((TextView) text).getText().toString());
                                news.append("snackbar: ").append(((TextView) text).getText()).append('\n');
                            }
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) {
                        }
                    });
                }
            }
        }

        /** The app's exit ends the process on a device; here it is refused and noted. */
        private void refuseExit() {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    exited = true;
                    throw new SecurityException("exit " + status);
                }
            });
        }

        /** An exception the app threw in a command goes to the thread's uncaught-exception handler, as on a device. */
        private void crash(RuntimeException e) {
            System.out.println("the app threw " + e);
            try {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            } catch (SecurityException exit) {
                // the handler ended the process: died() follows
            }
            settle(1000);
        }

        /** The app's process ended: its screens are gone; what it started before it ended opens. */
        private void died() {
            exited = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                try {
                    if (s.resumed) {
                        s.controller.pause();
                    }
                    if (!s.stopped) {
                        s.controller.stop();
                    }
                    s.controller.destroy();
                } catch (RuntimeException ignored) {
                    // a dead process runs none of it
                }
            }
            stack.clear();
            outside.clear();
            prompt = null;
            news.append("the app's process ended\n");
        }

        /** Whether the exception comes from the app's code rather than the start's. */
        private static boolean fromApp(Throwable e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (appFirst(t.getStackTrace()) == Boolean.TRUE) {
                    return true;
                }
            }
            return false;
        }

        /** TRUE when the app's code (com.pritelor.*) is nearer the top of the stack than the start's, FALSE for the start's, else null. */
        private static Boolean appFirst(StackTraceElement[] frames) {
            for (StackTraceElement f : frames) {
                String c = f.getClassName();
                if (c.startsWith(StartApp.class.getName()) || c.startsWith(AppRun.class.getName()) || c.startsWith(Device.class.getName())) {
                    return Boolean.FALSE;
                } else if (c.startsWith("com.pritelor.")) {
                    return Boolean.TRUE;
                }
            }
            return null;
        }

        /** Whether a thread of the app's (not the main one) is at work, its result still to come. */
        private static boolean busy() {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE
                        && appFirst(t.getValue()) == Boolean.TRUE) {
                    return true;
                }
            }
            return false;
        }
    }
}
