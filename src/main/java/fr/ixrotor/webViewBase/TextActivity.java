/*
 * Shows the whole file named in the "textFileName" extra, decoded as UTF-8, and uses that name as
 * the screen title. A read error shows a message followed by the exception instead.
 */
package fr.ixrotor.webViewBase;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Consultation d'un fichier texte de la mémoire externe (le fichier log).
 * Extra "textFileName" : nom du fichier sous RootFiles.
 */
public class TextActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        String textFileName = getIntent().getStringExtra("textFileName");
        setTitle(textFileName);

        // No separator is added here, so the RootFiles string has to supply the ones between the
        // storage root, its folder and the file name.
        File fichier = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.RootFiles) + textFileName);
        TextView texte = (TextView) findViewById(R.id.texte);
        try
        {
            // The whole file is read into memory in one call.
            texte.setText(new String(Files.readAllBytes(fichier.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e)
        {
            texte.setText(getString(R.string.TextFichierIllisible) + e);
        }
    }
}
