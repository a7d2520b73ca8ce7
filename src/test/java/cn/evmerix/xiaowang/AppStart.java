package cn.evmerix.xiaowang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Starts the app: the server replacement on a free port, then the manifest's launcher through the
 * real Application under Robolectric. Prints the visible texts of every window of the first screen
 * and writes the screen to target/start.png. Not a test (surefire skips the name); run it with
 * mvn -B -q -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get(); // sets xiaowang.base_url before the app's classes load BaseRequest
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Robolectric.buildActivity(cls, launcher).setup();
        for (int i = 0; i < 50; i++) { // answers from the server come back on OkHttp threads
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        System.out.println("First screen: " + cls.getName());
        List<View> roots = new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
        roots.sort(Comparator.comparing(root -> !isFullScreen(root))); // dialogs over the screen
        for (View root : roots) {
            boolean full = isFullScreen(root);
            root.measure(View.MeasureSpec.makeMeasureSpec(full ? 480 : 420, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            canvas.save(); // windows that are not full screen are drawn centred, over a dim
            if (!full) {
                canvas.drawColor(0x80000000);
                canvas.translate((480 - root.getMeasuredWidth()) / 2f, (800 - root.getMeasuredHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
            printTexts(root);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    private static boolean isFullScreen(View root) {
        return root.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                && root.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
