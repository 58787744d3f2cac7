/*
 * Shows a configured web site in one WebView and links its pages to native Android features:
 * JavaScript dialogs, HTTP login prompts, the file chooser, mailto/tel/geo links, notifications,
 * media and PDF viewers, and background file download and upload. The page being shown is kept in
 * the static currentWebPage and shown on screen by setPageCourante. A relaunch of MainActivity
 * (restartApplication, changeApplication, or an intent with a downLoadFiles or upLoadFiles extra)
 * reloads from that field. Most steps are appended to a log file on external storage by logFile,
 * which writes only after onCreate has created that file and set boolean_StoragePermission. Page
 * scripts call Java through the WebAppInterface object registered under the name "Android".
 */
package fr.ixrotor.webViewBase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The single activity of this flow, and also the target that several of its own actions relaunch.
 * The static currentWebPage is the only field here that a relaunch reads back. Instance fields
 * such as webView, fileChooserCallback and boolean_StoragePermission are set again in each
 * onCreate.
 */
public class MainActivity extends Activity {

    /**
     * Each value is both the notify() id and the PendingIntent request code in createNotification.
     * Notifying twice with the same id replaces the notification already shown.
     */
    public final static int ID_NOTIFICATION_1                = 1000;
    public final static int ID_NOTIFICATION_2                = 2000;
    /**
     * Values placed under the "Quoi" extra of the intents that the notification buttons send to
     * AnswerNotificationActivity, one for "show details" and one for "delete".
     */
    public final static String AskForDetail_Notification     = "AskForDetail";
    public final static String AskForDelete_Notification     = "AskForDelete";
    /**
     * Channel ids passed to createNotification. A channel is created only the first time its id is
     * seen, so these strings decide which stored channel settings apply.
     */
    public final static String ID_ChannelNotification_1      = "ID_Channel_Notification_1";
    public final static String ID_ChannelNotification_2      = "ID_Channel_Notification_2";
    public final static String NOM_ChannelNotification_1     = "NOM_Channel_Notification_1";
    public final static String NOM_ChannelNotification_2     = "NOM_Channel_Notification_2";
    /**
     * Priority keys that are matched by the switch in createNotification. "Haute" maps to
     * NotificationManager.IMPORTANCE_HIGH there.
     */
    public final static String Prio_ChannelNotification_1    = "Haute";
    public final static String Prio_ChannelNotification_2    = "Haute";
    public final static String ID_AskForDetail_Notification_1= "AskForDetail_1";
    public final static String ID_AskForDetail_Notification_2= "AskForDetail_2";
    public final static String ID_AskForDelete_Notification_1= "AskForDelete_1";
    public final static String ID_AskForDelete_Notification_2= "AskForDelete_2";

    /**
     * Request code passed to startActivityForResult in onShowFileChooser. onActivityResult handles
     * only results that carry this code.
     */
    private static final int FILECHOOSER_RESULTCODE = 15000;
    // Rappel de la page en attente du fichier choisi
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Fetched lazily by createNotification on its first call and reused after that.
     */
    private NotificationManager notifManager;

// FileChooser request permission
    public static int REQUEST_PERMISSIONS = 1;
//
    boolean boolean_StoragePermission=false;
//
    public WebView webView;

    /**
     * Pass one of these two flags as the Save argument of setPageCourante. true stores the URL in
     * currentWebPage so a relaunch reopens it. false only updates the on-screen label.
     */
    public boolean pageTraceWithSave = true;
    public boolean pageTraceWithOutSave = false;
    /**
     * Static, so it outlives a finished instance and tells the next onCreate which page to load.
     * null means "start from R.string.AccesSite". restartApplication and the Quit, Back and Reset
     * menu actions set it to null to force that default.
     */
    static String currentWebPage;

    /**
     * A fixed reference to this activity for the anonymous listeners and clients below, where
     * "this" would mean the listener itself. It is used as the context of every dialog.
     */
    final Activity activity = this;

    /**
     * On Request Permission Result
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @note  FileChooser permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Called with the answer to the READ_EXTERNAL_STORAGE requests made before opening the log
        // viewer or a local PDF.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        logFile(getString(R.string.LogOnRequestPermissionsResult)+ "  " + requestCode);

        // Only the first entry of grantResults is read, which matches the single permission in
        // each request. An empty array, as after an interrupted request, counts as a refusal and
        // shows the toast. A grant changes nothing.
        if (requestCode == REQUEST_PERMISSIONS)
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            } else {
                logFile(getString(R.string.LogOnRequestPermissionsRequises)  + "  " + requestCode);
                Toast.makeText(getApplicationContext(),
                               getString(R.string.AccordPermissionMessageBox),
                               Toast.LENGTH_LONG).show();
            }
    }

    /**
     * On Create
     * @param savedInstanceState
     */

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Entry point of every launch and relaunch. It sets up the WebView, checks that the log
        // directory can be written, starts any transfer asked for in the intent, loads the page,
        // and then installs the chrome and view clients.
        super.onCreate(savedInstanceState);

            // These two calls run while boolean_StoragePermission still has its default false, so
            // logFile drops them before any file is touched.
            logFile(getString(R.string.LogOnCreateStart)+ " " + getString(R.string.version));
            logFile("Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT + "  Build.VERSION_CODES.O " + Build.VERSION_CODES.O);

            // Its boolean result is not kept. The storage check that decides the flow is
            // isSdcardDirectory further down.
            StorageProperties();

            // Window features must be requested before setContentView, or Android throws an
            // AndroidRuntimeException. That is why these two calls come first.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

            /* Chargement de la vue (layout/activity_main.xml */
            setContentView(R.layout.activity_main);

            /* Initialisation de la webView */
            webView = (WebView) findViewById(R.id.webview);

            /* Début des réglages de la webview */
            webView.clearCache(true);
            // Clears the cache and history together so that a relaunched instance starts with an
            // empty back list. The menu Back action and onKeyDown depend on that list.
            webView.clearHistory();
            // Page scripts reach the methods of WebAppInterface as window.Android.<name>(...).
            // Only methods marked @JavascriptInterface are exposed to them.
            webView.addJavascriptInterface(new WebAppInterface(this), "Android");

            /* Permet de paramètrer pleins d'options de la navigation */
            WebSettings webSettings = webView.getSettings();

            //La content pipe n'est pas suffisant pour ajuster correctement le menu
            //On va régler dynamiquement le menu comme suit
            // Utile seulement en mode plein écran

            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // Keeps the scrollbars visible instead of letting them fade.
            webView.setScrollbarFadingEnabled(false);

            float actionBarHeight;
            // The offset is 25 dp converted to pixels and then doubled. At density 2.0, 25 × 2.0 =
            // 50.0, ceil gives 50, and setTop receives 100 pixels. The next layout pass of the
            // parent may set the position again.
            float scale = webView.getResources().getDisplayMetrics().density;
            actionBarHeight = 25 * scale;
            webView.setTop((int)(Math.ceil(actionBarHeight))*2);

        /* Réglage des capacités du navigateur web */
            // Pas de cache
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Pour les popups JS
            webSettings.setSupportMultipleWindows(true);
            // Touch mode
            webSettings.setLightTouchEnabled(true);
            // on charge les images automatiquement
            webSettings.setLoadsImagesAutomatically(true);
            // Réglage du formulaire en auto
            webSettings.setSaveFormData(true);
            // on autorise le JS !
            webSettings.setJavaScriptEnabled(true);
            // Besoin pour l'API >=17 (4.2)
        if (Build.VERSION.SDK_INT > 16)
        {
            // lecture des médias sans geste de l'utilisateur
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
            // Page Web ouvre des popups
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /* Plugins FLASH */
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            // Overview mode together with the wide viewport makes a page start fully zoomed out to
            // the screen width. Zoom gestures and the built-in controls let the user enlarge it
            // again.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            /* Permet d'utiliser le localStorage par exemple  */
            webSettings.setDomStorageEnabled(true);
        /* Fin des réglages regroupés */

            // Commencer par vérifier si la création du répertoire correspondant est aboutie
        if (!isSdcardDirectory(getString(R.string.RootFiles)))
        {
            // La création de notre répertoire local a échoué : Problèmes de permissions ?

            String EthicRights = getString(R.string.AccordStockageMemoireMessageBox);
            // Reached when the directory or the log file cannot be created. The dialog cannot be
            // dismissed by Back, and its only button just closes it. boolean_StoragePermission
            // stays false, so logFile writes nothing for the rest of this instance.
            AlertDialog myQuittingDialogBox = new AlertDialog.Builder(activity,R.style.boiteDialogue)
                    //set message, title, and icon
                    .setTitle("Autorisations")
                    .setIcon(R.mipmap.ic_application)
                    .setMessage(EthicRights)
                    .setPositiveButton(getString(R.string.button_POURSUIVRE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    })
                    .setCancelable(false)
                    .create();
            // Shown over the WebView while the local error page from the assets loads behind it.
            myQuittingDialogBox.show();
            // Variable d'état
            boolean_StoragePermission=false;
            // Indique à la variable quel lien va être chargé au lancement de l'appli
            // Attention : Il n'y a plus possibilité de fonctionnement classique de l'application, car aucune écriture en mémoire n'est possible
            setPageCourante("file:///android_asset/" + getString(R.string.err_AccesPageWeb), pageTraceWithSave);
            // Puis on charge cette page dans l'application
            webView.loadUrl("file:///android_asset/" + getString(R.string.err_AccesPageWeb));
        }
        else
        {
        // La création de notre répertoire local a réussie ! Poursuivons
            boolean_StoragePermission=true;
        //
            // Récupération de l'intent d'appel
            Intent intent = getIntent();
            // The relaunch intents built by WebAppInterface.Download, WebAppInterface.Upload and
            // actionFichierCustom carry these extras. The matching AsyncTask starts first, and
            // then the page load below runs as usual, so the transfer dialog opens over the
            // reloaded page.
            if(intent != null){
                String webFile;
                if(intent.hasExtra("downLoadFiles")){
                    webFile = intent.getStringExtra("downLoadFiles");
                    new DownloadFile().execute(webFile);
                }
                // Upload
                else if(intent.hasExtra("upLoadFiles")){
                    webFile = intent.getStringExtra("upLoadFiles");
                    new UploadFile(this).execute(webFile);
                }
            }
        /* Permet de partir du lien réglé dans le ressources string.xml */
            if(currentWebPage == null)
            {
                // Taken on the first launch and after any action that set currentWebPage to null.
                currentWebPage = getString(R.string.AccesSite);
            }
            // Et sauvegarde de cette page
            setPageCourante(currentWebPage, pageTraceWithSave);
            //Log de façon technique
            logFile(getString(R.string.LogOnCreateLoadPageWeb) + " : " + currentWebPage);
            // Puis on charge cette page dans l'application
            webView.loadUrl(currentWebPage);
        }

        /* --------------------------------     WebChromeClient -----------------------------------*/
            // Obligatoire pour les boites de dialogue existantes CF JS
            webView.setWebChromeClient(new WebChromeClient() {

                /* ------------------------------------------------------------------------------------*/
                //             INDIQUE LE PROGRES DE CHARGEMENT
                public void onProgressChanged(WebView view, int progress) {
                    final ActionBar actionBar = getActionBar();
                    activity.setTitle(R.string.info_progress_message);
                    actionBar.setSubtitle(R.string.info_page_loading);
                    activity.setProgress(progress * 100);
                    activity.setTitle(progress + " % en cours ..");
                    if (progress == 100) {
                        String szTitre = MainActivity.this.getString(R.string.app_name);
                        activity.setTitle(szTitre);
                        actionBar.setSubtitle(Html.fromHtml("<span style='color:#FFBF00'>"+ getString(R.string.copyright)+ "</span>"));
                    }
                }

                /* ------------------------------------------------------------------------------------*/
                /*                     GESTION DES APPELS JavaScript                                   */
                /* ------------------------------------------------------------------------------------*/
                // Gestion du JS Alert iotif sans cancel
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // Returning true tells WebView that the app shows the dialog itself. The
                    // page's script stays blocked until result.confirm() runs. The dialog cannot
                    // be cancelled, so the single button is the only way out and it always
                    // confirms.
                    logFile(getString(R.string.LogOnJsAlert) + message);
                    new AlertDialog.Builder(activity, R.style.boiteDialogue)
                            .setTitle(getString(R.string.JS_BoiteAlert))
                            .setIcon(R.mipmap.ic_application)
                            .setMessage(message +   getString(R.string.AndroidBoxDesign))
                            .setPositiveButton(getString(R.string.button_OUI), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    logFile(getString(R.string.LogOnJsAlertReponse));
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();

                    // retour sur OUI
                    return true;
                }

                /* ------------------------------------------------------------------------------------*/
                // Gestion du JS Alert type confirm avec possibilité de CANCEL
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    // OUI calls result.confirm(), so the page's confirm() returns true. NON calls
                    // result.cancel(), so it returns false. Because the dialog cannot be
                    // cancelled, one of the two must be pressed before the script goes on.
                    logFile(getString(R.string.LogOnJsAlertConfirm) + message);

                    new AlertDialog.Builder(activity, R.style.boiteDialogue)
                            .setTitle(getString(R.string.JS_BoiteConfirm))
                            .setIcon(R.mipmap.ic_application)
                            .setMessage(message + getString(R.string.AndroidBoxDesign))
                            .setPositiveButton(getString(R.string.button_OUI), new DialogInterface.OnClickListener() {
                                // LA TOUCHE OUI A ÉTÉ ACTIONNÉ
                                public void onClick(DialogInterface dialog, int which) {
                                    logFile(getString(R.string.LogOnJsConfirmReponseConfirm));
                                    result.confirm();// ecxécution de la fonction
                                }
                            })
                            .setNegativeButton(getString(R.string.button_NON), new DialogInterface.OnClickListener() {
                                // LA TOUCHE NON A ÉTÉ ACTIONNÉ
                                public void onClick(DialogInterface dialog, int which) {
                                    logFile(getString(R.string.LogOnJsConfirmReponseCancel));
                                    result.cancel();// annulation de la fonction
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    // retour sur OUI
                    return true;
                }

                /* ------------------------------------------------------------------------------------*/

                // Gestion du JS Prompt Input boit
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                    // The page's prompt() waits on this dialog. OUI returns whatever the EditText
                    // holds when pressed. NON calls result.cancel(), and prompt() then returns
                    // null.
                    logFile(getString(R.string.LogOnJsPrompt));

                    // Pour lire la saisie utilisateur si on valide
                    final EditText edtText = new EditText(activity);
                    // The field starts with this fixed text. The defaultValue given by the page is
                    // not put into it.
                    edtText.setText(Html.fromHtml("Texte par défaut"));

                    // Écouteur de saisie (sans action)
                    edtText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                        }
                    });

                    // Construction de la boite
                    AlertDialog.Builder alertBox = new AlertDialog.Builder(activity, R.style.boiteDialogue);
                    alertBox.setTitle(getString(R.string.JS_BoitePrompt));
                    alertBox.setIcon(R.mipmap.ic_application);
                    // Html.fromHtml parses the page's message together with the suffix, so markup
                    // in the message is rendered rather than shown as text.
                    alertBox.setMessage(Html.fromHtml(message + getString(R.string.AndroidBoxDesign)));

                    // La vue de la boite
                    alertBox.setView(edtText);
                    // A droite
                    alertBox.setPositiveButton(getString(R.string.button_OUI), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(edtText.getText().toString());
                        }
                    });
                    // A gauche
                    alertBox.setNegativeButton(getString(R.string.button_NON), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                    // Not cancellable, so the JsPromptResult is always answered by one of the two
                    // buttons.
                    alertBox.setCancelable(false)
                            .create()
                            .show();

                    // retour sur OUI
                    return true;
                }

                /* ------------------------------------------------------------------------------------*/

                @Override
                public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                    // Confirms at once without a dialog, so leaving a page that has a beforeunload
                    // handler always goes ahead.
                    logFile(getString(R.string.LogOnJsBeforeUnload));
                    result.confirm();
                    return true;
                }

