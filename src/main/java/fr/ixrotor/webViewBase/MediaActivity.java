/*
 * Plays one audio or video URL received through the launching intent, with buttons to play or
 * pause, jump to the start or end, and skip 5 seconds back or forward, plus a volume slider.
 * onCreate builds the whole screen for one mode and wires every listener; after that, user clicks
 * and player callbacks drive all state changes. A background MediaObserver thread polls the
 * playback position every 200 ms and writes a percentage to the shared progress bar and label
 * until onDestroy stops it. Each notable action is appended as a timestamped line to a log file on
 * external storage, and problems are shown as styled toasts. The return menu item stops playback
 * and goes back to MainActivity.
 */
package fr.ixrotor.webViewBase;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance runs in only one mode, audio or video, chosen once in onCreate. The mode-specific
 * fields such as audioPlayPause, videoPlayPause and videoView are set only for that mode.
 * ProgressBar, InfoProgress and mediaPlayer are set in both modes, and observer is set in both
 * once setup succeeds.
 */
public class MediaActivity extends Activity
{
    private VideoView videoView;
    private MediaController videoMediaController;
    private ImageButton audioPlayPause;
    private ImageButton videoPlayPause;
    /**
     * In audio mode this player plays the media itself. In video mode a player is also created
     * here, but playback runs through the VideoView; this one is then only stopped by onDestroy
     * and by the observer's stop().
     */
    private MediaPlayer mediaPlayer = null;
    // Fil d'observation de la progression, arrêté à la destruction
    private MediaObserver observer;

    /**
     * Shared by the player callbacks and the observer thread. While playing, its main progress
     * holds a percentage from 0 to 100, and its secondary progress holds the buffering percent.
     */
    ProgressBar ProgressBar;
    TextView InfoProgress;

    /**
     * Set from the "typeMedia" extra. Only "audio" and "video" build a screen, and both the
     * observer loop and the return menu branch on this value again.
     */
    String typeMedia;

    /**
     * Kept so the anonymous listeners, where this refers to the listener itself, can pass the
     * activity as the dialog context.
     */
    final Activity activity = this;

    /**
     * Step in milliseconds used by the backward and forward buttons of both modes.
     */
    static final int bTime = 5000;

    // Code d'exigence des permissions
    static final int REQUEST_PERMISSIONS = 1;

