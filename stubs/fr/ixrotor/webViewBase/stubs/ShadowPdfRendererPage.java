/*
 * Stand-in d'une page du moteur PDF de l'appareil (voir ShadowPdfRenderer) : la taille de la
 * MediaBox du document, un rendu en page blanche.
 */
package fr.ixrotor.webViewBase.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage
{
    private ShadowPdfRenderer document;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index)
    {
        this.document = Shadow.extract(renderer);
    }

    @Implementation
    protected int getWidth()
    {
        return document.largeur;
    }

    @Implementation
    protected int getHeight()
    {
        return document.hauteur;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode)
    {
        destination.eraseColor(Color.WHITE);
    }

    @Implementation
    protected void close()
    {
    }
}
