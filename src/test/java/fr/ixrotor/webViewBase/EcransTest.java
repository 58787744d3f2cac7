/*
 * Robolectric tests of the screens MainActivity opens: the notification answers, the audio and
 * video player, the log viewer, the cookie list, speech synthesis and voice recognition. Each test
 * starts a fresh MainActivity and drives it through its JavaScript bridge or its menu. It then
 * builds the target activity from the intent MainActivity started, so that intent's extras are
 * what gets checked. Helpers reuse MainActivityTest's dialog and click handling, and every UI step
 * idles the main looper so posted work has run before the assertions.
 */
package fr.ixrotor.webViewBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Les écrans que MainActivity ouvre, chacun construit avec l'intent que MainActivity démarre
 */
@RunWith(RobolectricTestRunner.class)
public class EcransTest
{
    /**
     * The launched host screen; the tests read its WebView and the intents it starts.
     */
    MainActivity principale;
    /**
     * Controller of the last media screen that lecteur built, kept so that lecteurAudio can pause,
     * stop and destroy it.
     */
    ActivityController<MediaActivity> ecran;

    @Before
    public void avant()
    {
        // Without this reset, the static current page would carry over from an earlier test into
        // the launch.
        MainActivity.currentWebPage = null;
        principale = Outils.lancer(null);
    }

    MainActivity.WebAppInterface pont()
    {
        // The bridge object the host registered on its WebView under the name "Android", called
        // directly the way the page's JavaScript would call it.
        return (MainActivity.WebAppInterface) shadowOf(principale.webView).getJavascriptInterface("Android");
    }

    static AlertDialog dialogue()
    {
        return MainActivityTest.dialogue();
    }

