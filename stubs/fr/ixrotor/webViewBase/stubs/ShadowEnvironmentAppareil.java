/*
 * Correction de l'hôte Robolectric (stand-in de l'appareil), pas du code de l'application.
 * Sur un appareil, Environment.getExternalStoragePublicDirectory(type) est
 * new File(getExternalStorageDirectory(), type) et ne crée rien ; Robolectric crée un dossier
 * ailleurs, ce qui empêche DownloadFile d'écrire son fichier.
 */
package fr.ixrotor.webViewBase.stubs;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

@Implements(Environment.class)
public class ShadowEnvironmentAppareil extends ShadowEnvironment
{
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type)
    {
        return new File(Environment.getExternalStorageDirectory(), type);
    }
}