    /**
     * The permission check does not wait for an answer, because the request is asynchronous, so
     * the player is built whatever the user decides. When the system says a rationale should be
     * shown, only a toast appears and no request is made on this pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Code d'obtention de la permission
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        {

            // Si une explication de la demande de permission doit être affichée
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO))
            {
                // Afficher la raison de demande de la permission
                myToast("Autorisation");
            }
            else
            {
                // Demander la permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_PERMISSIONS);
            }
        }

        // The intent carries the "mediaURL" and "typeMedia" extras. With no extras at all, no
        // content view is set and the activity stays blank.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            final String url = extras.getString("mediaURL");

            typeMedia = extras.getString("typeMedia");

            // In audio mode, a MediaPlayer plays the URL directly. The screen shows the URL, the
            // transport buttons, a progress bar and a gain slider.
            if (typeMedia.contentEquals("audio"))
            {

                logFile(getString(R.string.LogMediaActivityAudioStart) + url + " de type : " + typeMedia);

                setContentView(R.layout.activity_audio_media);

                TextView refMedia = (TextView) findViewById(R.id.refMediaAudio);
                refMedia.setText(url);

                ImageButton bt_AudioBackward = (ImageButton) findViewById(R.id.btn_AudioBackward);
                ImageButton bt_AudioForward = (ImageButton) findViewById(R.id.btn_AudioForward);
                audioPlayPause = (ImageButton) findViewById(R.id.btn_AudioPlay_Stop);
                // The icon always shows the action the button will perform next: play while
                // stopped or paused, pause while playing. Every handler below keeps this pairing.
                audioPlayPause.setImageResource(android.R.drawable.ic_media_play);
                ImageButton btn_AudioDebut = (ImageButton) findViewById(R.id.btn_AudioDebut);
                ImageButton btn_AudioFin = (ImageButton) findViewById(R.id.btn_AudioFin);
                ProgressBar = (ProgressBar) findViewById(R.id.AudioProgressBar);
                InfoProgress = (TextView) findViewById(R.id.infoAudioProgress);
                SeekBar audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);

                // The attributes mark the stream as music and are applied before the data source
                // is set and prepare() runs, the point after which the player expects them to be
                // fixed.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
                // A source that cannot be set is logged and toasted, and the screen stays without
                // player controls.
                try {
                    mediaPlayer.setDataSource(url);
                } catch (IOException e) {
                    logFile(getString(R.string.LogMediaLoadError) + url + ". Type err : " + e);
                    myToast(getString(R.string.LogMediaLoadError));
                    return;
                }

                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                logFile(getString(R.string.LogMediaEndOfPlay) + url);
                                myToast(getString(R.string.MediaEndOfPlay));
                                // The position is read before stop(). A stopped player needs
                                // prepare() before it can play again. It is not reset, because
                                // the observer's getDuration() fails on an idle player.
                                ProgressBar.setProgress(mp.getCurrentPosition());
                                mp.stop();
                                audioPlayPause.setImageResource(android.R.drawable.ic_media_play);
                                // Préparé à nouveau au début sans relancer la lecture : le bouton
                                // lecture la reprend
                                mp.setOnPreparedListener(null);
                                try {
                                    mp.prepare();
                                    mp.seekTo(0);
                                } catch (IOException e) {
                                    logFile(getString(R.string.LogMediaLoadError) + url + ". Type err : " + e);
                                }
                            }
                        });

                // prepare() is synchronous and blocks until the source is ready or fails. A
                // failure here is logged and toasted, and the screen stays without player controls.
                try {
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    logFile(getString(R.string.LogMediaLoadError) + url + ". Type err : " + e);
                    myToast(getString(R.string.LogMediaLoadError));
                    return;
                }

                // When the player is prepared, the buffering percent is sent to the secondary
                // progress, and playback toggles. A player that is already playing only gets the
                // play icon, and a stopped one is started and shows the pause icon.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {

                        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                                ProgressBar.setSecondaryProgress(percent);
                            }
                        });
                        if (mp.isPlaying()) {
                            logFile(getString(R.string.LogMediaAudioPause));
                            audioPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        } else {
                            logFile(getString(R.string.LogMediaAudioStart));
                            mp.start();
                            audioPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                        }
                    }
                });

                // Reached only when prepare() has succeeded. The observer then reads
                // getCurrentPosition() and getDuration() from this prepared player every 200 ms
                // until onDestroy stops it.
                observer = new MediaObserver();
                new Thread(observer).start();

                btn_AudioDebut.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The start, end, backward and forward buttons act only while the player
                        // is playing. When it is paused or stopped, a click does nothing and logs
                        // nothing.
                        if (mediaPlayer.isPlaying()){
                            mediaPlayer.seekTo(0);
                            logFile(getString(R.string.LogMediaAudioGoToStart));
                        }
                    }
                });

                btn_AudioFin.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mediaPlayer.isPlaying()){
                            mediaPlayer.seekTo(mediaPlayer.getDuration());
                            logFile(getString(R.string.LogMediaAudioGoToEnd));
                        }
                    }
                });

                bt_AudioBackward.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mediaPlayer.isPlaying()){
                            // For example, at 12000 ms a click seeks to 7000 ms. At 4000 ms the
                            // position is not above 5000, so only the limit toast appears and the
                            // position is unchanged.
                            if (mediaPlayer.getCurrentPosition() > bTime){
                                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - bTime); // 5 secondes en arrière
                                logFile(getString(R.string.LogMediaAudioBackward));
                            }else{
                                myToast(getString(R.string.MediaBackwardHL));
                            }
                        }
                    }
                });

                bt_AudioForward.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mediaPlayer.isPlaying()){
                            // For example, on a 60000 ms track, a click at 50000 ms seeks to 55000
                            // ms. At 56000 ms, which is not below 55000, only the limit toast
                            // appears.
                            if (mediaPlayer.getCurrentPosition() < (mediaPlayer.getDuration() - bTime)){
                                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + bTime); // 5 secondes en avant
                                logFile(getString(R.string.LogMediaAudioForward));
                            }else{
                                myToast(getString(R.string.MediaForwardHL));
                            }
                        }
                    }
                });

                audioPlayPause.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The same button pauses or resumes, so the play state and the icon must
                        // change together here to keep the icon matching the next action.
                        if (mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                            logFile(getString(R.string.LogMediaAudioPause));
                            audioPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        }else{
                            logFile(getString(R.string.LogMediaAudioStart));
                            mediaPlayer.start();
                            audioPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                        }
                    }
                });

                // This slider changes only this player's gain, not the device's music volume. Its
                // value is logged once, when the finger lifts, rather than on every step.
                audioSeekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            // Holds the last slider value between callbacks, so
                            // onStopTrackingTouch can log where the user released the slider.
                            int progressChangedValue = 0;
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress,
                                                          boolean fromUser) {
                                progressChangedValue = progress;
                                // Maps the slider to a logarithmic gain from 0 to 1. With a bar
                                // max of 100, progress 0 gives 1 - ln(100)/ln(100) = 0, progress
                                // 50 gives 1 - ln(50)/ln(100) ≈ 0.15, and progress 99 and 100 give
                                // 1 - ln(1)/ln(100) = 1. Most of the audible change is near the top
                                // of the bar.
                                float volume = (float) (1 - (Math.log(Math.max(1, audioSeekBar.getMax() - progress)) / Math.log(audioSeekBar.getMax())));
                                mediaPlayer.setVolume(volume, volume);
                            }
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                logFile(getString(R.string.LogMediaAudioVolumeChange) + progressChangedValue);
                            }
                        });

                ProgressBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // For example, a duration of 125000 ms gives 125 s, which is 2 minutes and
                        // 5 seconds and is shown as "2 minutes 5 secondes". A zero part is
                        // dropped, so under one second nothing follows the break. The "<br />"
                        // works because myToast parses its message as HTML.
                        long minutes = (mediaPlayer.getDuration() / 1000) / 60;
                        int seconds = (mediaPlayer.getDuration() / 1000) % 60;

                        String str = "";
                        if (minutes != 0){
                            str = str + minutes + " minutes ";
                        }
                        if (seconds != 0){
                            str = str + seconds + " secondes";
                        }
                        myToast("Durée du média : <br />" + str);
                    }
                });

            }else if (typeMedia.contentEquals("video")) {

                // In video mode, a VideoView plays the URL, and loading and preparation happen
                // inside the view. The slider here controls the device's music stream volume
                // rather than a player gain.
                logFile(getString(R.string.LogMediaActivityVideoStart) + url + " de type : " + typeMedia);

                setContentView(R.layout.activity_video_media);

                TextView refMedia = (TextView) findViewById(R.id.refMediaVideo);
                refMedia.setText(url);

                videoView = (VideoView) findViewById(R.id.videoView);
                // The same extra that is displayed above is parsed into a URI for the view. The
                // view opens and prepares it on its own, which then fires the prepared listener
                // set below.
                videoView.setVideoURI( Uri.parse(url) );
                videoView.requestFocus();

                ImageButton bt_VideoBackward = (ImageButton) findViewById(R.id.btn_VideoBackward);
                ImageButton bt_VideoForward = (ImageButton) findViewById(R.id.btn_VideoForward);
                ImageButton btn_VideoDebut = (ImageButton) findViewById(R.id.btn_VideoDebut);
                ImageButton btn_VideoFin = (ImageButton) findViewById(R.id.btn_VideoFin);
                videoPlayPause = (ImageButton) findViewById(R.id.btn_VideoPlay_Stop);
                videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
                ProgressBar = (ProgressBar) findViewById(R.id.VideoProgressBar);
                InfoProgress = (TextView) findViewById(R.id.infoVideoProgress);
                SeekBar videoSeekBar = (SeekBar) findViewById(R.id.videoSeekBar);

                mediaPlayer = new MediaPlayer();

                // The slider runs from 0 to the music stream's maximum and starts at the maximum.
                // The change listener is attached only further down, so this first setProgress
                // does not alter the device volume.
                final AudioManager audioManager = (AudioManager) getSystemService( AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                videoSeekBar.setMax(maxVolume);
                videoSeekBar.setProgress(maxVolume);

                videoView
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                logFile(getString(R.string.LogMediaEndOfPlay) + url);
                                myToast(getString(R.string.MediaEndOfPlay));

                                // Unlike the audio branch, this player is stopped and reset, and
                                // the VideoView is then given the URI again, so a later press of
                                // the play button starts the video from the beginning.
                                mp.stop();
                                ProgressBar.setProgress(videoView.getCurrentPosition());
                                mp.reset();
                                videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
                                // Vidéo rechargée sans relancer la lecture : le bouton lecture la
                                // reprend
                                videoView.setOnPreparedListener(null);
                                videoView.setVideoURI(Uri.parse(url));
                            }
                        } );


                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {

                        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                ProgressBar.setSecondaryProgress(percent);
                            }
                        });

                        // A background colour on a VideoView is drawn over its video surface, so
                        // the background is made transparent once the video is ready to show.
                        videoView.setBackgroundColor(Color.TRANSPARENT);

                        // This follows the same toggle as the audio branch, except that a video
                        // that is already playing is actually paused, not just given the play
                        // icon.
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            logFile(getString(R.string.LogMediaVideoPause));
                            videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        } else {
                            logFile(getString(R.string.LogMediaVideoStart));
                            videoView.start();
                            videoPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                        }
                    }
                });

                // Polls the VideoView the same way, reading its position and duration every 200 ms
                // until onDestroy stops it.
                observer = new MediaObserver();
                new Thread(observer).start();

                btn_VideoDebut.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (videoView.isPlaying()){
                            videoView.seekTo(0);
                            logFile(getString(R.string.LogMediaVideoGoToStart));
                        }
                    }
                });

                btn_VideoFin.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (videoView.isPlaying()){
                            videoView.seekTo(videoView.getDuration());
                            logFile(getString(R.string.LogMediaVideoGoToEnd));
                        }
                    }
                });

                bt_VideoBackward.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (videoView.isPlaying()){
                            if (videoView.getCurrentPosition() > bTime){
                                videoView.seekTo(videoView.getCurrentPosition() - bTime); // 5 secondes en arrière
                                logFile(getString(R.string.LogMediaVideoBackward));
                            }else{
                                myToast(getString(R.string.MediaBackwardHL));
                            }
                        }
                    }
                });

                bt_VideoForward.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (videoView.isPlaying()){
                            if (videoView.getCurrentPosition() < (videoView.getDuration() - bTime)){
                                videoView.seekTo(videoView.getCurrentPosition() + bTime); // 5 secondes en avant
                                logFile(getString(R.string.LogMediaVideoForward));
                            }else{
                                myToast(getString(R.string.MediaForwardHL));
                            }
                        }
                    }
                });

                videoPlayPause.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (videoView.isPlaying()){
                            videoView.pause();
                            logFile(getString(R.string.LogMediaVideoPause));
                            videoPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        }else{
                            logFile(getString(R.string.LogMediaVideoStart));
                            videoView.start();
                            videoPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                        }
                    }
                });

                videoSeekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            int progressChangedValue = 0;
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress,
                                                          boolean fromUser) {
                                progressChangedValue = progress;
                                // Every step of the slider sets the device music volume directly
                                // to the slider value. FLAG_PLAY_SOUND asks the system to play its
                                // feedback tone on each change.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,AudioManager.FLAG_PLAY_SOUND);
                            }
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                logFile(getString(R.string.LogMediaVideoVolumeChange) + progressChangedValue);
                            }
                        });

                // The dialog shows the raw what and extra codes reported by the player. Because
                // setCancelable(false) is set, the button, whose handler does nothing beyond
                // closing, is the only way to dismiss it.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(activity, R.style.boiteDialogue);
                        dlgAlert.setTitle(getString(R.string.TitreBoiteErrMediaVideo));
                        dlgAlert.setIcon(R.mipmap.ic_application);
                        dlgAlert.setMessage("What " + what + " extra " + extra);
                        dlgAlert.setPositiveButton(getString(R.string.button_OUI),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                });
                        dlgAlert.setCancelable(false);
                        dlgAlert.create().show();
                        // Returning false reports the error as unhandled. Under the MediaPlayer
                        // contract, this leads to the completion listener being called afterwards.
                        return false;
                    }
                });
            }
            else{myToast("Erreur dans le type de média");}
        }
    }

    /**
     * Stops the polling thread first, then the player. Either field is still null when onCreate
     * returned before creating it, hence the checks.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        if (observer != null) {
            observer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Inflates the menu that holds the return item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mif = getMenuInflater();
        mif.inflate(R.menu.menu_return, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item is consumed and does nothing. The return item stops playback for the
        // current mode, opens MainActivity and finishes this activity, and any exception there is
        // logged and toasted. With no break after it, the result for that item still comes from
        // the superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                return true;
            case R.id.menu_retour:
                if (typeMedia.contentEquals("audio")) {
                    try {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                        }
                        logFile(getString(R.string.LogMediaAudioCloseEndActivity));
                        restartApplication();
                    } catch (Exception e) {
                        logFile(getString(R.string.LogMediaAudioCloseEndActivityErr) + e);
                        myToast(getString(R.string.LogMediaAudioCloseEndActivityErr));
                    }
                }else if (typeMedia.contentEquals("video")) {
                    try {
                        if (videoView.isPlaying()) {
                            videoView.stopPlayback();
                        }
                        // The controller is hidden and detached from the video view only when it
                        // exists and is currently showing.
                        if (videoMediaController  != null) {
                            if (videoMediaController.isShowing()) {
                                videoMediaController.hide();
                                videoMediaController.removeView(videoView);
                            }
                        }
                        logFile(getString(R.string.LogMediaVideoCloseEndActivity));
                        restartApplication();
                    } catch (Exception e) {
                        logFile(getString(R.string.LogMediaVideoCloseEndActivityErr) + e);
                        myToast(getString(R.string.LogMediaVideoCloseEndActivityErr));
                    }
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lorsque la réponse aux permissions est reçu
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        logFile(getString(R.string.LogOnRequestPermissionsResult) + "  " + requestCode);

        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // Only the first result is checked, because a single permission is requested. An
                // empty array, which is what a cancelled request delivers, counts as a refusal.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Autorisation prise en compte pas d'action complémentaire
                    myToast(getString(R.string.LogMediaPermissionOK));
                } else {
                    logFile(getString(R.string.LogOnRequestMediaPermissionsRequises) + "  " + requestCode);
                    myToast(getString(R.string.LogOnRequestMediaPermissionsRequises));
                }
                return;
            }
        }
    }

    /**
     * Opens MainActivity as a new screen and finishes this one, so pressing back afterwards does
     * not return to the player.
     */
    private void restartApplication(){
        Intent mStartActivity = new Intent(getBaseContext(), MainActivity.class);
        startActivity(mStartActivity);
        finish();
    }

