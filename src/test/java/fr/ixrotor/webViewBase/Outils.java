package fr.ixrotor.webViewBase;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Outils des tests : lancement de MainActivity, attente des dialogues, lecture du log.
 */
class Outils
{
    static File fichierLog()
    {
        return new File(Environment.getExternalStorageDirectory(), "webVieWBase/webViewBase.log");
    }

    static String texteLog() throws Exception
    {
        return new String(Files.readAllBytes(fichierLog().toPath()), StandardCharsets.UTF_8);
    }

    /** MainActivity lancée par l'intent donné (null : comme le lanceur) */
    static MainActivity lancer(Intent intent)
    {
        if (intent == null)
        {
            intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        }
        // Les chemins du FileProvider restent en cache d'un test à l'autre
        ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new HashMap<>());
        MainActivity activite = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activite;
    }

    /** L'activité que l'activité a démarrée, construite avec son intent */
    static <T extends Activity> T suivante(Activity activite, Class<T> classe)
    {
        Intent intent = shadowOf(activite).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Attend le dialogue du titre donné (tâches de fond comprises) */
    static AlertDialog attendreDialogue(String titre) throws Exception
    {
        long fin = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < fin)
        {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
            if (dialogue != null && dialogue.isShowing() && titre.contentEquals(shadowOf(dialogue).getTitle()))
            {
                return dialogue;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Dialogue absent : " + titre);
    }

    static String message(AlertDialog dialogue)
    {
        return shadowOf(dialogue).getMessage().toString();
    }
}
