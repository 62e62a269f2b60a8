/*
 * Runs MainActivity and FullscreenActivity under Robolectric and checks the list, the shared
 * player, the drawer, the back key and the contacts permission helper. Each test starts from a
 * newly set-up MainActivity. Every media source is faked as a ten-second sound, so advancing the
 * main looper's clock past that triggers completion. Helpers idle the looper before reading views,
 * because binding, click effects and drawer moves are posted rather than run at once. The static
 * MainActivity.mediaPlayer is read directly, because both activities share it.
 */
package ringtone.com.jainringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected both as the shared text and as the rate link's data.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=ringtone.com.jainringtones";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    RecyclerView list;

    @Before
    public void start() {
        // The host decodes no audio: every source is a 10 s sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // setup() drives the activity through create, start and resume, so views and the adapter
        // exist before any test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recyclerView);
    }

    /**
     * Advances the paused main looper's clock, running posted and delayed tasks that fall due,
     * such as player completion.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    RingtoneAdapter.ViewHolder row(int position) {
        // Lets pending layout and binding run first. The lookup gives null for a position that is
        // not laid out, which is why the first test scrolls before each call.
        idle(100);
        return (RingtoneAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static int icon(ImageView view) {
        // Gives the drawable resource the image was made from, so icons compare against R.drawable
        // ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** How many rows on screen show pause, once the list has bound them again. */
    int pausedRows() {
        idle(100);
        int paused = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are visited, so the count covers rows on screen, not all 35.
            RingtoneAdapter.ViewHolder holder = (RingtoneAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i));
            paused += icon(holder.playButton) == R.drawable.pause_btn ? 1 : 0;
        }
        return paused;
    }

    static int playingResId() {
        // Gives the raw resource the current shared player was created from.
        return shadowOf(MainActivity.mediaPlayer).getSourceResId();
    }

    DrawerLayout drawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        idle(1000);
        // Idling before and after one scroll step lets the drawer's slide settle, so isDrawerOpen
        // reads its final state.
        drawer.computeScroll();
        idle(1000);
        return drawer;
    }

    @Test
    public void startShowsEveryRingtoneWithPlayAndNothingPlays() {
        assertEquals(35, list.getAdapter().getItemCount());
        for (int i = 0; i < 35; i++) {
            // Brings row i into view so row(i) finds a bound holder for it.
            list.scrollToPosition(i);
            RingtoneAdapter.ViewHolder holder = row(i);
            assertEquals("Ringtone " + (i + 1), holder.title.getText().toString());
            assertEquals(R.drawable.play_btn, icon(holder.playButton));
        }
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void playButtonPlaysStopsSwitchesAndResetsOnCompletion() {
        row(0).playButton.performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.raw.a1, playingResId());
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Starting playback from a row is expected to have asked the AudioManager for focus.
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        assertEquals(R.drawable.pause_btn, icon(row(0).playButton));

        row(0).playButton.performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(row(0).playButton));

        // Row 0 plays again, then tapping row 1 replaces it; only row 1 may then show pause.
        row(0).playButton.performClick();
        row(1).playButton.performClick();
        assertEquals(R.raw.a2, playingResId());
        assertEquals(R.drawable.pause_btn, icon(row(1).playButton));
        assertEquals(1, pausedRows());

        // 11000 ms passes the faked 10000 ms length, so the completion listener runs and every row
        // returns to play.
        idle(11000);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(0, pausedRows());
    }

    @Test
    public void rowTapStopsPlaybackAndOpensThePlayerWithItsRingtone() {
        row(0).playButton.performClick();
        // Row 4 is the fifth ringtone, matching the expected name, a5, and pos 4.
        row(4).mainLayout.performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ringtone 5", intent.getStringExtra("name"));
        assertEquals(R.raw.a5, intent.getIntExtra("song1", 0));
        assertEquals(4, intent.getIntExtra("pos", -1));
        assertEquals(35, ((List<?>) intent.getSerializableExtra("datalist")).size());
    }

    @Test
    public void fullscreenPlaysPausesAndWrapsThroughTheList() {
        row(0).mainLayout.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The screen is built from the very intent the list started, so its extras are the ones
        // checked above.
        ActivityController<FullscreenActivity> player = Robolectric.buildActivity(FullscreenActivity.class, intent).setup();
        FullscreenActivity fullscreen = player.get();
        TextView name = fullscreen.findViewById(R.id.name);
        ImageView play = fullscreen.findViewById(R.id.play);
        assertEquals("Ringtone 1", name.getText().toString());

        play.performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.raw.a1, playingResId());
        assertEquals(R.drawable.pause_btn, icon(play));
        play.performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(play));

        // From pos 0, previous wraps to 34, the last of 35, and starts playing it.
        fullscreen.findViewById(R.id.previous).performClick();
        assertEquals("Ringtone 35", name.getText().toString());
        assertEquals(R.raw.a35, playingResId());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        fullscreen.findViewById(R.id.next).performClick();
        assertEquals("Ringtone 1", name.getText().toString());
        assertEquals(R.raw.a1, playingResId());

        idle(11000);
        assertEquals(R.drawable.play_btn, icon(play));
        // Playback is restarted so that pausing the activity has something to stop.
        play.performClick();
        player.pause();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_btn, icon(play));
    }

    @Test
    public void drawerLinksStartTheirIntentsAndCloseTheDrawer() {
        activity.findViewById(R.id.menu).performClick();
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ShadowActivity shadow = shadowOf(activity);

        // Runs the navigation item's handler as a tap on that menu entry would.
        nav.getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(drawer().isDrawerOpen(Gravity.START));

        nav.getMenu().performIdentifierAction(R.id.rate, 0);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        nav.getMenu().performIdentifierAction(R.id.moreapp, 0);
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        // With no app to open the page, the tap still closes the drawer.
        activity.findViewById(R.id.menu).performClick();
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        // Makes startActivity throw when no activity resolves the intent. The test expects the
        // drawer to close anyway.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.moreapp, 0);
        assertFalse(drawer().isDrawerOpen(Gravity.START));
    }

    @Test
    public void backClosesAnOpenDrawerThenFinishes() {
        activity.findViewById(R.id.menu).performClick();
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        // The first back only closes the drawer; the second, with the drawer shut, finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingPausesPlaybackAndShowsPlayOnEveryRow() {
        row(2).playButton.performClick();
        assertEquals(1, pausedRows());
        // Runs onPause on MainActivity, which is expected to pause the player and rebind every row
        // with play.
        controller.pause();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(0, pausedRows());
    }

    @Test
    public void contactsPermissionNeedsEitherAndIsAskedForBoth() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        assertFalse(PermissionHelper.hasContactsPermission(activity));
        // Granting write alone is enough for the check, though the request below asks for both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        assertTrue(PermissionHelper.hasContactsPermission(activity));

        PermissionHelper.requestContactsPermission(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The helper is expected to request code 2.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, request.requestedPermissions);
    }
}
