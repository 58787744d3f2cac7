/*
 * Robolectric tests of MainActivity's download, upload and PDF viewer against SiteWeb, a local
 * server that serves stubs/site and writes received uploads into a temporary folder. Each test
 * gets a new server and a freshly launched MainActivity. A transfer usually goes like this: a
 * bridge method opens a file list, a click makes MainActivity start itself again with a transfer
 * extra, and Outils.lancer builds that activity. The test then waits for the "Transfert terminé :"
 * dialog, whose message holds the result or the error.
 */
package fr.ixrotor.webViewBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import fr.ixrotor.webViewBase.stubs.SiteWeb;

/**
 * Téléchargement, envoi et PDF contre le site de remplacement de stubs/
 */
@RunWith(RobolectricTestRunner.class)
public class TransfertsTest
{
    /**
     * Source files served by SiteWeb; downloads are compared byte for byte with these.
     */
    static final File DOC_ET_MEDIAS = new File("stubs/site/TestAndroid/DocEtMedias");

    /**
     * A new folder for each test, so a "TotoName" upload left by one test cannot satisfy or break
     * another.
     */
    @Rule
    public TemporaryFolder recus = new TemporaryFolder();
    SiteWeb site;
    MainActivity principale;

    @Before
    public void avant() throws Exception
    {
        site = new SiteWeb(new File("stubs/site"), SiteWeb.PORT, recus.getRoot());
        // A static field outlives each activity, so the previous test's page is cleared before
        // launching.
        MainActivity.currentWebPage = null;
        principale = Outils.lancer(null);
    }

    @After
    public void apres()
    {
        // Each avant starts a new server on the same SiteWeb.PORT, so the old one is stopped here.
        site.arreter();
    }

    MainActivity.WebAppInterface pont()
    {
        // The object the WebView exposes to page scripts as "Android"; calling it directly stands
        // in for the page's JavaScript.
        return (MainActivity.WebAppInterface) shadowOf(principale.webView).getJavascriptInterface("Android");
    }

    /** Choix du fichier dans la liste, puis MainActivity relancée avec l'extra du transfert */
    MainActivity choisir(int fichier)
    {
        shadowOf(MainActivityTest.dialogue()).clickOnItem(fichier);
        // Building the intent MainActivity just started is what actually runs the chosen transfer.
        return Outils.lancer(shadowOf(principale).getNextStartedActivity());
    }

    @Test
    public void telechargementVersLaMemoireAvecSaProgression() throws Exception
    {
        pont().Download("");
        choisir(0);
        // The transfer runs in the background, so attendreDialogue keeps idling the main looper
        // for up to 15 s until this dialog shows.
        String message = Outils.message(Outils.attendreDialogue("Transfert terminé :"));
        // The exact-class filter keeps the plain progress Dialog and skips AlertDialogs, which are
        // subclasses.
        Dialog progres = ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).findFirst().get();
        TextView progression = (TextView) progres.findViewById(R.id.tvper);
        ProgressBar barre = (ProgressBar) progres.findViewById(R.id.progressBar1);

