/*
 * Builds a launcher intent, resolves it through the package manager and creates the resolved
 * activity under Robolectric. It then drains the main looper so that work posted during start-up
 * has run, draws the decor view into a bitmap and saves it as a PNG. The qualifiers fix the screen
 * at 411 by 891 dp at xhdpi, a factor of 2, so every run draws on the same screen of up to 822 by
 * 1782 pixels. Native graphics mode makes draw produce real pixels.
 */
package app.directchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here, where Robolectric is its host: starts the launcher activity named by
 * -Dactivity (com.whatsdirect.MainActivity when none is named) as the launcher does, shows it and
 * writes its screen to target/&lt;activity&gt;.png. Its name keeps it out of a plain mvn test:
 * mvn -B test -Dtest=LaunchScreen -Dactivity=com.fennenor.wadirectmessage.MessageActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LaunchScreen {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, System.getProperty("activity", "com.whatsdirect.MainActivity"));
        // Only an activity that the manifest lists as a launcher resolves.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity returns null when the manifest has no launcher match, so an unlisted
        // activity fails here with a NullPointerException instead of being started.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), intent).setup().visible().get();
        // Runs the messages posted while the activity was set up and made visible, so the screen
        // is in its settled state before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does in a Maven build; the file is named
        // after the resolved class, for example target/com.whatsdirect.MainActivity.png.
        try (FileOutputStream out = new FileOutputStream("target/" + launcher.activityInfo.name + ".png")) {
            // The quality of 100 has no effect, because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
