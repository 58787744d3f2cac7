/*
 * Shows the cookies the WebView's CookieManager holds for the URL in the "URL" extra, under a
 * header made of that URL and a blank line.
 */
package fr.ixrotor.webViewBase;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.widget.TextView;

/**
 * Affiche les cookies que la WebView détient pour la page courante, un par ligne.
 * Extra "URL" : la page courante.
 */
public class CookiesActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        String url = getIntent().getStringExtra("URL");
        String cookies = CookieManager.getInstance().getCookie(url);

        String contenu = getString(R.string.CookiesPage) + url + System.getProperty("line.separator") + System.getProperty("line.separator");
        // A null or empty result means the page has no cookie, so a fixed message replaces the
        // list.
        if (cookies == null || cookies.isEmpty())
        {
            contenu = contenu + getString(R.string.CookiesAucun);
        }
        else
        {
            // getCookie returns the pairs joined by "; ", so "a=1; b=2" becomes the two lines
            // "a=1" and "b=2".
            contenu = contenu + cookies.replace("; ", System.getProperty("line.separator"));
        }
        ((TextView) findViewById(R.id.texte)).setText(contenu);
    }
}