    static String texte(Activity activite, int id)
    {
        return ((TextView) activite.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsSurDeuxCanauxPuisDetailEtEffacement()
    {
        // Two "Create" requests, each answered with a different dialog button, give one
        // notification on each channel.
        pont().Notification("Create");
        MainActivityTest.cliquer(dialogue(), DialogInterface.BUTTON_POSITIVE);
        pont().Notification("Create");
        MainActivityTest.cliquer(dialogue(), DialogInterface.BUTTON_NEUTRAL);

        NotificationManager notifications = (NotificationManager) principale.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification renault = shadowOf(notifications).getNotification(MainActivity.ID_NOTIFICATION_1);
        Notification dragon = shadowOf(notifications).getNotification(MainActivity.ID_NOTIFICATION_2);
        assertEquals(MainActivity.ID_ChannelNotification_1, renault.getChannelId());
        assertEquals(MainActivity.ID_ChannelNotification_2, dragon.getChannelId());
        // The second channel's sound is a raw resource, addressed by an android.resource URI built
        // from the package name and the resource id.
        assertEquals(Uri.parse("android.resource://fr.ixrotor.webViewBase/" + R.raw.klaxon_camion),
                notifications.getNotificationChannel(MainActivity.ID_ChannelNotification_2).getSound());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel(MainActivity.ID_ChannelNotification_1).getImportance());
        assertEquals(2, renault.actions.length);

        // Voir les détails
        Intent detail = shadowOf(renault.actions[0].actionIntent).getSavedIntent();
        // The saved intent of the first action is the one a tap on that action would send.
        assertEquals(MainActivity.AskForDetail_Notification, detail.getStringExtra("Quoi"));
        // setup() runs onCreate through onResume, so the text is already filled in.
        Activity reponse = Robolectric.buildActivity(AnswerNotificationActivity.class, detail).setup().get();
        assertTrue(texte(reponse, R.id.texte).contains(MainActivity.NOM_ChannelNotification_1));
        assertTrue(texte(reponse, R.id.texte).contains("Renault 4"));

        // Effacer la notification
        Intent effacement = shadowOf(renault.actions[1].actionIntent).getSavedIntent();
        // The delete action names the channel by its identifier, not its name, and the reply text
        // ends with that identifier.
        assertEquals(MainActivity.AskForDelete_Notification, effacement.getStringExtra("Quoi"));
        reponse = Robolectric.buildActivity(AnswerNotificationActivity.class, effacement).setup().get();
        assertEquals("Notification effacée : " + MainActivity.ID_ChannelNotification_1, texte(reponse, R.id.texte));
        assertNull(shadowOf(notifications).getNotification(MainActivity.ID_NOTIFICATION_1));
        // Only the second notification remains.
        assertEquals(1, shadowOf(notifications).size());

        // Détails d'une notification effacée
        reponse = Robolectric.buildActivity(AnswerNotificationActivity.class, detail).setup().get();
        // Replaying the detail intent after the delete finds no active notification, so the
        // default absent text is shown.
        assertTrue(texte(reponse, R.id.texte).endsWith("Notification absente."));
    }

    /**
     * Opens a media screen the way a user would. It asks the bridge for the media list, picks the
     * first entry and checks the URL in the captured intent. It then registers the media with the
     * given duration in milliseconds and builds MediaActivity from that intent.
     */
    MediaActivity lecteur(String commande, String fichier, int dureeMs)
    {
        pont().Medias(commande);
        shadowOf(dialogue()).clickOnItem(0);
        Intent intent = shadowOf(principale).getNextStartedActivity();
        assertEquals(MainActivityTest.MEDIAS + fichier, intent.getStringExtra("mediaURL"));
        // Le décodeur de l'appareil connaît ce média
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("mediaURL")), new ShadowMediaPlayer.MediaInfo(dureeMs, 0));
        ecran = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        return ecran.get();
    }

    /** Fils d'observation des lecteurs en vie */
    static long observateurs()
    {
        // Counts the live threads whose stack has a frame from a class whose name ends in
        // "MediaObserver"; comparing the count before and after destroy shows whether the screen's
        // observer thread ended.
        return Thread.getAllStackTraces().values().stream()
                .filter(pile -> Arrays.stream(pile).anyMatch(appel -> appel.getClassName().endsWith("MediaObserver"))).count();
    }

    static void assertPosition(int attendue, int position)
    {
        // Playback keeps moving between the click and the read, so up to 499 ms past the expected
        // position is accepted: an expected 5000 passes for anything from 5000 to 5499.
        assertTrue("position " + position, position >= attendue && position < attendue + 500);
    }

    /** Le pourcentage est écrit par le fil d'observation du lecteur */
    static void attendreTexte(Activity activite, int id, String attendu) throws InterruptedException
    {
        // Polls at most 100 times with 20 ms sleeps, about 2 seconds in all, idling the main
        // looper on each turn so text posted from the observer thread gets applied; the final
        // assert reports the last text seen.
        for (int i = 0; i < 100 && !attendu.equals(texte(activite, id)); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(attendu, texte(activite, id));
    }

    static void cliquer(Activity activite, int id)
    {
        // performClick runs the listener, and the idle then runs anything it posted to the main
        // looper, such as toasts.
        activite.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lecteurAudio() throws Exception
    {
        MediaActivity audio = lecteur("audioCustom", "son.wav", 20000);
        // The screen's private mediaPlayer field, read by reflection so its real state can be
        // checked.
        MediaPlayer lecteur = ReflectionHelpers.getField(audio, "mediaPlayer");
        // Comme sur l'appareil, un appel hors de l'état permis échoue
        shadowOf(lecteur).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertEquals(MainActivityTest.MEDIAS + "son.wav", texte(audio, R.id.refMediaAudio));
        // Le pourcentage ne s'écrit que sur le fil de l'interface
        final boolean[] horsInterface = {false};
        ((TextView) audio.findViewById(R.id.infoAudioProgress)).addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence texte, int debut, int nombre, int apres) {}
            public void onTextChanged(CharSequence texte, int debut, int avant, int nombre) {}
            public void afterTextChanged(Editable texte)
            {
                // Records any text change made off the main looper; the flag never resets, so a
                // single such change fails the later check.
                horsInterface[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });

        // Prêt, le média se lit seul
        assertTrue(lecteur.isPlaying());
        // At position 0, a 5-second step back is refused with a toast.
        cliquer(audio, R.id.btn_AudioBackward);
        assertEquals("Impossible de reculer de 5 secondes", ShadowToast.getTextOfLatestToast());
        cliquer(audio, R.id.btn_AudioForward);
        assertPosition(5000, lecteur.getCurrentPosition());
        // With a 20000 ms duration, the percentage is position × 100 / 20000, that is position /
        // 200, rounded: 5123 ms gives 25.6, shown as 26%.
        attendreTexte(audio, R.id.infoAudioProgress, Math.round(lecteur.getCurrentPosition() / 200.0) + "%");
        assertFalse(horsInterface[0]);
        cliquer(audio, R.id.btn_AudioBackward);
        assertPosition(0, lecteur.getCurrentPosition());
        // From about 0 the first three steps reach 5000, 10000 and 15000; the fourth, to 20000, is
        // refused, so the position stays near 15000 and the "cannot go forward" toast appears.
        for (int i = 0; i < 4; i++)
        {
            cliquer(audio, R.id.btn_AudioForward);
        }
        assertPosition(15000, lecteur.getCurrentPosition());
        assertEquals("Impossible d’avancer de 5 secondes", ShadowToast.getTextOfLatestToast());
        cliquer(audio, R.id.btn_AudioDebut);
        assertPosition(0, lecteur.getCurrentPosition());

        ((SeekBar) audio.findViewById(R.id.audioSeekBar)).setProgress(99);
        // Both of the two top positions of the volume bar give the player a left volume of 1.
        assertEquals(1f, shadowOf(lecteur).getLeftVolume(), 0.001f);
        ((SeekBar) audio.findViewById(R.id.audioSeekBar)).setProgress(100);
        assertEquals(1f, shadowOf(lecteur).getLeftVolume(), 0.001f);
        // Tapping the progress bar reports the duration, 20000 ms shown as 20 seconds.
        cliquer(audio, R.id.AudioProgressBar);
        assertEquals("Durée du média : \n20 secondes", ShadowToast.getTextOfLatestToast());

        cliquer(audio, R.id.btn_AudioPlay_Stop);
        assertFalse(lecteur.isPlaying());
        cliquer(audio, R.id.btn_AudioPlay_Stop);
        assertTrue(lecteur.isPlaying());
        // Going to the end stops playback with an end toast; play then starts it again.
        cliquer(audio, R.id.btn_AudioFin);
        assertEquals("Fin de la lecture", ShadowToast.getTextOfLatestToast());
        assertFalse(lecteur.isPlaying());
        // Relecture
        cliquer(audio, R.id.btn_AudioPlay_Stop);
        assertTrue(lecteur.isPlaying());

        // Retour starts MainActivity, finishes this screen and logs that the player closed.
        shadowOf(audio).clickMenuItem(R.id.menu_retour);
        assertEquals(MainActivity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
        assertTrue(audio.isFinishing());
        assertTrue(Outils.texteLog().contains("Audio : fermeture du lecteur"));

        // Le fil d'observation s'arrête avec l'écran
        long enVie = observateurs();
        ecran.pause().stop().destroy();
        // Waits at most 50 × 20 ms for the count to change; exactly one observer thread must have
        // ended.
        for (int i = 0; i < 50 && observateurs() == enVie; i++)
        {
            Thread.sleep(20);
        }
        assertEquals(enVie - 1, observateurs());
    }

    @Test
    public void lecteurVideo() throws Exception
    {
        MediaActivity video = lecteur("videoCustom", "video.mp4", 20000);
        VideoView vue = (VideoView) video.findViewById(R.id.videoView);
        assertEquals(MainActivityTest.MEDIAS + "video.mp4", shadowOf(vue).getVideoURIString());
        // Le lecteur vidéo de l'appareil annonce la vidéo prête
        shadowOf(vue).setDuration(20000);
        // The prepared callback is called by hand after the duration is set, so the screen sees a
        // ready 20-second video and starts it.
        shadowOf(vue).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(vue.isPlaying());

        cliquer(video, R.id.btn_VideoBackward);
        assertEquals("Impossible de reculer de 5 secondes", ShadowToast.getTextOfLatestToast());
        cliquer(video, R.id.btn_VideoForward);
        // Unlike the audio positions, the video positions are asserted exactly.
        assertEquals(5000, vue.getCurrentPosition());
        // 5000 ms of a 20000 ms video is 25%.
        attendreTexte(video, R.id.infoVideoProgress, "25%");
        // End moves to 20000; a forward step from there is refused, and a step back lands on
        // 15000.
        cliquer(video, R.id.btn_VideoFin);
        assertEquals(20000, vue.getCurrentPosition());
        cliquer(video, R.id.btn_VideoForward);
        assertEquals("Impossible d’avancer de 5 secondes", ShadowToast.getTextOfLatestToast());
        cliquer(video, R.id.btn_VideoBackward);
        assertEquals(15000, vue.getCurrentPosition());
        cliquer(video, R.id.btn_VideoDebut);
        assertEquals(0, vue.getCurrentPosition());
        cliquer(video, R.id.btn_VideoPlay_Stop);
        assertFalse(vue.isPlaying());
        cliquer(video, R.id.btn_VideoPlay_Stop);
        assertTrue(vue.isPlaying());

        ((SeekBar) video.findViewById(R.id.videoSeekBar)).setProgress(3);
        // The video volume bar sets the device's music stream volume rather than a player volume:
        // progress 3 gives stream volume 3.
        assertEquals(3, ((AudioManager) video.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // A started player is handed to the completion callback; after the callback it is back in
        // IDLE, the state that a reset leaves.
        MediaPlayer lecteur = new MediaPlayer();
        lecteur.setDataSource(MainActivityTest.MEDIAS + "video.mp4");
        lecteur.prepare();
        lecteur.start();
        shadowOf(vue).getOnCompletionListener().onCompletion(lecteur);
        assertEquals("Fin de la lecture", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(lecteur).getState());
        // The error codes pass unchanged into the dialog message as "What … extra …".
        shadowOf(vue).getOnErrorListener().onError(new MediaPlayer(), 1, -1004);
        assertEquals("Erreur vidéo", shadowOf(dialogue()).getTitle().toString());
        assertEquals("What 1 extra -1004", Outils.message(dialogue()));

        shadowOf(video).clickMenuItem(R.id.menu_retour);
        assertEquals(MainActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertTrue(video.isFinishing());
    }

    @Test
    public void lecteurTypeInconnuOuSourceIllisible()
    {
        // The "image" media type is rejected with a toast.
        Intent intent = new Intent(principale, MediaActivity.class).putExtra("mediaURL", MainActivityTest.MEDIAS + "image.png").putExtra("typeMedia", "image");
        Robolectric.buildActivity(MediaActivity.class, intent).setup();
        assertEquals("Erreur dans le type de média", ShadowToast.getTextOfLatestToast());

        String absent = MainActivityTest.MEDIAS + "absent.wav";
        // The shadow player throws this IOException when its source is set, as an unreachable
        // server would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(absent), new IOException("Serveur injoignable"));
        intent = new Intent(principale, MediaActivity.class).putExtra("mediaURL", absent).putExtra("typeMedia", "audio");
        MediaActivity audio = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        // The URL label is filled in even though loading failed.
        assertEquals(absent, texte(audio, R.id.refMediaAudio));
        assertEquals(audio.getString(R.string.LogMediaLoadError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consultationDuLog() throws Exception
    {
        // The log menu opens TextActivity on the log file, titled with the file's name.
        shadowOf(principale).clickMenuItem(R.id.menu_logedit);
        TextActivity log = Outils.suivante(principale, TextActivity.class);
        assertEquals("webViewBase.log", log.getTitle().toString());
        assertTrue(texte(log, R.id.texte).contains("Chargement de la page : " + MainActivityTest.ACCUEIL));

        // A file that does not exist shows the unreadable-file message.
        Intent absent = new Intent(principale, TextActivity.class).putExtra("textFileName", "absent.log");
        log = Robolectric.buildActivity(TextActivity.class, absent).setup().get();
        assertTrue(texte(log, R.id.texte).startsWith("Fichier illisible : "));
    }

    @Test
    public void cookiesDeLaPageCourante()
    {
        CookieManager.getInstance().setCookie(MainActivityTest.ACCUEIL, "prenom=Jean");
        CookieManager.getInstance().setCookie(MainActivityTest.ACCUEIL, "ville=Paris");
        // This bridge page name opens the cookie screen for the current page, here the home URL.
        pont().viewVsPageWeb("AndroidManagementCookies");
        CookiesActivity cookies = Outils.suivante(principale, CookiesActivity.class);
        // The expected "\n" assumes that the line separator of the JVM running the test is "\n".
        assertEquals("Page : " + MainActivityTest.ACCUEIL + "\n\nprenom=Jean\nville=Paris", texte(cookies, R.id.texte));

        // Once every cookie is removed, the screen shows the no-cookie text.
        CookieManager.getInstance().removeAllCookies(null);
        pont().viewVsPageWeb("AndroidManagementCookies");
        cookies = Outils.suivante(principale, CookiesActivity.class);
        assertTrue(texte(cookies, R.id.texte).endsWith("Aucun cookie pour cette page."));
    }

    @Test
    public void syntheseVocaleEnFrancais()
    {
        pont().TTSVR("TTS");
        // The speech screen is built from the intent that the bridge's "TTS" request started.
        ActivityController<TTSActivity> ecran = Robolectric.buildActivity(TTSActivity.class, shadowOf(principale).getNextStartedActivity()).setup();
        ShadowTextToSpeech moteur = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit is signalled by hand as SUCCESS, as the engine would signal it, before the
        // language is checked.
        moteur.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.FRANCE, moteur.getCurrentLanguage());

        ((EditText) ecran.get().findViewById(R.id.texteALire)).setText("Bonjour à tous");
        cliquer(ecran.get(), R.id.btn_Parler);
        assertEquals("Bonjour à tous", moteur.getLastSpokenText());
        // Destroying the screen has to shut the engine down.
        ecran.destroy();
        assertTrue(moteur.isShutdown());
    }

    @Test
    public void reconnaissanceVocale()
    {
        pont().TTSVR("VR");
        VoiceRecognitionActivity vr = Outils.suivante(principale, VoiceRecognitionActivity.class);
        // With no recognizer registered, the click only shows a toast.
        cliquer(vr, R.id.btn_Ecouter);
        assertEquals("Aucune reconnaissance vocale installée", ShadowToast.getTextOfLatestToast());

        ResolveInfo module = new ResolveInfo();
        module.activityInfo = new ActivityInfo();
        module.activityInfo.packageName = "fr.exemple.reconnaissance";
        module.activityInfo.name = "Reconnaissance";
        // Registering a handler for the recognition intent lets resolveActivity find one, so the
        // next click starts it for a result.
        shadowOf(vr.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), module);
        cliquer(vr, R.id.btn_Ecouter);
        IntentForResult demande = shadowOf(vr).getNextStartedActivityForResult();
        assertEquals("fr-FR", demande.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent phrases = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("bonjour", "bonsoir")));
        // Delivers two phrases as the recognizer's result; they appear one per line.
        shadowOf(vr).receiveResult(demande.intent, Activity.RESULT_OK, phrases);
        assertEquals("bonjour\nbonsoir", texte(vr, R.id.resultatVR));
    }
}
