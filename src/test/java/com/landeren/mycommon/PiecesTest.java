/*
 * Checks several common-library pieces inside a FragmentActivity built fresh for each test. These
 * are LoadingD's progress dialog, TopDrawLayout's touch interception, the badges of NoticeTextView
 * and NoticeNumTextView, CommonFragmentPagerAdapter's pages and titles, and ViewHolderHelper's
 * reuse of a convert view. Native graphics mode makes drawing produce real pixels, which
 * drawsColour scans to tell whether a badge colour was painted.
 */
package com.landeren.mycommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordero.freezer.view.TopDrawLayout;
import com.landeren.mycommon.adapter.CommonFragmentPagerAdapter;
import com.landeren.mycommon.adapter.ViewHolderHelper;
import com.landeren.mycommon.utils.LoadingD;
import com.landeren.mycommon.utils.Utils;
import com.landeren.mycommon.view.NoticeNumTextView;
import com.landeren.mycommon.view.NoticeTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The common library's pieces do their jobs for a caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiecesTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void loadingDialogShowsAndHides() {
        Dialog dialog = LoadingD.showDialog(activity);
        // The dialog's progress view must be on screen too, not just the dialog.
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.progress).isShown());
        // Showing a second dialog dismisses the first, so at most one is up, and hideDialog then
        // closes the latest one.
        Dialog second = LoadingD.showDialog(activity);
        assertFalse(dialog.isShowing());
        LoadingD.hideDialog();
        assertFalse(second.isShowing());
    }

    /** A move below the 40 dp strip that a collapsed panel shows is left to the content under it. */
    @Test
    public void collapsedTopPanelLeavesMovesBelowItsStrip() {
        TopDrawLayout layout = new TopDrawLayout(activity);
        // The first child fills the 400 by 800 layout, and the second is a 400 px tall panel.
        layout.addView(new View(activity), new RelativeLayout.LayoutParams(400, 800));
        layout.addView(new View(activity), new RelativeLayout.LayoutParams(400, 400));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 800);
        // Moves the panel up so that only its bottom 40 dp stays on screen. Its top becomes
        // dip2px(40) minus 400, for example 60 - 400 = -340 where 40 dp is 60 px.
        layout.getChildAt(1).offsetTopAndBottom(Utils.dip2px(activity, 40) - 400);
        // The move at y = 300 lies below that strip, so the layout must not intercept it.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 300, 0);
        assertFalse(layout.onInterceptTouchEvent(move));
    }

    /** Draws the view onto a bitmap and says whether a pixel of the given colour shows. */
    private static boolean drawsColour(View view, int colour) {
        // A fixed 200 by 100 size gives the badge room and matches the bitmap the scan walks over.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                int p = bitmap.getPixel(x, y);
                // The RGB channels must match exactly while any non-zero alpha counts, so a fully
                // transparent pixel with those channels does not match.
                if (Color.red(p) == Color.red(colour) && Color.green(p) == Color.green(colour)
                        && Color.blue(p) == Color.blue(colour) && Color.alpha(p) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void noticeViewsDrawTheirBadge() {
        NoticeTextView notice = new NoticeTextView(activity);
        notice.setNum(5);
        // A count alone draws no badge, and the badge colour appears only after
        // setShowNotice(true).
        assertFalse(drawsColour(notice, 0xFFDC143C));
        notice.setShowNotice(true);
        assertTrue(drawsColour(notice, 0xFFDC143C));

        NoticeNumTextView numView = new NoticeNumTextView(activity);
        // With no notice number the red badge is absent, and setting "8" makes it draw.
        assertFalse(drawsColour(numView, Color.RED));
        numView.setNoticeNum("8");
        assertTrue(drawsColour(numView, Color.RED));
    }

    @Test
    public void pagerAdapterPagesFragmentsWithTitles() {
        List<Fragment> fragments = Arrays.asList(new Fragment(), new Fragment());
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(activity.getSupportFragmentManager(), fragments);
        adapter.setTitles(new String[]{"待处理", "已完成"});
        ViewPager pager = new ViewPager(activity);
        // The fragment manager adds the pages into the pager's container by id, and the pager must
        // be in the content view for its fragments to resume.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(1);
        // Idling runs the pending fragment transaction that attaches and resumes the pages.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        // Page 1, the current item, must be resumed.
        assertTrue(fragments.get(1).isResumed());
        assertEquals("已完成", adapter.getPageTitle(1));
    }

    @Test
    public void viewHolderHelperReusesRowViews() {
        // With a null convert view, a new helper is built for the layout. The last argument is the
        // row position.
        ViewHolderHelper first = ViewHolderHelper.getInstance(activity, null, R.layout.loading_dialog, 0);
        View progress = first.findViewById(R.id.progress);
        // Passing the first helper's convert view back returns the same helper and the same cached
        // child view, even at a different position.
        ViewHolderHelper again = ViewHolderHelper.getInstance(activity, first.getConvertView(), R.layout.loading_dialog, 3);
        assertSame(first, again);
        assertSame(progress, again.findViewById(R.id.progress));
        // A null convert view yields a new helper even for the same layout.
        assertNotSame(first, ViewHolderHelper.getInstance(activity, null, R.layout.loading_dialog, 4));
    }
}
