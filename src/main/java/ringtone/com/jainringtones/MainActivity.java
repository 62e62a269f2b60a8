/*
 * Shows the main screen: it loads a banner ad, creates the shared static player, builds a fixed
 * list of 35 ringtones and hands it to RingtoneAdapter in a vertical RecyclerView. It also wires a
 * navigation drawer whose items share the app, open its store page or open the developer's other
 * apps. RingtoneAdapter both reads and replaces the static player, so the activity and adapter
 * share one playback state. The lifecycle hooks pause the player when the screen leaves the
 * foreground and release it on destroy.
 */
package ringtone.com.jainringtones;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    RingtoneAdapter adapter;
    /**
     * Shared with RingtoneAdapter, which stops, releases and replaces this instance each time a
     * different ringtone is played. Read it through the field every time, because an earlier
     * reference may point at a released player.
     */
    public static MediaPlayer mediaPlayer;
    public AdView adView;

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every branch ends by closing the drawer, and returning true marks the tapped item as
        // handled.
        int id = menuItem.getItemId();
        if (id == R.id.share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The shared text is the store listing address built from this package name, so it
            // follows the application id.
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + this.getPackageName());
            intent.setType("text/plain");
            this.startActivity(intent);
        } else if (id == R.id.rate) {
            Intent rate = new Intent(Intent.ACTION_VIEW);
            rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rate);
        } else if (id == R.id.moreapp) {
            // Only this branch catches a missing handler for the view intent; the catch block is
            // empty.
            try {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Developer")));
            } catch (ActivityNotFoundException ignored) {
            }
        }
        ((DrawerLayout) this.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The first back press only closes an open drawer; the activity leaves only when the drawer is
     * already closed.
     */
    public void onBackPressed() {
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // Calling finish after the default back handling makes the activity end even if the
            // default handling leaves it open.
            this.finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // The ad view must exist in activity_main, because findViewById is used without a null
        // check before loadAd.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // This assignment must run before the adapter is attached, because onBindViewHolder calls
        // isPlaying on this field for every row.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.stop();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Create a list of ringtones
        ArrayList<Ringtone> ringtones = new ArrayList<>();
        // The resource id is the key the adapter compares with playingResId. If two entries shared
        // one raw resource, both rows would show the pause icon while it played.
        ringtones.add(new Ringtone("Ringtone 1", R.raw.a1));
        ringtones.add(new Ringtone("Ringtone 2", R.raw.a2));
        ringtones.add(new Ringtone("Ringtone 3", R.raw.a3));
        ringtones.add(new Ringtone("Ringtone 4", R.raw.a4));
        ringtones.add(new Ringtone("Ringtone 5", R.raw.a5));
        ringtones.add(new Ringtone("Ringtone 6", R.raw.a6));
        ringtones.add(new Ringtone("Ringtone 7", R.raw.a7));
        ringtones.add(new Ringtone("Ringtone 8", R.raw.a8));
        ringtones.add(new Ringtone("Ringtone 9", R.raw.a9));
        ringtones.add(new Ringtone("Ringtone 10", R.raw.a10));
        ringtones.add(new Ringtone("Ringtone 11", R.raw.a11));
        ringtones.add(new Ringtone("Ringtone 12", R.raw.a12));
        ringtones.add(new Ringtone("Ringtone 13", R.raw.a13));
        ringtones.add(new Ringtone("Ringtone 14", R.raw.a14));
        ringtones.add(new Ringtone("Ringtone 15", R.raw.a15));
        ringtones.add(new Ringtone("Ringtone 16", R.raw.a16));
        ringtones.add(new Ringtone("Ringtone 17", R.raw.a17));
        ringtones.add(new Ringtone("Ringtone 18", R.raw.a18));
        ringtones.add(new Ringtone("Ringtone 19", R.raw.a19));
        ringtones.add(new Ringtone("Ringtone 20", R.raw.a20));
        ringtones.add(new Ringtone("Ringtone 21", R.raw.a21));
        ringtones.add(new Ringtone("Ringtone 22", R.raw.a22));
        ringtones.add(new Ringtone("Ringtone 23", R.raw.a23));
        ringtones.add(new Ringtone("Ringtone 24", R.raw.a24));
        ringtones.add(new Ringtone("Ringtone 25", R.raw.a25));
        ringtones.add(new Ringtone("Ringtone 26", R.raw.a26));
        ringtones.add(new Ringtone("Ringtone 27", R.raw.a27));
        ringtones.add(new Ringtone("Ringtone 28", R.raw.a28));
        ringtones.add(new Ringtone("Ringtone 29", R.raw.a29));
        ringtones.add(new Ringtone("Ringtone 30", R.raw.a30));
        ringtones.add(new Ringtone("Ringtone 31", R.raw.a31));
        ringtones.add(new Ringtone("Ringtone 32", R.raw.a32));
        ringtones.add(new Ringtone("Ringtone 33", R.raw.a33));
        ringtones.add(new Ringtone("Ringtone 34", R.raw.a34));
        ringtones.add(new Ringtone("Ringtone 35", R.raw.a35));


        // The adapter keeps this list and passes it whole to FullscreenActivity when a row is
        // tapped.
        this.adapter = new RingtoneAdapter(this, ringtones);
        recyclerView.setAdapter(this.adapter);
        ImageView menu = this.findViewById(R.id.menu);
        final DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        // The toggle is registered as a drawer listener and synced to the current open or closed
        // state; the drawer itself is opened by the menu image below.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // A tap on the custom menu image opens the drawer from the start edge, in place of an
        // action-bar home button.
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        ((NavigationView) this.findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // This releases whichever player the field holds at this point, which may be the last one
        // the adapter created.
        mediaPlayer.release();
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pausing makes isPlaying return false, so the rebind below sets every row to the play icon.
     * For example, a row showing pause while its ringtone plays shows play again once the screen
     * is left.
     */
    protected void onPause() {
        super.onPause();
        mediaPlayer.pause();
        // The adapter is always set in onCreate, so it is non-null by the time the activity
        // pauses.
        this.adapter.notifyDataSetChanged();
    }

    protected void onResume() {
        super.onResume();

    }


}
