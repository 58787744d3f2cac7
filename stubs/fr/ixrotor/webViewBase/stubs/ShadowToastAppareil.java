/*
 * Correction de l'hôte Robolectric (stand-in de l'appareil), pas du code de l'application.
 * Sous Robolectric, Toast.makeText ne donne aucune vue ; sur un appareil (targetSdk 28) la vue d'un
 * toast de texte est un LinearLayout dont l'enfant 0 est le TextView, ce que myToast utilise.
 * Cette ombre construit cette vue comme l'appareil (ToastPresenter.getTextToastView, caché) et
 * garde le suivi des toasts de ShadowToast.
 */
package fr.ixrotor.webViewBase.stubs;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Toast.class)
public class ShadowToastAppareil extends ShadowToast
{
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration)
    {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(Toast.class.getClassLoader(), "android.widget.ToastPresenter"),
                "getTextToastView",
                ClassParameter.from(Context.class, context),
                ClassParameter.from(CharSequence.class, text)));
        return toast;
    }
}