    /**
     * Starts this same activity with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an
     * existing instance in the task. Unlike restartApplication, it does not finish the current
     * one.
     */
    private void restartActivity(){
        Intent intent = new Intent(MediaActivity.this, MediaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }


    /**
     * Shows a short, centred toast whose message is parsed as HTML, so tags such as <br /> break
     * lines and text is built from the markup.
     */
    public void myToast(String ToastMsg)
    {
        Toast toast = Toast.makeText(this.getApplicationContext(),
                Html.fromHtml(ToastMsg),
                Toast.LENGTH_SHORT);

        // Styling relies on the toast's default view being a LinearLayout whose first child is the
        // message TextView. It gets larger orange text on a dark grey background, with padding.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        TextView toastTV = (TextView ) toastLayout.getChildAt( 0 );
        toastTV.setTextSize( 20 );
        toastTV.setTextColor(Color.rgb(255,160,0));
        toastTV.setBackgroundColor(Color.rgb(51,51,51));
        toastTV.setPadding(20, 10, 20, 10);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    } /*****  Fin méthode myToast  **********/

    /**
     * The path is the external storage root followed by two string resources joined without a
     * separator, so any slashes must come from those resources. Each entry is one line: a
     * day/month/year timestamp with milliseconds, " : ", the message, then the platform line
     * separator.
     */
    public void logFile(String curMess)
    {
        File fichierLog = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.RootFiles) + getString(R.string.logFileName));
        String contenu = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS", Locale.getDefault()).format(new Date()) + " : " + curMess + System.getProperty("line.separator");
        createAndWriteTextFile(fichierLog, contenu);
    } /*****  Fin méthode logFile  **********/

    /**
     * Opens the file in append mode on each call, so entries accumulate across runs and the file
     * is created if it is absent. Its directory must already exist, or the constructor fails, the
     * error is toasted and nothing is written. A write error is also toasted, and the writer is
     * then closed.
     */
    public void createAndWriteTextFile(File fichierAEcrire, String fileContain)
    {
        FileWriter FWFileACommit;
        try
        {
            FWFileACommit = new FileWriter(fichierAEcrire, true);
        } catch (IOException e) {
            myToast("Création filewriter" + e);
            return;
        }
        try
        {
            FWFileACommit.write(fileContain);
        } catch (IOException e)
        {
            myToast("Création write(fileContain)" + e);
            try
            {
                FWFileACommit.close();
            } catch (IOException e2)
            {
                myToast("Fermeture sur erreur d'écriture : " + e);
                return;
            }
        }
        try
        {
            FWFileACommit.close();
        } catch (IOException e)
        {
            myToast("Erreur fermeture fichier : " +e);
            return;
        }
    } /*****  Fin méthode createAndWriteTextFile  **********/

    /**
     * Runs on its own thread and polls the current media every 200 ms. It turns position over
     * duration into a percentage for the progress bar and the text label.
     */
    private class MediaObserver implements Runnable {
        /**
         * Atomic, so the flag raised by stop() on the UI thread is seen by the polling thread.
         */
        private final AtomicBoolean stop = new AtomicBoolean(false);
        /**
         * Also stops the activity's MediaPlayer before raising the flag. The loop ends at its next
         * check, at most one 200 ms sleep later.
         */
        public void stop() {
            mediaPlayer.stop();
            stop.set(true);
        }
        @Override
        public void run() {
            double progress = 0;
            double currentPosition = 0;
            double totalDuration = 0;
            while (!stop.get())
            {
                if (typeMedia.contentEquals("audio")) {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    totalDuration = mediaPlayer.getDuration();
                    // For example, a position of 30000 ms in a duration of 120000 ms gives 25.0,
                    // so the bar gets 25 and the label shows "25%". With both values at 0, the
                    // quotient is NaN, which the int cast and Math.round both turn into 0.
                    progress = (currentPosition/totalDuration) * 100;
                }else if (typeMedia.contentEquals("video")) {
                    currentPosition = videoView.getCurrentPosition();
                    totalDuration = videoView.getDuration();
                    progress = (currentPosition/totalDuration) * 100;

                }
                // The two-argument setProgress animates the bar toward the new value rather than
                // jumping to it.
                ProgressBar.setProgress((int) progress, true);
                final String str = Math.round(progress) + "%";
                // Le texte ne se modifie que sur le fil de l'interface
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InfoProgress.setText(str);
                    }
                });
                try {
                    Thread.sleep(200);
                }
                catch (InterruptedException e) {
                    // An interrupted sleep only shows a toast. The loop carries on polling until
                    // the stop flag is set.
                    myToast("Erreur barre de progression");
                }
            }
        }
    }

}
