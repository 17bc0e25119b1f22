package de.mivevel.app.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import de.mivevel.core.SessionManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The README's start command (run with -Dtest=AppStart): starts the stand-in backend, lets
 * Robolectric create the app and launch the launcher activity, and prints and pictures what the
 * screen shows. The app's stored data is kept between runs in start.state.
 * <ul>
 * <li>start.state: folder of the kept app data (default target/app-state); start.clean=true empties it</li>
 * <li>start.shop: a shop of mandators.json by locale (e.g. de_DE), chosen as the shop grid chooses
 * it, with its web address pointed at the stand-in</li>
 * <li>start.intent: a URI opened with a VIEW intent; start.extras: key=value;key=value</li>
 * <li>start.login: e-mail:password, logged in through the app's SessionManager.login</li>
 * <li>start.bridge: calls of the page's bridge, e.g. goToNativeScreen:VOUCHER, separated by |</li>
 * <li>start.tap: texts of views to tap after the start, separated by |; id/name taps the view with
 * that id, back presses back</li>
 * <li>start.png: the picture (default target/screen.png); start.port: the stand-in's port (8089)</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "xlarge-land-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Path state = Paths.get(System.getProperty("start.state", "target/app-state")).toAbsolutePath();
        if (Boolean.getBoolean("start.clean")) {
            delete(state);
        }
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(BuildConfig.class.getPackage().getName() + "-dataDir");
        copy(state, dataDir);

        AppHost host = new AppHost(Integer.getInteger("start.port", 8089));
        try {
            AppHost.app();

            if (System.getProperty("start.shop") != null) {
                host.chooseShop(System.getProperty("start.shop"));
            }
            Intent intent = new Intent();
            if (System.getProperty("start.intent") != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.intent")));
            }
            for (String pair : System.getProperty("start.extras", "").split(";")) {
                if (pair.contains("=")) {
                    intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            host.launch(intent);
            String login = System.getProperty("start.login", "");
            if (login.contains(":")) {
                SessionManager.getInstance().login(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
                host.settle();
            }
            for (String call : System.getProperty("start.bridge", "").split("\\|")) {
                if (!call.isEmpty()) {
                    String[] parts = call.split(":", 2);
                    System.out.println("bridge: " + call);
                    host.callBridge(parts[0], parts.length > 1 ? (Object[]) parts[1].split(",") : new Object[0]);
                }
            }
            for (String text : System.getProperty("start.tap", "").split("\\|")) {
                if (text.equals("back")) {
                    System.out.println("back");
                    host.current().onBackPressed();
                    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                    host.settle();
                } else if (!text.isEmpty()) {
                    View view = text.startsWith("id/")
                            ? host.current().findViewById(host.current().getResources().getIdentifier(text.substring(3), "id", host.current().getPackageName()))
                            : AppHost.find(host.current().getWindow().getDecorView(), text);
                    System.out.println("tap: " + text + (view == null ? " (not found)" : ""));
                    if (view != null) {
                        tap(view);
                        host.settle();
                    }
                }
            }
            System.out.println(host.describe());
            System.out.println("requests: " + host.backend.received);
            File png = new File(System.getProperty("start.png", "target/screen.png"));
            host.picture(png);
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            host.stop();
            delete(state);
            copy(dataDir, state);
        }
    }

    /** A tap goes to the view or, in a list or grid, to the item that holds the text. */
    private static void tap(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.isClickable()) {
                child.performClick();
                return;
            }
        }
        view.performClick();
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> paths = Files.walk(dir)) {
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }
}
