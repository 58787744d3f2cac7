/*
 * Robolectric tests of MainActivity, the WebView host. They cover launch and logging, and the
 * WebChromeClient and WebViewClient callbacks: JavaScript dialogs, popup windows, HTTP
 * authentication, SSL and network errors, special links and the file chooser. They also cover the
 * options menu, the back key and the JavaScript bridge. Each test resets the static current page
 * and launches a fresh activity, then calls the registered clients and bridge directly, as the
 * WebView would. Results are read from the loaded URL, dialogs, toasts, started intents and the
 * log text, and dialogs are always fetched through dialogue(), which idles the main looper first.
 */
package fr.ixrotor.webViewBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * The home page the host loads at launch; its server is also the base of the other pages used
     * here.
     */
    static final String ACCUEIL = "http://localhost:8089/index.html";
    /**
     * Base URL of the media files that the media list points to.
     */
    static final String MEDIAS = "http://localhost:8089/TestAndroid/DocEtMedias/";

    MainActivity activite;
    WebView webView;

    @Before
    public void avant()
    {
        // Cleared so that a page saved by an earlier test does not change what the launch loads.
        MainActivity.currentWebPage = null;
        activite = Outils.lancer(null);
        webView = activite.webView;
    }

    WebChromeClient chrome()
    {
        // The client MainActivity set on its WebView, as recorded by the shadow.
        return shadowOf(webView).getWebChromeClient();
    }

    WebViewClient client()
    {
        return shadowOf(webView).getWebViewClient();
    }

    String pageCourante()
    {
        // Text of the label showing the page being loaded: "En cours : " followed by its URL.
        return ((TextView) activite.findViewById(R.id.currentPage)).getText().toString();
    }

    /** L'historique de la WebView de l'hôte : l'accueil puis une autre page */
    void naviguer()
    {
        // History entries are pushed by hand around the load, home first and then the second page,
        // which leaves one page to go back to.
        shadowOf(webView).pushEntryToHistory(ACCUEIL);
        webView.loadUrl("http://localhost:8089/androidToWeb.html");
        shadowOf(webView).pushEntryToHistory("http://localhost:8089/androidToWeb.html");
    }

    static AlertDialog dialogue()
    {
        // Idling first lets any dialog posted to the main looper be shown, so the latest dialog is
        // the one just requested.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void cliquer(AlertDialog dialogue, int bouton)
    {
        // The idle runs whatever the button's listener posted before the assertions read the
        // result.
        dialogue.getButton(bouton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lancementChargeLAccueilEtEcritLeLog() throws Exception
    {
        // The launch loads the home URL, shows it as in progress and logs the load.
        assertEquals(ACCUEIL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("En cours : " + ACCUEIL, pageCourante());
        assertTrue(Outils.texteLog().contains("Chargement de la page : " + ACCUEIL));

        // Below 100 the title shows the percentage; at 100 it goes back to the app title.
        chrome().onProgressChanged(webView, 40);
        assertEquals("40 % en cours ..", activite.getTitle().toString());
        chrome().onProgressChanged(webView, 100);
        assertEquals("WebView Base", activite.getTitle().toString());
        assertEquals("© ixrotor 2026", activite.getActionBar().getSubtitle().toString());
    }

    @Test
    public void lancementSansRepertoireMontreAutorisationsEtLaPageDErreur() throws Exception
    {
        // Un fichier à la place du répertoire empêche sa création
        Outils.fichierLog().delete();
        Outils.fichierLog().getParentFile().delete();
        // createNewFile puts a plain file where the log directory should be, so the directory
        // cannot be created at launch.
        Outils.fichierLog().getParentFile().createNewFile();
        // Reset again, since the activity is launched a second time.
        MainActivity.currentWebPage = null;
        activite = Outils.lancer(null);

        assertEquals("Autorisations", shadowOf(dialogue()).getTitle().toString());
        // Without the directory the host shows the permissions dialog and loads the bundled error
        // page instead of home.
        assertEquals("file:///android_asset/erreur.html", shadowOf(activite.webView).getLastLoadedUrl());
        // Opening the asset throws if erreur.html is not packaged, which fails the test.
        activite.getAssets().open("erreur.html").close();
        // Pas de log : son effacement échoue
        shadowOf(activite).clickMenuItem(R.id.menu_logdelete);
        assertEquals("Fichier log non effacé", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialoguesJavaScriptRepondentALaPage()
    {
        // The receiver keeps the result object when a page dialog completes; that is how each
        // answer is checked.
        final JsResult[] fin = new JsResult[1];
        JsResult.ResultReceiver recepteur = new JsResult.ResultReceiver()
        {
            public void onJsResultComplete(JsResult resultat)
            {
                fin[0] = resultat;
            }
        };
        assertTrue(chrome().onJsAlert(webView, ACCUEIL, "Alerte de la page", new JsResult(recepteur)));
        assertTrue(Outils.message(dialogue()).startsWith("Alerte de la page"));
        // OK on the alert confirms its result.
        cliquer(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(fin[0].getResult());

        JsResult confirmation = new JsResult(recepteur);
        chrome().onJsConfirm(webView, ACCUEIL, "Confirmez-vous ?", confirmation);
        // Cancel on the confirmation cancels the JsResult.
        cliquer(dialogue(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirmation).wasCancelled());

        JsPromptResult saisie = new JsPromptResult(recepteur);
        // The prompt dialog's view is an EditText, and its text becomes the prompt's string
        // result.
        chrome().onJsPrompt(webView, ACCUEIL, "Votre nom ?", "", saisie);
        ((EditText) shadowOf(dialogue()).getView()).setText("Jean");
        cliquer(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(saisie.getResult());
        assertEquals("Jean", saisie.getStringResult());

        // La page peut être quittée
        fin[0] = null;
        // No dialog is shown before unload: the call returns true and the result is confirmed at
        // once.
        assertTrue(chrome().onJsBeforeUnload(webView, ACCUEIL, "Quitter ?", new JsResult(recepteur)));
        assertTrue(fin[0].getResult());
    }

    @Test
    public void fenetrePopupDansUnDialogue()
    {
        // The transport travels in the message; after the call it has to hold the new WebView,
        // which is shown inside a dialog titled with the app name.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        assertTrue(chrome().onCreateWindow(webView, false, true, message));
        assertEquals("WebView Base", shadowOf(dialogue()).getTitle().toString());
        assertNotNull(transport.getWebView());
        assertEquals(transport.getWebView(), shadowOf(dialogue()).getView());

        // Without a message no window is created, and the call returns false.
        assertFalse(chrome().onCreateWindow(webView, false, true, null));
    }

    @Test
    public void authentificationHttpTransmetLaSaisie() throws Exception
    {
        final String[] saisie = new String[2];
        // Captures the user name and password that are handed to proceed.
        HttpAuthHandler gestionnaire = new HttpAuthHandler()
        {
            @Override
            public void proceed(String utilisateur, String motDePasse)
            {
                saisie[0] = utilisateur;
                saisie[1] = motDePasse;
            }
        };
        // The dialog names the host; its view holds the two input fields filled in below.
        client().onReceivedHttpAuthRequest(webView, gestionnaire, "localhost", "Zone privée");
        AlertDialog boite = dialogue();
        assertTrue(Outils.message(boite).contains("Serveur : localhost"));
        ((TextView) shadowOf(boite).getView().findViewById(R.id.TxtUsername)).setText("jean");
        ((TextView) shadowOf(boite).getView().findViewById(R.id.txtPassword)).setText("secret");
        cliquer(boite, DialogInterface.BUTTON_POSITIVE);

        assertEquals("jean", saisie[0]);
        assertEquals("secret", saisie[1]);
        assertTrue(Outils.texteLog().contains("Saisie Utilisateur : jean"));
        // The user name is logged but the password is not.
        assertFalse(Outils.texteLog().contains("secret"));
    }

    @Test
    public void erreurSslEtPageDErreurHorsLigne()
    {
        final boolean[] annule = {false};
        SslErrorHandler gestionnaire = new SslErrorHandler()
        {
            @Override
            public void cancel()
            {
                annule[0] = true;
            }
        };
        // An expired certificate shows its reason in a toast, and the load is cancelled through
        // the handler.
        client().onReceivedSslError(webView, gestionnaire, new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", "c", "d"), ACCUEIL));
        assertEquals("Erreur SSL : Le certificat a expiré.", ShadowToast.getTextOfLatestToast());
        assertTrue(annule[0]);

        // En ligne, la page reste
        client().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", ACCUEIL);
        // While a network is available, the error leaves the last loaded URL unchanged.
        assertEquals(ACCUEIL, shadowOf(webView).getLastLoadedUrl());

        ConnectivityManager connexions = (ConnectivityManager) activite.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the active network and the Wi-Fi info makes the host see no network, so
        // the same error now shows a toast and loads the error page.
        shadowOf(connexions).setActiveNetworkInfo(null);
        shadowOf(connexions).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        client().onReceivedError(webView, -2, "net::ERR_INTERNET_DISCONNECTED", ACCUEIL);
        assertEquals("Réseau absent", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/erreur.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void liensTelGeoHttpEtMail()
    {
        // Each link returns true when the host handles it itself and false when the WebView should
        // load it.
        assertTrue(client().shouldOverrideUrlLoading(webView, "tel:0102030405"));
        Intent appel = shadowOf(activite).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        assertEquals("tel:0102030405", appel.getDataString());

        // geo : sans application de cartes rien ne démarre
        String geo = "geo:48.8566,2.3522";
        // geo still returns true even when nothing can open it.
        assertTrue(client().shouldOverrideUrlLoading(webView, geo));
        assertNull(shadowOf(activite).getNextStartedActivity());
        ResolveInfo cartes = new ResolveInfo();
        cartes.activityInfo = new ActivityInfo();
        cartes.activityInfo.packageName = "com.google.android.apps.maps";
        cartes.activityInfo.name = "Cartes";
        // Registers a handler for the geo view intent restricted to a maps package; after that,
        // the same link starts an activity carrying the geo URI.
        shadowOf(activite.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(geo)).setPackage("com.google.android.apps.maps"), cartes);
        client().shouldOverrideUrlLoading(webView, geo);
        assertEquals(geo, shadowOf(activite).getNextStartedActivity().getDataString());

        String page = "http://localhost:8089/androidToWeb.html";
        // http links are left to the WebView, and the current-page label follows them.
        assertFalse(client().shouldOverrideUrlLoading(webView, page));
        assertEquals("En cours : " + page, pageCourante());

        // Each mailto field becomes an extra of a send intent: the address list, cc, bcc, subject
        // and body, with %20 decoded to spaces.
        assertTrue(client().shouldOverrideUrlLoading(webView,
                "mailto:jean@exemple.fr?cc=paul@exemple.fr&bcc=luc@exemple.fr&subject=Objet%20du%20mail&body=Corps%20du%20mail"));
        Intent mail = shadowOf(activite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("jean@exemple.fr", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("paul@exemple.fr", mail.getStringExtra(Intent.EXTRA_CC));
        assertEquals("luc@exemple.fr", mail.getStringExtra(Intent.EXTRA_BCC));
        assertEquals("Objet du mail", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Corps du mail", mail.getStringExtra(Intent.EXTRA_TEXT));

        // A bare address also works and gives a one-element address list; after the mail links the
        // host is finishing.
        client().shouldOverrideUrlLoading(webView, "mailto:jean@exemple.fr");
        assertEquals("jean@exemple.fr", shadowOf(activite).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(activite.isFinishing());
    }

    @Test
    public void selecteurDeFichiersPuisInformationsDuFichier() throws Exception
    {
        // Minimal chooser parameters whose createIntent asks for any content.
        WebChromeClient.FileChooserParams parametres = new WebChromeClient.FileChooserParams()
        {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        };
        final List<Uri[]> recus = new ArrayList<>();
        // The callback collects each URI array the chooser delivers, or null.
        assertTrue(chrome().onShowFileChooser(webView, recus::add, parametres));
        IntentForResult choix = shadowOf(activite).getNextStartedActivityForResult();
        // The chooser uses request code 15000 and accepts any MIME type.
        assertEquals(15000, choix.requestCode);
        assertEquals("*/*", choix.intent.getType());

        File choisi = new File(Outils.fichierLog().getParentFile(), "choisi.txt");
        // "onze octets" is 11 ASCII bytes, hence "Taille : 11 B" below.
        Files.write(choisi.toPath(), "onze octets".getBytes());
        // A content URI from the app's FileProvider authority, as a picker would return it.
        Uri uri = android.support.v4.content.FileProvider.getUriForFile(activite, "fr.ixrotor.webViewBase.fileprovider", choisi);
        // A successful result shows an info dialog with the name and size, and passes the URI
        // array to the callback.
        activite.onActivityResult(15000, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("Résultat du choix", shadowOf(dialogue()).getTitle().toString());
        String infos = Outils.message(dialogue());
        assertTrue(infos.contains("Inconnu"));
        assertTrue(infos.contains("Nom : choisi.txt"));
        assertTrue(infos.contains("Taille : 11 B"));
        assertArrayEquals(new Uri[]{uri}, recus.get(0));

        // Un fichier sans colonne de taille
        chrome().onShowFileChooser(webView, recus::add, parametres);
        activite.onActivityResult(15000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(choisi)));
        assertTrue(Outils.message(dialogue()).contains("Taille : 11 B"));

        chrome().onShowFileChooser(webView, recus::add, parametres);
        // A cancel gives a toast and a null delivery, so the callback has been called three times,
        // the last time with null.
        activite.onActivityResult(15000, Activity.RESULT_CANCELED, null);
        assertEquals("Aucun fichier choisi", ShadowToast.getTextOfLatestToast());
        assertEquals(3, recus.size());
        assertNull(recus.get(2));
    }

    @Test
    public void menuActualiserVersionIconeEtReinitialiser() throws Exception
    {
        // A PopupMenu supplies a Menu to inflate into without an action bar.
        Menu menu = new PopupMenu(activite, webView).getMenu();
        assertTrue(activite.onCreateOptionsMenu(menu));
        // The third item's submenu has eight entries, starting with Retour, and the last one
        // carries an icon.
        assertEquals(8, menu.getItem(2).getSubMenu().size());
        assertEquals("Retour", menu.getItem(2).getSubMenu().getItem(0).getTitle().toString());
        assertNotNull(menu.getItem(2).getSubMenu().getItem(7).getIcon());

        // Refresh logs the current page, version loads the bundled versions page, and the home
        // button shows a toast.
        shadowOf(activite).clickMenuItem(R.id.menu_actu);
        assertTrue(Outils.texteLog().contains("Menu actualiser : " + ACCUEIL));
        shadowOf(activite).clickMenuItem(R.id.menu_version);
        assertEquals("file:///android_asset/versions.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(activite).clickMenuItem(android.R.id.home);
        assertEquals("© ixrotor 2026", ShadowToast.getTextOfLatestToast());

        // Reset restarts MainActivity, finishes this one and clears the saved current page.
        shadowOf(activite).clickMenuItem(R.id.menu_reinitialiser);
        assertEquals(MainActivity.class.getName(), shadowOf(activite).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activite.isFinishing());
        assertNull(MainActivity.currentWebPage);
    }

    @Test
    public void menuQuitter() throws Exception
    {
        // Quit finishes the activity, clears the saved page and logs the end.
        shadowOf(activite).clickMenuItem(R.id.menu_quitter);
        assertTrue(activite.isFinishing());
        assertNull(MainActivity.currentWebPage);
        assertTrue(Outils.texteLog().contains("Fin de l’application"));
    }

    @Test
    public void menuRetourAvecEtSansHistorique()
    {
        // With one page of history, Retour goes back once and the label returns to home.
        naviguer();
        shadowOf(activite).clickMenuItem(R.id.menu_back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals("En cours : " + ACCUEIL, pageCourante());

        // A new host with no pushed history restarts MainActivity instead, then finishes.
        MainActivity autre = Outils.lancer(null);
        shadowOf(autre).clickMenuItem(R.id.menu_back);
        assertEquals(MainActivity.class.getName(), shadowOf(autre).getNextStartedActivity().getComponent().getClassName());
        assertTrue(autre.isFinishing());
    }

    @Test
    public void menuChangerDeSite()
    {
        shadowOf(activite).clickMenuItem(R.id.menu_ciblechange);
        assertEquals("Changer de site", shadowOf(dialogue()).getTitle().toString());
        // Choosing the second site restarts MainActivity, and launching that intent loads the
        // chosen page.
        shadowOf(dialogue()).clickOnItem(1);

        Intent relance = shadowOf(activite).getNextStartedActivity();
        // The flag is tested with a mask, since other flags may be set too.
        assertTrue((relance.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity nouvelle = Outils.lancer(relance);
        assertEquals("http://localhost:8089/androidToWeb.html", shadowOf(nouvelle.webView).getLastLoadedUrl());
    }

    @Test
    public void menuVotreSiteValideEtMalForme()
    {
        shadowOf(activite).clickMenuItem(R.id.menu_votreSelection);
        ((EditText) shadowOf(dialogue()).getView()).setText("https://www.exemple.fr/page.html");
        // A well-formed URL typed in the dialog is loaded as it is.
        cliquer(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.exemple.fr/page.html", shadowOf(webView).getLastLoadedUrl());

        shadowOf(activite).clickMenuItem(R.id.menu_votreSelection);
        ((EditText) shadowOf(dialogue()).getView()).setText("pas une adresse");
        // A malformed entry only raises a toast, and the last loaded URL stays the previous one.
        cliquer(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("URL mal formée!", ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.exemple.fr/page.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuPartagerPuisEffacerLeLog()
    {
        shadowOf(activite).clickMenuItem(R.id.menu_logexport);
        // Sharing wraps a send intent in a chooser, and the stream is the log's FileProvider
        // content URI.
        Intent choix = shadowOf(activite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
        Intent partage = choix.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://fr.ixrotor.webViewBase.fileprovider/webVieWBase/webViewBase.log"),
                partage.getParcelableExtra(Intent.EXTRA_STREAM));

        // Deleting the log shows a toast and removes the file.
        shadowOf(activite).clickMenuItem(R.id.menu_logdelete);
        assertEquals("Fichier log effacé", ShadowToast.getTextOfLatestToast());
        assertFalse(Outils.fichierLog().exists());
    }

    @Test
    public void toucheRetourEtAutreTouche()
    {
        // Back without history is still consumed (true) and reports that there is no previous
        // page.
        assertTrue(activite.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Pas de page précédente", ShadowToast.getTextOfLatestToast());

        naviguer();
        // With history, back calls goBack once.
        activite.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // Any other key is not handled: the call returns false and shows a toast.
        assertFalse(activite.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals("Action non exécutée", ShadowToast.getTextOfLatestToast());
    }

    MainActivity.WebAppInterface pont()
    {
        // The bridge object registered on the WebView as "Android".
        return (MainActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    @Test
    public void pontInfo()
    {
        // Info shows the page's message in a dialog, after a fixed prefix.
        pont().Info("Bonjour de la page");
        assertEquals("Message de la page web : Bonjour de la page", Outils.message(dialogue()));
    }

    @Test
    public void pontViewVsPageWebChargeLesPages()
    {
        // This page needs a confirmation, and OK loads it.
        pont().viewVsPageWeb("androidToWeb");
        cliquer(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://localhost:8089/androidToWeb.html", shadowOf(webView).getLastLoadedUrl());

        String[] pages = {"setCookies", "clearCookies", "clearAllCookies", "readCookies"};
        // These four load directly, at the server root plus the name plus ".html"; the idle lets
        // the posted load run.
        for (String page : pages)
        {
            pont().viewVsPageWeb(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("http://localhost:8089/" + page + ".html", shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void pontMediasClassiqueChargeLeFichierDansLaWebView()
    {
        pont().Medias("videoClassique");
        // Picking the first classic video restarts the host, whose WebView then loads the file
        // directly.
        shadowOf(dialogue()).clickOnItem(0);
        MainActivity nouvelle = Outils.lancer(shadowOf(activite).getNextStartedActivity());
        assertEquals(MEDIAS + "video.mp4", shadowOf(nouvelle.webView).getLastLoadedUrl());
    }

    @Test
    public void pontMediasIntentImplicite() throws Exception
    {
        // With no app for the PDF, nothing starts and the log names the URL.
        pont().Medias("fichierIntent");
        shadowOf(dialogue()).clickOnItem(0);
        assertNull(shadowOf(activite).getNextStartedActivity());
        assertTrue(Outils.texteLog().contains("Aucune application pour : " + MEDIAS + "document.pdf"));

        ResolveInfo lecteur = new ResolveInfo();
        lecteur.activityInfo = new ActivityInfo();
        lecteur.activityInfo.packageName = "fr.exemple.pdf";
        lecteur.activityInfo.name = "Lecteur";
        // Once a handler exists for viewing that URL as application/pdf, the same choice starts a
        // view intent with that type.
        shadowOf(activite.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(MEDIAS + "document.pdf"), "application/pdf"), lecteur);
        pont().Medias("fichierIntent");
        shadowOf(dialogue()).clickOnItem(0);
        Intent vue = shadowOf(activite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vue.getAction());
        assertEquals("application/pdf", vue.getType());
    }
}
