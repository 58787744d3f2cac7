/*
 * Démarrage de l'application ici (stand-in du lanceur Android) : Robolectric est l'hôte.
 * Démarre le site de remplacement, lance l'activité que le manifeste déclare au lanceur comme le
 * ferait l'écran d'accueil, laisse la WebView de l'hôte finir le chargement de la page, puis
 * affiche ce que montre l'écran et le fichier log.
 * mvn -q test -Dtest=Lancement
 */
package fr.ixrotor.webViewBase.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class Lancement
{
    @Test
    @SuppressWarnings("unchecked")
    public void lancer() throws Exception
    {
        SiteWeb site = new SiteWeb(new File("stubs/site"), SiteWeb.PORT, new File("target/recus"));
        try
        {
            Context contexte = RuntimeEnvironment.getApplication();
            Intent lanceur = contexte.getPackageManager().getLaunchIntentForPackage(contexte.getPackageName());
            Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(lanceur.getComponent().getClassName());
            Activity activite = Robolectric.buildActivity(classe, lanceur).setup().get();

            // La WebView de l'hôte ne charge rien : elle joue les rappels d'un chargement réussi
            WebView webView = activite.findViewById(contexte.getResources().getIdentifier("webview", "id", contexte.getPackageName()));
            String url = shadowOf(webView).getLastLoadedUrl();
            ReflectionHelpers.callInstanceMethod(shadowOf(webView), "performSuccessfulPageLoad", ClassParameter.from(String.class, url));
            shadowOf(Looper.getMainLooper()).idle();

            TextView pageCourante = activite.findViewById(contexte.getResources().getIdentifier("currentPage", "id", contexte.getPackageName()));
            System.out.println("Écran de " + lanceur.getComponent().getShortClassName());
            System.out.println("  Titre      : " + activite.getTitle());
            System.out.println("  Sous-titre : " + activite.getActionBar().getSubtitle());
            System.out.println("  WebView    : " + url);
            System.out.println("  " + pageCourante.getText());
            File log = new File(Environment.getExternalStorageDirectory(), "webVieWBase/webViewBase.log");
            System.out.println("Fichier log " + log + " :");
            for (String ligne : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8))
            {
                if (!ligne.isEmpty())
                {
                    System.out.println("  " + ligne);
                }
            }
        } finally
        {
            site.arreter();
        }
    }
}