        File source = new File(DOC_ET_MEDIAS, "document.pdf");
        File telecharge = new File(Environment.getExternalStorageDirectory(), "webVieWBase/document.pdf");
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(telecharge.toPath()));
        assertEquals("Transfert en cours : 100 %", progression.getText().toString());
        assertEquals(100, barre.getProgress());
        assertTrue(message.contains(source.length() + " B"));
        // Milliseconds are dropped and the date is formatted to the second, as the message shows
        // it.
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(source.lastModified() / 1000 * 1000));
        assertTrue(message.contains("Date du fichier téléchargé : " + date));
    }

    @Test
    public void telechargementDUnFichierAbsent() throws Exception
    {
        // The server has no such file, so the download must fail and leave no local copy.
        Intent intent = new Intent(principale, MainActivity.class).putExtra("downLoadFiles", MainActivityTest.MEDIAS + "absent.pdf");
        Outils.lancer(intent);
        String message = Outils.message(Outils.attendreDialogue("Transfert terminé :"));
        assertTrue(message.startsWith("Erreur de téléchargement."));
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "webVieWBase/absent.pdf").exists());
    }

    @Test
    public void envoiDUnAssetAuServeur() throws Exception
    {
        pont().Upload("");
        choisir(0);
        String message = Outils.message(Outils.attendreDialogue("Transfert terminé :"));

        byte[] asset = principale.getAssets().open("envoi.txt").readAllBytes();
        // The server stores any upload under the name "TotoName" in the temporary folder.
        assertArrayEquals(asset, Files.readAllBytes(new File(recus.getRoot(), "TotoName").toPath()));
        assertTrue(message.contains(asset.length + " B transférés du répertoire : file:///android_asset/envoi.txt"));
        assertTrue(message.contains("vers http://localhost:8089/upload"));
    }

    @Test
    public void envoiDUnAssetAbsentOuSansServeur() throws Exception
    {
        Outils.lancer(new Intent(principale, MainActivity.class).putExtra("upLoadFiles", "absent.txt"));
        String message = Outils.message(Outils.attendreDialogue("Transfert terminé :"));
        assertTrue(message.startsWith("Erreur d’envoi."));
        assertTrue(message.contains("Fichier source introuvable"));

        // With the server stopped, the upload has nothing to reach; a new one is started
        // afterwards so apres still has a server to stop.
        site.arreter();
        Outils.lancer(new Intent(principale, MainActivity.class).putExtra("upLoadFiles", "envoi.txt"));
        message = Outils.message(Outils.attendreDialogue("Transfert terminé :"));
        assertTrue(message.contains("Erreur d’envoi des données"));
        site = new SiteWeb(new File("stubs/site"), SiteWeb.PORT, recus.getRoot());
    }

    @Test
    public void envoiAnnule() throws Exception
    {
        // L'envoi attend dans son fil de fond que l'utilisateur annule
        List<Runnable> fond = new ArrayList<>();
        // Background tasks are only collected, not run, so the cancel click below happens before
        // the upload starts.
        ShadowPausedAsyncTask.overrideExecutor(fond::add);
        Outils.lancer(new Intent(principale, MainActivity.class).putExtra("upLoadFiles", "envoi.txt"));
        Dialog progres = ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).findFirst().get();
        progres.findViewById(R.id.btncancel).performClick();
        fond.forEach(Runnable::run);

        assertTrue(Outils.message(Outils.attendreDialogue("Transfert terminé :")).startsWith("Transfert annulé."));
        assertFalse(new File(recus.getRoot(), "TotoName").exists());
    }

    @Test
    public void pdfTelechargePuisOuvert() throws Exception
    {
        // On the first call the PDF is not on the device, so choosing it offers a download dialog;
        // its positive button starts the transfer.
        pont().Medias("fichierCustom");
        shadowOf(MainActivityTest.dialogue()).clickOnItem(0);
        AlertDialog offre = MainActivityTest.dialogue();
        assertEquals("Fichiers cutomizés", shadowOf(offre).getTitle().toString());
        MainActivityTest.cliquer(offre, DialogInterface.BUTTON_POSITIVE);
        Outils.lancer(shadowOf(principale).getNextStartedActivity());
        Outils.attendreDialogue("Transfert terminé :");

        // Now the file exists locally, so the same choice opens PdfActivity directly.
        pont().Medias("fichierCustom");
        shadowOf(MainActivityTest.dialogue()).clickOnItem(0);
        PdfActivity pdf = Outils.suivante(principale, PdfActivity.class);
        assertEquals("document.pdf", pdf.getTitle().toString());
        // ShadowPdfRenderer counts the /Type /Page objects in the file, which gives this page
        // count.
        assertEquals("Pages : 2", ((TextView) pdf.findViewById(R.id.pdfInfo)).getText().toString());
        assertEquals(3, ((LinearLayout) pdf.findViewById(R.id.pdfPages)).getChildCount());
    }

    @Test
    public void pdfIllisible()
    {
        // The log file does not start with "%PDF-", so ShadowPdfRenderer throws an IOException and
        // the activity reports an unreadable PDF.
        Intent intent = new Intent(principale, PdfActivity.class)
                .putExtra("pdfPathName", Outils.fichierLog().getPath()).putExtra("pdfName", "webViewBase.log");
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        assertTrue(((TextView) pdf.findViewById(R.id.pdfInfo)).getText().toString().startsWith("PDF illisible : "));
    }
}
