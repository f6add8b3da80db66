package net.brivetor.firetv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("net.brivetor.firetv");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals("net.brivetor.firetv.Activity.AuthenticationActivity", info.activityInfo.name);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(launcher, main).setup().get();
        TextView code = a.findViewById(R.id.code), valider = a.findViewById(R.id.valider), restore = a.findViewById(R.id.restore);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main).getVisibility());
        // what the first screen shows (the README's start command)
        System.out.println("FireTV: [" + code.getHint() + "] [" + valider.getText() + "] [" + restore.getText() + "]");
    }
}