                /* ------------------------------------------------------------------------------------*/

                @Override
                public boolean onJsTimeout() {
                    // Returning true asks WebView to stop a script that has run too long. The only
                    // other effect is the log line.
                    logFile(getString(R.string.LogOnJsTimeout));
                    return true;
                }

                // Opens the system picker for an <input type="file">. The callback is stored only
                // after startActivityForResult succeeds. onActivityResult then delivers the choice
                // and clears it.
                @Override
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                    logFile(getString(R.string.LogonShowFileChooserStart));

                    Intent intent = fileChooserParams.createIntent();

                    intent.setType("*/*");

                    try {
                        startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                        fileChooserCallback = filePathCallback;
                        logFile(getString(R.string.LogonShowFileChooserOpenIntentMethod));
                        return true;
                    } catch (ActivityNotFoundException e){
                        // Returning false tells WebView that no chooser was opened. The callback
                        // is not stored, so nothing calls it later.
                        logFile(getString(R.string.LogonShowFileChooserErrorIntentMethod));
                        myToast(getString(R.string.LogonShowFileChooserErrorIntentMethod));
                        return false;
                    }
                }

                /* ------------------------------------------------------------------------------------*/
                // Remplacement de l'action OnCreateWindow
                @Override
                public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
                                              Message resultMsg) {

                    // These three strings only make the log line readable. They do not affect the
                    // flow.
                    String affuserGesture;
                    if (userGesture)
                    {
                        affuserGesture = "affuserGesture : vrai";
                    }
                    else
                    {
                        affuserGesture = "affuserGesture : faux";
                    }

                    String affdialog;
                    if (dialog)
                    {
                        affdialog = "affdialog : vrai";
                    }
                    else
                    {
                        affdialog = "affdialog : faux";
                    }

                    String affresultMsg;
                    if (resultMsg == null)
                    {
                        affresultMsg = "affresultMsg : null";
                    }
                    else
                    {
                        affresultMsg = "affresultMsg : NON null";
                    }

                    logFile(getString(R.string.LogOnCreateWindow)  + "<br />" + affuserGesture + "  /  " + affdialog + "  /  " + affresultMsg);

                    // Without a Message there is no WebViewTransport to return a window through,
                    // so the popup is refused. false tells WebView that no window was created.
                    if (resultMsg == null)
                    {
                        logFile(getString(R.string.LogOnCreateWindowNull));
                        return false;
                    }

                    // The popup gets its own WebView that reuses this same chrome client, so
                    // alerts or further popups opened inside it go through these handlers too. Its
                    // view client only logs page starts.
                    WebView db = new WebView(view.getContext());
                    db.setWebChromeClient(this);
                    db.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    db.setVerticalScrollBarEnabled(false);
                    db.setHorizontalScrollBarEnabled(false);
                    db.getSettings().setJavaScriptEnabled(true);
                    db.getSettings().setSavePassword(true);
                    db.getSettings().setSaveFormData(true);

                    db.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageStarted (WebView  view, String  url, Bitmap  favicon) {
                            logFile(getString(R.string.LogOnCreateWindowOnPageStarted)+  url + "  Titre : " + view.getTitle());
                            super.onPageStarted(view, url, favicon);

                        }
                    });

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int heightPixels = metrics.heightPixels;
                    int widthPixels = metrics.widthPixels;

                    // The child WebView is the dialog's content. FERMER has an empty listener, and
                    // AlertDialog closes itself after any button click, so that press dismisses
                    // the popup.
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(activity, R.style.NewWindow);
                    dlgAlert.setTitle(getString(R.string.app_name));
                    dlgAlert.setIcon(R.mipmap.ic_application);

                    dlgAlert.setView(db);

                /* Le Dialog simple*/
                    dlgAlert.setPositiveButton(getString(R.string.button_FERMER),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }

                            });

                    // setCancelable(false) stays set on the builder, so the dialog built by the
                    // next create() call, the one shown, ignores Back as well.
                    dlgAlert.setCancelable(false).create();
                    AlertDialog windowDialog = dlgAlert.create();
                    windowDialog.show();

                    // Copies the dialog window's current attributes and applies them again. A
                    // BadTokenException, raised when the window token is no longer valid, is only
                    // logged, and the popup is still returned below.
                    try {
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.copyFrom(windowDialog.getWindow().getAttributes());
                        windowDialog.getWindow().setAttributes(params);
                    } catch (WindowManager.BadTokenException e) {
                        logFile(getString(R.string.LogShouldOverrideUrlLoadingWindowManagerLayoutParams));

                    }

                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(db);
                    // WebView loads the popup's URL into db only after it receives db through the
                    // WebViewTransport and the message is sent back. The setWebView call must come
                    // before sendToTarget.
                    resultMsg.sendToTarget();

                    // true tells WebView that the new window was created and handed over.
                    return true;
                }

                /* ------------------------------------------------------------------------------------*/

            });

            /* --------------------------------    WebViewClient -----------------------------------*/
            webView.setWebViewClient(new WebViewClient() {
            /* ---------------------------------------------------------------------------------------------- */
            /*                     RECEPTION DEMANDE AUTHENTIFICATION UTILISATEUR                             */
            /* ---------------------------------------------------------------------------------------------- */
                @Override
                public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
                    // Construction de la mini vue
                    LayoutInflater layoutInflaterAndroid = MainActivity.this.getLayoutInflater();
                    // Inflated with a null root because the view goes into a dialog and not into
                    // an existing layout.
                    View alertLayout = layoutInflaterAndroid.inflate(R.layout.layout_login_password, null);
                    // Partie interne
                    final TextView Username = (TextView) alertLayout.findViewById(R.id.TxtUsername);
                    final TextView Password = (TextView) alertLayout.findViewById(R.id.txtPassword);
                    //Boite
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.boiteDialogue);
                    alert.setTitle(getString(R.string.BoiteAuthentification));
                    alert.setIcon(R.mipmap.ic_application);
                    // The Spanned from fromHtml is joined to a String, so only its plain text is
                    // kept. The <br /> tags turn into line breaks, and no styling survives.
                    alert.setMessage(getString(R.string.LogOnReceivedHttpAuthRequest)+ Html.fromHtml("<br /><br />Serveur : "+ host + "<br />Information serveur : "+realm));
                    alert.setView(alertLayout);
                    // Not cancellable, so the HttpAuthHandler always receives either cancel() or
                    // proceed(). The request stays pending until one of them is called.
                    alert.setCancelable(false);
                    // Touche ANNULER
                    alert.setNegativeButton(getString(R.string.button_ANNULER), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is abandoned, and WebView shows whatever the server sent
                            // with its 401 response.
                            handler.cancel();
                        }
                    });
                    // Touche Valider
                    alert.setPositiveButton(getString(R.string.button_VALIDER), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Le mot de passe n'est pas écrit dans le log
                            logFile(getString(R.string.LogOnReceivedHttpAuthRequest) + Html.fromHtml("Saisie Utilisateur : " + Username.getText().toString() + "        Saisie Mot de passe : " + "********"));
                            // WebView sends the request again with these credentials. If they are
                            // refused, this handler is called again for the same host and realm.
                            handler.proceed(Username.getText().toString(), Password.getText().toString());
                        }
                    });
                    //
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }


            /* ---------------------------------------------------------------------------------------------- */
            /*                     RECEPTION ERREUR HTTP (401, 404, 500 etc ...)                              */
            /* ---------------------------------------------------------------------------------------------- */
            @TargetApi(android.os.Build.VERSION_CODES.M)

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                    // Called for HTTP error statuses (4xx, 5xx) on API 23 and later, as the
                    // @TargetApi annotation marks. It only logs, and the page shows the server's
                    // error response.
                    logFile(getString(R.string.LogOnReceivedHttpError) + Html.fromHtml("<br />Erreur Http <br />WebResourceRequest : " + request.getUrl() + "<br />WebResourceResponse : " + errorResponse));
                    super.onReceivedHttpError(view, request, errorResponse);

                }

            /* ---------------------------------------------------------------------------------------------- */
            /*                                 RECEPTION ERREUR SSL                                           */
            /* ---------------------------------------------------------------------------------------------- */
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Kept when the primary error is none of the four cases below, for example
                    // SslError.SSL_DATE_INVALID or SslError.SSL_INVALID.
                    String message = "SSL : Erreur de certificat.";
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "Le certificat a expiré.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "Erreur du nom de serveur.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "Le certificat n'est pas encore valide.";
                            break;
                    }
                    // The user sees which check failed. The page is not loaded after this.
                    myToast("Erreur SSL : " + message);

                    // Certificat invalide : chargement annulé
                    handler.cancel();
                }

            /* ---------------------------------------------------------------------------------------------- */
            /*                                 RECEPTION DEMANDE DE CONNECTION                                */
            /* ---------------------------------------------------------------------------------------------- */
                @Override
                public void onReceivedLoginRequest(WebView view, String realm, String account, String args)

                {
                    // Only a toast is shown. No account or login action follows.
                    myToast("Demande de connexion automatique de l’utilisateur traitée");
                }

            /* ---------------------------------------------------------------------------------------------- */
            /*                                 RECEPTION ERREUR                                               */
            /* ---------------------------------------------------------------------------------------------- */
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {

                    // Called for network-level failures such as DNS or connection errors, not for
                    // HTTP status errors.
                    logFile(getString(R.string.LogOnReceivedError) + description + "<br />URL en erreur : " + failingUrl);

                    // Page d'erreur locale si le réseau est absent
                    if (!isOnline()) {
                        myToast(getString(R.string.err_NetworkOff));
                        logFile(getString(R.string.err_NetworkOff));
                        setPageCourante("file:///android_asset/" + getString(R.string.err_AccesPageWeb),pageTraceWithSave);
                        view.loadUrl("file:///android_asset/" + getString(R.string.err_AccesPageWeb));
                    }
                }

            /* ---------------------------------------------------------------------------------------------- */
            /*                                 REDIRECTION VERS FONCTION SPECIFIEE                            */
            /* ---------------------------------------------------------------------------------------------- */

            @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // The scheme checks run in order: mailto, tel:, geo:, then anything else.
                    // Returning true keeps the URL out of the WebView. The final branch returns
                    // the default, which is false, so WebView loads the URL itself.
                    logFile(getString(R.string.LogShouldOverrideUrlLoading) + url);

                    // The prefix has no colon, so any URL starting with "mailto" matches.
                    if(url.startsWith("mailto")) {
                        logFile(getString(R.string.LogShouldOverrideUrlLoadingMail));
                        EmailLink(view, url);
                        // Closes this activity once the mail intent has been started by EmailLink.
                        finish();
                        return true;
                    }
                    // tel:
                    if(url.startsWith("tel:")) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call, so no CALL_PHONE permission is needed.
                        try{
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            logFile(getString(R.string.LogShouldOverrideUrlLoadingTel));
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            logFile(getString(R.string.LogShouldOverrideUrlLoadingTelNotFound)+ "Erreur : : " + e);
                            myToast(getString(R.string.LogShouldOverrideUrlLoadingTelNotFound)+ "Erreur : : " + e);
                        }
                        return true;
                    }
                    // geo:
                    if(url.startsWith("geo:")) {
                        logFile(getString(R.string.LogShouldOverrideUrlLoadingGeo));
                        // The intent is limited to the package set just below. If that package
                        // cannot handle it, resolveActivity returns null and nothing opens, but
                        // true is still returned, so the WebView never tries to load geo: itself.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setPackage("com.google.android.apps.maps");
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            logFile(getString(R.string.LogShouldOverrideUrlLoadingGeoNotFound));
                            startActivity(intent);
                        }
                        return true;
                    }
                    else {
                        // http, https and every other scheme land here. The URL is saved as
                        // current before WebView loads it.
                        logFile(getString(R.string.LogShouldOverrideUrlLoadingNotDefine)+ url);
                        // ouvre http et https
                        setPageCourante(url,pageTraceWithSave);
                        logFile(getString(R.string.LogShouldOverrideUrlLoadingHttpHttps)+ url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }


                }

                /* ---------------------------------------------------------------------------------------------- */

                public void onCloseWindow(WebView window) {
                    // Only writes a log line.
                    logFile(getString(R.string.LogOnCloseWindow));
                }

                /* ---------------------------------------------------------------------------------------------- */

                @Override
                public void onPageFinished(WebView view, final String url) {

                    // Runs after each completed load. Apart from the log line, the branch below
                    // has an empty body, so it changes nothing.
                    logFile(getString(R.string.LogOnPageFinished) + url);
                    if (url.contentEquals(getString(R.string.AccesSite)))
                    {
                    }

                }

        });

    } /* FIN ONCREATE */

    /**
     * on Create Options Menu
     * @param menu
     * @return
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    /* ----------------------------------------------------------------------------------------*/
    /* Ajout des menus de décélecion de la page web courante                               */
            logFile(getString(R.string.LogOnCreateOptionsMenu));
            // Inflate the menu items for use in the action bar
            MenuInflater inflater = getMenuInflater();
            // Builds the action-bar menu from R.menu.menu_activity_main. The icon code below
            // depends on the item order in that resource.
            inflater.inflate(R.menu.menu_activity_main, menu);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
    /* ----------------------------------------------------------------------------------------*/
    /* Icones du menu navi */

            Integer menuItem=0;
            // Index 2 must be a top-level item with a submenu of at least eight entries, in the
            // order of these icons: back, view, share, delete, change target, choose target,
            // version, quit. menuItem counts from 0 to 7, and a shorter submenu makes getItem
            // throw.
            menu.getItem(2).getSubMenu().getItem(menuItem++).setIcon(R.drawable.ic_retour);
            menu.getItem(2).getSubMenu().getItem(menuItem++).setIcon(R.drawable.ic_consulter);
            menu.getItem(2).getSubMenu().getItem(menuItem++).setIcon(R.drawable.ic_partager);
            menu.getItem(2).getSubMenu().getItem(menuItem++).setIcon(R.drawable.ic_effacer);
            menu.getItem(2).getSubMenu().getItem(menuItem++).setIcon(R.drawable.ic_changercible);
            menu.getItem(2).getSubMenu().getItem(menuItem++).setIcon(R.drawable.ic_selectcible);
            menu.getItem(2).getSubMenu().getItem(menuItem++).setIcon(R.drawable.ic_version);
            menu.getItem(2).getSubMenu().getItem(menuItem++).setIcon(R.drawable.ic_quitter);

            // true lets the menu be shown.
            return true;
    }

    /**
     * On Item Selected
     * @param item
     * @return
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    /* ---------------------------------------------------------------------------------------------- */
    /*                   SELECTION DES ITEMS DU MENU                                                    */
    /* ---------------------------------------------------------------------------------------------- */
        final File FichierLogCard =  new File(Environment.getExternalStorageDirectory() +  getString(R.string.RootFiles) + getString(R.string.logFileName));

        // Each case either returns true to consume the selection or falls through to super.
        // FichierLogCard points to the same file that logFile writes to.
        switch (item.getItemId()) {

            case R.id.menu_actu:
                logFile(getString(R.string.LogActiveMenuActualiser) + webView.getUrl());
                // Reloads the current URL through a fresh loadUrl. The WebView setting
                // LOAD_NO_CACHE makes it refetch from the network.
                webView.loadUrl(webView.getUrl());
                return true;
            /* -----------------------------------------------*/
            case R.id.menu_quitter:
                // Quitter
                logFile(getString(R.string.LogEndApp));
                // Clears the saved page so that the next launch starts from R.string.AccesSite.
                // The break then falls through to the final super call.
                setPageCourante(null, pageTraceWithSave);
                this.finish();
                break;
            /* -----------------------------------------------*/
            case R.id.menu_back:
                if (webView.canGoBack()) {
                    // canGoBack guarantees getCurrentIndex() ≥ 1, so index − 1 exists. With
                    // history [about:blank, site] and index 1, item 0 is about:blank. In that case
                    // the app restarts instead of going back to an empty page.
                    final WebBackForwardList WBFlist = webView.copyBackForwardList();
                    final String backPageCourante = WBFlist.getItemAtIndex(WBFlist.getCurrentIndex() - 1).getUrl();
                    if (backPageCourante.equals("about:blank") || backPageCourante.equals(null))
                    {
                        logFile(getString(R.string.LogActiveMenuBackPageNonOK) + backPageCourante);
                        setPageCourante(null, pageTraceWithSave);
                        restartApplication();
                        return true;
                    }
                    else
                    {
                        // The previous URL is saved before goBack, because going back does not
                        // pass through shouldOverrideUrlLoading, where other navigations get
                        // saved.
                        setPageCourante(backPageCourante, pageTraceWithSave);
                        logFile(getString(R.string.LogActiveMenuBackPageOK) + backPageCourante);
                        webView.goBack();
                        return true;
                    }
                } else {
                    // With no history the app restarts from its start page instead of leaving.
                    logFile(getString(R.string.LogActiveMenuBackPageNoHistory));
                    setPageCourante(null, pageTraceWithSave);
                    restartApplication();
                    return true;
                }
            /* -----------------------------------------------*/
            case R.id.menu_version:

                // Loads the versions page from the assets. The result of super, false for an item
                // it does not know, is returned.
                String urlVersions = "file:///android_asset/" + getString(R.string.AccesVersions);
                webView.loadUrl(urlVersions);
                return super.onOptionsItemSelected(item);

            /* -----------------------------------------------*/
            case R.id.menu_reinitialiser:
                logFile(getString(R.string.LogActiveMenureInitialiser));
                // Same reset as "no history": forget the saved page and relaunch.
                setPageCourante(null, pageTraceWithSave);
                restartApplication();
                return true;
            /* -----------------------------------------------*/
            case R.id.menu_ciblechange:

                // Picking an entry stores that site as currentWebPage, and changeApplication
                // relaunches the activity so that onCreate loads it. POURSUIVRE just closes the
                // list.
                final String[] choixSites = getResources().getStringArray(R.array.sitesweb);
                    // Choix standard
                    new AlertDialog.Builder(activity, R.style.listeChangeCible)
                        .setTitle(getString(R.string.changerSite))
                        .setIcon(R.mipmap.ic_application)
                        .setItems(choixSites, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            currentWebPage = choixSites[which];
                            logFile(getString(R.string.LogActiveMenuCiblechange) + currentWebPage);
                            changeApplication();
                        }

                    }).setPositiveButton(getString(R.string.button_POURSUIVRE), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            // On ne fait rien
                        }})
                    .setCancelable(false)
                    .create()
                .show();
                return true;
            /* -----------------------------------------------*/
            case R.id.menu_votreSelection:
                // A URL the user types is checked by isValid. A valid one is saved and loaded in
                // place, with no relaunch. An invalid one only shows a toast.
                final EditText edtText = new EditText(activity);

                new AlertDialog.Builder(activity, R.style.listeChangeCible)
                    .setTitle(getString(R.string.choixSite))
                    .setIcon(R.mipmap.ic_application)
                    .setMessage("Entrez votre site")
                    .setView(edtText)
                    .setPositiveButton(getString(R.string.button_VALIDER), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        String url = edtText.getText().toString();

                        if (!isValid(url))
                        {
                            myToast("URL mal formée!");
                        }
                        else
                        {
                            setPageCourante(url, pageTraceWithSave);
                            webView.loadUrl(url);
                        }
                        }})
                    .setNegativeButton(getString(R.string.button_QUITTER), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            // On ne fait rien
                        }})
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
            /* -----------------------------------------------*/
            case R.id.menu_logdelete:
                // Effacement du fichier
                logFile(getString(R.string.LogActiveMenuTextDelete));
                // Deletes the log file. The next logFile call creates a new one, because
                // FileWriter in append mode creates a missing file.
                if (!EffaceFichier(FichierLogCard))
                {
                    logFile(getString(R.string.LogLogFileDeleteNonOK));
                    myToast(getString(R.string.LogLogFileDeleteNonOK));
                } else {
                    myToast(getString(R.string.LogLogFileDeleteOK));
                }

                return true;
            /* -----------------------------------------------*/
            case R.id.menu_logexport:
                logFile(getString(R.string.LogActiveMenuPartageLog));
                // Without a log file nothing is shared, and only the log line is written.
                if (!fichierCardExists(FichierLogCard))
                {
                    logFile(getString(R.string.LogActiveMenuTextViewverNoFile));
                    return super.onOptionsItemSelected(item);
                }

                //Objet
                Uri fileUri = android.support.v4.content.FileProvider.getUriForFile(getApplicationContext(), getPackageName()+".fileprovider", FichierLogCard);
                // Intent implicite
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Fichier Log");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.LogMailTexteBBody));
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    // The chooser lists the apps that accept text/plain with an attached stream.
                    // ActivityNotFoundException is caught and ignored.
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.LogMailTexteSelectAppli)));
                }
                catch (android.content.ActivityNotFoundException ex)
                {
                }
                return super.onOptionsItemSelected(item);

            /* -----------------------------------------------*/
            case R.id.menu_logedit:

                // inspection du fichier
                logFile(getString(R.string.LogActiveMenuTextViewver));

                // Without a log file the viewer is not opened.
                if (!fichierCardExists(FichierLogCard))
                {
                    logFile(getString(R.string.LogActiveMenuTextViewverNoFile));
                    return super.onOptionsItemSelected(item);
                }
                // Appel de la permission
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // requestPermissions returns at once, so the viewer below starts before the
                    // user answers. The answer reaches onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                }

                // // Fichier existe on y va !
                Intent viewerintent = new Intent( getApplicationContext(), TextActivity.class);
                // TextActivity gets only the log file name under "textFileName", not the full
                // path.
                viewerintent.putExtra("textFileName", getString(R.string.logFileName));
                try{
                    startActivity(viewerintent);
                }
                catch (android.content.ActivityNotFoundException ex)
                {
                    logFile(getString(R.string.LogActiveMenuTextViewverActivityNotFound) + ex);

                }
                return super.onOptionsItemSelected(item);
            /* -----------------------------------------------*/
            case android.R.id.home:
                // Icône de l'action bar : affiche le copyright
                myToast(getString(R.string.copyright));
                // Consumed here, so the home arrow shows a toast and does not navigate.
                return true;
        }

        // Items not handled above, and the Quit case after its break, end here.
        return super.onOptionsItemSelected(item);
    }

    /* ---------------------------------------------------------------------------------------------- */
    /*                             ANALYSE UN EVENEMENT CONSIDERE COMME CLAVIER                       */
    /* ---------------------------------------------------------------------------------------------- */
    /**
     * child : Catch Back key and use internal browser
     * parent : Handle events
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // LOG

        logFile(getString(R.string.LogOnKeyDown)+ keyCode);


        // Back always consumes the event: it goes back in the WebView history, or shows a toast
        // when there is none, so Back never closes the activity. Any other key shows an error
        // toast and returns false, so the system still handles it.
        switch (keyCode)
        {

            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    logFile(getString(R.string.LogOnKeyDownKEYCODEBACKetwebViewCanGoBack));
                    webView.goBack();
                    return true;
                }
                else
                {
                    logFile(getString(R.string.LogOnKeyDownKEYCODEBACK));
                    myToast(getString(R.string.LogOnKeyDownKEYCODEBACK));
                    return true;
                }

            default:
                logFile(getString(R.string.LogOnKeyDownNonExecute));
                myToast(getString(R.string.err_ActionNonExecute));
                return false;
        }
    }
    /* ---------------------------------------------------------------------------------------------- */
    /*                                 ANALYSE UN EVENEMENT CONSIDERE COMME APPUI LONG...             */
    /* ---------------------------------------------------------------------------------------------- */
    /**
     * Appui long : trace et événement consommé
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long presses are consumed after logging, so nothing else reacts to them.
        logFile(getString(R.string.LogOnKeyLongPress)+ keyCode);
        return true;
    }

    /* ---------------------------------------------------------------------------------------------- */
    /*                               FONCTION VERIFICATION URL                                        */
    /* ---------------------------------------------------------------------------------------------- */
    private boolean isValid(String url) {
        /* Try creating a valid URL */
        boolean valid = true;
        try {
            if(!(TextUtils.isEmpty(url)))
            {
                if(!(URLUtil.isValidUrl(String.valueOf(new URL(url)))))
                {
                    valid = false;
                }
                else
                {
                    if(!Patterns.WEB_URL.matcher(url).matches())
                    {
                        valid = false;
                    }
                }
            }
            else
            {
                valid = false;
            }
        } catch (MalformedURLException e) {
            valid = false;
        }
        return valid;
    }
    /* ---------------------------------------------------------------------------------------------- */
    /*                               AFFICHE LA PAGE COURANTE DANS L'ECRAN                            */
    /* ---------------------------------------------------------------------------------------------- */
    public void setPageCourante(String url, Boolean Save) {

        // Update the current page in the content pipe
            ((TextView) findViewById(R.id.currentPage)).setText("En cours : " + url);
        // Save current page
        if (Save) { currentWebPage = url; }
        // Log
        logFile(getString(R.string.LogOldPageCourante) + " : " + currentWebPage);
        // Both log lines print currentWebPage after the optional update. With Save false
        // (pageTraceWithOutSave) only the on-screen label shows the new url, and the logs still
        // show the saved page.
        logFile(getString(R.string.LogNewPageCourante) + " : " + currentWebPage);
    }

    /* ---------------------------------------------------------------------------------------------- */
    /*                               AFFICHE UNE TOAST ADAPTEE                                        */
    /* ---------------------------------------------------------------------------------------------- */
    public void myToast(String myMessage) {

        // The message is parsed as HTML, so simple tags are rendered. The casts rely on the
        // toast's default view being a LinearLayout whose first child is the message TextView.
        Toast toast = Toast.makeText(getApplicationContext(), Html.fromHtml(myMessage), Toast.LENGTH_SHORT);
        LinearLayout lay = (LinearLayout) toast.getView();
        TextView toastMessage = (TextView) lay.getChildAt(0);
        // 20 sp amber text on a dark grey background, with 20 px padding on the sides and 10 px
        // above and below.
        toastMessage.setTextSize(20);
        toastMessage.setTextColor(Color.rgb(255,160,0));
        toastMessage.setBackgroundColor(Color.rgb(51,51,51));
        toastMessage.setPadding(20, 10, 20, 10);

        // Dynamic position
        toast.setGravity(Gravity.CENTER, 0, 0);
        //
        toast.show();

    }
    /* ---------------------------------------------------------------------------------------------- */
    /*                               RESTART APPLICATION                                              */
    /* ---------------------------------------------------------------------------------------------- */
    private void restartApplication(){
        // Clearing the static page makes the new instance start from R.string.AccesSite. The new
        // activity is started before this one finishes, so the screen never shows nothing.
        currentWebPage=null;
        // Log fichier
            logFile(getString(R.string.LogRestartApplication));
         // Recharge la première page
            Intent mStartActivity = new Intent(getBaseContext(), MainActivity.class);
            startActivity(mStartActivity);
            finish();
    }
    /* ---------------------------------------------------------------------------------------------- */
    /*                               CHANGE APPLICATION                                              */
    /* ---------------------------------------------------------------------------------------------- */

    private void changeApplication(){

        // Unlike restartApplication, currentWebPage is kept, so the new instance loads whatever
        // the caller stored there, such as a site picked from the menu or a media URL saved by
        // actionClassique.
        logFile(getString(R.string.LogChangeApplication));

        Intent changeActivity = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task
        // before the launch.
        changeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(changeActivity);
        finish();

    }

    /* ---------------------------------------------------------------------------------------------- */
    /*                               VERIFICATION DE LA CONNEXITE                                     */
    /* ---------------------------------------------------------------------------------------------- */
    public boolean isOnline() {
        // A Wi-Fi network counts first, without a log line. Otherwise the active network of any
        // type counts. "Connecting" is accepted as online in both checks.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //
        if(netInfo != null && netInfo.isConnectedOrConnecting() )
        {
            return true;
        }
        //
        netInfo = cm.getActiveNetworkInfo();
        //
        if (netInfo != null && netInfo.isConnectedOrConnecting() )
        {
            logFile(getString(R.string.LogIsOnlineOK));
            return true;
        }

        logFile(getString(R.string.LogIsOnlineNonOK));
        return false;
    }

    /**
     * Only the availability flag is returned. It is true only when the state is MEDIA_MOUNTED, and
     * MEDIA_MOUNTED_READ_ONLY or an unmounted card gives false. The string being built is not used
     * after the method ends.
     */
    public boolean StorageProperties(){

            String IsStockageExtAvailable="";
            String state = Environment.getExternalStorageState();
            boolean mExternalStorageAvailable ;
            boolean mExternalStorageWriteable ;

            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                IsStockageExtAvailable+= getString(R.string.IsStockageExtReadOnlyYes);
                mExternalStorageAvailable = mExternalStorageWriteable = false;
            }
            else{
                IsStockageExtAvailable+= getString(R.string.IsStockageExtReadOnlyNo);
                mExternalStorageWriteable = true;
            }

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                IsStockageExtAvailable+= getString(R.string.IsStockageExtAvailableYes);
                mExternalStorageAvailable = true;
            }
            else
            {
                IsStockageExtAvailable+= getString(R.string.IsStockageExtAvailableNo);
                mExternalStorageAvailable = false;
            }

            return mExternalStorageAvailable;
    }

    /**
     * Retour du sélecteur de fichiers : affiche les informations du fichier choisi
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Handles only the file chooser's result. Every result, including this one, is also passed
        // to super at the end.
        if(requestCode == FILECHOOSER_RESULTCODE) {
            logFile(getString(R.string.LogonShowFileChooserActivityResultStart) + " " + requestCode + " , (resultCode) : " +  resultCode);
            // La page reçoit le fichier choisi, ou null si rien n'est choisi
            if (fileChooserCallback != null) {
                // The page gets a one-item array with the picked URI, or null when nothing came
                // back, which WebView treats as a cancel. The callback is cleared because each one
                // can be answered only once, and the next chooser stores a new one.
                fileChooserCallback.onReceiveValue(intent == null ? null : new Uri[]{intent.getData()});
                fileChooserCallback = null;
            }

            if (intent == null) {
                myToast(getString(R.string.LogonShowFileChooserActivityResultERR));
                logFile(getString(R.string.LogonShowFileChooserActivityResultERR));
                }
            else {
                logFile(getString(R.string.LogonShowFileChooserActivityResultOK));

                // The file's name and size come from the content provider when the URI has the
                // content scheme, and otherwise from the URI path.
                Uri file = intent.getData();

                String UriFileName = getInfoFileFromURI(file, "name");
                String UriFileSize = getInfoFileFromURI(file, "size");

                // Recherche du chemin réel

                String ChemFic = null;
                // May give null when the URI matches none of the cases in getRealPathFromURI. The
                // null then shows in the dialog and yields an empty MIME type.
                try {
                    ChemFic= getRealPathFromURI(activity,file);
                } catch (URISyntaxException e) {
                    logFile("Erreur getRealPathFromURI" + e);
                }

                String Technic ="";
                // The type label depends only on the URI authority checked by the three
                // isXxxDocument helpers.
                if (isExternalStorageDocument(file)) {
                    Technic = "Type de fichier :<br />" + "<span style='color:gray'>Document de stockage externe</span>";
                }
                else
                {
                    if (isDownloadsDocument(file)) {
                        Technic = "Type de fichier :<br />" + "<span style='color:gray'>Document de download</span>";
                    }
                    else
                    {
                        if (isMediaDocument(file)) {
                            Technic = "Type de fichier :<br />" + "<span style='color:gray'>Document média : image, audio, vidéo</span>";
                        }
                        else
                        {
                            Technic = "Type de fichier :<br />" + "<span style='color:gray'>Inconnu</span>";
                        }
                    }
                }

                String MimeFic = "" ;
                // getMimeType returns "" when the path is null or has no extension, so the line
                // then shows an empty type.
                MimeFic = "Type Mime : <span style='color:gray'>" + getMimeType(ChemFic)+ "</span><br />";

                Spanned Resultat;

                // The size text must parse as an int. "2048" gives 2.0 kB. A non-numeric value, or
                // one above Integer.MAX_VALUE, makes Integer.parseInt throw NumberFormatException.
                Resultat = Html.fromHtml(
                        MimeFic
                        + Technic

                        + "<br />"
                        + "Chemin complet :" + "<br />"
                        + "<span style='color:gray'>" + ChemFic + "</span> <br />"
                        + "Nom : " + "<span style='color:gray'>" + UriFileName + "</span>" + "<br />"
                        + "Taille : " + "<span style='color:gray'>" + humanReadableByteCount(Integer.parseInt(UriFileSize)) + "</span>"
                );


                AlertDialog myQuittingDialogBox =
                        new AlertDialog.Builder(activity, R.style.boiteDialogue)
                                //set message, title, and icon
                                .setTitle("Résultat du choix")
                                .setMessage(Resultat )
                                .setIcon(R.mipmap.ic_application)
                                .setPositiveButton(getString(R.string.button_POURSUIVRE), new DialogInterface.OnClickListener() {
                                    // The dialog is only informative. Continuing restarts from the
                                    // start page, not from the page that asked for the file.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // On redémarre l'appli sans tenir compte de la page courante
                                        restartApplication();
                                    }
                                })
                                .setCancelable(false)
                                .create();
                myQuittingDialogBox.show();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /* ---------------------------------------------------------------------------------------------- */
    /*                                CHARGEMENT CLASSIQUE DANS LA WEBVIEW                            */
    /* ---------------------------------------------------------------------------------------------- */
    private void actionClassique(String myFichierTeste) {

        // Saves the media URL as the current page and relaunches, so the new onCreate opens the
        // file directly in the WebView.
        setPageCourante(myFichierTeste, pageTraceWithSave);
        changeApplication();

    }
    /* ---------------------------------------------------------------------------------------------- */
    /*                               LANCEMENT DU LECTEUR AUDIO CUSTOMISE                             */
     /* ---------------------------------------------------------------------------------------------- */
    private void actionAudioCustom(String myFichierTeste) {

        // Plays the URL in MediaActivity, with typeMedia "audio" to pick the player mode.
        Intent intent = new Intent( getApplicationContext(), MediaActivity.class);
        intent.putExtra("mediaURL", myFichierTeste);
        intent.putExtra("typeMedia", "audio");
        try {
            logFile(getString(R.string.LogIntentOK) + " Fichier : " + myFichierTeste);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            logFile(getString(R.string.LogIntentForAudioMediaFailed));
        }

    }
   /* ---------------------------------------------------------------------------------------------- */
   /*                                LANCEMENT DU LECTEUR VIDEO CUSTOMISE                            */
    /* ---------------------------------------------------------------------------------------------- */
    private void actionVideoCustom(String myFichierTeste) {

        // Same as actionAudioCustom, with typeMedia "video".
        Intent intent = new Intent( getApplicationContext(), MediaActivity.class);
        intent.putExtra("mediaURL", myFichierTeste);
        intent.putExtra("typeMedia", "video");
        try {
            logFile(getString(R.string.LogIntentOK) + " Fichier : " + myFichierTeste);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            logFile(getString(R.string.LogIntentForVideoMediaFailed) + ex);
        }

    }
    /* ---------------------------------------------------------------------------------------------- */
    /*                                LANCEMENT DU VISIONNEUR PDF CUSTOMISE                           */
    /* ---------------------------------------------------------------------------------------------- */
    private void actionFichierCustom(String myFichierTeste) {

        // Receives a bare file name, not a URL. The file is looked for under the app's directory
        // on external storage.
        String SDCardPathFile =Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.RootFiles) + myFichierTeste;
        File fichier = new File(SDCardPathFile);

        // When the file is missing, the user is offered a download. Accepting relaunches this
        // activity with a downLoadFiles extra, whose onCreate starts DownloadFile. The PDF then
        // has to be opened again by the user.
        if (!fichierCardExists(fichier))
        {
        // On va télécharger le fichier
            AlertDialog myQuittingDialogBox =
                    new AlertDialog.Builder(activity, R.style.boiteDialogue)
                            //set message, title, and icon
                            .setTitle("Fichiers cutomizés")
                            .setMessage(Html.fromHtml("Ce fichier n'est pas en mémoire.<br />L'objet pdfViewer utilisé dans ce test ne permet pas de lire directement les fichiers Web (http://......). Il faut les télécharger en mémoire ou là on va pouvoir les lire. <br /><br />Donc dans un premier temps téléchargez le fichier, puis renouvelez cette commande."))
                            .setIcon(R.mipmap.ic_application)
                            .setPositiveButton("Télécharger", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    // The same base URL as WebAppInterface.Download: the Domaine
                                    // string, then "TestAndroid/DocEtMedias/", then the file name.
                                    String PathCompletFic =getString(R.string.Domaine) + "TestAndroid/DocEtMedias/" + myFichierTeste;
                                    Intent downLoadIntent = new Intent(getApplicationContext(), MainActivity.class);
                                    downLoadIntent.putExtra("downLoadFiles", PathCompletFic);
                                    try{
                                        startActivity(downLoadIntent);
                                    }
                                    catch (android.content.ActivityNotFoundException ex)
                                    {
                                        logFile(getString(R.string.LogDownLoadActivityNotFound) + ex);
                                    }
                                }
                            })

                            .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            //set other dialog properties
                            .setCancelable(false)
                            .create();
            myQuittingDialogBox.show();

        }
        else {
            // Fichier existe on y va !

            // Appel de la permission
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // As in the menu's log viewer, the permission is requested without waiting, and
                // PdfActivity starts right after.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            }


            // PdfActivity gets both the full local path and the bare name.
            Intent viewerintent = new Intent(getApplicationContext(), PdfActivity.class);
            viewerintent.putExtra("pdfPathName", SDCardPathFile);
            viewerintent.putExtra("pdfName", myFichierTeste);
            try {
                startActivity(viewerintent);
            } catch (android.content.ActivityNotFoundException ex) {
                myToast("Activité PDF non trouvée : " + ex);
            }
        }
    }
    /* ---------------------------------------------------------------------------------------------- */
    /*                               LANCEMENT VERS APPLICATION EXTERNE VIA INTENT IMPLICITE          */
    /* ---------------------------------------------------------------------------------------------- */
    private void actionFichierIntent(String myFichierTeste) {

        // Opens a file URL in another app picked by Android from the MIME type. setPageCourante is
        // called without saving, so a relaunch does not reopen the file.
        logFile(getString(R.string.LogSelectExternalOpenningFileApplication) + myFichierTeste);
        setPageCourante(myFichierTeste, pageTraceWithOutSave);
        logFile(getString(R.string.LogSelectExternalOpenningFileApplication) + myFichierTeste + "type mime : " + getMimeType(myFichierTeste));

        String mimeType = "";

        try{

            Intent implicitIntent = new Intent(Intent.ACTION_VIEW);
                   mimeType = getMimeType(myFichierTeste);
            implicitIntent.setDataAndType(Uri.parse(myFichierTeste), mimeType);
            // When resolveActivity finds no app, only a log line is written. The catch covers an
            // app that disappears between the check and startActivity.
            if (implicitIntent.resolveActivity(getPackageManager()) != null) {
                logFile(getString(R.string.LogIntentOK) + " Fichier : " + myFichierTeste);
                startActivity(implicitIntent);
            }
            else
            {
                logFile(getString(R.string.LogIntentNoProvider) + myFichierTeste);

            }

        }

        catch (android.content.ActivityNotFoundException ex)
        {
            logFile(getString(R.string.LogIntentNotFound)+ " Fichier : " + myFichierTeste + ". Erreur : : " + ex);
            myToast(getString(R.string.err_ImpliciteActivityNotFound)+ " Fichier : " + myFichierTeste);
        }

    }


    /* ---------------------------------------------------------------------------------------------- */
    /*                               SHOW NOTIFICATION VIA NotificationManager                        */
    /* ---------------------------------------------------------------------------------------------- */

    private final void createNotification(String titre, String bodyShort, String bodyLong, int GraphicResource, Integer ID, String NotificationChannelID, String NotificationChannelName, String PendingInetentValueShowDetail, String PendingInetentValueDeleteNotif, int soundResourceID, String Priorite  )
    {
        // Stays 0 when Priorite matches no case, and 0 is the value of IMPORTANCE_NONE. "Haute"
        // maps to IMPORTANCE_HIGH, which is 4. NotificationChannel and its methods exist only from
        // API 26.
        int Niveau=0;
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        switch (Priorite)
        {
            case "Non_Specifie" :
                Niveau=NotificationManager.IMPORTANCE_UNSPECIFIED;
                break;
            case "Minimum" :
                Niveau=NotificationManager.IMPORTANCE_MIN;
                break;
            case "Basse" :
                Niveau=NotificationManager.IMPORTANCE_LOW;
                break;
            case "Par_Defaut" :
                Niveau=NotificationManager.IMPORTANCE_DEFAULT;
                break;
            case "Haute" :
                Niveau=NotificationManager.IMPORTANCE_HIGH;
                break;
            case "Sans_Importance" :
                Niveau=NotificationManager.IMPORTANCE_NONE;
                break;
        }

        Uri sound = Uri.parse("android.resource://"+ getPackageName() + "/" + soundResourceID);
        AudioAttributes att = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        NotificationChannel mNotificationChannel = null;
        // Création du canal s'il n'existe pas encore
        if (notifManager.getNotificationChannel(NotificationChannelID) == null) {
            mNotificationChannel = new NotificationChannel(NotificationChannelID, NotificationChannelName, Niveau);
            mNotificationChannel.enableVibration(true);
            // Alternating off and on durations in milliseconds, starting with a 100 ms delay.
            mNotificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationChannel.enableLights(true);
            mNotificationChannel.setLightColor(Color.RED);

            mNotificationChannel.setSound(sound, att);
            mNotificationChannel.setImportance(Niveau);

            if (notifManager == null)
            {
                myToast("Création du canal pour la notification (" + NotificationChannelID + ") non  aboutie.");
                return;
            }
            else
            {
                notifManager.createNotificationChannel(mNotificationChannel);
            }
        }

        // Droite Voir les détails
        Intent PendingIntentShowDetail = new Intent(MainActivity.this, AnswerNotificationActivity.class);
        PendingIntentShowDetail.putExtra("Quoi", AskForDetail_Notification);
        PendingIntentShowDetail.putExtra("Qui", NotificationChannelName);

        // The notification id doubles as the request code. FLAG_ONE_SHOT makes this PendingIntent
        // usable only once. FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent
        // that already exists.
        PendingIntent PendingIntentShowDetailAction=PendingIntent.getActivity(MainActivity.this, ID, PendingIntentShowDetail, PendingIntent.FLAG_ONE_SHOT
                | PendingIntent.FLAG_UPDATE_CURRENT);
        // Droite effacer Notification

        Intent PendingIntentDeleteNotif = new Intent(MainActivity.this, AnswerNotificationActivity.class);
        PendingIntentDeleteNotif.putExtra("Quoi", AskForDelete_Notification);
        // The delete action carries the channel id under "Qui", while the detail action carries
        // the channel name.
        PendingIntentDeleteNotif.putExtra("Qui", NotificationChannelID);

        PendingIntent PendingIntentDeleteNotifAction=PendingIntent.getActivity(MainActivity.this, ID, PendingIntentDeleteNotif, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this, NotificationChannelID);
        notiBuilder.setContentTitle(Html.fromHtml(titre));
        notiBuilder.setContentText(Html.fromHtml(bodyShort));
        notiBuilder.setSmallIcon(R.mipmap.ic_application);
        notiBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), GraphicResource));
        notiBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(bodyLong)));
        notiBuilder.setColor(ContextCompat.getColor(this, R.color.orange));
        // Tapping the notification does not remove it, so it stays until the delete action or the
        // system removes it.
        notiBuilder.setAutoCancel(false);
        notiBuilder.addAction(R.mipmap.ic_application, "Voir Détails...", PendingIntentShowDetailAction);
        notiBuilder.addAction(R.mipmap.ic_application, "Effacer la Notif...", PendingIntentDeleteNotifAction);

        Notification notification = notiBuilder.build();
        // Posting with an id already on screen replaces that notification instead of adding a
        // second one.
        notifManager.notify(ID, notification);
    }

    /* ---------------------------------------------------------------------------------------------- */
    /*                               E-MAIL                                                           */
    /* ---------------------------------------------------------------------------------------------- */
    public boolean EmailLink(WebView view, String url) {

        // remove the mailto: from the url.
        Boolean tst_mailto;
        // Only the first "mailto:" is removed. An empty remainder, or one with no "?", leaves
        // tst_mailto false, and the whole remainder becomes the recipient.
        String emailto;
        String emailcc = "";
        String emailbcc="";
        String emailtitle = "";
        String emailbody = "";
        String url_sort_mailto = url.replaceFirst("mailto:", "");

        if (url_sort_mailto.contentEquals(""))
        {
            tst_mailto = false;
            myToast("Le contenu du mail est totalement vide.");

        }
        else {
            if (!url_sort_mailto.contains("?")) {
                tst_mailto = false;
                myToast("Mail avec nom du destinataire seulement.");
            }
            else {
                tst_mailto = true;
            }
        }
        // if url includes other parameters like ?subject=.../&body...
        if(tst_mailto)
        {
            // "X?subject=Hi%20there&body=Y" gives recipient "X" and the parameters
            // subject=Hi%20there and body=Y. Only the text between the first and second "?" is
            // read. The recipient is not URL-decoded.
            String[] email = url_sort_mailto.split("\\?");
            emailto = email[0];
            String[] parsevalues = email[1].split("&");

            for (String str : parsevalues) {
                if (str.startsWith("subject=")) {
                    // The offsets 8, 3, 4 and 5 are the lengths of "subject=", "cc=", "bcc=" and
                    // "body=", so only the value is kept. Unknown parameters are ignored, and a
                    // repeated one keeps its last value.
                    emailtitle = str.substring(8, str.length());
                }
                else if (str.startsWith("cc="))
                {
                    emailcc = str.substring(3, str.length());
                }
                else if (str.startsWith("bcc="))
                {
                    emailbcc = str.substring(4, str.length());
                }
                else if (str.startsWith("body="))
                {
                    emailbody = str.substring(5, str.length());
                }
            }
        }
        else
        {
            emailto = url_sort_mailto;
        }

        Intent emailintent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the chooser to apps that accept an e-mail message.
        emailintent.setType("message/rfc822");

        emailintent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailto});

        if (!emailcc.contentEquals(""))
        {
            // cc, bcc, subject and body are added only when present, and each is decoded by
            // decodeValue, so "Hi%20there" becomes "Hi there".
            emailintent.putExtra(android.content.Intent.EXTRA_CC, decodeValue(emailcc));
        }

        if (!emailbcc.contentEquals(""))
        {
            emailintent.putExtra(android.content.Intent.EXTRA_BCC, decodeValue(emailbcc));
        }
        if (!emailtitle.contentEquals(""))
        {
            emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, decodeValue(emailtitle));
        }

        if (!emailbody.contentEquals(""))
        {
            emailintent.putExtra(android.content.Intent.EXTRA_TEXT, decodeValue(emailbody));
        }

        try
        {
            // Started through the WebView's context. Returns false, with a log line, when no mail
            // app can take the intent.
            view.getContext().startActivity(emailintent);
            logFile(getString(R.string.LogEmailLinkStart));
            return true;

        }
        catch (android.content.ActivityNotFoundException ex)
        {
            logFile(getString(R.string.LogEmailLinkNoStart));
            return false;
        }
    }

    /* ---------------------------------------------------------------------------------------------- */
    /*                               DECODAGE DES CHAINES                                             */
    /* ---------------------------------------------------------------------------------------------- */
    public String decodeValue(String values){
        String Retour="";
        try {
            // URLDecoder turns "+" into a space and decodes %XX sequences as UTF-8. The catch
            // returns "", but UTF-8 is always supported on Java, so that path does not run.
            Retour = URLDecoder.decode(values, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            logFile(getString(R.string.LogEmailLinkDecodeValue) + e);
        }
        return Retour;
    }
    /* ---------------------------------------------------------------------------------------------- */
    /*                               RETOURNE LE TYPE MIME fichier                                    */
    /* ---------------------------------------------------------------------------------------------- */
    public String getMimeType(String FileName) {

        // The extension is taken from the last "." to the end, dot included, and compared
        // case-sensitively. "report.pdf" gives application/pdf, while "report.PDF" or "clip.mp4"
        // match nothing and give "". A null name or one without a dot also gives "".
        String sRetour = "";
        // Pas de nom ou pas d'extension : type inconnu
        if (FileName == null || FileName.lastIndexOf(".") < 0) {
            return sRetour;
        }
        String sFileExt = FileName.substring(FileName.lastIndexOf("."), (FileName.length()));

        if (sFileExt.contentEquals(".aac")) {
            sRetour = "audio/aac";
        } else if (sFileExt.contentEquals(".arc")) {
            sRetour = "application/octet-stream";
        } else if (sFileExt.contentEquals(".avi")) {
            sRetour = "video/x-msvideo";
        } else if (sFileExt.contentEquals(".bin")) {
            sRetour = "application/octet-stream";
        } else if (sFileExt.contentEquals(".bmp")) {
            sRetour = "image/bmp";
        } else if (sFileExt.contentEquals(".css")) {
            sRetour = "application/css";
        } else if (sFileExt.contentEquals(".csv")) {
            sRetour = "application/csv";
        } else if (sFileExt.contentEquals(".doc") || sFileExt.contentEquals(".dot")) {
            sRetour = "application/msword";
        } else if (sFileExt.contentEquals(".docx") || sFileExt.contentEquals(".dotx")) {
            sRetour = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (sFileExt.contentEquals(".gif")) {
            sRetour = "image/gif";
        } else if (sFileExt.contentEquals(".h264")) {
            sRetour = "video/h264";
        } else if (sFileExt.contentEquals(".htm") || sFileExt.contentEquals(".html")) {
            sRetour = "text/html";
        } else if (sFileExt.contentEquals(".ico")) {
            sRetour = "image/x-icon";
        } else if (sFileExt.contentEquals(".jpg") || sFileExt.contentEquals(".jpeg")) {
            sRetour = "image/jpeg";
        } else if (sFileExt.contentEquals(".mpeg") || sFileExt.contentEquals(".mpg")) {
            sRetour = "video/mpeg";
        } else if (sFileExt.contentEquals(".odt")) {
            sRetour = "application/vnd.oasis.opendocument.text";
        } else if (sFileExt.contentEquals(".oga")) {
            sRetour = "audio/ogg";
        } else if (sFileExt.contentEquals(".ogg") || sFileExt.contentEquals(".ogv") || sFileExt.contentEquals(".ogx")) {
            sRetour = "video/ogg";
        } else if (sFileExt.contentEquals(".pdf")) {
            sRetour = "application/pdf";
        } else if (sFileExt.contentEquals(".php")) {
            sRetour = "text/html";
        } else if (sFileExt.contentEquals(".png")) {
            sRetour = "image/png";
        } else if (sFileExt.contentEquals(".pps") || sFileExt.contentEquals(".ppt")) {
            sRetour = "application/vnd.ms-powerpoint";
        } else if (sFileExt.contentEquals(".pptx")) {
            sRetour = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (sFileExt.contentEquals(".svg")) {
            sRetour = "image/svg+xml";
        } else if (sFileExt.contentEquals(".swf")) {
            sRetour = "application/x-shockwave-flash";
        } else if (sFileExt.contentEquals(".tif") || sFileExt.contentEquals(".tiff")) {
            sRetour = "image/tiff";
        } else if (sFileExt.contentEquals(".txt")) {
            sRetour = "text/plain";
        } else if (sFileExt.contentEquals(".wav")) {
            sRetour = "audio/x-wav";
        } else if (sFileExt.contentEquals(".weba") || sFileExt.contentEquals(".webm")) {
            sRetour = "audio/webm";
        } else if (sFileExt.contentEquals(".xhtml")) {
            sRetour = "application/xhtml+xml";
        } else if (sFileExt.contentEquals(".xls")) {
            sRetour = "application/vnd.ms-excel";
        } else if (sFileExt.contentEquals(".xml")) {
            sRetour = "application/xml";
        } else if (sFileExt.contentEquals(".zip")) {
            sRetour = "application/zip";
        }

        return sRetour;
    }

    /*----------------------------------------------------------------------------------------------------------*/
    /*                                  Classe pour l'authentification                                            */
    /*----------------------------------------------------------------------------------------------------------*/
    public class CustomAuthenticator extends Authenticator {

        /**
         * Once installed with Authenticator.setDefault, it answers every authentication challenge
         * met by HttpURLConnection in the process. Each call returns the fixed user name and
         * password built just below. The getRequesting* calls only read details of the challenge,
         * and their results are not used.
         */
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {

            logFile(getString(R.string.LogCustomAuthenticator));
            getRequestingPrompt();
            getRequestingHost();
            getRequestingSite();
            getRequestingPort();


            PasswordAuthentication passwordAuthentication =
                    new PasswordAuthentication("a", "a".toCharArray());

            return passwordAuthentication;
        }
    }

    /*----------------------------------------------------------------------------------------------------------*/
    /*                                  Read dernière modification d'un fichier                                         */
    /*----------------------------------------------------------------------------------------------------------*/
    /**
     * Date de dernière modification d'un fichier web (0 en cas d'erreur)
     * @param strURL
     * @return
     */
    public long LastModified(String strURL) {
        // Returns the Last-Modified header in milliseconds since the epoch. It returns 0 when the
        // header is missing or when any IOException occurs, including a bad URL.
        long time=0;
        // A static setting, so redirects stay off for every HttpURLConnection created afterwards
        // in the process.
        HttpURLConnection.setFollowRedirects(false);

        try {
            HttpURLConnection con =  (HttpURLConnection) new URL(strURL).openConnection();

            // The request is sent only by getLastModified, so installing the authenticator after
            // openConnection still applies to it.
            Authenticator.setDefault(new CustomAuthenticator());
            time = con.getLastModified();
            con.disconnect();

        } catch (IOException e) {
            return time;
        }

        return time;
    }

    /*---------------------------------------------------------------------------------------------------------*/
    /**                                           Facilite l’écriture d'un nombre d'octets**/
    /*---------------------------------------------------------------------------------------------------------*/
    public static String humanReadableByteCount(Integer bytes) {

        // Uses decimal units with a step of 1000. 999 gives "999 B". 1536 gives exp = floor(log
        // 1536 / log 1000) = 1, prefix "k" and 1536 / 1000 = "1.5 kB". The int range reaches only
        // "G". String.format uses the default locale, so a French locale prints "1,5 kB".
        if (bytes < 1000) {
            return bytes + " B";
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(1000));
            String pre = "kMGTPE".charAt(exp - 1) + "";
            return String.format("%.1f %sB", bytes / Math.pow(1000, exp), pre);
        }
    }

    /*----------------------------------------------------------------------------------------------------------*/
    /*                                        Concatène un mot et un espace                                          */
    /*----------------------------------------------------------------------------------------------------------*/
    public String withSpaceEndAdding(String message) {
        // Puts a space between a label and the value that follows it in the transfer summaries.
        return message + " ";
    }

    /*----------------------------------------------------------------------------------------------------------*/
    /*                                        Fichier existant ?                                          */
    /*----------------------------------------------------------------------------------------------------------*/
    public boolean fichierCardExists(File file) {
        // Same result as file.exists().
        if (file.exists())
        {
            return true;
        }
        else{
            return false;
        }
    }
    /*----------------------------------------------------------------------------------------------------------*/
    /*                                        Efface un fichier                                            */
    /*----------------------------------------------------------------------------------------------------------*/
    public boolean EffaceFichier(File file) {
        // Returns true when the file existed at the check. The boolean returned by file.delete()
        // is not looked at.
        if (file.exists())
        {
            file.delete();
            return true;
        }
        else{
            return false;
        }
    }
    /*----------------------------------------------------------------------------------------------------------*/
    /*                                  Trace dans le fichier log                                               */
    /*----------------------------------------------------------------------------------------------------------*/
    public void logFile(String texteLog) {

        // Prend le fichier
        if (!boolean_StoragePermission)
        {return;}

        // The same path as FichierLogCard in onOptionsItemSelected and as the file created by
        // isSdcardDirectory.
        File fichx = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.RootFiles) + getString(R.string.logFileName));


        // Entries get a timestamp of day/month/year hours:minutes:seconds:milliseconds in the
        // default locale.
        String pattern = "dd/MM/yyyy HH:mm:ss:SSS";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        String date = simpleDateFormat.format(new Date());

        String separateur = System.getProperty("line.separator");
        // Two line separators follow each entry, so a blank line separates entries in the file.
        texteLog = date + " : " + texteLog + separateur + separateur;
        createAndWriteTextFile(fichx, texteLog);
    }

    /**
     *
     * @param file
     * @param texteLog
     * @return
     */
    public boolean createAndWriteTextFile(File file, String texteLog) {

        // Opens in append mode, which creates the file when missing and never truncates it.
        // Writing "" therefore just tests that the file can be created or opened. Returns false on
        // any IOException.
        try {
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(texteLog);
            } catch (IOException e) {
                writer.close();
                return false;
            }
            writer.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     *
     * @param SDCardFileRoot
     * @return
     */
    public boolean isSdcardDirectory(String SDCardFileRoot) {

        // Prend le répertoire parent
        File pathFile = new File(Environment.getExternalStorageDirectory() + SDCardFileRoot);
        // The directory is built from the argument, but the log file path always uses
        // R.string.RootFiles. The one caller passes that same string.
        File fichx = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.RootFiles)
               + getString(R.string.logFileName));

        // Le crée s'il n'existe pas
        if (!pathFile.exists())
        {
            // mkdir creates only the last directory in the path, so the parent must already exist.
            pathFile.mkdir();
        }
        // Si la création du répertoire est ok, on crée en dure le fichier qui la suite permet de bien voir les traces dans le répertoire
        if (pathFile.exists())
        {
            // The directory alone is not enough: the result is true only when the empty write to
            // the log file succeeds. That result is what onCreate uses to set
            // boolean_StoragePermission.
            if(!createAndWriteTextFile(fichx, ""))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Opening and closing the asset stream is the existence test. Any IOException means the asset
     * cannot be read and gives false.
     */
    public boolean fichierAssetsExists(String fileName) {
        AssetManager assets = getAssets();
        try {
            InputStream inputStream = assets.open(fileName);
            inputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    //param ="name /size"
    public String getInfoFileFromURI(Uri uri, String param) {
        // Works for "name" and "size". For a content URI the provider is asked for DISPLAY_NAME or
        // SIZE. When that yields nothing, a size falls back to the length of a file at the URI
        // path, which is 0 if no such file exists. A name falls back to the last segment of the
        // path, so ".../folder/a.txt" gives "a.txt".
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {

                    switch (param)
                    {
                        case "name" :
                            int indexName=cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            result=cursor.getString(indexName);
                            break;
                        case "size" :
                            result=cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));
                            break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (result == null && param.equals("size")) {
            result = String.valueOf(new File(uri.getPath()).length());
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }


    /**
     * Get a file path from a Uri. This will get the the path for Storage Access Framework Documents, as well as the _data field for the MediaStore and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    public String getRealPathFromURI (Context context, Uri uri) throws URISyntaxException {
        // Document URIs (API 19+) are first turned into a path or a query. External storage ids
        // look like "<volume>:<relative path>", and only the part after ":" is appended to the
        // primary storage root. Downloads ids must be numeric for Long.valueOf. Media ids give a
        // MediaStore table from their type and an _id selection.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions after KITKAT (Android 4.4), we need to
        // deal with different Uris.
        if (needToCheckUri && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[] {split[1]};
            }
        }
        // Content URIs are asked for their _data column. Any exception is swallowed and gives
        // null. file URIs return their path directly, and any other scheme returns null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
    /**
     * These three helpers recognise the standard storage, downloads and media document providers
     * by their authority. A null authority gives false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     *  Classe asynchrone d'envoi d'un fichier des assets vers le serveur
     */
    class UploadFile extends AsyncTask<String, Integer, Integer> {

        /**
         * doInBackground returns these exact objects, so the == tests in onPostExecute compare
         * them by identity.
         */
        public  final Integer resultat_OK              = 0;
        public  final Integer resultat_Cancel          = 1;
        public  final Integer resultat_ErrChargement   = 2;
        /**
         * Set on the UI thread by the Cancel button and read by the copy loop on the background
         * thread.
         */
        public boolean cancelTask=false;

        int  serverResponseCode = 0;
        Integer  my_Length_Transfered=0;        // Nombre d'octets transférés
        String uploadRootFrom;
        String uploadNameFrom;
        URL    uploadRootTo;

        public Long upLoadFileSize;

        /**
         * Sends one file from the APK assets to the server at R.string.uploadFilesServer as a
         * multipart/form-data POST. The progress dialog shows bytes sent, and then the stages
         * marked -1, -2 and -3.
         */
        DataOutputStream dos = null;
            HttpURLConnection conn = null;
        String info = System.getProperty("line.separator") + "Debug UploadloadFile";
        String lineSep = System.getProperty("line.separator");

        Dialog dialog;
        ProgressBar progressBar;
        TextView tvTitre;
        TextView tvinfo;
        TextView tvEtat;
        Button btnCancel;

        private Context context;
        public UploadFile(Context context) {
            this.context = context;
        }

        /**
         * @function onPreExecute
         */
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The dialog cannot be cancelled until
            // Cancel is pressed, and that press also sets cancelTask for the loop.
            super.onPreExecute();
            info=info + lineSep + "- ) " + getString(R.string.LogFileOnPreExecute);

            // Initialisation de la bar de progression
            dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_progressdialog_loadfile);

            progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
            tvTitre     = (TextView) dialog.findViewById(R.id.tvTitre);
            tvinfo      = (TextView) dialog.findViewById(R.id.tvper);
            tvEtat      = (TextView) dialog.findViewById(R.id.info);
            btnCancel   = (Button) dialog.findViewById(R.id.btncancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.setCancelable(true);
                cancelTask=true;
            }
            });

            dialog.show();

        }
        /* ----------------------------------------------------------------------------------------------------------*/
        /*                                 Le coeur de notre transfert à partir des fichiers internes de l'appli     */
        /* ----------------------------------------------------------------------------------------------------------*/
        @Override
        protected Integer doInBackground(String... params) {
            // Récupération du nom du fichier
            uploadNameFrom = params[0];
            // Spécification du répertoire de base
            uploadRootFrom = "file:///android_asset/" + uploadNameFrom;

            InputStream uploadFluxFrom;
            // Ouverture du fichier source avec flux input
            try {
                // params[0] is a path inside the assets. uploadRootFrom is built only for the
                // summary message.
                uploadFluxFrom = getAssets().open(uploadNameFrom);
                info=info + lineSep + getString(R.string.bgUploadOpenFlux);
            }
            catch (IOException fne) {
                info = info + lineSep + getString(R.string.bgUploadOpenFluxErr);
                return resultat_ErrChargement;
            }

            info=info + lineSep + getString(R.string.bgUploadOpenCX) +uploadRootFrom;

            // Ouverture de la connexion
            try {
                uploadRootTo = new URL(getString(R.string.uploadFilesServer));
            }
            catch (MalformedURLException e) {
                info = info + lineSep + getString(R.string.bgUploadUrlErr) + ' ' + getString(R.string.uploadFilesServer);
                return resultat_ErrChargement;
            }

            try {
                info = info + lineSep + getString(R.string.bgUploadCXHttpInit);
                // Open a HTTP connection to the URL
                conn = (HttpURLConnection) uploadRootTo.openConnection();
                // Allow Inputs
                conn.setDoInput(true);
                // Allow Outputs
                conn.setDoOutput(true);
                // Don't use a cached copy.
                conn.setUseCaches(false);
                // Use a post method.
                conn.setRequestMethod("POST");

                // The body written below is: "--*****" and CRLF, a Content-Disposition header
                // line, an empty line, the file bytes, CRLF, then "--*****--" and CRLF. The
                // boundary must match the one declared in Content-Type.
                conn.setRequestProperty("Connection", "Keep-Alive");
                // type encodage
                conn.setRequestProperty("ENCTYPE","multipart/form-data");

                String boundary = "*****";
                // transfert Header
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                conn.setRequestProperty("uploaded_file", "TotoName");
                info=info + lineSep + "- ) Initialisation des données DataOutputStream";
                // Déclaration de l'objet
                dos = new DataOutputStream(conn.getOutputStream());

                dos.writeBytes("--" + boundary + "\r\n");
                // The server receives the fixed file name given here, not the name of the asset.
                dos.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";" + "filename=\"" + "TotoName" + "\"" + "\r\n");
                dos.writeBytes("\r\n");

                info = info + lineSep + getString(R.string.bgUploadTrfData);

                byte[] buffer = new byte[1024];
                int my_Length_Total = 0;

                try {
                    // A 1024-byte buffer. A 2500-byte asset is read as 1024, 1024 and 452 bytes,
                    // giving progress 1024, 2048 and 2500. The loop ends when read returns -1, or
                    // when cancelTask is set by Cancel or by AsyncTask cancellation.
                    Integer my_Length_Temp=uploadFluxFrom.read(buffer);
                    while (my_Length_Temp> 0 && !cancelTask ) {
                            my_Length_Total += my_Length_Temp;
                            publishProgress(my_Length_Total);
                            dos.write(buffer, 0, my_Length_Temp);
                        if(isCancelled()){
                            info = info + lineSep + getString(R.string.bgLoadCancel);
                            cancelTask=true;
                            }
                            my_Length_Temp = uploadFluxFrom.read(buffer);
                    }
                }
                catch (IOException fne) {
                    info = info + lineSep + getString(R.string.bgTransfertError)+ fne;
                    return resultat_ErrChargement;
                }
                my_Length_Transfered = my_Length_Total;
                // Envoi annulé : la requête au corps tronqué n'est pas soumise au serveur
                if (cancelTask) {
                    uploadFluxFrom.close();
                    conn.disconnect();
                    return resultat_Cancel;
                }


                // Negative values are stage markers for onProgressUpdate: -1 means the body is
                // finished, -2 means waiting for the server, -3 means the answer arrived. Byte
                // counts are always positive, so the two never clash.
                publishProgress(-1);
                info = info + lineSep + getString(R.string.bgUploadMultipart);
                dos.writeBytes("\r\n");
                dos.writeBytes("--" + boundary + "--" + "\r\n");

                publishProgress(-2);
                //serverResponseCode va recevoir le code de retour très significatif (200 ...
                serverResponseCode = conn.getResponseCode();
                String serverResponseMessage = conn.getResponseMessage();
                if(serverResponseCode != 200) {
                    info = info + lineSep + getString(R.string.bgUploadserverErr)+ serverResponseMessage + ": " + serverResponseCode;
                    switch (serverResponseCode)
                    {
                        case 400: info = info + lineSep + getString(R.string.bgUploadserverErr400);
                            break;
                        case 401: info = info + lineSep + getString(R.string.bgUploadserverErr401);
                            break;
                        case 404: info = info + lineSep + getString(R.string.bgUploadserverErr404);
                            break;
                        case 500:info = info + lineSep + getString(R.string.bgUploadserverErr500);
                            break;
                    }
                return resultat_ErrChargement;
                }

                info = info + lineSep + "- ) Réponse du serveur : " + serverResponseMessage + " Code : " + serverResponseCode;
                publishProgress(-3);
                // divers close ...
                info = info + lineSep + getString(R.string.bgUploadFluxClosed);
                uploadFluxFrom.close();
                dos.flush();
                dos.close();

            }
            catch (IOException e) {
                info = info + lineSep + getString(R.string.bgTrfDataErr)+ e;
                return resultat_ErrChargement;
            }

            return resultat_OK;
        }

        /* ----------------------------------------------------------------------------------------------------------*/
        /**                                          OnProgressUpdate(Integer... progress)
        /* ----------------------------------------------------------------------------------------------------------*/
        @Override
        protected void onProgressUpdate(Integer... progress) {

                    super.onProgressUpdate(progress);

                    // The bar is held at 100 because the upload never computes a total. Progress
                    // is shown as text instead.
                    progressBar.setProgress(100);
                    tvTitre.setText(Html.fromHtml(getString(R.string.info_UploadFileTitre) + " <br>Fichier : "+ uploadNameFrom));
                    // A positive value is a running byte count. -1, -2 and -3 change only the
                    // status line. 0 never arrives.
                    if (progress[0]>0)
                    {
                    tvinfo.setText(getString(R.string.info_DowloadFileRunning) + " " +humanReadableByteCount(progress[0]) + " transférés");
                    tvEtat.setText(getString(R.string.bgUploadTrfData));
                    }
                    else if (progress[0]==-1)
                    {
                        tvEtat.setText(getString(R.string.bgUploadTrfDataEnd));
                    }
                    else if (progress[0]==-2)
                    {
                        tvEtat.setText(getString(R.string.bgUploadTrfWaitForAnswer));
                    }
                    else if (progress[0]==-3)
                    {
                        tvEtat.setText(getString(R.string.bgUploadTrfDataAnswer));
                    }
        }

        /* ----------------------------------------------------------------------------------------------------------*/
        /**                                          onPostExecute(Integer result) appelé par AsyncTask<,,,>
         * @param result
        /* ----------------------------------------------------------------------------------------------------------*/
        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread. The progress dialog is closed first, then a summary dialog is
            // shown: the byte count and destination on success, or the debug trace, with each "-
            // )" step on its own HTML line, on cancel or error.
            super.onPostExecute(result);

            // On indique que le travail est accompli
            dialog.dismiss();

            Spanned overallLog = null;
            String ForTrace = "";
            final AlertDialog alert = new AlertDialog.Builder(MainActivity.this,android.R.style.Theme_DeviceDefault_Dialog_MinWidth).create();
            alert.setCancelable(false);
            alert.setTitle(getString(R.string.info_TrfFichier_TransfertTermine));
            alert.setIcon(R.mipmap.ic_application);

            if (result == resultat_OK)
            {
                ForTrace = withSpaceEndAdding(getString(R.string.info_TrfFichier_TransfertTermine))
                        + humanReadableByteCount(my_Length_Transfered) + "  transférés du répertoire : "
                        + uploadRootFrom
                        +"<br /><br />vers "
                        +uploadRootTo;

                // Pas de traces affichées si tout cela se passe bien.
                overallLog= null;
                alert.setMessage(Html.fromHtml(ForTrace));
            }
            else if (result == resultat_Cancel)

            {
                alert.setMessage(Html.fromHtml(getString(R.string.info_TrfFichier_Cancel) + "<br />" + info.replace("- )","<br />- )")));
            }
            else if (result == resultat_ErrChargement)
            {
                overallLog= Html.fromHtml(withSpaceEndAdding(getString(R.string.err_TrfFichier_UploadLoad)) +  "<br />" +  info.replace("- )","<br />- )"));
                alert.setMessage(overallLog);
            }
            else
            {
                alert.setMessage(Html.fromHtml("Erreur : Résultat du transfert inconnu."));
            }

            // AlertDialog closes itself after the button click. Setting cancelable again inside
            // the listener changes nothing visible.
            alert.setButton(getString(R.string.button_POURSUIVRE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            alert.setCancelable(false);
                        }
                    });
                alert.show();
            logFile(overallLog+info);
            }
    }//End UploadFile class
    /* ------------------------------------------------------------------------------------------------*/
    /*                                 DownLoadFile / Télécharge un fichier                            */
    /* ----------------------------------------------------------------------------------------------- */

    class DownloadFile extends AsyncTask<String, Integer, Integer> {

        /**
         * Stays -1 when the server sends no positive Content-Length. In that case progress is sent
         * in bytes instead of percent.
         */
        int my_fileLength;

        public  final Integer resultat_OK              = 0;
        public  final Integer resultat_Cancel          = 1;
        public  final Integer resultat_ErrChargement   = 2;
        public boolean cancelTask=false;

        /**
         * Downloads a URL into the public external-storage directory "webVieWBase" with the same
         * file name. The dialog shows a percentage when the size is known, and a byte count
         * otherwise.
         */
        String webFileRoot;                 // Répertoire Webfile à télécharger
        String SDCardFileRoot;              // Nom du fichier à stocker
        Integer my_Length_Transfered;       // Nombre d'octets transférés
        String dateFichierWeb;
        String contentLengthStr;

        String info = System.getProperty("line.separator") +"Debug DownloadFile";
        String lineSep = System.getProperty("line.separator");

        Dialog dialog;
        ProgressBar progressBar;
        TextView tvTitre;
        TextView tvinfo;
        Button btnCancel;

        /* ======================================================================================================
         * Avant le lancement
         ======================================================================================================*/
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            info=info + lineSep + "- ) " + getString(R.string.LogFileOnPreExecute);

            // Initialisation de la bar de progression
            dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_progressdialog_loadfile);

            progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
            tvTitre     = (TextView) dialog.findViewById(R.id.tvTitre);
            tvinfo      = (TextView) dialog.findViewById(R.id.tvper);
            btnCancel   = (Button) dialog.findViewById(R.id.btncancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.setCancelable(true);
                    cancelTask=true;
                }
            });

            dialog.show();

        }

        /* ======================================================================================================
         * La vraie routine de tranfert
         ======================================================================================================*/
        @Override
        protected Integer doInBackground(String... param1) {
            //Définition du fichier à trsnférer
            webFileRoot=param1[0];
            // The text after the last "/": ".../DocEtMedias/guide.pdf" gives "guide.pdf". A URL
            // ending in "/" gives an empty name.
            SDCardFileRoot = webFileRoot.substring(webFileRoot.lastIndexOf('/') + 1, webFileRoot.length());
            info=info + lineSep + "- ) " + getString(R.string.LogDownloadFileDoInBackgroundFileName) +  SDCardFileRoot;

            //Read in Milliseconds the last modified plus formatage
            String datePattern = "dd-MM-yyyy HH:mm:ss";
            // LastModified makes its own request before the download. A result of 0 formats as the
            // epoch start, shown in local time.
            dateFichierWeb = new SimpleDateFormat(datePattern).format(LastModified(webFileRoot));
            info=info + lineSep + getString(R.string.bgDateWebFile) + dateFichierWeb;

            // On applique les identifiant avant ouverture
            Authenticator.setDefault(
                new CustomAuthenticator());

            URL sourceLocation ;
            // SOURCE -- Tenter l'ouverture de la connection
            try{
                sourceLocation = new URL(param1[0]);
            }
            catch (MalformedURLException mue) {
                info=info + lineSep + getString(R.string.bgUrlNotOk);
                return resultat_ErrChargement;
            }

            // With redirects turned off, a 3xx response is not followed to its new location.
            HttpURLConnection.setFollowRedirects(false);

            HttpURLConnection con;
            try {
                con = (HttpURLConnection)sourceLocation.openConnection();
            } catch (IOException e) {
                return resultat_ErrChargement;
            }
            info=info + lineSep + getString(R.string.bgCxWeb) + getString(R.string.HttpURL_Cx_Realisee);
            con.setRequestProperty("Accept-Encoding", "");
            con.setRequestProperty("Content-Type", getMimeType(param1[0]));
            try {
                con.setRequestMethod("GET");
            } catch (ProtocolException pe) {

                return resultat_ErrChargement;
            }
            con.setUseCaches(false);
            con.setDoOutput(true);
            // A read that waits more than 10 000 ms throws SocketTimeoutException. That is an
            // IOException, so it ends the loop below through the catch.
            con.setReadTimeout(10000);
            try {
                con.connect();
            } catch (IOException ioe) {
                return resultat_ErrChargement;
            }
            info=info + lineSep + getString(R.string.bgCxWebOk) + getString(R.string.HttpURL_Cx_OK);

            /* Lecture de taille*/
            my_fileLength = -1;
            // Read from the response headers of con. A missing length, or 0, keeps my_fileLength
            // at -1.
            int my_content_Length = con.getContentLength();
            if (my_content_Length > 0) {
                my_fileLength = my_content_Length;
            }
            info=info + lineSep + getString(R.string.bgSizeWebFile) + my_fileLength;

            //--------------------------------------SOURCE -- Création INPUTSTREAM----------------------------------------------
            InputStream in;
            // openStream opens a second connection from the URL itself. con served only for the
            // headers and the length.
            try {
                in = new BufferedInputStream(sourceLocation.openStream());
            } catch (IOException ioe){
                return resultat_ErrChargement;
            }
            info=info + lineSep + getString(R.string.bgInputStreamOk) ;
            //-------------------------------------Fin SOURCE -- Création INPUTSTREAM--------------------------------------------

            //------------------------------------DESTINATION -- Création OUTPUTSTREAM-------------------------------------------

            OutputStream out;
            // Écriture dans le répertoire public webVieWBase de la mémoire externe
            try {
                // FileOutputStream replaces an existing file of the same name. It throws
                // FileNotFoundException when the directory is missing or cannot be written.
                out = new FileOutputStream(Environment.getExternalStoragePublicDirectory("webVieWBase/"+SDCardFileRoot));
            }
            catch (FileNotFoundException fne) {
                info=info + lineSep + getString(R.string.bgSdCardFileNotFile) + fne;
                return resultat_ErrChargement;
            }
            info=info + lineSep + getString(R.string.bgOutputStreamOk) ;
            //-----------------------------------Fin DESTINATION -- Création OUTPUTSTREAM---------------------------------------------

            //--------------------------------------------TRANSFERT----------------------------------------------------------------------
            // déclaration du Tampon
            byte[] buffer = new byte[1024];
            Integer my_Length_Total = 0;

            // Lancement du transfert
            try {
                int bufferLength = in.read(buffer);
                // With a known length of 50 000 bytes, a total of 3 072 publishes 3072 × 100 /
                // 50000 = 6 (integer division). The product is int arithmetic, so it stays exact
                // only while the total is below Integer.MAX_VALUE / 100, about 21 MB.
                while (bufferLength > 0 && !cancelTask ) {
                    my_Length_Total += bufferLength;       // Cumul des octets transférés
                    if (my_fileLength > 0) {
                        // On calcule en %
                        publishProgress( (my_Length_Total* 100)/(my_fileLength));
                    } else {
                        // on envoi uniquement la taille grâce aux d’Integer
                        publishProgress(my_Length_Total);
                    }
                    out.write(buffer, 0, bufferLength);
            /* Verif Cancel */
                    if (isCancelled())
                    {
                        info = info + lineSep + getString(R.string.bgLoadCancel);
                        cancelTask=true;
                    }
                    bufferLength = in.read(buffer);
                }
            }
            catch (IOException e) {
                // On a read or write error both streams are closed, the connection is dropped, and
                // the error code is returned.
                info=info + lineSep + getString(R.string.bgTransfertError) + e;
                try {
                    out.close();
                    in.close();
                } catch (IOException ioe) {
                }
                con.disconnect();
                return resultat_ErrChargement;
            }
            my_Length_Transfered = my_Length_Total;

            try {
                out.flush();
                out.close();
            } catch (IOException fne) {
                return resultat_ErrChargement;
            }

            // On ferme le flux Input
            try {
                in.close();
            } catch (IOException ioe) {
                return resultat_ErrChargement;
            }

            info=info + lineSep + getString(R.string.bgTransfertOK);

            // On ferme la connection
            con.disconnect();
            //--------------------------------------Fin TRANSFERT---------------------------------------------

            info=info + lineSep + getString(R.string.bgEndCxTransfertOk);
            // The outcome is decided after the streams are closed. A cancelled download leaves the
            // bytes written so far in the destination file.
            if (!cancelTask)
            { return resultat_OK; }
            else
            { return resultat_Cancel;}
        }

        /* ======================================================================================================
         *  @function
         *  cette fonction récupère le retour de doInBackground au fur et à mesure du traitement
         *  Avec l’accumulation des résultats
         ======================================================================================================*/
        @Override
        protected void onProgressUpdate(Integer... my_Temp_Length_Transfered) {

            super.onProgressUpdate(my_Temp_Length_Transfered);
            String my_Texte;
            // The value is a percentage or a byte count, depending on my_fileLength, which is set
            // before the first publishProgress. The same value drives the bar and the text.
            progressBar.setProgress(my_Temp_Length_Transfered[0]);        // En pourcentages

            tvTitre.setText(Html.fromHtml(getString(R.string.info_DownloadFileTitre) + " <br>Fichier : " + webFileRoot));

            if (my_fileLength > 0) {
                my_Texte = getString(R.string.info_DowloadFileRunning) + " " + my_Temp_Length_Transfered[0] + " %";
            } else {
                my_Texte = getString(R.string.info_DowloadFileRunning) + " " + humanReadableByteCount(my_Temp_Length_Transfered[0]) + " transférés";
            }
            tvinfo.setText(my_Texte);

        }

        /* ======================================================================================================
         * @function onPostExecute
         ======================================================================================================*/
        @Override
        protected void onPostExecute(Integer resultat) {
            // Same flow as the upload summary. The success text adds the Last-Modified date read
            // at the start.
            super.onPostExecute(resultat);

            // On indique que le travail est accompli
            dialog.dismiss();

            Spanned overallLog = null;
            String ForTrace = "";
            final AlertDialog alert = new AlertDialog.Builder(MainActivity.this,android.R.style.Theme_DeviceDefault_Dialog_MinWidth).create();
            alert.setCancelable(false);
            alert.setTitle(getString(R.string.info_TrfFichier_TransfertTermine));
            alert.setIcon(R.mipmap.ic_application);

            if (resultat == resultat_OK)
            {
                ForTrace = withSpaceEndAdding(getString(R.string.info_TrfFichier_TransfertTermine))
                        + humanReadableByteCount(my_Length_Transfered) + "  transférés de "
                        + webFileRoot  + "<br />"
                        + "vers le répertoire " + getString(R.string.RootFiles)
                        + "<br /><br />" + "Date du fichier téléchargé : " + dateFichierWeb;

                // Pas de traces affichées si tout cela se passe bien.
                overallLog= null;
                alert.setMessage(Html.fromHtml(ForTrace));

            }
            else if (resultat == resultat_Cancel)

            {
                alert.setMessage(Html.fromHtml(getString(R.string.info_TrfFichier_Cancel) + "<br />" +    info.replace("- )","<br />- )")));
            }
            else if (resultat == resultat_ErrChargement)
            {
                alert.setMessage(Html.fromHtml(getString(R.string.err_TrfFichier_DownLoad) + "<br />" +  info.replace("- )","<br />- )")));
            }
            else
            {
                alert.setMessage(Html.fromHtml("Erreur : Résultat du transfert inconnu."));
            }

            alert.setButton(getString(R.string.button_POURSUIVRE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alert.setCancelable(false);
                }
            });

            alert.show();

            logFile(overallLog+info);

        }

    }
    /*----------------------------------------------------------------------------------------------------------*/
    /*----------------------------------------------------------------------------------------------------------*/
    /*                                  Classe pour l'interface javascript vers java                                          */
    /*----------------------------------------------------------------------------------------------------------*/

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Propose la création de notifications depuis la page web */
        @JavascriptInterface
        public void Notification(String quoi) {
            // Only the argument "Create" opens the choice dialog. Any other value does nothing.
            if (quoi.contentEquals("Create")) {
                new AlertDialog.Builder(activity, R.style.boiteDialogue)
                        .setTitle(getString(R.string.JS_BoiteAlert))
                        .setIcon(R.mipmap.ic_application)
                        .setMessage(Html.fromHtml("En cliquant sur les boutons <span style='color:red;font-weight:bold'>Notification 1</span> ou <span style='color:red;font-weight:bold'>Notification 2</span> des notifications vont être générées par la webView via NotificationManager"))
                        .setPositiveButton(getString(R.string.button_Notification1), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                String TitreNotification = "<span style='font-style:italic'>Test notification numéro 1</span>";
                                String BodyShort = "Notification Android.";
                                String Texte = "La <b>Renault 4</b> (couramment appelée <b>4L</b>) est une petite voiture populaire de grande diffusion de conception simple et pratique. "
                                        + "<br />C'est aussi la première application de la traction sur une voiture de tourisme de la marque Renault après que cette technique a été adoptée sur l'Estafette en 1959."
                                        + "<br /> La Renault 4 fut désignée ainsi parce qu'elle était équipée d'un moteur de 4 chevaux fiscaux. La Renault 3 qui partageait la même carrosserie, avait un moteur de 3 chevaux fiscaux1.";
                                // Notification 1 uses ID_NOTIFICATION_1, channel 1, a large icon
                                // from R.mipmap.ic_renault, the R.raw.klaxon_voiture sound and the
                                // "Haute" priority.
                                createNotification(TitreNotification, BodyShort, Texte, R.mipmap.ic_renault, ID_NOTIFICATION_1, ID_ChannelNotification_1, NOM_ChannelNotification_1, ID_AskForDetail_Notification_1, ID_AskForDelete_Notification_1, R.raw.klaxon_voiture, Prio_ChannelNotification_1);
                            }
                        })
                        .setNeutralButton(getString(R.string.button_Notification2), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                String TitreNotification = "<span style='font-style:italic'>Test notification numéro 2</span>";
                                String BodyShort = "Notification Android.";
                                String Texte = "<span style='text-align:justify;'>Le dragon est une créature légendaire représentée comme une sorte de gigantesque reptile, ailes déployées et pattes armées de griffes1."
                                        + "<br /> Dans de nombreuses mythologies à travers le monde, on retrouve des créatures reptiliennes possédant des caractéristiques plus ou moins similaires, désignées comme dragons2.</span>";
                                        // Notification 2 uses the same settings with
                                        // ID_NOTIFICATION_2, channel 2, R.drawable.ic_dragon and
                                        // the R.raw.klaxon_camion sound.
                                        createNotification(TitreNotification, BodyShort, Texte, R.drawable.ic_dragon, ID_NOTIFICATION_2, ID_ChannelNotification_2, NOM_ChannelNotification_2, ID_AskForDetail_Notification_2, ID_AskForDelete_Notification_2, R.raw.klaxon_camion, Prio_ChannelNotification_2);
                            }
                        })
                        .setNegativeButton(getString(R.string.button_QUITTER), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Close button
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }

        @JavascriptInterface
        public void Info(String toast) {
            // The page's text is placed in a red span and parsed as HTML, so any markup it carries
            // is rendered in the dialog.
            logFile(getString(R.string.LogWebAppInterfaceInfo) + "  " + toast);
            String MonMessage = getString(R.string.WebAppInterfaceWebToAndroid) + " " + "<span style='color:red'>" +toast + "</span>";
            new AlertDialog.Builder(activity, R.style.boiteDialogue)
                    .setTitle(getString(R.string.JS_BoiteAlert))
                    .setIcon(R.mipmap.ic_application)
                    .setMessage(Html.fromHtml(MonMessage))
                    .setPositiveButton(getString(R.string.button_QUITTER), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Close button
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

        }
        /*---------------------------------------------------------------------------------------------*/
        @android.webkit.JavascriptInterface
        public void viewVsPageWeb(String quelPage) {

            // Each known command loads a URL from the string resources, or opens CookiesActivity.
            // Unknown commands are ignored.
            if (quelPage.contentEquals("androidToWeb"))
            {
                logFile(getString(R.string.LogWebAppInterfaceViewVsPageWeb));
                //==================================================================
                // Boite de dialogue androidToWeb
                //==================================================================
                String MessageBoite = getString(R.string.WebAppInterfaceAndroidToWeb);

                // La boite de dialogue
                new AlertDialog.Builder(activity, R.style.boiteDialogue)
                        .setTitle(MainActivity.this.getString(R.string.TitreBoiteTrfAndroidVersWeb))
                        .setIcon(R.mipmap.ic_application)
                        .setMessage(MessageBoite)
                        // La Touche POURSUIVRE
                        .setPositiveButton(getString(R.string.button_POURSUIVRE), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Chargement de la page depuis l'UI Thread (MainActivity]
                                MainActivity.this.webView.post(new Runnable() {
                                    public void run() {
                                        webView.loadUrl(getString(R.string.AccesFctWeb));
                                    }
                                });
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

            }
            else if (quelPage.contentEquals("setCookies"))
            {
                MainActivity.this.webView.post(new Runnable() {
                    public void run() {
                        webView.loadUrl(getString(R.string.AccesSetCookies));
                    }
                });
            }
            else if (quelPage.contentEquals("clearCookies"))
            {
                MainActivity.this.webView.post(new Runnable() {
                    public void run() {
                        webView.loadUrl(getString(R.string.AccesClearCookies));
                    }
                });
            }
            else if (quelPage.contentEquals("clearAllCookies"))
            {
                MainActivity.this.webView.post(new Runnable() {
                    public void run() {
                        webView.loadUrl(getString(R.string.AccesClearAllCookies));
                    }
                });
            }
            else if (quelPage.contentEquals("readCookies"))
            {
                MainActivity.this.webView.post(new Runnable() {
                    public void run() {
                        webView.loadUrl(getString(R.string.AccesReadCookies));
                    }
                });
            }
            else if (quelPage.contentEquals("AndroidManagementCookies"))
            {
                // CookiesActivity gets the saved current page under "URL". That value may be null
                // after a reset.
                Intent CookieIntent = new Intent(getApplicationContext(), CookiesActivity.class);
                CookieIntent.putExtra("URL", currentWebPage);
                try{
                    startActivity(CookieIntent);
                }
                catch (android.content.ActivityNotFoundException ex)
                {
                    logFile(getString(R.string.LogActiveMenuCookiesViewverActivityNotFound) + ex);

                }
            }
        }
/*---------------------------------------------------------------------------------------------*/
        @JavascriptInterface
        public void Download(String value)
        {

            // The chosen name is appended to the Domaine string and "TestAndroid/DocEtMedias/".
            // The relaunched MainActivity finds the downLoadFiles extra in onCreate and runs
            // DownloadFile.
            final String[] nameDownloadFile = getResources().getStringArray(R.array.downloadFiles);
            new AlertDialog.Builder(activity,R.style.boiteDialogue)
                    .setTitle(getString(R.string.selectFichiers))
                    .setIcon(R.mipmap.ic_application)
                    .setItems(nameDownloadFile, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // L'utilisateur a choisi le fichier à télécharger
                            dialog.dismiss();
                            String DownloadWebFile;
                            DownloadWebFile         =getString(R.string.Domaine) + "TestAndroid/DocEtMedias/" + nameDownloadFile[which];
                            Intent downLoadIntent = new Intent(getApplicationContext(), MainActivity.class);
                            downLoadIntent.putExtra("downLoadFiles", DownloadWebFile);
                            try{
                                startActivity(downLoadIntent);
                            }
                            catch (android.content.ActivityNotFoundException ex)
                            {
                                logFile(getString(R.string.LogDownLoadActivityNotFound) + ex);
                            }
                            logFile(getString(R.string.LogStartDownloadFile)  + " Fichier : " +  DownloadWebFile);

                        }
                    })
                    .setNegativeButton(getString(R.string.button_QUITTER), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Close button
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

        }
/*---------------------------------------------------------------------------------------------*/
        /**
         * Upload Vers notre serveur
         * @param quelPage
         */
        @JavascriptInterface
        public void Upload(String quelPage)
        {

            // Entries in R.array.uploadFiles are paths inside the assets, which UploadFile opens
            // through getAssets().
            final String[] nameUploadFile = getResources().getStringArray(R.array.uploadFiles);
            new AlertDialog.Builder(activity,R.style.boiteDialogue)
                    .setTitle(getString(R.string.selectFichiers))
                    .setIcon(R.mipmap.ic_application)
                    .setItems(nameUploadFile, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // L'utilisateur a choisi le fichier à envoyer
                            dialog.dismiss();
                            String UploadWebFile;
                            UploadWebFile         = nameUploadFile[which];
                            Intent upLoadIntent = new Intent(getApplicationContext(), MainActivity.class);
                // The relaunched MainActivity finds this extra in onCreate and runs UploadFile.
                upLoadIntent.putExtra("upLoadFiles", UploadWebFile);
                            try{
                                startActivity(upLoadIntent);
                            }
                            catch (android.content.ActivityNotFoundException ex)
                            {
                                logFile(getString(R.string.LogUpLoadActivityNotFound) + ex);
                            }
                            logFile(getString(R.string.LogStartUploadFile)  + " Fichier : " +  UploadWebFile);

                        }
                    })
                    .setNegativeButton(getString(R.string.button_QUITTER), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Close button
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

        }
        /*---------------------------------------------------------------------------------------------*/
        @android.webkit.JavascriptInterface
        public void TTSVR(String quelPage) {

            // "TTS" opens TTSActivity and "VR" opens VoiceRecognitionActivity. Any other value
            // does nothing. The start log line is written even when the launch failed.
            if (quelPage.contentEquals("TTS")) {

                // Lance l'activité TTS (synthèse Vocale)
                Intent myTTSIntent = new Intent(getApplicationContext(), TTSActivity.class);

                try {
                    startActivity(myTTSIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    myToast("Activité non trouvée " + ex);
                    logFile(getString(R.string.LogTTSActivityNotFound) + ex);
                }
                logFile(getString(R.string.LogStartTTS));

            } else if (quelPage.contentEquals("VR")) {

                // Lance l'activité VR (Reconnaissance vocale)
                Intent myTTSIntent = new Intent(getApplicationContext(), VoiceRecognitionActivity.class);
                try {
                    startActivity(myTTSIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    myToast("Activité non trouvée " + ex);
                    logFile(getString(R.string.LogRVActivityNotFound) + ex);
                }
                logFile(getString(R.string.LogStartVR));
            }
        }
/*---------------------------------------------------------------------------------------------*/
        /**
         * Choix d'un média ou d'un fichier puis ouverture selon la commande reçue
         */
        // INTERFACE AVEC JAVASCRIPT
        @android.webkit.JavascriptInterface
        public void Medias(final String cde) {

            // An unknown command keeps this empty array, so the dialog shows no entries, only the
            // Quit button.
            String[] selectMediaFiles = new String[0];
            Resources res = getResources();

            if (cde.contentEquals("audioClassique")) {
                selectMediaFiles    = res.getStringArray(R.array.audioFiles);
            } else if (cde.contentEquals("videoClassique")) {
                selectMediaFiles    = res.getStringArray(R.array.videoFiles);
            } else if (cde.contentEquals("imageClassique")) {
                selectMediaFiles    = res.getStringArray(R.array.imageFiles);
            } else if (cde.contentEquals("fichierClassique")) {
                selectMediaFiles    = res.getStringArray(R.array.fichierFilesClassiques);
            } else if (cde.contentEquals("audioCustom")) {
                selectMediaFiles    = res.getStringArray(R.array.audioFiles);
            } else if (cde.contentEquals("videoCustom")) {
                selectMediaFiles    = res.getStringArray(R.array.videoFiles);
            } else if (cde.contentEquals("fichierCustom")) {
                selectMediaFiles    = res.getStringArray(R.array.fichierCustom);
            } else if (cde.contentEquals("fichierIntent")) {
                selectMediaFiles    = res.getStringArray(R.array.fichierFilesIntent);
            }


            // A final copy of the chosen array, so the click listener below can read the picked
            // entry from it.
            final String[] finalSelectMediaFiles = selectMediaFiles;
            new AlertDialog.Builder(activity,R.style.boiteDialogue)
                    .setTitle(getString(R.string.selectFichiers))
                    .setIcon(R.mipmap.ic_application)
                    .setItems(selectMediaFiles, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // L'utilisateur a choisi le fichier à ouvrir
                            dialog.dismiss();
                            String myFichierTeste;
                            // Every action except fichierCustom receives the full URL built here.
                            // fichierCustom gets the bare name, because it first looks for the
                            // file on local storage.
                            myFichierTeste = getString(R.string.Domaine) + "TestAndroid/DocEtMedias/" + finalSelectMediaFiles[which];


                            // The four "Classique" commands open the URL in the WebView through a
                            // relaunch. The audio and video "Custom" commands use MediaActivity,
                            // fichierCustom uses PdfActivity, and fichierIntent lets Android pick
                            // an app from the MIME type.
                            if (cde.contentEquals("audioClassique")) {
                                actionClassique(myFichierTeste);
                            } else if (cde.contentEquals("videoClassique")) {
                                actionClassique(myFichierTeste);
                            } else if (cde.contentEquals("imageClassique")) {
                                actionClassique(myFichierTeste);
                            } else if (cde.contentEquals("fichierClassique")) {
                                actionClassique(myFichierTeste);
                            } else if (cde.contentEquals("audioCustom")) {
                                actionAudioCustom(myFichierTeste);
                            } else if (cde.contentEquals("videoCustom")) {
                                actionVideoCustom(myFichierTeste);
                            } else if (cde.contentEquals("fichierCustom")) {
                                actionFichierCustom(finalSelectMediaFiles[which]);
                            } else if (cde.contentEquals("fichierIntent")) {
                                actionFichierIntent(myFichierTeste);
                            }



                        }
                    })
                    .setNegativeButton(getString(R.string.button_QUITTER), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Close button
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

        }



    }
}
