/*
 * Answers the two actions attached to the notifications. The "Quoi" extra chooses between showing
 * a notification's title and long text and cancelling it. The "Qui" extra chooses which of the two
 * notifications is meant. Each branch makes a two-way choice, so any "Qui" other than the first
 * channel's name or identifier, null included, targets the second notification. The result goes
 * into the single text view of the shared text layout, and an unknown "Quoi" leaves that view as
 * the layout sets it.
 */
package fr.ixrotor.webViewBase;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Réponse aux actions des notifications créées par MainActivity.createNotification.
 * Extra "Quoi" : AskForDetail_Notification ou AskForDelete_Notification.
 * Extra "Qui"  : nom du canal pour les détails, identifiant du canal pour l'effacement.
 */
public class AnswerNotificationActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        String quoi = getIntent().getStringExtra("Quoi");
        String qui = getIntent().getStringExtra("Qui");
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        TextView texte = (TextView) findViewById(R.id.texte);
        String lineSep = System.getProperty("line.separator");

        // Calling equals on the constant keeps a missing "Quoi" extra (null) from throwing; it
        // just falls through both branches.
        if (MainActivity.AskForDetail_Notification.equals(quoi))
        {
            // Le canal nommé donne la notification concernée
            int ID = MainActivity.NOM_ChannelNotification_1.equals(qui) ? MainActivity.ID_NOTIFICATION_1 : MainActivity.ID_NOTIFICATION_2;
            // This default text stays when no active notification carries the ID, for example
            // after that notification was cancelled.
            CharSequence detail = getString(R.string.NotifDetail) + qui + lineSep + lineSep + getString(R.string.NotifAbsente);
            for (StatusBarNotification notification : notifManager.getActiveNotifications())
            {
                if (notification.getId() == ID)
                {
                    Bundle extras = notification.getNotification().extras;
                    // TextUtils.concat keeps any styling in the title and big text instead of
                    // flattening them to a plain String.
                    detail = TextUtils.concat(getString(R.string.NotifDetail) + qui + lineSep + lineSep,
                            extras.getCharSequence(Notification.EXTRA_TITLE), lineSep + lineSep,
                            extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
                }
            }
            texte.setText(detail);
        }
        else if (MainActivity.AskForDelete_Notification.equals(quoi))
        {
            // L'identifiant du canal donne la notification à effacer
            int ID = MainActivity.ID_ChannelNotification_1.equals(qui) ? MainActivity.ID_NOTIFICATION_1 : MainActivity.ID_NOTIFICATION_2;
            notifManager.cancel(ID);
            texte.setText(getString(R.string.NotifEffacee) + qui);
        }
    }
}
