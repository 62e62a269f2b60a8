/*
 * Plays one ringtone at a time through the MediaPlayer held in the static
 * MainActivity.mediaPlayer, which the list screen uses as well. pos and resId track the current
 * entry. moveTo changes them and then calls play, which replaces the shared player and switches
 * the button to pause. The completion listener switches it back to play, and onPause pauses the
 * player whenever the screen is left.
 */
package ringtone.com.jainringtones;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Plays one ringtone full screen. Opened from a row with its "name", "song1", "pos" and the whole
 * "datalist"; previous and next step through that list, wrapping at either end.
 */
public class FullscreenActivity extends AppCompatActivity {

    ArrayList<Ringtone> ringtones;
    int pos;
    int resId;
    TextView title;
    ImageView playButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fullscreen);
        Intent intent = getIntent();
        ringtones = (ArrayList<Ringtone>) intent.getSerializableExtra("datalist");
        pos = intent.getIntExtra("pos", 0);
        resId = intent.getIntExtra("song1", 0);
        title = findViewById(R.id.name);
        title.setText(intent.getStringExtra("name"));
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap after a pause goes to play(), which builds a new player, so the sound
                // starts over rather than resuming where it stopped.
                if (MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.play_btn);
                } else {
                    play();
                }
            }
        });
        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moveTo(pos - 1);
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moveTo(pos + 1);
            }
        });
    }

    void moveTo(int position) {
        // The size is added first because Java's % keeps the sign of the left operand. With 35
        // entries, position -1 gives 34 % 35 = 34 and position 35 gives 70 % 35 = 0.
        pos = (position + ringtones.size()) % ringtones.size();
        Ringtone ringtone = ringtones.get(pos);
        resId = ringtone.resId;
        title.setText(ringtone.name);
        play();
    }

    /**
     * Releases the shared player and starts resId on a new one, as a row's play button does.
     */
    void play() {
        if (MainActivity.mediaPlayer != null) {
            MainActivity.mediaPlayer.stop();
            MainActivity.mediaPlayer.reset();
            MainActivity.mediaPlayer.release();
        }
        MainActivity.mediaPlayer = MediaPlayer.create(this, resId);
        // Playback begins at once on each new player, so previous and next play straight away even
        // when the screen was paused.
        MainActivity.mediaPlayer.start();
        playButton.setImageResource(R.drawable.pause_btn);
        // The listener is set on the new player only, so a finished sound resets this screen's
        // icon alone.
        MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                playButton.setImageResource(R.drawable.play_btn);
            }
        });
    }

    protected void onPause() {
        super.onPause();
        // Whatever sound is current in the shared player is paused here, including one the list
        // started.
        MainActivity.mediaPlayer.pause();
        playButton.setImageResource(R.drawable.play_btn);
    }
}
