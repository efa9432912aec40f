package bralatec.musicaparabebes.presentation.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import bralatec.musicaparabebes.AppTestBase;
import bralatec.musicaparabebes.BralaTecApplication;
import bralatec.musicaparabebes.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GridActivityTest extends AppTestBase {

    @Test
    public void launcherStartsTheApplicationThenTheSplash() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        GridActivity activity = (GridActivity) Robolectric.buildActivity(launcher, intent).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof BralaTecApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.drawer_layout).getVisibility());
    }

    @Test
    public void enterShowsTheGrid() throws Exception {
        GridActivity activity = enterGrid();
        System.out.println(titles(activity));
    }
}
