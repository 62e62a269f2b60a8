/*
 * Binds the ringtone list to rows, each with a title and a play/pause icon. The play icon previews
 * a sound through the static player held in MainActivity. The static playingResId records which
 * resource was last started, and each bind compares it with the row to choose the icon. Tapping
 * the row body stops playback and opens FullscreenActivity with the name, resource id, position
 * and whole list. Each click, and each playback completion, refreshes every row.
 */
package ringtone.com.jainringtones;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.ViewHolder> {

    Context context;
    AudioManager audioManager;
    /**
     * This field is static, so every adapter instance shares it. It is only meaningful together
     * with the player's isPlaying check, because it keeps its value after playback stops.
     */
    public static int playingResId;

    AudioFocusRequest focusRequest;
    AudioAttributes audioAttributes;
    private ArrayList<Ringtone> ringtones;

    public RingtoneAdapter(Context context, ArrayList<Ringtone> ringtones) {
        this.context = context;
        this.ringtones = ringtones;
    }

    /**
     * On API 26 and above, focus is requested with a media/music AudioFocusRequest; older versions
     * use the stream-based call. The result is true only for AUDIOFOCUS_REQUEST_GRANTED. This
     * depends on audioManager, which the play click assigns just before calling this method.
     */
    private boolean requestAudioFocus() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // Delayed gain is accepted, so the system may answer AUDIOFOCUS_REQUEST_DELAYED. That
            // counts as false here, so start is skipped. The rebind at the end of the click then
            // turns the icon back to play, because isPlaying is false.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(
                            new AudioManager.OnAudioFocusChangeListener() {
                                @Override
                                public void onAudioFocusChange(int focusChange) {
                                }
                            }, new Handler()
                    )
                    .build();
            // The focus listener does nothing, so later focus loss or gain does not pause or
            // resume the player.
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Ringtone ringtone = ringtones.get(position);
        holder.title.setText(ringtone.name);
        // Resetting to the play icon first is needed because recycled holders can still show the
        // pause icon from the row they held before.
        holder.playButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.play_btn));
        if (MainActivity.mediaPlayer.isPlaying() && playingResId == ringtone.resId) {
            holder.playButton.setImageDrawable(this.context.getResources().getDrawable(R.drawable.pause_btn));
        }
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the preview. The stopped player is not reused
                // later, because the next play click creates a new one.
                MainActivity.mediaPlayer.stop();
                holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.play_btn));
                Intent intent = new Intent(context, FullscreenActivity.class);
                intent.putExtra("name", ringtone.name);
                intent.putExtra("song1", ringtone.resId);
                intent.putExtra("pos", position);
                Bundle args = new Bundle();
                // The whole list fits in the Bundle because ArrayList and Ringtone are both
                // Serializable.
                args.putSerializable("datalist", ringtones);
                intent.putExtras(args);
                context.startActivity(intent);
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the ringtone that is playing stops it. Any other tap, including one on
                // a stopped row, takes the else branch and builds a new player.
                if (MainActivity.mediaPlayer.isPlaying() && playingResId == ringtone.resId) {
                    MainActivity.mediaPlayer.stop();
                    holder.playButton.setVisibility(View.VISIBLE);
                    ((ImageView) view).setImageDrawable(context.getResources().getDrawable(R.drawable.play_btn));
                } else {
                    playingResId = ringtone.resId;
                    // This must be assigned before requestAudioFocus, which uses it.
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // The old player is stopped, reset and released before the new one replaces
                    // it, so at most one preview sounds at a time.
                    if (MainActivity.mediaPlayer != null) {
                        MainActivity.mediaPlayer.stop();
                        MainActivity.mediaPlayer.reset();
                        MainActivity.mediaPlayer.release();
                    }
                    // MediaPlayer.create returns an already-prepared player for the raw resource,
                    // so start can be called with no prepare step.
                    MainActivity.mediaPlayer = MediaPlayer.create(context, ringtone.resId);
                    // Without granted focus the player is created but never started.
                    if (requestAudioFocus()) {
                        MainActivity.mediaPlayer.start();
                    }
                    ((ImageView) view).setImageDrawable(context.getResources().getDrawable(R.drawable.pause_btn));
                    // Refreshes the play/pause icons once playback ends
                    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            RingtoneAdapter.this.notifyDataSetChanged();
                        }
                    }
                    MainActivity.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
                }
                // This rebinds all rows so that only the row matching playingResId shows pause
                // while it plays. For example, if row 5 is playing and row 3 is tapped,
                // playingResId becomes row 3's id and row 5 rebinds to the play icon.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView playButton;
        TextView title;
        LinearLayout mainLayout;

        /**
         * The row views are looked up once here when the layout is inflated, and the holder reuses
         * them on every rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            playButton = itemView.findViewById(R.id.play1);
            ImageView stopButton = itemView.findViewById(R.id.stop);
            ImageView setRingtoneButton = itemView.findViewById(R.id.setringtone);
            mainLayout = itemView.findViewById(R.id.mainlay);
        }
    }
}
