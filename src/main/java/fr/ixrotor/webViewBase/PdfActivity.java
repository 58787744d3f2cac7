/*
 * Opens the file named by the "pdfPathName" extra read-only and renders each of its pages into a
 * bitmap. It stacks one ImageView per page in the pdfPages layout and puts the page count in
 * pdfInfo. An IOException or SecurityException from opening or rendering replaces the count with
 * an unreadable-file message followed by the exception.
 */
package fr.ixrotor.webViewBase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Visionneuse PDF : les pages d'un fichier de la mémoire, rendues par PdfRenderer.
 * Extras "pdfPathName" : chemin complet, "pdfName" : nom affiché en titre.
 */
public class PdfActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        String pdfPathName = getIntent().getStringExtra("pdfPathName");
        setTitle(getIntent().getStringExtra("pdfName"));

        LinearLayout pdfPages = (LinearLayout) findViewById(R.id.pdfPages);
        TextView pdfInfo = (TextView) findViewById(R.id.pdfInfo);
        try
        {
            ParcelFileDescriptor descripteur = ParcelFileDescriptor.open(new File(pdfPathName), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(descripteur);
            pdfInfo.setText(getString(R.string.PdfPages) + renderer.getPageCount());
            // Pages are opened and closed one at a time: PdfRenderer allows only one open page, so
            // page.close() has to come before the next openPage.
            for (int i = 0; i < renderer.getPageCount(); i++)
            {
                PdfRenderer.Page page = renderer.openPage(i);
                // Each bitmap is ARGB_8888 at the page's own size, 4 bytes per pixel, so a 595 by
                // 842 page takes about 2 MB, and every page's bitmap stays in memory at once.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // Le rendu ne peint pas le fond de la page
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();

                ImageView vuePage = new ImageView(this);
                // Lets the view resize its bounds to keep the bitmap's aspect ratio when it is
                // scaled to the layout width.
                vuePage.setAdjustViewBounds(true);
                vuePage.setImageBitmap(bitmap);
                pdfPages.addView(vuePage);
            }
            renderer.close();
        } catch (IOException | SecurityException e)
        {
            pdfInfo.setText(getString(R.string.PdfIllisible) + e);
        }
    }
}
