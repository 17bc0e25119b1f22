package de.mivevel.app.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.ICertData;
import com.google.android.gms.dynamic.ObjectWrapper;

import de.mivevel.core.data.models.Mandator;
import de.mivevel.core.data.models.MandatorJsonReader;
import de.mivevel.core.events.MandatorSelectedEvent;
import de.mivevel.stubs.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a run: the stand-in backend, the launch of the launcher activity (and of
 * each activity and service the app starts, as the system would), idling the main looper while the
 * app's network answers arrive, a device's Play services, what a user and the page do (tap a text,
 * call the page's bridge), and a description and picture of the screen.
 */
public class AppHost {

    public final Backend backend;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * Starts the stand-in backend and points the app's settings for the social-media feed server
     * and the mobil portal at it. Call before the app is created (tests run with a lazy
     * application): each start is a new process, so the app's singletons and the default EventBus
     * of an earlier start in this JVM are dropped first.
     */
    public AppHost(int port) throws IOException {
        newProcess();
        backend = new Backend(new File("stubs/data"));
        backend.start(port);
        System.setProperty("mivevel.social.url", backend.url() + "social/");
        System.setProperty("mivevel.mobil.url", backend.url() + "ecareapi/rest/ecareservice/app/");
    }

    public AppHost() throws IOException {
        this(0);
    }

    /** Clears the static singleton fields of the app's classes and of EventBus. */
    private static void newProcess() throws IOException {
        Path root;
        try {
            String buildConfig = "de/mivevel/app/tablet/BuildConfig.class";
            root = Paths.get(AppHost.class.getClassLoader().getResource(buildConfig).toURI()).getParent().getParent().getParent().getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        List<Class<?>> types = new ArrayList<>();
        types.add(EventBus.class);
        try (Stream<Path> files = Files.walk(root.resolve("de/mivevel"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (name.endsWith(".class")) {
                    try {
                        types.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, AppHost.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError e) {
                        // not a class of this build
                    }
                }
            }
        }
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException | RuntimeException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * Chooses the shop of mandators.json with that locale as the shop grid does, its web address
     * pointed at the stand-in backend (and its tracking server too).
     */
    public void chooseShop(String locale) throws IOException {
        for (Mandator mandator : new MandatorJsonReader(app()).readContent(app().getResources().openRawResource(R.raw.mandators))) {
            if (mandator.getLocale().toString().equalsIgnoreCase(locale)) {
                mandator.setLiveUrl(backend.url());
                mandator.setDevUrl(backend.url() + "%s/");
                mandator.setWebtrekkUrl(backend.url());
                EventBus.getDefault().post(new MandatorSelectedEvent(mandator));
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no shop " + locale);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest launches, with the given intent's data and extras. */
    public Activity launch(Intent intent) {
        // installed from the store, as on a device: HockeySDK then checks for no updates
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(launcher, 0);
        intent.setComponent(new ComponentName(app(), info.activityInfo.name));
        return start(intent);
    }

    /**
     * Starts an activity of the app from an intent, as the system does, and settles: with
     * FLAG_ACTIVITY_CLEAR_TASK the other activities finish first; a singleTask activity that runs
     * already gets the intent through onNewIntent, and the activities above it finish.
     */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                finishAbove(-1);
            }
            int running = singleTask(intent) ? indexOf(type) : -1;
            if (running >= 0) {
                finishAbove(running);
                controllers.get(running).pause().newIntent(intent).resume();
            } else {
                controllers.add(Robolectric.buildActivity(type, intent).setup());
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        settle();
        return current();
    }

    private static boolean singleTask(Intent intent) {
        try {
            return app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The place of the running (not finishing) activity of that class, or -1. */
    private int indexOf(Class<? extends Activity> type) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (activity.getClass() == type && !activity.isFinishing() && !activity.isDestroyed()) {
                return i;
            }
        }
        return -1;
    }

    /** Finishes and destroys the activities above that place. */
    private void finishAbove(int place) {
        for (int i = controllers.size() - 1; i > place; i--) {
            ActivityController<? extends Activity> controller = controllers.remove(i);
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Runs a service the app started as the system does (create, one start command), lets it
     * work, then destroys it.
     */
    private void run(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            settle();
            service.destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The activity on top that is not finishing. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the app is quiet for a while (network answers come from other
     * threads), runs the services the app started, starts the activities the app asked for (those
     * started together, as a notification's back stack, oldest first), and delivers results to
     * their callers.
     */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app()).getNextStartedService()) != null) {
                if (ours(next)) {
                    run(next);
                    busy = true;
                }
            }
            // the newest comes first
            List<Intent> started = new ArrayList<>();
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            for (Intent intent : started) {
                if (ours(intent)) {
                    start(intent);
                    busy = true;
                }
            }
            busy |= finishFinishedActivities();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean ours(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName());
    }

    /** Pauses, stops and destroys the activities that finished; hands their results back. */
    private boolean finishFinishedActivities() {
        boolean changed = false;
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
                controllers.remove(i);
                changed = true;
                Activity caller = current();
                if (caller != null) {
                    try {
                        shadowOf(caller).receiveResult(new Intent(activity, activity.getClass()),
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    } catch (NullPointerException notStartedForResult) {
                        // an activity that was not started for a result hands nothing back
                    }
                    controllers.get(controllers.size() - 1).resume();
                }
            }
        }
        return changed;
    }

    /** The WebView of the screen on top. */
    public WebView webView() {
        return find(current().getWindow().getDecorView(), WebView.class);
    }

    /**
     * Calls a method of the page's bridge (the WebView's "android" JavaScript interface) by name,
     * as the page does, and settles.
     */
    public void callBridge(String method, Object... arguments) throws ReflectiveOperationException {
        Object bridge = shadowOf(webView()).getJavascriptInterface("android");
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == arguments.length) {
                candidate.setAccessible(true);
                candidate.invoke(bridge, arguments);
                settle();
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Taps the view of the screen on top that shows that text, as a finger does: its first clickable view. */
    public void tap(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError(text + " not shown:\n" + describe());
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The first view of that type in the tree from view on, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view in the tree from view on that shows that text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A device with Play services and the Play Store, both signed with the first Google
     * certificate that play-services-basement itself holds.
     */
    public static void installPlayServices() throws Exception {
        Field certificates = Class.forName("com.google.android.gms.common.zzd").getDeclaredField("zzbg");
        certificates.setAccessible(true);
        ICertData certificate = (ICertData) ((Object[]) certificates.get(null))[0];
        byte[] signature = (byte[]) ObjectWrapper.unwrap(certificate.getBytesWrapped());
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {new Signature(signature)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    /** Activity, fragments, visible texts and the web address loaded. */
    public String describe() {
        Activity activity = current();
        StringBuilder out = new StringBuilder();
        out.append("activity: ").append(activity == null ? "none" : activity.getClass().getSimpleName()).append('\n');
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                out.append("fragment: ").append(fragment.getClass().getSimpleName()).append('\n');
            }
        }
        if (activity != null) {
            describe(activity.getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append("web: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** Saves a PNG of the current screen. */
    public void picture(File png) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        backend.stop();
    }
}
