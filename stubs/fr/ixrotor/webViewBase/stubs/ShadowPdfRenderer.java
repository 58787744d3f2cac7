/*
 * Stand-in du moteur PDF de l'appareil (android.graphics.pdf.PdfRenderer) pour l'hôte Robolectric,
 * dont le PdfRenderer ne peut ouvrir aucun fichier. Il lit le fichier : un PDF donne son nombre de
 * pages (objets /Type /Page) et la taille de sa MediaBox ; chaque page est rendue en page blanche.
 */
package fr.ixrotor.webViewBase.stubs;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer
{
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIABOX = Pattern.compile("/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)\\s*\\]");

    @RealObject
    private PdfRenderer renderer;
    private ParcelFileDescriptor input;
    private int pageCount;
    int largeur = 612;
    int hauteur = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException
    {
        // Comme sur l'appareil, le moteur ferme le descripteur à sa fermeture
        this.input = input;
        String contenu = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!contenu.startsWith("%PDF-"))
        {
            throw new IOException("file not in PDF format or corrupted");
        }
        Matcher pages = PAGE.matcher(contenu);
        while (pages.find())
        {
            pageCount++;
        }
        Matcher mediaBox = MEDIABOX.matcher(contenu);
        if (mediaBox.find())
        {
            largeur = (int) Double.parseDouble(mediaBox.group(1));
            hauteur = (int) Double.parseDouble(mediaBox.group(2));
        }
    }

    @Implementation
    protected int getPageCount()
    {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index)
    {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, renderer),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException
    {
        input.close();
    }
}
