package net.brivetor.firetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.brivetor.firetv.Activity.AuthenticationActivity;
import net.brivetor.firetv.Activity.MoviesActivity;
import net.brivetor.firetv.Activity.SeriesActivity;
import net.brivetor.firetv.Adapters.GroupAdapter;
import net.brivetor.firetv.Objects.Categories;
import net.brivetor.firetv.Utils.CustomHorizontalLayoutManager;
import net.brivetor.firetv.Utils.CustomTextClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {

    @Test
    public void aProxyStopsTheScreensWithTheSniffingMessage() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        try {
            for (Class<? extends Activity> screen : Arrays.asList(AuthenticationActivity.class, MoviesActivity.class, SeriesActivity.class)) {
                ShadowToast.reset();
                Activity activity = Flow.start(screen, new Intent().putExtra("GROUP", 1).putExtra("POSITION", 1));
                assertTrue(activity.isFinishing());
                assertEquals(activity.getString(R.string.sniffing), ShadowToast.getTextOfLatestToast());
            }
        } finally {
            System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void horizontalListKeepsDpadFocusInside() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Categories> groups = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            groups.add(new Categories());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new CustomHorizontalLayoutManager(activity));
        list.setAdapter(new GroupAdapter(activity, groups, 0, 32));
        Button after = new Button(activity);
        LinearLayout row = new LinearLayout(activity);
        row.addView(list, new LinearLayout.LayoutParams(1000, 200));
        row.addView(after, new LinearLayout.LayoutParams(200, 200));
        activity.setContentView(row);
        row.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1200, 200);

        View first = list.getChildAt(0), second = list.getChildAt(1), last = list.getChildAt(2);
        last.requestFocus();
        assertSame(last, list.focusSearch(last, View.FOCUS_RIGHT));
        assertSame(second, list.focusSearch(last, View.FOCUS_LEFT));
        first.requestFocus();
        assertSame(first, list.focusSearch(first, View.FOCUS_LEFT));
        // a search from an item while the list holds no focused child
        after.requestFocus();
        assertNull(list.focusSearch(first, View.FOCUS_LEFT));
    }

    @Test
    public void clocksUseTheFrenchLocale() {
        Locale.setDefault(Locale.ENGLISH);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTextClock clock = new CustomTextClock(activity);
        activity.setContentView(clock);
        assertEquals("fr", clock.getTextLocale().getLanguage());
    }
}
